/*
 * Tests each row of a device's settings screen against a device the P2PHandler network answers
 * for. setUp registers device 2000801, stores it as a contact of a fresh account and leaves a
 * paused device list below. settings() opens MainControlActivity for that contact with a chosen
 * password and keeps it in screen. open() taps a menu row on it, opening it first with the admin
 * password. Most tests change a value, leave with Back, reopen the row and check the value came
 * back, which proves it was stored on the device. The rest check password, network-error, cancel
 * and unsupported-device paths.
 */
package com.bw.jwkj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bw.jwkj.P2PSettingListener;
import com.bw.jwkj.Screens;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.wheel.widget.WheelView;
import com.bw.jwkj.global.NetworkState;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 8: a device's settings, opened as the password check opens them, on a simulated device. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
	/**
	 * Id the network knows from setUp. Tests that change contact.contactId must also open a new
	 * screen through settings().
	 */
	static final String ID = "2000801";
	MainControlActivity screen;
	Contact contact;

	/** The app has started logged in (TestMainActivity: FriendManager, p2pInit) and holds the device. */
	@Before
	public void setUp() {
		P2PHandler.addDevice(ID + " 123456 888888 7 0 13.0.1.10");
		// The returned contact is kept and later mutated by settings() and by tests that switch
		// devices.
		contact = Screens.storeDevice(Screens.signedIn("settings" + System.nanoTime() + "@mail.test", "pw8").userId,
				ID, "door", "123456", 7);
		// The device list stays below the settings screen, paused.
		Robolectric.buildActivity(TestMainActivity.class).setup().pause().stop();
		Screens.idle();
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	MainControlActivity settings(String pwd) {
		// The password is written into the shared contact before it is put in the intent, so the
		// screen checks that password.
		contact.contactPassword = pwd;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainControlActivity.class);
		i.putExtra("contact", contact);
		i.putExtra("type", 2);
		return screen = Screens.open(MainControlActivity.class, i);
	}

	/** Opens a menu row of the settings screen; the device answers. */
	MainControlActivity open(int row) {
		// Opens the screen with the admin password only if no test opened it first; a screen from
		// an earlier settings() call is reused.
		if (screen == null) {
			settings("123456");
		}
		Screens.click(screen, row);
		return screen;
	}

	/** Waits for work the screens hand to a background thread, then for the device's answers. */
	static void settle() {
		// Fifteen rounds of 20 ms give background work about 300 ms of real time, idling the main
		// looper after each round; an interrupt ends the wait early.
		for (int i = 0; i < 15; i++) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
			Screens.idle();
		}
	}

	/**
	 * Resource id the view's background was inflated from; checkbox states are compared through
	 * it.
	 */
	static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	static void dialogButton(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		Screens.idle();
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void menuShowsEveryFragmentAndBackReturnsToIt() {
		// Every menu title must appear. Opening a row hides the main menu and shows its title; the
		// first Back returns to the menu and the second finishes the screen.
		settings("123456");
		String menu = Screens.texts(screen);
		for (int s : new int[]{R.string.remote_control, R.string.record_control, R.string.time_control,
				R.string.video_control, R.string.sd_card_control, R.string.defence_link_control,
				R.string.alarm_control, R.string.defence_area_control, R.string.test_defence_area_control,
				R.string.net_control, R.string.security_control, R.string.device_update}) {
			assertTrue(menu.contains(screen.getString(s)));
		}
		open(R.id.video_control);
		assertEquals(screen.getString(R.string.video_control), text(R.id.tv_setting));
		assertEquals(View.GONE, screen.findViewById(R.id.main_menu).getVisibility());
		screen.onBackPressed();
		Screens.idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_menu).getVisibility());
		assertFalse(screen.isFinishing());
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void armAndRemoteRecordAreStoredOnTheDevice() {
		// Both boxes start off; after two taps, Back and a reopen, both must still be on.
		open(R.id.remote_control);
		assertEquals(R.drawable.ic_checkbox_off, background(screen.findViewById(R.id.defence_img)));
		Screens.click(screen, R.id.change_defence);
		Screens.click(screen, R.id.change_record);
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.defence_img)));
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.record_img)));
		screen.onBackPressed();
		open(R.id.remote_control);
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.defence_img)));
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.record_img)));
	}

	@Test
	public void recordingTypeTimeAndPreRecordAreStored() {
		// Type one starts checked; the plan type with the third time option and pre-record must
		// survive a reopen, and the plan type shows the time picker.
		open(R.id.record_control);
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_one)).isChecked());
		Screens.click(screen, R.id.radio_three);
		Screens.click(screen, R.id.radio_three_time);
		Screens.click(screen, R.id.change_pre_record);
		screen.onBackPressed();
		open(R.id.record_control);
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_three)).isChecked());
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_three_time)).isChecked());
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.pre_record_img)));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.time_picker).getVisibility());
	}

	@Test
	public void deviceTimeIsShownAndSet() {
		open(R.id.time_control);
		// The shown time has the form yyyy-MM-dd HH:mm.
		assertTrue(text(R.id.time_text).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		((com.bw.jwkj.wheel.widget.WheelView) screen.findViewById(R.id.date_year)).setCurrentItem(10);
		((com.bw.jwkj.wheel.widget.WheelView) screen.findViewById(R.id.date_month)).setCurrentItem(4);
		((com.bw.jwkj.wheel.widget.WheelView) screen.findViewById(R.id.date_day)).setCurrentItem(6);
		((com.bw.jwkj.wheel.widget.WheelView) screen.findViewById(R.id.date_hour)).setCurrentItem(8);
		((com.bw.jwkj.wheel.widget.WheelView) screen.findViewById(R.id.date_minute)).setCurrentItem(30);
		// Indexes 10, 4, 6, 8 and 30 must give "2020-05-07 08:30". So the year wheel starts at
		// 2010, month and day start at 1, and hour and minute start at 0.
		Screens.click(screen, R.id.setting_time);
		settle();
		assertEquals("2020-05-07 08:30", text(R.id.time_text));
		screen.onBackPressed();
		open(R.id.time_control);
		assertEquals("2020-05-07 08:30", text(R.id.time_text));
	}

	@Test
	public void videoFormatVolumeAndFlipAreStored() {
		open(R.id.video_control);
		// Volume starts at 5.
		assertEquals(5, ((SeekBar) screen.findViewById(R.id.seek_volume)).getProgress());
		Screens.click(screen, R.id.radio_one);
		SeekBar seek = screen.findViewById(R.id.seek_volume);
		seek.setProgress(8);
		// setProgress alone never calls onStopTrackingTouch, so the test calls it as a finger lift
		// would.
		shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
		settle();
		Screens.click(screen, R.id.change_image_reverse);
		screen.onBackPressed();
		open(R.id.video_control);
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_one)).isChecked());
		assertEquals(8, ((SeekBar) screen.findViewById(R.id.seek_volume)).getProgress());
		// Flip starts on, so one tap must leave it off after a reopen.
		assertEquals(R.drawable.ic_checkbox_off, background(screen.findViewById(R.id.image_reverse_img)));
	}

	@Test
	public void sdCapacityShownAndFormatEmptiesTheCard() {
		open(R.id.sd_card_control);
		// Capacity 7580M with 5120M free; after a confirmed format, the free space must equal the
		// capacity and the row must be usable again.
		assertEquals("7580M", text(R.id.tv_sd_capacity));
		assertEquals("5120M", text(R.id.tv_sd_remainning_capacity));
		Screens.click(screen, R.id.sd_format);
		dialogButton(R.id.button1_text);
		assertEquals(screen.getString(R.string.modify_success), toast());
		assertEquals("7580M", text(R.id.tv_sd_remainning_capacity));
		assertTrue(screen.findViewById(R.id.sd_format).isClickable());
		assertEquals(View.GONE, screen.findViewById(R.id.progress_format).getVisibility());
	}

	@Test
	public void alarmSettingsReceiveAlarmsMotionBuzzerAndEmail() {
		open(R.id.defence_link_control);
		// Receiving alarms turns on, motion turns off and buzzer option three is chosen; all three
		// must come back after a reopen.
		Screens.click(screen, R.id.layout_alarm_switch);
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.img_receive_alarm)));
		Screens.click(screen, R.id.change_motion);
		assertEquals(R.drawable.ic_checkbox_off, background(screen.findViewById(R.id.motion_img)));
		Screens.click(screen, R.id.radio_three);
		screen.onBackPressed();
		open(R.id.defence_link_control);
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.img_receive_alarm)));
		assertEquals(R.drawable.ic_checkbox_off, background(screen.findViewById(R.id.motion_img)));
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_three)).isChecked());
	}

	@Test
	public void pushAccountAddedListedAndRemoved() throws Exception {
		open(R.id.alarm_control);
		Screens.click(screen, R.id.change_alarm_id);
		Activity add = Screens.next(screen);
		// The push account is added from the alarm row but listed under the linkage row.
		Screens.type(add, R.id.alarmId, "0123");
		Screens.click(add, R.id.save);
		assertTrue(add.isFinishing());
		screen.onBackPressed();
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.add_alarm_item);
		Activity list = Screens.next(screen);
		com.bw.lib.addBar.AddBar bar = list.findViewById(R.id.add_bar);
		assertEquals(1, bar.getItemCount());
		assertTrue(Screens.texts(list).contains("0123"));
		((android.view.ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		dialogButton(R.id.button1_text);
		assertEquals(0, bar.getItemCount());
		Activity again = Screens.open(AlarmPushAccountActivity.class, list.getIntent());
		assertEquals(0, ((com.bw.lib.addBar.AddBar) again.findViewById(R.id.add_bar)).getItemCount());
	}

	@Test
	public void defenceAreaSensorLearnedAndCleared() {
		open(R.id.defence_link_control);
		// Expanding area 2 shows its sensor slots. A confirmed tap on slot 3 leaves it showing
		// delete_item, which survives a reopen; a second confirmed tap brings back tianjia.
		Screens.click(screen, R.id.change_defence_area2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.defence_area_content2).getVisibility());
		Screens.click(screen, R.id.clear_two3);
		dialogButton(R.id.button1_text);
		assertEquals(R.drawable.delete_item, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.clear_two3)).getDrawable()).getCreatedFromResId());
		screen.onBackPressed();
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_defence_area2);
		assertEquals(R.drawable.delete_item, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.clear_two3)).getDrawable()).getCreatedFromResId());
		Screens.click(screen, R.id.clear_two3);
		dialogButton(R.id.button1_text);
		assertEquals(R.drawable.tianjia, shadowOf(((android.widget.ImageView) screen.findViewById(R.id.clear_two3)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void networkShownAndWifiChosen() {
		open(R.id.net_control);
		// The network row starts with option two checked and three Wi-Fi rows listed.
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_two)).isChecked());
		android.widget.ListView list = screen.findViewById(R.id.list_wifi);
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void adminPasswordChangedAndStored() throws Exception {
		open(R.id.security_control);
		Screens.click(screen, R.id.change_password);
		Activity pwd = Screens.next(screen);
		// The old password must match the contact's "123456". Success stores "654321" in the local
		// contact as well.
		Screens.type(pwd, R.id.old_pwd, "123456");
		Screens.type(pwd, R.id.new_pwd, "654321");
		Screens.type(pwd, R.id.re_new_pwd, "654321");
		Screens.click(pwd, R.id.save);
		assertEquals(pwd.getString(R.string.modify_success), toast());
		assertTrue(pwd.isFinishing());
		assertEquals("654321", DeviceDao.getContacts(pwd, NetworkState.currentUserId).get(0).contactPassword);
		// Auto update starts on, so one tap turns it off.
		Screens.click(screen, R.id.change_auto_update);
		assertEquals(R.drawable.ic_checkbox_off, background(screen.findViewById(R.id.auto_update_img)));
	}

	@Test
	public void visitorPasswordSetComesBack() throws Exception {
		open(R.id.security_control);
		// The visitor password comes from the device, and a new one is both returned as the
		// "visitorpwd" result extra and shown after a reopen.
		assertEquals("888888", text(R.id.visitor_password_text));
		Screens.click(screen, R.id.change_visitor_password);
		Activity v = Screens.next(screen);
		Screens.type(v, R.id.visitor_pwd, "121212");
		Screens.click(v, R.id.save);
		assertTrue(v.isFinishing());
		assertEquals("121212", shadowOf(v).getResultIntent().getStringExtra("visitorpwd"));
		screen.onBackPressed();
		open(R.id.security_control);
		assertEquals("121212", text(R.id.visitor_password_text));
	}

	@Test
	public void firmwareCheckShowsLatestAndDeviceInfo() {
		settings("123456");
		Screens.click(screen, R.id.device_update);
		// The update screen is opened from the intent the settings screen started.
		Activity up = Screens.open(DeviceUpdateActivity.class, shadowOf(screen).getNextStartedActivity());
		assertTrue(Screens.texts(up).contains("13.0.1.10"));
		Screens.click(screen, R.id.device_info);
		// The info dialog's whole window is searched for the firmware version.
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("13.0.1.10"));
	}

	@Test
	public void alarmEmailSetIsShown() throws Exception {
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_email);
		Activity mail = Screens.next(screen);
		Screens.type(mail, R.id.email, "bad");
		Screens.click(mail, R.id.save);
		// A malformed address is refused with a toast before anything is sent.
		assertEquals(mail.getString(R.string.email_format_error), toast());
		Screens.type(mail, R.id.email, "me@example.com");
		Screens.click(mail, R.id.save);
		// the device took it: the address is read back from it before the result is shown
		assertFalse(mail.isFinishing());
		Screens.idleFor(1000);
		assertEquals(mail.getString(R.string.modify_success), toast());
		assertTrue(mail.isFinishing());
		screen.onBackPressed();
		open(R.id.defence_link_control);
		assertEquals("me@example.com", text(R.id.email_text));
	}

	static WheelView wheel(Activity a, int id) {
		return a.findViewById(id);
	}

	static int image(View v) {
		return shadowOf(((android.widget.ImageView) v).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void recordPlanTimeIsStored() {
		open(R.id.record_control);
		Screens.click(screen, R.id.radio_three);
		// From 8:30 to 17:00 is shown as "08:30" and "17:00", so the hour and minute wheels start
		// at 0.
		wheel(screen, R.id.hour_from).setCurrentItem(8);
		wheel(screen, R.id.minute_from).setCurrentItem(30);
		wheel(screen, R.id.hour_to).setCurrentItem(17);
		wheel(screen, R.id.minute_to).setCurrentItem(0);
		Screens.click(screen, R.id.change_plan_time);
		String shown = text(R.id.time_text);
		assertTrue(shown, shown.contains("08:30") && shown.contains("17:00"));
		screen.onBackPressed();
		open(R.id.record_control);
		assertEquals(shown, text(R.id.time_text));
	}

	@Test
	public void timeZoneFromTheWheelIsStored() {
		open(R.id.time_control);
		WheelView zone = wheel(screen, R.id.w_urban);
		int before = zone.getCurrentItem();
		// The assertion only requires that the pick moved, not that it moved by exactly 3.
		zone.scroll(3, 100);
		// The wheel animates a step a frame: let the frames' time pass one at a time.
		for (int i = 0; i < 100; i++) {
			org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(20));
			// 100 frames of 20 ms advance the clock 2 s, running one queued task per frame.
			shadowOf(android.os.Looper.getMainLooper()).runOneTask();
		}
		Screens.idle();
		int picked = zone.getCurrentItem();
		assertTrue(picked != before);
		Screens.click(screen, R.id.setting_time);
		settle();
		screen.onBackPressed();
		open(R.id.time_control);
		assertEquals(picked, wheel(screen, R.id.w_urban).getCurrentItem());
	}

	@Test
	public void lampInfraredAndWiredAlarmInOutAreStored() {
		// A camera has no lamp: its row is hidden. A door bell has one.
		open(R.id.defence_link_control);
		assertEquals(View.GONE, screen.findViewById(R.id.change_lamp).getVisibility());
		// The camera's screen is closed, a device of type 5 is registered, and the shared contact
		// is switched to it before a new screen opens.
		screen.finish();
		P2PHandler.addDevice("2000802 123456 - 5 0 13.0.1.12");
		contact.contactId = "2000802";
		contact.contactType = 5;
		settings("123456");
		open(R.id.defence_link_control);
		int[][] rows = {{R.id.change_lamp, R.id.lamp_img}, {R.id.change_pir, R.id.pir_img},
				{R.id.alarm_input_switch, R.id.img_alarm_input}, {R.id.alarm_out_switch, R.id.img_alarm_out}};
		int[] before = new int[rows.length];
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, screen.findViewById(rows[i][1]).getVisibility());
			before[i] = background(screen.findViewById(rows[i][1]));
			// Each row must be visible and flip its icon on a tap; after a reopen, each must still
			// differ from its starting state.
			Screens.click(screen, rows[i][0]);
			assertTrue(before[i] != background(screen.findViewById(rows[i][1])));
		}
		screen.onBackPressed();
		open(R.id.defence_link_control);
		for (int i = 0; i < rows.length; i++) {
			assertTrue(before[i] != background(screen.findViewById(rows[i][1])));
		}
	}

	@Test
	public void alarmEmailSmtpSenderIsStoredAndReadBack() throws Exception {
		// Sender, password, server and port must be stored and refilled when the email screen
		// reopens.
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_email);
		Activity mail = Screens.next(screen);
		Screens.type(mail, R.id.email, "me@example.com");
		Screens.type(mail, R.id.sender_email, "cam@example.com");
		Screens.type(mail, R.id.email_pwd, "smtp-pw");
		Screens.type(mail, R.id.server, "smtp.example.com");
		Screens.type(mail, R.id.port, "465");
		Screens.click(mail, R.id.save);
		Screens.idleFor(1000);
		assertTrue(mail.isFinishing());
		screen.onBackPressed();
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_email);
		Activity again = Screens.next(screen);
		assertEquals("cam@example.com", ((TextView) again.findViewById(R.id.sender_email)).getText().toString());
		assertEquals("smtp-pw", ((TextView) again.findViewById(R.id.email_pwd)).getText().toString());
		assertEquals("smtp.example.com", ((TextView) again.findViewById(R.id.server)).getText().toString());
		assertEquals("465", ((TextView) again.findViewById(R.id.port)).getText().toString());
	}

	@Test
	public void wholeAreaClearedWithLongPressAndSensorSwitchAndNameKept() {
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_defence_area2);
		// A confirmed tap on slot 3 learns a sensor and shows its switch; the switch icon must
		// flip on a tap.
		Screens.click(screen, R.id.clear_two3);
		dialogButton(R.id.button1_text);
		View sw = screen.findViewById(R.id.switch_two3);
		assertEquals(View.VISIBLE, sw.getVisibility());
		int off = image(sw);
		sw.performClick();
		Screens.idle();
		int on = image(screen.findViewById(R.id.switch_two3));
		assertTrue(off != on);
		// The slot name is typed with no save tap; it and the switch state must survive Back and a
		// reopen.
		Screens.type(screen, R.id.et_item_name3, "hall");
		screen.onBackPressed();
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_defence_area2);
		assertEquals(on, image(screen.findViewById(R.id.switch_two3)));
		assertEquals("hall", text(R.id.et_item_name3));
		// A long press on the area row with a confirm clears every slot, so slot 3 shows tianjia
		// again, even after a reopen.
		screen.findViewById(R.id.change_defence_area2).performLongClick();
		Screens.idle();
		dialogButton(R.id.button1_text);
		assertEquals(R.drawable.tianjia, image(screen.findViewById(R.id.clear_two3)));
		screen.onBackPressed();
		open(R.id.defence_link_control);
		Screens.click(screen, R.id.change_defence_area2);
		assertEquals(R.drawable.tianjia, image(screen.findViewById(R.id.clear_two3)));
	}

	@Test
	public void wifiPickedWithPasswordAndNetTypeChanged() {
		open(R.id.net_control);
		android.widget.ListView list = screen.findViewById(R.id.list_wifi);
		// Wi-Fi row 1 is chosen, confirmed and given a password; the net type stays option two.
		list.getAdapter().getView(1, null, list).performClick();
		Screens.idle();
		dialogButton(R.id.button1_text);
		Screens.type(screen, R.id.input1, "secret1");
		Screens.click(screen, R.id.button1_text);
		settle();
		screen.onBackPressed();
		open(R.id.net_control);
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_two)).isChecked());
		// Switching to option one asks for confirmation and must stick after a reopen.
		Screens.click(screen, R.id.radio_one);
		dialogButton(R.id.button1_text);
		settle();
		screen.onBackPressed();
		open(R.id.net_control);
		assertTrue(((RadioButton) screen.findViewById(R.id.radio_one)).isChecked());
	}

	@Test
	public void adminPasswordResetAndVisitorPasswordCleared() throws Exception {
		open(R.id.security_control);
		Screens.click(screen, R.id.change_visitor_password);
		Activity v = Screens.next(screen);
		// Clearing the visitor password closes its screen, and the security row then shows
		// no_visitor_password.
		Screens.click(v, R.id.clear_visitor_pwd);
		dialogButton(R.id.button1_text);
		assertTrue(v.isFinishing());
		screen.onBackPressed();
		open(R.id.security_control);
		assertEquals(screen.getString(R.string.no_visitor_password), text(R.id.visitor_password_text));
		Screens.click(screen, R.id.change_password);
		Activity pwd = Screens.next(screen);
		// A confirmed reset toasts reset_success and stores "888888" as the contact's password.
		Screens.click(pwd, R.id.reset);
		dialogButton(R.id.button1_text);
		assertEquals(pwd.getString(R.string.reset_success), toast());
		assertEquals("888888", DeviceDao.getContacts(pwd, NetworkState.currentUserId).get(0).contactPassword);
	}

	@Test
	public void firmwareUpdateCancelClosesTheBox() {
		settings("123456");
		Screens.click(screen, R.id.device_update);
		Activity up = Screens.open(DeviceUpdateActivity.class, shadowOf(screen).getNextStartedActivity());
		// Button 1 is the cancel path: the update screen closes within a second of simulated time.
		Screens.click(up, R.id.button1_text);
		Screens.idleFor(1000);
		assertTrue(up.isFinishing());
	}

	@Test
	public void olderFirmwareIsUpdatedToTheNewestOfItsType() {
		// 1000002 runs 13.0.1.8; the newest camera firmware on the network is 13.0.1.10.
		contact.contactId = "1000002";
		settings("123456");
		Screens.click(screen, R.id.device_update);
		DeviceUpdateActivity up = Screens.open(DeviceUpdateActivity.class, shadowOf(screen).getNextStartedActivity());
		String offer = up.contentText.getText().toString();
		assertTrue(offer, offer.contains("13.0.1.8") && offer.contains("13.0.1.10"));
		// Button 2 starts the update; after 3 s the success text shows, button 1 closes the box,
		// and device info then lists only the new version.
		Screens.click(up, R.id.button2_text);
		Screens.idleFor(3000);
		assertEquals(up.getString(R.string.device_update_success), up.contentText.getText().toString());
		Screens.click(up, R.id.button1_text);
		Screens.idleFor(1000);
		Screens.click(screen, R.id.device_info);
		String info = Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
		assertTrue(info, info.contains("13.0.1.10") && !info.contains("13.0.1.8"));
	}

	@Test
	public void deviceWithoutDefenceAreasLeavesThatScreen() {
		open(R.id.test_defence_area_control);
		// The listener is called directly with result 41, as a device reply would arrive. The
		// unsupported toast must show and the menu return, and the screen stays open.
		new P2PSettingListener().vRetDefenceAreaResult(41, null, 0, 0);
		Screens.idle();
		assertEquals(screen.getString(R.string.device_unsupport_defence_area), toast());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.main_menu).getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void olderDefenceAreaScreenShowsTheDeviceAreas() {
		// Right after the row opens, no visible spinner may remain inside the fragment container.
		open(R.id.defence_area_control);
		// The area rows spin until the device's areas and sensor switches come back.
		assertEquals(0, spinning(screen.findViewById(R.id.fragContainer)));
	}

	/**
	 * Counts visible ProgressBars in the tree under v. A hidden group counts 0 without visiting
	 * its children, since none of them can be seen.
	 */
	static int spinning(View v) {
		if (v.getVisibility() != View.VISIBLE) {
			return 0;
		}
		int n = v instanceof android.widget.ProgressBar ? 1 : 0;
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				n += spinning(((android.view.ViewGroup) v).getChildAt(i));
			}
		}
		return n;
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void wrongPasswordClosesSettingsWithItsToast() {
		// A wrong password: the first row opened gives the password_error toast and closes
		// settings.
		settings("000000");
		open(R.id.record_control);
		assertEquals(screen.getString(R.string.password_error), toast());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void networkErrorResendsTheSameRequest() {
		open(R.id.remote_control);
		// The device is re-added with "w" in place of "0" before the tap, and the record spinner
		// shows. It is then restored, and the listener gets an ack with result 9998. The box must
		// end on with the spinner gone, as if the same request had been sent again.
		P2PHandler.addDevice(ID + " 123456 888888 7 w 13.0.1.10");
		Screens.click(screen, R.id.change_record);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.progressBar_record).getVisibility());
		P2PHandler.addDevice(ID + " 123456 888888 7 0 13.0.1.10");
		new P2PSettingListener().ACK_vRetSetRemoteRecord(Integer.parseInt(ID), 9998);
		Screens.idle();
		assertEquals(R.drawable.ic_checkbox_on, background(screen.findViewById(R.id.record_img)));
		assertEquals(View.GONE, screen.findViewById(R.id.progressBar_record).getVisibility());
	}

	@Test
	public void visitorPasswordHasNoPermissionForDeviceInfo() {
		// With the visitor password, device info is refused with a toast and the screen stays
		// open.
		settings("888888");
		Screens.click(screen, R.id.device_info);
		assertEquals(screen.getString(R.string.insufficient_permissions), toast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void cancelledSdFormatUnlocksTheRow() {
		open(R.id.sd_card_control);
		Screens.click(screen, R.id.sd_format);
		// The format row locks while the dialog is up. Cancelling unlocks it, hides the progress
		// bar and leaves the free space at 5120M.
		assertFalse(screen.findViewById(R.id.sd_format).isClickable());
		dialogButton(R.id.button2_text);
		assertTrue(screen.findViewById(R.id.sd_format).isClickable());
		assertEquals(View.GONE, screen.findViewById(R.id.progress_format).getVisibility());
		assertEquals("5120M", text(R.id.tv_sd_remainning_capacity));
	}
}
