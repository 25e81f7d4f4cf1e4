/*
 * Robolectric tests that raise device alarms through P2PHandler.deviceEvent. Each test judges
 * whether an alarm reached the user by the next activity the application started. It then checks
 * through DeviceDao that the alarm was still recorded. The alarm helper returns that activity's
 * class name, or null when nothing started. openAlarm instead builds the AlarmActivity, so its
 * shield and ignore buttons can be clicked. Every test starts the app through
 * AlarmSupport.startApp and ends with Screens.endTest.
 */
package com.bw.jwkj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.bw.jwkj.activity.AlarmActivity;
import com.bw.jwkj.activity.AlarmSupport;
import com.bw.jwkj.activity.DoorBellNewActivity;
import com.bw.jwkj.db.DeviceDao;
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
import org.robolectric.android.controller.ActivityController;

/** Which alarms reach the user: masked devices, the device being watched, the ignore interval. */
@RunWith(RobolectricTestRunner.class)
public class AlarmFilterRulesTest {

	String user;

	@Before
	public void startApp() throws Exception {
		AlarmSupport.startApp("1000001", "Hall", "123456", 7);
		// The signed-in user's id, the key for the DeviceDao lookups of masks and records below.
		user = NetworkState.currentUserId;
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	static String alarm(String id, String arg) {
		P2PHandler.deviceEvent(id, "alarm", arg);
		// Runs queued main-thread work, so the alarm's handling and any screen start happen before
		// the check.
		Screens.idle();
		// getNextStartedActivity removes the intent it returns, so each call sees only starts that
		// came after the previous check.
		Intent i = shadowOf(app()).getNextStartedActivity();
		return i == null ? null : i.getComponent().getClassName();
	}

	/** An alarm that opens the alarm screen, and the screen. */
	static ActivityController<AlarmActivity> openAlarm(String id, String arg) {
		P2PHandler.deviceEvent(id, "alarm", arg);
		Screens.idle();
		return AlarmSupport.openNext(AlarmActivity.class);
	}

	@Test
	public void shieldedDeviceIsRecordedButNeverShown() {
		ActivityController<AlarmActivity> c = openAlarm("1000003", "2");
		// The shield button on the alarm screen masks the alarming device, 1000003.
		Screens.click(c.get(), R.id.shield_btn);
		c.pause().stop().destroy();
		assertEquals("1000003", DeviceDao.getAlarmMasks(app(), user).get(0).deviceId);

		assertNull(alarm("1000003", "1"));
		// Two records, the opening alarm and the masked one: a mask suppresses the screen but
		// never the record.
		assertEquals(2, DeviceDao.getAlarmRecords(app(), user).size());
		// Another device's alarm still opens the screen, so a mask is per device.
		assertEquals(AlarmActivity.class.getName(), alarm("1000001", "1"));
	}

	@Test
	public void alarmOfTheWatchedDeviceIsNotShown() {
		Screens.idleFor(6000); // the LAN search the main screen started
		Intent call = new Intent(app(), CallActivity.class);
		call.putExtra("callId", "1000001");
		call.putExtra("password", "123456");
		call.putExtra("isOutCall", true);
		call.putExtra("contactType", 7);
		call.putExtra("type", 1);
		CallActivity calling = Screens.open(CallActivity.class, call);
		Intent monitor = shadowOf(calling).getNextStartedActivity();
		ActivityController<MonitorActivity> m = Robolectric.buildActivity(MonitorActivity.class, monitor).setup();
		Screens.idle();
		// Drops the starts queued while the call and monitor opened, so the next check sees only
		// what the alarm itself starts.
		shadowOf(app()).clearNextStartedActivities();

		// An alarm from the device being watched is recorded (one record) but starts no screen.
		assertNull(alarm("1000001", "1"));
		assertEquals(1, DeviceDao.getAlarmRecords(app(), user).size());
		m.pause().stop().destroy();
		Screens.idle();
		// Once the monitor is destroyed, the same device's alarm opens the screen again.
		assertEquals(AlarmActivity.class.getName(), alarm("1000001", "1"));
	}

	@Test
	public void ignoredAlarmsStayQuietForTheIntervalExceptArmAndDisarm() throws Exception {
		ActivityController<AlarmActivity> first = openAlarm("1000001", "2");
		Screens.click(first.get(), R.id.ignore_btn);
		first.pause().stop().destroy();

		// After ignore, alarms from the same device and from another device both stay silent.
		assertNull(alarm("1000001", "2"));
		assertNull(alarm("1000003", "1"));
		// A ring event during the interval starts nothing either.
		P2PHandler.deviceEvent("1000003", "ring", null);
		Screens.idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		// Argument 8 is one of the kinds the test name exempts, so it still opens the alarm
		// screen.
		assertEquals(AlarmActivity.class.getName(), alarm("1000001", "8"));
		Screens.endCalls();
		// Five records: the opening alarm, the two silenced ones, the ring and the exempt one, so
		// silencing never drops a record.
		assertEquals(5, DeviceDao.getAlarmRecords(app(), user).size());
	}

	@Test
	public void intervalSetOnTheScreenEndsTheQuiet() throws Exception {
		com.bw.jwkj.activity.AlarmSetActivity set = Screens.open(com.bw.jwkj.activity.AlarmSetActivity.class);
		((com.bw.jwkj.wheel.widget.WheelView) set.findViewById(R.id.date_seconds)).setCurrentItem(0);
		Screens.click(set, R.id.setting_time);
		ActivityController<AlarmActivity> first = openAlarm("1000001", "2");
		Screens.click(first.get(), R.id.ignore_btn);
		first.pause().stop().destroy();
		assertNull(alarm("1000001", "2"));
		// A real sleep rather than idling the looper, so the wall clock moves past the saved
		// interval.
		Thread.sleep(1100);
		assertEquals(AlarmActivity.class.getName(), alarm("1000001", "2"));
		Screens.endCalls();
		// After the calls end, argument 13 from device 1000003 opens the door-bell screen instead
		// of AlarmActivity.
		assertEquals(DoorBellNewActivity.class.getName(), alarm("1000003", "13"));
	}
}
