/*
 * Robolectric tests for adding devices by hand, from the LAN list, by radar and by QR code, and
 * for editing a device's name, password and picture, each started from the main screen with the
 * clicks a user would make. setUp signs in a fresh user whose id keys the device list read through
 * DeviceDao, so every test starts with no stored devices. Helpers fake the phone's Wi-Fi, fill and
 * submit the add form, answer the camera with a chosen bitmap and build two-finger touch events.
 * The first group follows each job to its stored and displayed result. The second feeds in bad
 * input and checks that a toast names the refusal, the screen stays open and storage is unchanged.
 */
package com.bw.jwkj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.jwkj.Screens;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.fragment.MainScreenJobsTest;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.AppPaths;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/** Issue 7: adding and editing devices, run from the main screen as a user does. */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {

	/**
	 * Id of the user signed in by setUp, used by stored(), storeDevice and the picture folder
	 * path.
	 */
	String user;

	@Before
	public void setUp() {
		// System.nanoTime in the address gives every test its own new account.
		user = Screens.signedIn("add" + System.nanoTime() + "@example.com", "secret1").userId;
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	List<Contact> stored() {
		// Read again on every call, so it shows the latest writes.
		return DeviceDao.getContacts(RuntimeEnvironment.getApplication(), user);
	}

	Contact storeDevice(String id, String name) {
		// Every stored device gets password "123456" and type 7, values the later assertions rely
		// on.
		return Screens.storeDevice(user, id, name, "123456", 7);
	}

	/** The phone is on this Wi-Fi and sees these networks. */
	static void phoneWifi(String ssid, String... seen) {
		// Sets the connected SSID and one scan result per name in seen; an empty seen leaves the
		// scan list empty.
		WifiManager wm = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID(ssid);
		shadowOf(wm).setConnectionInfo(info);
		ScanResult[] results = new ScanResult[seen.length];
		for (int i = 0; i < seen.length; i++) {
			results[i] = new ScanResult();
			results[i].SSID = seen[i];
			// Every network is reported as WPA2, which the QR test expects to come out as "T:WPA".
			results[i].capabilities = "[WPA2-PSK-CCMP][ESS]";
		}
		shadowOf(wm).setScanResults(Arrays.asList(results));
	}

	Activity addScreen(TestMainActivity main) throws Exception {
		Screens.click(main, R.id.manually_add);
		// Returns the screen the manually_add click opened, as Screens.next gives it.
		return Screens.next(main);
	}

	static void fill(Activity add, String id, String name, String pwd) {
		Screens.type(add, R.id.input_device_id, id);
		Screens.type(add, R.id.input_contact_name, name);
		Screens.type(add, R.id.input_contact_pwd, pwd);
		// Each call is one submission with all three fields typed fresh.
		Screens.click(add, R.id.bt_ensure);
	}

	static Bitmap picture(int side) {
		Bitmap b = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		// An opaque solid colour; only the side length matters to the crop and size checks.
		b.eraseColor(0xff3366cc);
		return b;
	}

	/** ModifyContactActivity's picture row, the camera chosen and answering with this picture. */
	static Activity takePicture(ModifyContactActivity modify, Bitmap taken) throws Exception {
		Screens.click(modify, R.id.modify_header);
		// The header row shows a chooser whose item 0 must lead to the camera, which the action
		// check confirms.
		AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(chooser).clickOnItem(0);
		Screens.idle();
		Intent camera = shadowOf(modify).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera answers RESULT_OK with the bitmap in the "data" extra, and the screen this
		// starts (the crop screen in the success case) is returned.
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", taken));
		Screens.idle();
		return Screens.next(modify);
	}

	/** Two fingers on a view, this far apart. */
	static MotionEvent fingers(int action, float apart) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[2];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[2];
		for (int i = 0; i < 2; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			// Pointers 0 and 1 sit on y 10 with x at 10 and 10 + apart: apart 100 gives x 10 and
			// 110.
			coords[i].x = 10 + i * apart;
			coords[i].y = 10;
		}
		// Two pointers with pressure and size of 1 each; the other arguments are zero.
		return MotionEvent.obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void addByHandFromTheRightMenu() throws Exception {
		TestMainActivity main = Screens.launch();
		Activity add = addScreen(main);
		fill(add, "1000001", "Hall", "123456");
		assertEquals(text(R.string.add_success), toast());
		assertTrue(add.isFinishing());
		Contact c = stored().get(0);
		// A hand-added device is stored with id, name, password and type 7 exactly as checked
		// here.
		assertEquals("1000001 Hall 123456 7", c.contactId + " " + c.contactName + " " + c.contactPassword + " " + c.contactType);
		// One second of idling lets the main list show the new device as Online.
		Screens.idleFor(1000);
		assertTrue(Screens.texts(main), Screens.texts(main).contains("Hall\nOnline\n"));
	}

	@Test
	public void addFromLanListDropsTheAddedDevice() throws Exception {
		TestMainActivity main = Screens.launch();
		// Six seconds of idling let the LAN search finish before its list is opened.
		Screens.idleFor(6000);
		Screens.click(main, R.id.local_device_bar_top);
		Activity lan = Screens.next(main);
		ListView list = (ListView) lan.findViewById(R.id.list_local_device);
		assertEquals("1000001\n169.254.0.100\n1000003\n169.254.0.101\n1000005\n169.254.0.102\n", Screens.texts(list));
		// Row 2 is 1000005, which the list shows as having no password.
		list.getChildAt(2).performClick();
		Activity next = Screens.next(lan);
		// 1000005 has no password yet: the user gives a new one twice.
		assertEquals(View.VISIBLE, next.findViewById(R.id.layout_re_pwd).getVisibility());
		Screens.type(next, R.id.input_contact_name, "Garden");
		Screens.type(next, R.id.input_contact_pwd, "4321");
		Screens.type(next, R.id.input_re_contact_pwd, "4321");
		Screens.click(next, R.id.bt_ensure);
		assertEquals(text(R.string.add_success), toast());
		assertTrue(next.isFinishing());
		assertEquals("Garden 4321", stored().get(0).contactName + " " + stored().get(0).contactPassword);
		// The added device drops out of the LAN list, leaving the other two.
		assertEquals("1000001\n169.254.0.100\n1000003\n169.254.0.101\n", Screens.texts(list));
	}

	@Test
	public void radarAddPutsTheWaitingDeviceOnTheLan() throws Exception {
		phoneWifi("HomeNet");
		TestMainActivity main = Screens.launch();
		Screens.idleFor(6000);
		Screens.click(main, R.id.radar_add);
		Activity first = Screens.next(main);
		// The first radar screen is given 1.5 s before next is pressed.
		Screens.idleFor(1500);
		Screens.click(first, R.id.next);
		assertTrue(first.isFinishing());
		Activity radar = Screens.next(first);
		assertTrue(Screens.texts(radar).contains("HomeNet\n"));
		Screens.type(radar, R.id.input_wifi_pwd, "wifipass");
		Screens.click(radar, R.id.next);
		final Activity wait = Screens.next(radar);
		Screens.await("the device takes the Wi-Fi", () -> wait.isFinishing());
		// The wait screen closes once the device has joined, and the radar screen is already
		// finished.
		assertTrue(radar.isFinishing());
		Screens.idleFor(6000);
		Screens.click(main, R.id.local_device_bar_top);
		Activity lan = Screens.next(main);
		// After another search the newly joined device 1000006 appears on the LAN list.
		assertTrue(Screens.texts(lan).contains("1000006\n"));
	}

	@Test
	public void qrCodeAddShowsTheWifiPickedInTheList() throws Exception {
		// A non-ASCII SSID checks that the name survives the list and the QR encoding.
		phoneWifi("HomeNet", "HomeNet", "Café 家");
		TestMainActivity main = Screens.launch();
		Screens.click(main, R.id.saoma_add);
		Activity qr = Screens.next(main);
		assertTrue(Screens.texts(qr).contains("HomeNet\n"));
		Screens.click(qr, R.id.layout_wifi);
		Activity wifi = Screens.next(qr);
		final ListView list = (ListView) wifi.findViewById(R.id.lv_wifi_list);
		Screens.await("the scan is listed", () -> list.getChildCount() == 2);
		assertEquals("HomeNet\nCafé 家\n", Screens.texts(list));
		// Picking row 1 closes the Wi-Fi list and puts "Café 家" on the QR screen.
		list.performItemClick(list.getChildAt(1), 1, 0);
		Screens.idle();
		assertTrue(wifi.isFinishing());
		assertTrue(Screens.texts(qr).contains("Café 家\n"));
		// The semicolon in "p;w" checks that the password is escaped inside the code.
		Screens.type(qr, R.id.input_wifi_pwd, "p;w");
		Screens.click(qr, R.id.bt_create);
		Activity create = Screens.next(qr);
		Bitmap code = ((BitmapDrawable) ((ImageView) create.findViewById(R.id.img_qrcode)).getDrawable()).getBitmap();
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		for (int i = 0; i < px.length; i++) {
			// Transparent pixels are 0 and would read as black to RGBLuminanceSource, which
			// ignores alpha, so they are turned white before decoding.
			px[i] = px[i] == 0 ? 0xffffffff : px[i];
		}
		String read = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText();
		// The decoded payload escapes the semicolon as "\;" and the SSID keeps its non-ASCII
		// characters.
		assertEquals("WIFI:T:WPA;S:Café 家;P:p\\;w;;", read);
		Screens.idleFor(2000);
		// After two seconds the create screen shows a prompt dialog.
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		Screens.click(create, R.id.bt_complete);
		// bt_complete finishes both the create screen and the QR screen behind it.
		assertTrue(create.isFinishing());
		assertTrue(qr.isFinishing());
	}

	@Test
	public void editNameAndPasswordFromTheDeviceMenu() throws Exception {
		storeDevice("1000001", "Hall");
		TestMainActivity main = Screens.launch();
		Screens.idleFor(100);
		// The device row's menu offers edit, which opens the modify screen.
		MainScreenJobsTest.tapRow(main, "Hall");
		MainScreenJobsTest.pick(text(R.string.edit));
		Activity modify = Screens.next(main);
		Screens.type(modify, R.id.contactName, "Porch");
		Screens.type(modify, R.id.contactPwd, "654321");
		Screens.click(modify, R.id.save);
		assertTrue(ShadowToast.showedToast(text(R.string.modify_success)));
		assertTrue(modify.isFinishing());
		assertEquals("Porch 654321", stored().get(0).contactName + " " + stored().get(0).contactPassword);
		Screens.idleFor(100);
		// The main list picks up the new name once it has idled.
		assertTrue(Screens.texts(main), Screens.texts(main).contains("Porch\n"));
	}

	@Test
	public void changePictureByCameraAndCrop() throws Exception {
		Contact c = storeDevice("1000001", "Hall");
		Screens.launch();
		ModifyContactActivity modify = Screens.open(ModifyContactActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyContactActivity.class).putExtra("contact", c));
		Activity cut = takePicture(modify, picture(400));
		// spreading two fingers by 60 px, then 60 px more, shrinks the frame by 10 px each time
		View frame = cut.findViewById(R.id.layout_cut);
		int side = frame.getLayoutParams().width;
		// ACTION_DOWN starts the gesture, then pointer index 1 is shifted into the action for the
		// second finger.
		frame.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
		frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 160));
		frame.dispatchTouchEvent(fingers(MotionEvent.ACTION_MOVE, 220));
		assertEquals(side - 20, frame.getLayoutParams().width);
		Screens.click(cut, R.id.save);
		assertTrue(cut.isFinishing());
		// Saving finishes the crop screen with result code 1 and writes both header and
		// header_gray under the user and device folder.
		assertEquals(1, shadowOf(cut).getResultCode());
		File dir = new File(AppPaths.rootPath + user + "/1000001/");
		assertTrue(new File(dir, "header").length() > 0 && new File(dir, "header_gray").length() > 0);
		// Handing result 1 back to the modify screen makes it show the new picture as a bitmap.
		shadowOf(modify).receiveResult(cut.getIntent(), 1, null);
		Screens.idle();
		assertTrue(((ImageView) modify.findViewById(R.id.header_img)).getDrawable() instanceof BitmapDrawable);
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void addRefusesBadIdsAndTellsWhy() throws Exception {
		Activity add = addScreen(Screens.launch());
		// A blank id, a leading zero, ten digits and a letter are each refused; the id is the
		// failure message.
		String[][] cases = {
				{" ", text(R.string.input_contact_id)},
				{"0100001", text(R.string.device_id_invalid)},
				{"1000000001", text(R.string.device_id_invalid)},
				{"10a0001", text(R.string.device_id_invalid)},
		};
		for (String[] c : cases) {
			fill(add, c[0], "Hall", "123456");
			// The form is submitted again after each case, and nothing is stored.
			assertEquals(c[0], c[1], toast());
		}
		assertFalse(add.isFinishing());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void addRefusesTakenIdsNamesAndBadPasswords() throws Exception {
		storeDevice("1000001", "Hall");
		Activity add = addScreen(Screens.launch());
		String[][] cases = {
				{"1000001", "Porch", "123456", text(R.string.contact_already_exist)},
				{"1000003", "Hall", "123456", text(R.string.device_name_exist)},
				{"1000003", "Porch", "  ", text(R.string.input_password)},
				{"1000003", "Porch", "1234567890123456789012345678901", text(R.string.device_password_too_long)},
				{"1000003", " ", "123456", text(R.string.input_contact_name)},
		};
		for (String[] c : cases) {
			fill(add, c[0], c[1], c[2]);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], toast());
		}
		assertFalse(add.isFinishing());
		assertEquals(1, stored().size());
		// Thirty characters is the longest password accepted, so this one adds the second device.
		fill(add, "1000003", "Porch", "123456789012345678901234567890");
		assertTrue(ShadowToast.showedToast(text(R.string.add_success)));
		assertEquals(2, stored().size());
	}

	@Test
	public void lanAddRefusesTakenNamesAndUnequalNewPasswords() throws Exception {
		storeDevice("1000001", "Hall");
		Screens.launch();
		// The LAN device is built directly and the add screen opened with isCreatePassword true,
		// as a LAN row with no password does.
		Contact lanDevice = new Contact();
		lanDevice.contactId = "1000005";
		lanDevice.contactType = 7;
		Activity next = Screens.open(AddContactNextActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AddContactNextActivity.class)
						.putExtra("contact", lanDevice).putExtra("isCreatePassword", true).putExtra("ipFlag", "102"));
		String[][] cases = {
				{"Hall", "4321", "4321", text(R.string.device_name_exist)},
				{"Garden", "4321", "4322", text(R.string.pwd_inconsistence)},
				{"Garden", "", "", text(R.string.input_password)},
		};
		for (String[] c : cases) {
			Screens.type(next, R.id.input_contact_name, c[0]);
			Screens.type(next, R.id.input_contact_pwd, c[1]);
			Screens.type(next, R.id.input_re_contact_pwd, c[2]);
			Screens.click(next, R.id.bt_ensure);
			assertEquals(c[0] + "/" + c[1] + "/" + c[2], c[3], toast());
		}
		assertFalse(next.isFinishing());
		assertEquals(1, stored().size());
	}

	@Test
	public void radarWithoutWaitingDeviceFailsAndOffersTheQrCode() throws Exception {
		// Device 1000006 is registered in the P2P layer before the radar add starts.
		P2PHandler.addDevice("1000006 123456 -      7 0 13.0.1.10");
		phoneWifi("");
		TestMainActivity main = Screens.launch();
		Screens.click(main, R.id.radar_add);
		Activity first = Screens.next(main);
		// Cancel on the first radar screen finishes it without starting anything.
		Screens.click(first, R.id.cancel);
		assertTrue(first.isFinishing());
		assertTrue(shadowOf(first).getNextStartedActivity() == null);

		RadarAddActivity radar = Screens.open(RadarAddActivity.class);
		Screens.click(radar, R.id.next);
		// With an empty SSID, next is refused with no_wifi_connected.
		assertEquals(text(R.string.no_wifi_connected), toast());
		phoneWifi("HomeNet");
		radar = Screens.open(RadarAddActivity.class);
		Screens.click(radar, R.id.next);
		Activity wait = Screens.next(radar);
		// After 61 s with no device joining, the wait screen gives up and a failure dialog is
		// shown.
		Screens.idleFor(61000);
		assertTrue(wait.isFinishing());
		Dialog failed = ShadowDialog.getLatestDialog();
		assertTrue(failed.isShowing());
		// The failure dialog's try_qrecode button finishes the radar screen and opens
		// QRcodeActivity.
		failed.findViewById(R.id.try_qrecode).performClick();
		Screens.idle();
		assertTrue(radar.isFinishing());
		assertEquals(QRcodeActivity.class.getName(), shadowOf(radar).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editRefusesBlankNameAndBadPasswords() throws Exception {
		Contact c = storeDevice("1000001", "Hall");
		Screens.launch();
		Activity modify = Screens.open(ModifyContactActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyContactActivity.class).putExtra("contact", c));
		// A blank name, a blank password and a 31-character password are each refused on save.
		String[][] cases = {
				{" ", "123456", text(R.string.input_contact_name)},
				{"Porch", " ", text(R.string.input_contact_pwd)},
				{"Porch", "1234567890123456789012345678901", text(R.string.device_password_too_long)},
		};
		for (String[] k : cases) {
			Screens.type(modify, R.id.contactName, k[0]);
			Screens.type(modify, R.id.contactPwd, k[1]);
			Screens.click(modify, R.id.save);
			assertEquals(k[0] + "/" + k[1], k[2], toast());
		}
		assertFalse(modify.isFinishing());
		// The stored name and password are unchanged after every refusal.
		assertEquals("Hall 123456", stored().get(0).contactName + " " + stored().get(0).contactPassword);
	}

	@Test
	public void tooSmallPictureIsToldAndNoCameraPictureOpensNoCrop() throws Exception {
		Contact c = storeDevice("1000001", "Hall");
		Screens.launch();
		ModifyContactActivity modify = Screens.open(ModifyContactActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), ModifyContactActivity.class).putExtra("contact", c));
		// A 40-pixel picture is refused as too small, and the crop screen finishes with result 0
		// and writes no header file.
		Activity cut = takePicture(modify, picture(40));
		assertEquals(text(R.string.image_size_too_small), toast());
		assertTrue(cut.isFinishing());
		assertEquals(0, shadowOf(cut).getResultCode());
		assertFalse(new File(AppPaths.rootPath + user + "/1000001/header").exists());

		// The temp file is removed so the camera's null picture cannot be replaced by one left
		// over on disk.
		new File(AppPaths.rootPath + "temp").delete();
		Screens.click(modify, R.id.modify_header);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent camera = shadowOf(modify).getNextStartedActivity();
		shadowOf(modify).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", (Bitmap) null));
		Screens.idle();
		// A camera answer carrying no picture starts no crop screen.
		assertTrue(shadowOf(modify).getNextStartedActivity() == null);
	}
}
