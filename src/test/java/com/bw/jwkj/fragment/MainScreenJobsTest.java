/*
 * Drives the main screen end to end under Robolectric. Each test signs in a fresh account, stores
 * devices for it, launches the main activity, then acts through clicks, synthetic touch drags,
 * popup menu picks and broadcasts, and checks views, toasts and started intents. The static
 * helpers all read the shared user field, so device() works only after setUp has set it. Devices
 * stored before launch() are in the list it draws; a device added later shows only after the
 * FriendManager add and broadcast seen in the empty-list test. MainScreenRulesTest reuses these
 * helpers and writes the same field.
 */
package com.bw.jwkj.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.Screens;
import com.bw.jwkj.activity.AddContactActivity;
import com.bw.jwkj.activity.ImageBrowser;
import com.bw.jwkj.activity.LocalDeviceListActivity;
import com.bw.jwkj.activity.MainControlActivity;
import com.bw.jwkj.activity.MessageActivity;
import com.bw.jwkj.activity.ModifyContactActivity;
import com.bw.jwkj.activity.SysMsgActivity;
import com.bw.jwkj.activity.TestMainActivity;
import com.bw.jwkj.activity.TestPlayBackListActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.global.FriendManager;
import com.bw.lib.SlidView.SlideView;
import com.bw.lib.pullToRefresh.PullToRefreshListView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Issue 6: the main screen and its device list, run from the launcher with a logged-in account. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
	/**
	 * Static so the static helpers and MainScreenRulesTest share it; each setUp replaces it, and
	 * the nanoTime in the address gives every test its own account, so devices stored by one test
	 * are not listed in the next.
	 */
	static String user;

	@Before
	public void setUp() {
		user = Screens.signedIn("main" + System.nanoTime() + "@example.com", "secret1").userId;
	}

	@After
	public void tearDown() {
		Screens.endTest("1000077 123456 -      7 w 13.0.1.10");
	}

	/**
	 * Stores the device under the current user and returns its Contact, which tests pass on to
	 * FriendManager or the new-contact broadcast.
	 */
	static Contact device(String id, String name, String pwd, int type) {
		return Screens.storeDevice(user, id, name, pwd, type);
	}

	/** The launcher with the user's devices stored; the states are asked and answered. */
	static TestMainActivity launch() {
		TestMainActivity m = Screens.launch();
		// The 100 ms of idling lets the launched screen ask each device for its state and draw the
		// answers, so rows already read Online or Offline when a test looks.
		Screens.idleFor(100);
		return m;
	}

	/**
	 * Types 7, 2 and 7. The tests rely on garage, 1000077, answering Offline until
	 * pullToRefreshAsksTheStatesAgain registers it with P2PHandler.
	 */
	static TestMainActivity launchWithDevices() {
		device("1000001", "hall", "123456", 7);
		device("1000004", "door", "123456", 2);
		device("1000077", "garage", "123456", 7);
		return launch();
	}

	/**
	 * The fragment now in the container, which tells a test which tab is showing.
	 */
	static Fragment tab(TestMainActivity m) {
		return m.getSupportFragmentManager().findFragmentById(R.id.fragContainer);
	}

	/**
	 * Screens.texts joins a row's texts with newlines, so matching on the name plus a newline
	 * keeps "hall" from matching a row named "hallway". Only children drawn on screen are
	 * searched, and a miss fails with the whole list's text.
	 */
	public static View row(TestMainActivity m, String name) {
		ListView list = (ListView) m.findViewById(android.R.id.list);
		for (int i = 0; i < list.getChildCount(); i++) {
			if (Screens.texts(list.getChildAt(i)).startsWith(name + "\n")) {
				return list.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + name + " in\n" + Screens.texts(list));
	}

	/** Lets the screen draw for a second, frame by frame: the drawer slides while it is drawn. */
	static void frames(Activity a) {
		View root = a.getWindow().getDecorView();
		android.graphics.Canvas canvas = new android.graphics.Canvas(
				android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		// 60 steps of 16 ms come to about a second; each step advances the clock and then draws
		// the decor view onto an offscreen bitmap of its own size, which moves the drawer's slide
		// forward.
		for (int i = 0; i < 60; i++) {
			Screens.idleFor(16);
			root.draw(canvas);
		}
	}

	static void touch(View target, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		// The point is in the target's own coordinates, and the event's down time and event time
		// are both now. Recycling after dispatch hands the event back to the pool.
		MotionEvent e = MotionEvent.obtain(now, now, action, x, y, 0);
		target.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A finger moving over the list from (x0,y0) to (x1,y1) in steps. */
	public static void drag(View target, float x0, float y0, float x1, float y1) {
		touch(target, MotionEvent.ACTION_DOWN, x0, y0);
		// Five evenly spaced moves: from y 5 to 600 they land at 124, 243, 362, 481 and 600.
		for (int i = 1; i <= 5; i++) {
			touch(target, MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / 5, y0 + (y1 - y0) * i / 5);
		}
		touch(target, MotionEvent.ACTION_UP, x1, y1);
		// The second of idling after the release lets slides, flings and refresh callbacks finish
		// before the caller asserts.
		Screens.idleFor(1000);
	}

	public static void tapRow(TestMainActivity m, String name) {
		View row = row(m, name);
		View list = m.findViewById(R.id.pull_refresh_list);
		// The events go to the pull-to-refresh view, so the row's centre inside its ListView is
		// shifted by the top of that ListView, the row's parent.
		float y = row.getTop() + row.getHeight() / 2f + ((View) row.getParent()).getTop();
		// the middle of the row: its picture, on the left, opens the live view
		touch(list, MotionEvent.ACTION_DOWN, list.getWidth() / 2f, y);
		touch(list, MotionEvent.ACTION_UP, list.getWidth() / 2f, y);
		// Idling lets the tap's handler open the device's popup menu.
		Screens.idle();
	}

	/** The cells of the device menu that is open. */
	static ViewGroup menu() {
		// Robolectric's record of the most recent popup window; the assertion fails unless one is
		// showing, so call this after tapRow.
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(w != null && w.isShowing());
		return (ViewGroup) w.getContentView();
	}

	public static void pick(String item) {
		ViewGroup cells = menu();
		for (int i = 0; i < cells.getChildCount(); i++) {
			// Matches a cell only when its text equals the item exactly, and casts every cell to
			// TextView, so the menu must hold only text cells.
			if (((TextView) cells.getChildAt(i)).getText().toString().equals(item)) {
				cells.getChildAt(i).performClick();
				return;
			}
		}
		throw new AssertionError("no item " + item + " in\n" + Screens.texts(cells));
	}

	static String text(int res) {
		return RuntimeEnvironment.getApplication().getString(res);
	}

	static Intent started(Activity a, Class<?> cls) {
		// Takes the next intent from the shadow's queue of started activities, so each call uses
		// up one intent and the next call sees the one after it.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertTrue("started " + i, i != null && i.getComponent().getClassName().equals(cls.getName()));
		return i;
	}

	@Test
	public void drawerMenusSwitchTabsAndBackReturnsToDevices() {
		// Opening the left drawer must scale the content, shown by scaleX differing from 1.
		// Picking the image item closes the drawer and shows a DeviceListFrag headed by tab_image.
		// Back from that tab returns to ContactFrag rather than leaving, and the right drawer's
		// manual add opens AddContactActivity.
		TestMainActivity m = launchWithDevices();
		DrawerLayout drawer = (DrawerLayout) m.findViewById(R.id.id_drawerLayout);
		View content = m.findViewById(R.id.fragContainer);
		Screens.click(m, R.id.left);
		frames(m);
		assertTrue(drawer.isDrawerOpen(Gravity.LEFT));
		assertNotEquals(1f, content.getScaleX(), 0.001f);
		Screens.click(m, R.id.rl_image);
		frames(m);
		assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
		assertTrue(tab(m) instanceof DeviceListFrag);
		assertTrue(Screens.texts(m.findViewById(R.id.fragContainer)).startsWith(text(R.string.tab_image)));
		assertTrue(m.findViewById(R.id.rl_image).isSelected());
		m.onBackPressed();
		assertTrue(tab(m) instanceof ContactFrag);
		assertTrue(m.findViewById(R.id.rl_contact).isSelected());
		Screens.click(m, R.id.right);
		frames(m);
		assertTrue(drawer.isDrawerOpen(Gravity.RIGHT));
		m.findViewById(R.id.id_right_menu).findViewById(R.id.manually_add).performClick();
		started(m, AddContactActivity.class);
	}

	@Test
	public void deviceListShowsStatesEmptyViewNetworkBarAndNewDevices() {
		// With no devices the empty view shows.
		TestMainActivity m = launch();
		assertEquals(View.VISIBLE, m.findViewById(R.id.layout_no_device).getVisibility());
		Contact c = device("1000001", "hall", "123456", 7);
		FriendManager.getInstance().addFriend(c);
		m.broadcastNewContact(c);
		Screens.idleFor(100);
		assertEquals(View.GONE, m.findViewById(R.id.layout_no_device).getVisibility());
		// Each row carries a Delete label that is removed before comparing, leaving the row's
		// name, state and defence lines.
		assertEquals("hall\nOnline\n" + text(R.string.disarmed) + "\n", Screens.texts(row(m, "hall")).replace("Delete\n", ""));
		// A null active network counts as no connection, so the connectivity broadcast shows the
		// top network bar.
		shadowOf((android.net.ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		m.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle();
		assertEquals(View.VISIBLE, m.findViewById(R.id.net_status_bar_top).getVisibility());
		// the last device deleted: "No device" again
		delete(m, "hall");
		assertEquals(View.VISIBLE, m.findViewById(R.id.layout_no_device).getVisibility());
	}

	@Test
	public void pullToRefreshAsksTheStatesAgain() {
		// Garage answers Offline until P2PHandler.addDevice registers it. The 595 px downward drag
		// from near the top starts a refresh, which asks the states again, so the row reads Online
		// once refreshing ends.
		TestMainActivity m = launchWithDevices();
		assertTrue(Screens.texts(row(m, "garage")).contains("Offline"));
		P2PHandler.addDevice("1000077 123456 - 7 0 13.0.1.10");
		final PullToRefreshListView pull = (PullToRefreshListView) m.findViewById(R.id.pull_refresh_list);
		drag(pull, 20, 5, 20, 600);
		assertTrue(pull.isRefreshing());
		Screens.await("refresh ends", () -> !pull.isRefreshing());
		assertTrue(Screens.texts(row(m, "garage")).contains("Online"));
	}

	@Test
	public void deviceMenusOpenWhatTheyName() {
		// Type 3 with an empty password gets a message item. Door, type 2, gets chat and playback,
		// and hall gets edit; each started() call uses up the intent of one pick.
		device("0999999", "friend", "", 3);
		TestMainActivity m = launchWithDevices();
		tapRow(m, "friend");
		pick(text(R.string.message));
		assertEquals("0999999", ((Contact) started(m, MessageActivity.class).getSerializableExtra("contact")).contactId);
		tapRow(m, "door");
		pick(text(R.string.chat));
		assertEquals("1000004", started(m, CallActivity.class).getStringExtra("callId"));
		tapRow(m, "door");
		pick(text(R.string.playback));
		assertEquals("1000004", ((Contact) started(m, com.bw.jwkj.PlayBackListActivity.class).getSerializableExtra("contact")).contactId);
		tapRow(m, "hall");
		pick(text(R.string.edit));
		assertEquals("1000001", ((Contact) started(m, ModifyContactActivity.class).getSerializableExtra("contact")).contactId);
	}

	@Test
	public void settingsOpenAfterThePasswordCheck() {
		// Picking settings shows a wait dialog during the password check. After idling, the dialog
		// is gone and MainControlActivity has received hall's Contact along with a type extra of
		// 2.
		TestMainActivity m = launchWithDevices();
		tapRow(m, "hall");
		pick(text(R.string.sets_tab));
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		Screens.idle();
		Intent i = started(m, MainControlActivity.class);
		assertEquals("1000001", ((Contact) i.getSerializableExtra("contact")).contactId);
		assertEquals(2, i.getIntExtra("type", 0));
		assertFalse(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void armAllFromTheLeftMenuAndBindThisPhone() {
		// btnOn arms every row and adds this user's id to hall's alarm id list, as boundIds reads
		// it back from the device; btnOff disarms again.
		TestMainActivity m = launchWithDevices();
		assertTrue(Screens.texts(row(m, "hall")).contains(text(R.string.disarmed)));
		Screens.click(m, R.id.btnOn);
		Screens.idleFor(100);
		assertTrue(Screens.texts(row(m, "hall")).contains(text(R.string.armed)));
		assertTrue(Screens.texts(row(m, "door")).contains(text(R.string.armed)));
		assertTrue(boundIds("1000001").contains(user));
		Screens.click(m, R.id.btnOff);
		Screens.idleFor(100);
		assertTrue(Screens.texts(row(m, "hall")).contains(text(R.string.disarmed)));
	}

	/** The alarm ids the device keeps, as it answers them. */
	static List<String> boundIds(String id) {
		// A one-slot array, because the anonymous receiver can only write through a final
		// reference. The receiver is registered before the request and removed after idling. If no
		// answer arrives, got[0] stays null and Arrays.asList throws a NullPointerException.
		final String[][] got = new String[1][];
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				got[0] = intent.getStringArrayExtra("data");
			}
		};
		RuntimeEnvironment.getApplication().registerReceiver(r, new IntentFilter("com.bw.RET_GET_BIND_ALARM_ID"));
		P2PHandler.getInstance().getBindAlarmId(id, "123456");
		Screens.idle();
		RuntimeEnvironment.getApplication().unregisterReceiver(r);
		return java.util.Arrays.asList(got[0]);
	}

	@Test
	public void lanBarCountsDevicesNotAddedAndOpensTheirList() throws Exception {
		TestMainActivity m = launchWithDevices();
		// After six seconds of idling, the LAN bar counts found devices that are not stored.
		Screens.idleFor(6000);
		assertEquals(View.VISIBLE, m.findViewById(R.id.local_device_bar_top).getVisibility());
		String count = ((TextView) m.findViewById(R.id.text_local_device_count)).getText().toString();
		Screens.click(m, R.id.local_device_bar_top);
		Activity list = Screens.next(m);
		assertTrue(list instanceof LocalDeviceListActivity);
		String shown = Screens.texts(list);
		// The list it opens must hold 1000003 and 1000005 but not 1000001, which is stored.
		assertTrue(shown, shown.contains("1000003\n") && shown.contains("1000005\n") && !shown.contains("1000001"));
		// Counts lines that are exactly a seven-digit id 1000000 to 1000009, which must equal the
		// number shown on the bar.
		java.util.regex.Matcher ids = java.util.regex.Pattern.compile("(?m)^100000\\d$").matcher(shown);
		int rows = 0;
		while (ids.find()) {
			rows++;
		}
		assertEquals(shown, count, "" + rows);
	}

	@Test
	public void mediaTabsOpenTheTappedDevicesLists() {
		// Every media tab lists devices and opens the tapped one's screen. The clicks go by
		// position, so they depend on the list's order: on the message tab the second row is door,
		// shown as "1000004 (0)".
		TestMainActivity m = launchWithDevices();
		Screens.click(m, R.id.rl_message);
		ListView list = (ListView) m.findViewById(R.id.list_device);
		Screens.idleFor(100);
		assertTrue(Screens.texts(list), Screens.texts(list).contains("1000004 (0)"));
		list.getChildAt(1).performClick();
		assertEquals("1000004", ((Contact) started(m, MessageActivity.class).getSerializableExtra("contact")).contactId);
		Screens.click(m, R.id.rl_image);
		list = (ListView) m.findViewById(R.id.list_device);
		Screens.idleFor(100);
		list.getChildAt(0).performClick();
		started(m, ImageBrowser.class);
		Screens.click(m, R.id.rl_record);
		list = (ListView) m.findViewById(R.id.list_device);
		Screens.idleFor(100);
		list.getChildAt(0).performClick();
		started(m, TestPlayBackListActivity.class);
	}

	@Test
	public void settingsTabShowsTheAccountAndOpensItsRows() {
		// A system message stored for this user before launch, so the settings tab shows its
		// notify image.
		SysMessage msg = new SysMessage();
		msg.msg = "hello";
		msg.msgTime = "1";
		msg.msgState = 0;
		msg.activeUser = user;
		DeviceDao.insertSysMessage(RuntimeEnvironment.getApplication(), msg);
		TestMainActivity m = launchWithDevices();
		Screens.click(m, R.id.rl_more);
		assertEquals(user, ((TextView) m.findViewById(R.id.mailAdr)).getText().toString());
		assertEquals(View.VISIBLE, m.findViewById(R.id.sysMsg_notify_img).getVisibility());
		Screens.click(m, R.id.system_message);
		started(m, SysMsgActivity.class);
	}

	/** Swipes the row to the left and taps the delete button it reveals. */
	static void delete(TestMainActivity m, String name) {
		// The cast requires a SlideView row. A 200 px drag from right to left at the row's height
		// must scroll it open, shown by scrollX above 0, before holder, the delete button it
		// reveals, is clicked.
		SlideView row = (SlideView) row(m, name);
		float y = row.getTop() + row.getHeight() / 2f + ((View) row.getParent()).getTop();
		drag(m.findViewById(R.id.pull_refresh_list), 300, y, 100, y);
		assertTrue(row.getScrollX() > 0);
		row.findViewById(R.id.holder).performClick();
		Screens.idle();
	}

	@Test
	public void swipingARowRevealsDeleteWhichRemovesTheDevice() {
		// The device must leave both the drawn list and the stored contacts of this user.
		TestMainActivity m = launchWithDevices();
		delete(m, "door");
		assertFalse(Screens.texts(m.findViewById(android.R.id.list)).contains("door"));
		for (Contact c : DeviceDao.getContacts(m, user)) {
			assertNotEquals("1000004", c.contactId);
		}
	}
}
