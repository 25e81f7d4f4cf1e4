/*
 * Checks the rules behind two alarm screens, with one saved camera 1000001 and a fresh account per
 * test from AlarmSupport.startApp. One test feeds a series of ids to the shield-id screen and
 * compares each toast with a string resource. The others raise rings with ring(), drive the
 * door-bell screen's glow pad and answer its password dialog with typeInDialog. They check which
 * ids ask for a password, what reaches CallActivity and when the screen closes by itself.
 */
package com.bw.jwkj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.Screens;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.lib.lockview.GlowPadView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The checks of the shield id, and the door-bell screen's own rules. */
@RunWith(RobolectricTestRunner.class)
public class AlarmScreenRulesTest {

	@Before
	public void startApp() throws Exception {
		AlarmSupport.startApp("1000001", "Hall", "123456", 7);
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	@Test
	public void shieldIdChecksAreTold() {
		AddAlarmMaskIdActivity add = Screens.open(AddAlarmMaskIdActivity.class);
		// Each pair is an input and the name of the string resource its toast must show. A blank,
		// "0123" and "12a4" are refused, ten digits are too long and nine digits are added.
		String[][] cases = {{" ", "input_alarm_mask_id"}, {"0123", "format_error"}, {"12a4", "format_error"},
				{"1234567890", "alarm_mask_id_too_long"}, {"123456789", "add_success"}};
		for (String[] c : cases) {
			Screens.type(add, R.id.alarmId, c[0]);
			Screens.click(add, R.id.save);
			// The resource name is turned into an id at run time so the table can hold names.
			int res = add.getResources().getIdentifier(c[1], "string", add.getPackageName());
			assertEquals(c[0], add.getString(res), ShadowToast.getTextOfLatestToast());
		}
		// A new screen with the id already stored: the duplicate toast shows, the screen stays
		// open and the list still holds one mask.
		add = Screens.open(AddAlarmMaskIdActivity.class);
		Screens.type(add, R.id.alarmId, "123456789");
		Screens.click(add, R.id.save);
		assertEquals(add.getString(R.string.account_already_exists_in_mask_list), ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(1, DeviceDao.getAlarmMasks(add, NetworkState.currentUserId).size());
	}

	/**
	 * Raises a ring from id and opens the door-bell screen the app started.
	 */
	static ActivityController<DoorBellNewActivity> ring(String id) {
		P2PHandler.deviceEvent(id, "ring", null);
		Screens.idle();
		return AlarmSupport.openNext(DoorBellNewActivity.class);
	}

	/**
	 * Types pwd into the newest dialog's password box and taps its confirm button.
	 */
	static void typeInDialog(String pwd) {
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_alarm_password)).setText(pwd);
		d.findViewById(R.id.tv_alalrm_determine).performClick();
		Screens.idle();
	}

	@Test
	public void unknownDoorBellAsksThePasswordToWatchAndToUnlock() throws Exception {
		DoorBellNewActivity bell = ring("1000003").get();
		GlowPadView pad = (GlowPadView) bell.findViewById(R.id.glow_pad_view);
		// Target 2 (unlock) on an unsaved device asks for the lock password; the dialog is
		// cancelled untouched.
		AlarmSupport.drag(pad, 2);
		assertEquals(bell.getString(R.string.input_lock_password),
				((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_alarm_password)).getHint().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_alalrm_cancel).performClick();

		// Target 0 (go) asks for the monitor password. An empty entry only toasts, and "123456"
		// opens live view with contact type 7.
		AlarmSupport.drag(pad, 0);
		typeInDialog("");
		assertEquals(bell.getString(R.string.input_monitor_pwd), ShadowToast.getTextOfLatestToast());
		typeInDialog("123456");
		Screens.await("live view", () -> bell.isFinishing());
		Intent live = shadowOf(bell).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1000003", live.getStringExtra("callId"));
		assertEquals("123456", live.getStringExtra("password"));
		assertEquals(7, live.getIntExtra("contactType", 0));

		// Unlocking another unsaved device with a password must close the bell screen.
		DoorBellNewActivity other = ring("1000004").get();
		AlarmSupport.drag((GlowPadView) other.findViewById(R.id.glow_pad_view), 2);
		typeInDialog("123456");
		assertTrue(other.isFinishing());
	}

	@Test
	public void doorBellClosesOnDisconnectAndAfterTwentySecondsOfTheLastRing() throws Exception {
		DoorBellNewActivity bell = ring("1000003").get();
		// A disconnect from a device other than the ringing one leaves the screen open; one from
		// the ringing device closes it.
		P2PHandler.deviceEvent("1000001", "disconnect", null);
		Screens.idle();
		assertFalse(bell.isFinishing());
		P2PHandler.deviceEvent("1000003", "disconnect", null);
		Screens.idle();
		assertTrue(bell.isFinishing());

		ActivityController<DoorBellNewActivity> c = ring("1000003");
		// Real sleeps: the second ring comes 12 s after the first, and the check 9 s later is 21 s
		// after the first ring but only 9 s after the last. The screen must still be open, so the
		// timeout counts from the last ring.
		Thread.sleep(12000);
		P2PHandler.deviceEvent("1000001", "ring", null);
		Screens.idle();
		c.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Thread.sleep(9000);
		Screens.idle();
		assertFalse(c.get().isFinishing());
		Screens.await("the timeout", () -> c.get().isFinishing());
	}
}
