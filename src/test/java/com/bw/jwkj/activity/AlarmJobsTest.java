/*
 * Drives the alarm features the way a user meets them, under Robolectric. Before each test,
 * AlarmSupport.startApp signs in a fresh account, saves camera 1000001 named "Hall" and runs the
 * launcher and MainService. Each test then injects device events through P2PHandler.deviceEvent
 * and idles the main looper. It opens whatever screen the app started with AlarmSupport.openNext,
 * or walks the tabs of main, and checks the shown texts, toasts, started intents and the records
 * DeviceDao keeps for user. Rings answers media-store ring queries for the ring-choice test, and
 * Screens.endTest runs after every test.
 */
package com.bw.jwkj.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.jwkj.CallActivity;
import com.bw.jwkj.Screens;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.RefreshHelper;
import com.bw.jwkj.wheel.widget.WheelView;
import com.bw.lib.addBar.AddBar;
import com.bw.lib.lockview.GlowPadView;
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Alarms, door bells, alarm settings and messages, run as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class AlarmJobsTest {

	/**
	 * The launcher screen returned by startApp; tests tap its tabs (rl_more, rl_message) to reach
	 * the settings and message screens.
	 */
	TestMainActivity main;
	/**
	 * Id of the account signed in for this test, read only after startApp has run; every DeviceDao
	 * count below is scoped to it, so records from earlier tests never show up.
	 */
	String user;

	/** The app started with a stored account (p2pInit, MainService) and a saved camera 1000001. */
	@Before
	public void startApp() throws Exception {
		main = AlarmSupport.startApp("1000001", "Hall", "123456", 7);
		user = NetworkState.currentUserId;
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void alarmOpensScreenUpdatesItAndMonitors() throws Exception {
		// Payload "1,0,2" from the saved camera: the assertions expect one stored record and a
		// screen showing the id, the saved name "Hall", alarm type 1 and the area label followed
		// by 3.
		P2PHandler.deviceEvent("1000001", "alarm", "1,0,2");
		Screens.idle();
		assertEquals(1, DeviceDao.getAlarmRecords(app(), user).size());
		ActivityController<AlarmActivity> c = AlarmSupport.openNext(AlarmActivity.class);
		AlarmActivity alarm = c.get();
		String shown = Screens.texts(alarm);
		assertTrue(shown, shown.contains("1000001") && shown.contains("Hall")
				&& shown.contains(alarm.getString(R.string.allarm_type1)) && shown.contains(alarm.getString(R.string.area) + "3"));

		// An alarm from 1000003, which is not saved, arrives while the alarm screen is still open.
		// No new activity may start: the open screen is rewritten in place with the new id and
		// type 2, and the old name disappears.
		P2PHandler.deviceEvent("1000003", "alarm", "2");
		Screens.idle();
		assertNull(shadowOf(app()).getNextStartedActivity());
		shown = Screens.texts(alarm);
		assertTrue(shown, shown.contains("1000003") && shown.contains(alarm.getString(R.string.allarm_type2)));
		assertFalse(shown, shown.contains("Hall"));

		P2PHandler.deviceEvent("1000001", "alarm", "2");
		Screens.idle();
		// The monitor button must finish the alarm screen and start CallActivity for the device
		// that raised the last alarm, carrying its stored password.
		Screens.click(alarm, R.id.monitor_btn);
		Screens.await("live view", () -> alarm.isFinishing());
		Intent live = shadowOf(alarm).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1000001", live.getStringExtra("callId"));
		assertEquals("123456", live.getStringExtra("password"));
		// Once the alarm screen is destroyed, the next alarm has nothing to update and must start
		// AlarmActivity again.
		c.pause().stop().destroy();

		P2PHandler.deviceEvent("1000003", "alarm", "2");
		Screens.idle();
		assertEquals(AlarmActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void doorBellRingIsReplacedByAnotherAndAnswered() throws Exception {
		// A ring from an unsaved device opens the door-bell screen; its record is expected first
		// in the list, with alarmType 13.
		P2PHandler.deviceEvent("1000003", "ring", null);
		Screens.idle();
		ActivityController<DoorBellNewActivity> c = AlarmSupport.openNext(DoorBellNewActivity.class);
		DoorBellNewActivity bell = c.get();
		assertTrue(Screens.texts(bell).contains("ID: 1000003"));
		assertEquals(13, DeviceDao.getAlarmRecords(app(), user).get(0).alarmType);

		// A second ring while the bell screen is open: the intent the app starts is handed to the
		// same screen through newIntent, which must then show 1000001 and its saved name.
		P2PHandler.deviceEvent("1000001", "ring", null);
		Screens.idle();
		c.newIntent(shadowOf(app()).getNextStartedActivity());
		Screens.idle();
		String shown = Screens.texts(bell);
		assertTrue(shown, shown.contains("ID: 1000001") && shown.contains("Hall"));

		// Target 0 of the glow pad (go) must open live view for the device that rang last, with
		// its stored password.
		AlarmSupport.drag((GlowPadView) bell.findViewById(R.id.glow_pad_view), 0);
		Screens.await("live view", () -> bell.isFinishing());
		Intent live = shadowOf(bell).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), live.getComponent().getClassName());
		assertEquals("1000001", live.getStringExtra("callId"));
		assertEquals("123456", live.getStringExtra("password"));
	}

	/** The phone's rings as the media store lists them: system rings (internal) and rings on the SD card (external). */
	public static class Rings extends ContentProvider {
		/**
		 * Each row holds an id, a title, a file path and a volume; the volume is compared with the
		 * first path segment of the query URI, so MediaStore internal and external audio URIs each
		 * see only their own rows.
		 */
		static final String[][] ROWS = {{"1", "Beep", "/system/media/audio/alarms/Beep.ogg", "internal"},
				{"2", "Chime", "/system/media/audio/alarms/Chime.ogg", "internal"}, {"7", "Song", "/sdcard/Music/Song.mp3", "external"}};

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Columns follow the caller's projection: _ID gets the id, TITLE gets the title and
			// any other column gets the path. Example: an external query with args {"7"} gives one
			// row, 7, Song, /sdcard/Music/Song.mp3. An internal query with null args gives Beep,
			// then Chime.
			MatrixCursor c = new MatrixCursor(projection);
			for (String[] r : ROWS) {
				// Only args[0] is compared, and with a row's id; null args return every row of the
				// volume.
				if (uri.getPathSegments().get(0).equals(r[3]) && (args == null || args[0].equals(r[0]))) {
					Object[] row = new Object[projection.length];
					for (int i = 0; i < row.length; i++) {
						row[i] = projection[i].equals(MediaStore.Audio.Media._ID) ? r[0]
								: projection[i].equals(MediaStore.Audio.Media.TITLE) ? r[1] : r[2];
					}
					c.addRow(row);
				}
			}
			return c;
		}

		@Override
		public boolean onCreate() {
			// Returning true marks the provider as created, so it can be queried after Robolectric
			// creates it.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Raises an alarm and tells whether its screen loops the given ring file. */
	static boolean alarmRings(List<android.media.MediaPlayer> players, String path) {
		// Cleared first so only the players created for this alarm are examined.
		players.clear();
		P2PHandler.deviceEvent("1000001", "alarm", "2");
		Screens.idle();
		ActivityController<AlarmActivity> alarm = AlarmSupport.openNext(AlarmActivity.class);
		// The screen may set the ring either as a file URI or as a plain path, so both forms are
		// accepted as a match.
		DataSource want = DataSource.toDataSource(app(), Uri.fromFile(new File(path)));
		boolean rings = false;
		for (android.media.MediaPlayer p : players) {
			DataSource played = shadowOf(p).getDataSource();
			// The OR means one started, looping player with the right source is enough.
			rings |= shadowOf(p).getState() == ShadowMediaPlayer.State.STARTED && p.isLooping()
					&& (want.equals(played) || DataSource.toDataSource(path).equals(played));
		}
		// Destroying the screen makes the next call's alarm start a new AlarmActivity rather than
		// update this one.
		alarm.pause().stop().destroy();
		return rings;
	}

	@Test
	public void alarmRingsTheRingChosenInTheSettings() throws Exception {
		// the ring helper outlives the app of an earlier test in this JVM (a phone has one app a process)
		java.lang.reflect.Field ringHelper = RefreshHelper.class.getDeclaredField("instance");
		ringHelper.setAccessible(true);
		ringHelper.set(null, null);
		// Registers Rings under the "media" authority, so the app's MediaStore audio queries reach
		// it.
		Robolectric.buildContentProvider(Rings.class).create("media");
		final List<android.media.MediaPlayer> players = new ArrayList<android.media.MediaPlayer>();
		// Every MediaPlayer the app creates is collected for alarmRings to inspect; the info
		// provider gives any data source empty media info, so the shadow players accept every ring
		// file.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Screens.click(main, R.id.rl_more);
		Screens.click(main, R.id.system_set);
		Activity system = Screens.next(main);
		Screens.click(system, R.id.alarm_mute_check);
		// a tap only plays the ring: Back keeps the one stored, Save stores it
		Activity rings = null;
		// First pass taps Back, second taps Save. Row 1 of the system list is Chime, and Chime is
		// expected to ring only after the Save pass.
		for (int save : new int[]{R.id.back_btn, R.id.save}) {
			Screens.click(system, R.id.alarm_bell_layout);
			rings = Screens.next(system);
			ListView list = (ListView) rings.findViewById(R.id.list_sys_bell);
			// performItemClick needs a row view, so one is built from the adapter for position 1.
			list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
			Screens.click(rings, save);
			assertEquals(save == R.id.save, alarmRings(players, "/system/media/audio/alarms/Chime.ogg"));
		}
		for (int save : new int[]{R.id.back_btn, R.id.save}) {
			// rings is the ring screen opened in the last pass above; its SD-card button opens the
			// list whose row 0 is the only external ring, Song.
			Screens.click(rings, R.id.set_sd_bell_btn);
			Activity sd = Screens.next(rings);
			ListView list = (ListView) sd.findViewById(R.id.list_sd_bell);
			list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
			Screens.click(sd, save);
			assertEquals(save == R.id.save, alarmRings(players, "/sdcard/Music/Song.mp3"));
		}
	}

	/** The settings tab's alarm settings screen. */
	AlarmSetActivity openAlarmSet() throws Exception {
		// Reached from the settings tab; returns the screen the main activity started.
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
		// A reopened screen still shows 30, proving the interval was stored and not only shown.
		assertEquals("30", ((TextView) openAlarmSet().findViewById(R.id.time_text)).getText().toString());

		P2PHandler.deviceEvent("1000001", "alarm", "2");
		Screens.idle();
		AlarmActivity alarm = AlarmSupport.openNext(AlarmActivity.class).get();
		Screens.click(alarm, R.id.ignore_btn);
		// Ignoring an alarm must toast the stored interval, written with a space on each side.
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
		// Each row is drawn fresh from the adapter. An empty list returns "", which split("\n")
		// turns into one empty string, not zero rows.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			out.append(Screens.texts(list.getAdapter().getView(i, null, list)).replace('\n', ' ')).append('\n');
		}
		return out.toString();
	}

	@Test
	public void alarmHistoryShowsClearsDeletesAndRefreshes() throws Exception {
		// Two alarms, 1000003 last, so the history lists it first.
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

		// An alarm arriving while the history is open must be added at the top of the live list.
		P2PHandler.deviceEvent("1000001", "alarm", "5");
		Screens.idle();
		assertEquals(3, list.getAdapter().getCount());
		assertTrue(rows(list).split("\n")[0].contains(history.getString(R.string.allarm_type5)));

		// Long-pressing row 0 and confirming deletes that record from both the list and the
		// database.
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
		// Row 0 of the device list is the saved camera; the records screen it opens lists only
		// that device's alarms, so 1000003's alarm is left out.
		devices.getAdapter().getView(0, null, devices).performClick();
		MessageActivity records = (MessageActivity) Screens.next(main);
		ListView list = (ListView) records.findViewById(R.id.list_allarm);
		assertEquals(1, list.getAdapter().getCount());
		assertTrue(rows(list).contains("Hall"));

		// A new alarm from the same device must reach the open records list.
		P2PHandler.deviceEvent("1000001", "alarm", "3");
		Screens.idle();
		assertEquals(2, list.getAdapter().getCount());

		Screens.click(records, R.id.clear);
		AlarmSupport.confirm();
		assertEquals(0, list.getAdapter().getCount());
		// Clearing here removes only this device's records; the record from 1000003 stays stored.
		assertEquals(1, DeviceDao.getAlarmRecords(app(), user).size());
		Screens.click(records, R.id.back_btn);
		assertTrue(records.isFinishing());
	}

	@Test
	public void textAndSystemMessagesAreStoredAndShown() throws Exception {
		P2PHandler.deviceEvent("1000001", "message", "door open");
		Screens.idle();
		// Flag 0 is SQLiteDatabase.OPEN_READWRITE; the message table is read straight from the
		// app's bw.db file.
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
		// A system message has an empty sender id; the red dot on the settings tab appears, and
		// the system-message screen shows the text's first line.
		P2PHandler.deviceEvent("", "sysmsg", "Service notice\nNew firmware");
		Screens.idle();
		assertEquals(View.VISIBLE, dot.getVisibility());
		Screens.click(main, R.id.system_message);
		Activity sys = Screens.next(main);
		assertTrue(Screens.texts(sys), Screens.texts(sys).contains("Service notice"));
	}
}
