/*
 * Checks the rules and error paths behind the main screen: the settings password check refusing a
 * wrong, an empty or a visitor password and timing out on a silent device; menus chosen by device
 * type and id; a login without an account; arming against full alarm id lists; and back and
 * network handling. It borrows MainScreenJobsTest's helpers and writes that class's static user in
 * setUp, so device() stores under this test's account.
 */
package com.bw.jwkj.fragment;

import static com.bw.jwkj.fragment.MainScreenJobsTest.device;
import static com.bw.jwkj.fragment.MainScreenJobsTest.launch;
import static com.bw.jwkj.fragment.MainScreenJobsTest.menu;
import static com.bw.jwkj.fragment.MainScreenJobsTest.pick;
import static com.bw.jwkj.fragment.MainScreenJobsTest.row;
import static com.bw.jwkj.fragment.MainScreenJobsTest.tapRow;
import static com.bw.jwkj.fragment.MainScreenJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.bw.jwkj.Screens;
import com.bw.jwkj.activity.TestMainActivity;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Issue 6: the rules and error paths under the main screen's jobs. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

	@Before
	public void setUp() {
		MainScreenJobsTest.user = Screens.signedIn("rules" + System.nanoTime() + "@example.com", "secret1").userId;
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	static String toastAfter(String row, TestMainActivity m) {
		// Clearing the toast record first means a null result shows that no toast came during this
		// check.
		ShadowToast.reset();
		tapRow(m, row);
		pick(text(R.string.sets_tab));
		Screens.idle();
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void passwordCheckRefusesWrongEmptyAndVisitorPasswordsAndTimesOut() {
		// Wrong and empty stored passwords give password_error and close the dialog. Visitor, once
		// registered through addDevice, answers but gets insufficient_permissions. Silent never
		// answers: no toast, the dialog stays, and only after 20 seconds of idling does time_out
		// show, the dialog close and no MainControlActivity start.
		device("1000001", "wrong", "111111", 7);
		device("1000002", "empty", "", 7);
		device("1000005", "visitor", "888888", 7);
		P2PHandler.addDevice("1000005 123456 888888 7 1 13.0.1.10");
		device("1000009", "silent", "123456", 7);
		TestMainActivity m = launch();
		assertEquals(text(R.string.password_error), toastAfter("wrong", m));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(text(R.string.password_error), toastAfter("empty", m));
		assertEquals(text(R.string.insufficient_permissions), toastAfter("visitor", m));
		assertNull(toastAfter("silent", m));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Screens.idleFor(20000);
		assertEquals(text(R.string.time_out), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Intent next = shadowOf(m).getNextStartedActivity();
		assertTrue(next == null || !next.getComponent().getClassName().endsWith("MainControlActivity"));
	}

	static String menuOf(TestMainActivity m, String row) {
		tapRow(m, row);
		String items = Screens.texts(menu());
		// Dismissing the popup after reading it means the next tapRow's menu is a fresh one that
		// getLatestPopupWindow returns.
		shadowOf(m.getApplication()).getLatestPopupWindow().dismiss();
		return items;
	}

	@Test
	public void theMenuFollowsTheDeviceType() {
		// Type 5 gives playback, settings and edit, and type 3 gives message and edit. Type 0
		// gives settings and edit for id "255" but only edit for a seven-digit id, so the id takes
		// part in the choice as well as the type.
		device("1000003", "bell", "123456", 5);
		device("1000010", "phone", "123456", 3);
		device("255", "small", "123456", 0);
		device("1000011", "other", "123456", 0);
		TestMainActivity m = launch();
		assertEquals(text(R.string.playback) + "\n" + text(R.string.sets_tab) + "\n" + text(R.string.edit) + "\n", menuOf(m, "bell"));
		assertEquals(text(R.string.message) + "\n" + text(R.string.edit) + "\n", menuOf(m, "phone"));
		assertEquals(text(R.string.sets_tab) + "\n" + text(R.string.edit) + "\n", menuOf(m, "small"));
		assertEquals(text(R.string.edit) + "\n", menuOf(m, "other"));
	}

	@Test
	public void theAccountLessUserGetsNoChatAndNoName() {
		// Logging in by id alone: the screen must not finish, type 2 shows control where an
		// account would get chat, and the settings tab shows no_name and hides account_set.
		MainScreenJobsTest.user = Screens.loggedIn("517400").userId;
		device("1000004", "door", "123456", 2);
		TestMainActivity m = launch();
		assertFalse(m.isFinishing());
		assertEquals(text(R.string.playback) + "\n" + text(R.string.control) + "\n" + text(R.string.edit) + "\n", menuOf(m, "door"));
		Screens.click(m, R.id.rl_more);
		assertEquals(text(R.string.no_name), ((TextView) m.findViewById(R.id.mailAdr)).getText().toString());
		assertEquals(View.GONE, m.findViewById(R.id.account_set).getVisibility());
	}

	@Test
	public void armingBindsOnlyWhereTheListHasRoomAndTheUserIsMissing() {
		// Door's list already holds five ids, so arming names it in an alarm_push_limit3 toast and
		// leaves the five. Hall already holds this user and stays at one id. Door is still armed.
		// The last calls leave hall with an empty list and defence 0 after the test.
		device("1000004", "door", "123456", 2);
		device("1000001", "hall", "123456", 7);
		P2PHandler.getInstance().setBindAlarmId("1000004", "123456", 5, new String[]{"1", "2", "3", "4", "5"});
		P2PHandler.getInstance().setBindAlarmId("1000001", "123456", 1, new String[]{MainScreenJobsTest.user});
		TestMainActivity m = launch();
		Screens.click(m, R.id.btnOn);
		Screens.idleFor(100);
		assertEquals(text(R.string.device1) + "[1000004]" + text(R.string.alarm_push_limit3), ShadowToast.getTextOfLatestToast());
		assertEquals(5, MainScreenJobsTest.boundIds("1000004").size());
		assertEquals(1, MainScreenJobsTest.boundIds("1000001").size());
		assertTrue(Screens.texts(row(m, "door")).contains(text(R.string.armed)));
		P2PHandler.getInstance().setBindAlarmId("1000001", "123456", 0, new String[0]);
		P2PHandler.getInstance().setRemoteDefence("1000001", "123456", 0);
		Screens.idle();
	}

	@Test
	public void backOnTheDevicesTabGoesHomeAndTheNetworkBarFollowsTheConnection() {
		// Back on the devices tab starts a home intent instead of finishing. A disconnected wifi
		// network shows the bar and a toast starting with network_error, and a connected one hides
		// the bar again.
		device("1000001", "hall", "123456", 7);
		TestMainActivity m = launch();
		m.onBackPressed();
		Intent home = shadowOf(m).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
		assertFalse(m.isFinishing());
		ConnectivityManager cm = (ConnectivityManager) m.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle();
		assertEquals(View.VISIBLE, m.findViewById(R.id.net_status_bar_top).getVisibility());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(text(R.string.network_error)));
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		m.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		Screens.idle();
		assertEquals(View.GONE, m.findViewById(R.id.net_status_bar_top).getVisibility());
	}
}
