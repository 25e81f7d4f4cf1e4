package com.bw.jwkj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.Screens;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.wheel.widget.WheelView;
import com.bw.lib.addBar.AddBar;
import com.bw.lib.lockview.GlowPadView;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Alarms, door bells, alarm settings and messages, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

	TestMainActivity main;
	String user;

	/** The app started with a stored account (p2pInit, MainService) and a saved camera 1000001. */
	@Before
	public void startApp() throws Exception {
		AlarmSupport.resetCallState();
		main = AlarmSupport.startApp("1000001", "Hall", "123456", 7);
		user = NetworkState.currentUserId;
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void alarmOpensScreenUpdatesItAndMonitors() throws Exception {
		P2PHandler.deviceEvent("1000001", "alarm", "1,0,2");
		Screens.idle();
		assertEquals(1, DeviceDao.getAlarmRecords(app(), user).size());
		ActivityController<AlarmActivity> c = AlarmSupport.openNext(AlarmActivity.class);
		AlarmActivity alarm = c.get();
		String shown = Screens.texts(alarm);
		assertTrue(shown, shown.contains("1000001") && shown.contains("Hall")
				&& shown.contains(alarm.getString(R.string.allarm_type1)) && shown.contains(alarm.getString(R.string.area) + "3"));

		P2PHandler.deviceEvent("1000003", "alarm", "2");
		Screens.idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		shown = Screens.texts(alarm);
		assertTrue(shown, shown.contains("1000003") && shown.contains(alarm.getString(R.string.allarm_type2)));
		assertFalse(shown, shown.contains("Hall"));

		P2PHandler.deviceEvent("1000001", "alarm", "2");
		Screens.idle();
		Screens.click(alarm, R.id.monitor_btn);
		Screens.await("live view", () -> alarm.isFinishing());
		Intent live = shadowOf(alarm).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1000001", live.getStringExtra("callId"));
		assertEquals("123456", live.getStringExtra("password"));
		c.pause().stop().destroy();

		P2PHandler.deviceEvent("1000003", "alarm", "2");
		Screens.idle();
		assertEquals(AlarmActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doorBellRingIsReplacedByAnotherAndAnswered() throws Exception {
		P2PHandler.deviceEvent("1000003", "ring", null);
		Screens.idle();
		ActivityController<DoorBellNewActivity> c = AlarmSupport.openNext(DoorBellNewActivity.class);
		DoorBellNewActivity bell = c.get();
		assertTrue(Screens.texts(bell).contains("ID: 1000003"));
		assertEquals(13, DeviceDao.getAlarmRecords(app(), user).get(0).alarmType);

		P2PHandler.deviceEvent("1000001", "ring", null);
		Screens.idle();
		c.newIntent(shadowOf(app()).getNextStartedActivity());
		Screens.idle();
		String shown = Screens.texts(bell);
		assertTrue(shown, shown.contains("ID: 1000001") && shown.contains("Hall"));

		AlarmSupport.drag((GlowPadView) bell.findViewById(R.id.glow_pad_view), 0);
		Screens.await("live view", () -> bell.isFinishing());
		Intent live = shadowOf(bell).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1000001", live.getStringExtra("callId"));
		assertEquals("123456", live.getStringExtra("password"));
	}

	/** The settings tab's alarm settings screen. */
	AlarmSetActivity openAlarmSet() throws Exception {
		Screens.click(main, R.id.rl_more);
		Screens.click(main, R.id.alarm_set_btn);
		return (AlarmSetActivity) Screens.next(main);
	}

	@Test
	public void alarmIntervalIsSetOnTheWheelAndToldOnIgnore() throws Exception {
		AlarmSetActivity set = openAlarmSet();
		assertEquals("10", ((TextView) set.findViewById(R.id.time_text)).getText().toString());
		((WheelView) set.findViewById(R.id.date_seconds)).setCurrentItem(29);
		Screens.click(set, R.id.setting_time);
		assertEquals("30", ((TextView) set.findViewById(R.id.time_text)).getText().toString());
		assertEquals(set.getString(R.string.modify_success), ShadowToast.getTextOfLatestToast());
		set.finish();
		assertEquals("30", ((TextView) openAlarmSet().findViewById(R.id.time_text)).getText().toString());

		P2PHandler.deviceEvent("1000001", "alarm", "2");
		Screens.idle();
		AlarmActivity alarm = AlarmSupport.openNext(AlarmActivity.class).get();
		Screens.click(alarm, R.id.ignore_btn);
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(" 30 "));
		assertTrue(alarm.isFinishing());
	}

	@Test
	public void alarmShieldListAddAndRemove() throws Exception {
		AlarmSetActivity set = openAlarmSet();
		Screens.click(set, R.id.add_alarm_item);
		AddAlarmMaskIdActivity add = (AddAlarmMaskIdActivity) Screens.next(set);
		Screens.type(add, R.id.alarmId, "1000003");
		Screens.click(add, R.id.save);
		assertTrue(add.isFinishing());
		AddBar bar = (AddBar) set.findViewById(R.id.add_bar);
		assertTrue(Screens.texts(bar).contains("1000003"));
		assertEquals("1000003", DeviceDao.getAlarmMasks(app(), user).get(0).deviceId);
		set.finish();

		set = openAlarmSet();
		bar = (AddBar) set.findViewById(R.id.add_bar);
		assertEquals(1, bar.getItemCount());
		((ViewGroup) bar.getChildAt(0)).getChildAt(0).performClick();
		AlarmSupport.confirm();
		assertEquals(0, bar.getItemCount());
		assertEquals(0, DeviceDao.getAlarmMasks(app(), user).size());
	}

	/** The texts of the list's rows, as its adapter draws them, one row a line. */
	static String rows(ListView list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(Screens.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
		}
		return out.toString();
	}

	@Test
	public void alarmHistoryShowsClearsDeletesAndRefreshes() throws Exception {
		P2PHandler.deviceEvent("1000001", "alarm", "1,0,2");
		P2PHandler.deviceEvent("1000003", "alarm", "2");
		Screens.idle();
		AlarmSetActivity set = openAlarmSet();
		Screens.click(set, R.id.alarm_record);
		AlarmRecordActivity history = (AlarmRecordActivity) Screens.next(set);
		ListView list = (ListView) history.findViewById(R.id.list_allarm);
		String[] shown = rows(list).split("\n");
		assertEquals(2, shown.length);
		assertTrue(shown[0], shown[0].contains("1000003") && shown[0].contains(history.getString(R.string.allarm_type2)));
		assertTrue(shown[1], shown[1].contains("Hall") && shown[1].contains(history.getString(R.string.allarm_type1))
				&& shown[1].contains(history.getString(R.string.area)));

		P2PHandler.deviceEvent("1000001", "alarm", "5");
		Screens.idle();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(rows(list).split("\n")[0].contains(history.getString(R.string.allarm_type5)));

		list.getAdapter().getView(0, null, list).performLongClick();
		AlarmSupport.confirm();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(2, DeviceDao.getAlarmRecords(app(), user).size());

		Screens.click(history, R.id.clear);
		AlarmSupport.confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(0, DeviceDao.getAlarmRecords(app(), user).size());
	}

	@Test
	public void deviceAlarmRecordsFromTheMessagesTab() throws Exception {
		P2PHandler.deviceEvent("1000001", "alarm", "2");
		P2PHandler.deviceEvent("1000003", "alarm", "2");
		Screens.idle();
		Screens.click(main, R.id.rl_message);
		ListView devices = (ListView) main.findViewById(R.id.list_device);
		devices.getAdapter().getView(0, null, devices).performClick();
		MessageActivity records = (MessageActivity) Screens.next(main);
		ListView list = (ListView) records.findViewById(R.id.list_allarm);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rows(list).contains("Hall"));

		P2PHandler.deviceEvent("1000001", "alarm", "3");
		Screens.idle();
		assertEquals(2, list.getAdapter().getCount());

		Screens.click(records, R.id.clear);
		AlarmSupport.confirm();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(1, DeviceDao.getAlarmRecords(app(), user).size());
		Screens.click(records, R.id.back_btn);
		assertTrue(records.isFinishing());
	}

	@Test
	public void textAndSystemMessagesAreStoredAndShown() throws Exception {
		P2PHandler.deviceEvent("1000001", "message", "door open");
		Screens.idle();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(app().getDatabasePath("bw.db").getPath(), null, 0);
		Cursor m = db.rawQuery("SELECT msg, fromId FROM message", null);
		assertTrue(m.moveToFirst());
		assertEquals("door open", m.getString(0));
		assertEquals("1000001", m.getString(1));
		m.close();
		db.close();

		Screens.click(main, R.id.rl_more);
		View dot = main.findViewById(R.id.sysMsg_notify_img);
		assertEquals(View.GONE, dot.getVisibility());
		P2PHandler.deviceEvent("", "sysmsg", "Service notice\nNew firmware");
		Screens.idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		Screens.click(main, R.id.system_message);
		Activity sys = Screens.next(main);
		assertTrue(Screens.texts(sys), Screens.texts(sys).contains("Service notice"));
	}
}
