/*
 * Robolectric tests that drive the live view, video call and call screens as a user does. A call
 * intent opens CallActivity, which finishes and starts MonitorActivity or VideoActivity. The tests
 * then build that screen from the very intent it was started with. startApp, shared with
 * RecordingsJobsTest, resets storage, signs a user in, stores two devices, starts the P2P layer
 * with new listeners and starts MainService. Every helper that sends keys, taps or clicks idles
 * the main looper afterwards. Outcomes are read from toasts, dialogs, popups, files under AppPaths
 * and DeviceDao.
 */
package com.bw.jwkj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.Vibrator;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bw.jwkj.activity.MainControlActivity;
import com.bw.jwkj.activity.TestMainActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.Preset;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.ExternalStorage;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.global.MainService;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** Issue 9, jobs 1-6: the live view of a device, as a user runs it. */
@RunWith(RobolectricTestRunner.class)
public class LiveViewJobsTest {

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What the device list's add screen, TestMainActivity and MainService leave for a logged-in user. */
	static void startApp() {
		// The phone's storage, at the folder the app's paths were fixed to when first loaded.
		File root = new File(ExternalStorage.rootPath);
		// Deletes the bw folder an earlier test left under the root, then recreates the root, so
		// file counts asserted later start from nothing.
		deleteAll(new File(root, "bw"));
		root.mkdirs();
		// Points Environment at the same folder and reports it mounted;
		// recordingWithoutStorageIsRefused later switches the state to removed.
		ShadowEnvironment.setExternalStorageDirectory(root.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Screens.loggedIn("0123456");
		DeviceDao.initUserDevices(app(), NetworkState.currentUserId);
		// Device 1000001 is stored with contact type 7 and 1000003 with type 5, and every test
		// refers to them by these ids and the password 123456.
		Screens.storeDevice(NetworkState.currentUserId, "1000001", "Garden", "123456", 7);
		Screens.storeDevice(NetworkState.currentUserId, "1000003", "Door", "123456", 5);
		new FriendManager();
		P2PHandler.getInstance().p2pInit(app(), new P2PListener(), new P2PSettingListener());
		// Creates the service and delivers one start command with no flags and start id 1.
		Robolectric.buildService(MainService.class).create().startCommand(0, 1);
	}

	/**
	 * Depth first, because File.delete fails on a folder that still has entries; listFiles gives
	 * null for a plain file or missing path, which is skipped.
	 */
	static void deleteAll(File f) {
		File[] in = f.listFiles();
		if (in != null) {
			for (File c : in) {
				deleteAll(c);
			}
		}
		f.delete();
	}

	@Before
	public void setUp() {
		startApp();
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	/** The live view as AlarmActivity and the door-bell screen start it. */
	static Intent monitorCall(String id, String pwd, int contactType) {
		Intent i = new Intent(app(), CallActivity.class);
		i.putExtra("callId", id);
		i.putExtra("password", pwd);
		i.putExtra("isOutCall", true);
		i.putExtra("contactType", contactType);
		i.putExtra("type", 1);
		// Only contact type 5 gets the open-door extra, which the door-bell test relies on for the
		// open_door button.
		if (contactType == 5) {
			i.putExtra("isSurpportOpenDoor", true);
		}
		return i;
	}

	/** Places the call and opens the monitor CallActivity starts once the call is ready. */
	static ActivityController<MonitorActivity> monitor(String id, String pwd, int contactType) {
		CallActivity call = Screens.open(CallActivity.class, monitorCall(id, pwd, contactType));
		// CallActivity must finish at once, and the intent it started, extras included, is reused
		// to build the monitor.
		assertTrue(call.isFinishing());
		Intent next = shadowOf(call).getNextStartedActivity();
		assertEquals(MonitorActivity.class.getName(), next.getComponent().getClassName());
		ActivityController<MonitorActivity> c = Robolectric.buildActivity(MonitorActivity.class, next).setup();
		// Lets the work the monitor posted during setup run before the caller asserts on it.
		Screens.idle();
		return c;
	}

	static void key(Activity a, int code) {
		// Sends the full down-up pair, as a real key press does.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		Screens.idle();
	}

	/** Clicks a view of the dialog shown last. */
	static void dialogClick(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Fails with a clear message instead of a null-pointer error when no dialog was shown.
		assertNotNull("no dialog", d);
		d.findViewById(id).performClick();
		Screens.idle();
	}

	/** Clicks the given cell of the popup menu shown last. */
	static void popupClick(int index) {
		PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", w);
		((android.view.ViewGroup) w.getContentView()).getChildAt(index).performClick();
		Screens.idle();
	}

	static String toast() {
		// Text of the most recent toast, which the tests compare with string resources.
		return ShadowToast.getTextOfLatestToast();
	}

	static String str(int id) {
		return app().getString(id);
	}

	/** Asks the device for its bound alarm ids, as the settings screens do, and returns them. */
	static List<String> boundIds(String id) {
		final List<String> got = new ArrayList<String>();
		BroadcastReceiver r = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				for (String s : intent.getStringArrayExtra("data")) {
					got.add(s);
				}
			}
		};
		// Registered before the request, so the reply delivered while idling is caught;
		// unregistered afterwards, so replies in later steps do not reach got.
		app().registerReceiver(r, new IntentFilter("com.bw.RET_GET_BIND_ALARM_ID"));
		P2PHandler.getInstance().getBindAlarmId(id, "123456");
		Screens.idle();
		app().unregisterReceiver(r);
		return got;
	}

	// ------------------------------------------------------------------ jobs

	@Test
	public void job1_monitorACameraAndLeaveWithBackTwice() {
		ActivityController<MonitorActivity> c = monitor("1000001", "123456", 7);
		MonitorActivity m = c.get();
		// With the owner's password, the defence and mirror controls are visible; the visitor test
		// expects them invisible.
		assertEquals(View.VISIBLE, m.findViewById(R.id.defence_state).getVisibility());
		assertEquals(View.VISIBLE, m.findViewById(R.id.img_mirror).getVisibility());
		key(m, KeyEvent.KEYCODE_BACK);
		// The first back press only warns with press_again_monitor; the second finishes the
		// monitor.
		assertFalse(m.isFinishing());
		assertEquals(str(R.string.press_again_monitor), toast());
		key(m, KeyEvent.KEYCODE_BACK);
		assertTrue(m.isFinishing());
		c.pause().stop().destroy();
		// Leaving goes back to TestMainActivity and leaves P2PConnectManager's connect state at 0.
		assertEquals(TestMainActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, P2PConnectManager.getConnectState());
	}

	@Test
	public void job2_screenshotRecordAndArmInTheMonitor() {
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		Screens.click(m, R.id.screenshot);
		assertEquals(str(R.string.capture_success), toast());
		// Screenshots go into a folder named after the device id under screenshotPath; one click
		// gives exactly one file.
		File[] shots = new File(AppPaths.screenshotPath + "1000001").listFiles();
		assertEquals(1, shots.length);

		Screens.click(m, R.id.defence_state);
		assertTrue(m.defenceOn);
		// Arming sets defenceOn and binds the signed-in user's id, 0123456 from loggedIn in
		// startApp, as an alarm id on the device.
		assertTrue(boundIds("1000001").contains("0123456"));

		Screens.click(m, R.id.record);
		assertEquals(View.VISIBLE, m.findViewById(R.id.rl_recoding).getVisibility());
		Screens.idleFor(3000);
		Screens.click(m, R.id.record);
		// After three seconds of recording, a second record click is answered with the
		// record_limit toast and the recording goes on.
		assertEquals(str(R.string.record_limit), toast());
		// hanging up stops the recording
		Screens.click(m, R.id.hungup);
		assertEquals(str(R.string.stop_recording), toast());
		// The hang-up leaves exactly one recording file in the device's folder.
		assertEquals(1, new File(AppPaths.recordPath + "1000001").listFiles().length);

	}

	@Test
	public void job2_singleTapTogglesTheBarsAndDoubleTapFullScreen() {
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		// The same LayoutParams object is read after every tap, so the assertions rely on the
		// monitor changing it in place.
		android.widget.RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) m.pView.getLayoutParams();
		int w = m.getResources().getDisplayMetrics().widthPixels, h = m.getResources().getDisplayMetrics().heightPixels;
		tap(m.pView, 1);
		Screens.idleFor(1000);
		assertFalse(m.controlsVisible);
		tap(m.pView, 2);
		Screens.idleFor(1000);
		assertFalse(m.controlsVisible);
		assertEquals(w, p.width);
		assertEquals(h, p.height);
		tap(m.pView, 2);
		Screens.idleFor(1000);
		assertEquals(w, p.width);
		// Back from full screen, the height is the width times 9/16 in integer division, for
		// example 1080 wide gives 607.
		assertEquals(w * 9 / 16, p.height);
		tap(m.pView, 1);
		Screens.idleFor(1000);
		assertTrue(m.controlsVisible);
	}

	/** Taps the view the given number of times in quick succession (a double tap for 2). */
	static void tap(View v, int times) {
		long t = android.os.SystemClock.uptimeMillis();
		// Each tap presses for 50 ms at (50, 50), and the next one starts 100 ms after the
		// previous.
		for (int i = 0; i < times; i++, t += 100) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
		}
	}

	@Test
	public void job2_holdToTalkEndsOnReleaseAndOnACancelledTouch() {
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		View talk = m.findViewById(R.id.send_voice);
		// Both ways a touch can end must hide the voice indicator: a release, and a cancel such as
		// the system sends when it takes the gesture.
		for (int end : new int[]{MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL}) {
			long t = android.os.SystemClock.uptimeMillis();
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			assertEquals(View.VISIBLE, m.findViewById(R.id.layout_voice_state).getVisibility());
			talk.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, end, 5, 5, 0));
			assertEquals(View.GONE, m.findViewById(R.id.layout_voice_state).getVisibility());
		}
	}

	@Test
	public void job3_doorBellOpensTheDoorAndEndsOnTheDevicesDisconnect() {
		MonitorActivity m = monitor("1000003", "123456", 5).get();
		assertEquals(View.VISIBLE, m.findViewById(R.id.open_door).getVisibility());
		Screens.click(m, R.id.open_door);
		// Confirms the open-door dialog; the monitor stays open after it.
		dialogClick(R.id.button1_text);
		assertFalse(m.isFinishing());
		// A disconnect event from the door bell ends the monitor.
		P2PHandler.deviceEvent("1000003", "disconnect", null);
		Screens.idle();
		assertTrue(m.isFinishing());
	}

	@Test
	public void job4_storeAPresetAndSeeItAfterReopening() {
		// the device has one learned sensor (item 3 of the remote group)
		P2PHandler.getInstance().setDefenceAreaState("1000001", "123456", 1, 2, 0);
		Screens.idle();
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		Screens.click(m, R.id.preset2);
		// Cell 1 of the preset popup stores the preset, which gives a toast, preset2.jpg under the
		// device's preset folder and one DeviceDao row with presetNum 2.
		popupClick(1);
		Screens.idle();
		assertEquals(str(R.string.setting_preset_success), toast());
		assertTrue(new File(AppPaths.presetPath + "1000001/preset2.jpg").exists());
		List<Preset> saved = DeviceDao.findPresets(app(), "1000001");
		assertEquals(1, saved.size());
		assertEquals(2, saved.get(0).presetNum);
		Screens.click(m, R.id.hungup);
		Screens.endCalls();
		MonitorActivity again = monitor("1000001", "123456", 7).get();
		// presetSet is indexed by preset number, so slot 2 holds 1 once preset 2 is stored.
		assertEquals(1, again.presetSet[2]);
		assertNotNull(((android.widget.ImageView) again.findViewById(R.id.preset2)).getDrawable());

		// link preset 2 to the learned sensor: its mark and the first-time tip show
		Screens.click(again, R.id.preset2);
		// Cell 2 links the preset, and item_three in the dialog picks the learned sensor set up at
		// the start.
		popupClick(2);
		dialogClick(R.id.item_three);
		assertEquals(View.VISIBLE, again.findViewById(R.id.iv_link_preset2).getVisibility());
		// The first-time tip is the latest dialog; its visible texts are searched for the tip
		// content.
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(str(R.string.bind_area_tip_content)));
		Screens.click(again, R.id.hungup);
		Screens.endCalls();
		// the link is asked again once the defence areas arrive
		MonitorActivity third = monitor("1000001", "123456", 7).get();
		assertEquals(View.VISIBLE, third.findViewById(R.id.iv_link_preset2).getVisibility());
	}

	@Test
	public void job5_checkAnAlarmFromAnotherKnownDeviceSwitchesTheView() throws Exception {
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		// An alarm from the other stored device during monitoring raises a dialog instead of a new
		// screen.
		P2PHandler.deviceEvent("1000003", "alarm", "1");
		Screens.idle();
		assertTrue(Screens.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(str(R.string.alarm_info)));
		dialogClick(R.id.button1_text);
		// Confirming the dialog finishes the monitor before the new call starts.
		assertTrue(m.isFinishing());
		final List<Intent> started = new ArrayList<Intent>();
		// Polls until a CallActivity start appears, dropping any other starts seen meanwhile.
		Screens.await("the call to the alarming device", () -> {
			Intent i = shadowOf(m).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(CallActivity.class.getName())) {
				started.add(i);
			}
			return !started.isEmpty();
		});
		Intent next = started.get(0);
		assertNotNull(next);
		assertEquals("1000003", next.getStringExtra("callId"));
		assertEquals("123456", next.getStringExtra("password"));
		// The new call carries the alarming device's id and stored password, and type 1, the type
		// monitorCall uses for the live view.
		assertEquals(1, next.getIntExtra("type", -1));
	}

	@Test
	public void job6_settingsFromTheMonitorOpenTheDevicesSettings() throws Exception {
		// the device list of a signed-in user: a tap on the camera's picture opens its live view
		Screens.storeDevice(Screens.signedIn("live" + System.nanoTime() + "@example.com", "secret1").userId,
				"1000001", "Garden", "123456", 7);
		ActivityController<TestMainActivity> launcher = Robolectric.buildActivity(TestMainActivity.class, Screens.launcherIntent()).setup();
		Screens.idleFor(100);
		TestMainActivity main = launcher.get();
		// Finds the Garden row on the main screen and clicks its picture, as a user does.
		com.bw.jwkj.fragment.MainScreenJobsTest.row(main, "Garden").findViewById(R.id.user_icon).performClick();
		CallActivity ca = (CallActivity) Screens.next(main);
		Screens.idleFor(5000); // the call waits for the LAN search that the main screen started
		// no alarm sensor learned yet: linking a preset offers the device's settings
		MonitorActivity m = Robolectric.buildActivity(MonitorActivity.class, shadowOf(ca).getNextStartedActivity()).setup().get();
		Screens.idle();
		Screens.click(m, R.id.preset0);
		popupClick(2);
		// With no sensor learned, the dialog's confirm opens MainControlActivity with the device's
		// Contact and finishes the monitor.
		dialogClick(R.id.button1_text);
		Intent settings = shadowOf(m).getNextStartedActivity();
		assertEquals(MainControlActivity.class.getName(), settings.getComponent().getClassName());
		assertEquals("1000001", ((Contact) settings.getSerializableExtra("contact")).contactId);
		assertTrue(m.isFinishing());
		// the other tests of this class start with no main screen open
		launcher.pause().stop().destroy();
	}

	@Test
	public void job7_videoCallFromTheDeviceMenuWithTheLocalCamera() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Registers camera 0 as front-facing, so the video screen has a local camera to open.
		ShadowCamera.addCameraInfo(0, front);
		// the device menu's "chat"
		Intent chat = new Intent(app(), CallActivity.class);
		chat.putExtra("callId", "1000001");
		chat.putExtra("contactName", "Garden");
		chat.putExtra("isOutCall", true);
		// Type 0 with no password leads CallActivity to VideoActivity, where type 1 leads to the
		// monitor.
		chat.putExtra("type", 0);
		CallActivity call = Screens.open(CallActivity.class, chat);
		Intent next = shadowOf(call).getNextStartedActivity();
		assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
		VideoActivity v = Robolectric.buildActivity(VideoActivity.class, next).setup().get();
		Screens.idle();
		// the local preview surface comes up: the front camera previews and its frames go out
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) v.localCameraView).getFakeSurfaceHolder();
		// Iterates a copy, so callbacks that change the holder's list while running do not break
		// the loop.
		for (SurfaceHolder.Callback cb : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
			cb.surfaceChanged(holder, 0, 320, 240);
		}
		assertTrue(v.isPreviewing);
		assertTrue(v.cameraDataFlag);
		// One preview frame of width × height × 3/2 bytes, 320 × 240 × 3 / 2 = 115200, the size of
		// a 4:2:0 YUV frame.
		shadowOf(v.camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		// a short tap closes the local camera
		long t = android.os.SystemClock.uptimeMillis();
		v.localCameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Down and up share one time stamp, so the press counts as a short tap.
		v.localCameraView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(View.GONE, v.localCameraView.getVisibility());
		assertEquals(View.VISIBLE, v.localCameraCover.getVisibility());
		assertNull(v.camera);
		// the peer stops its picture: the notice shows
		new P2PListener().vChangeImageTransfer(1);
		Screens.idle();
		assertEquals(View.VISIBLE, v.transferView.getVisibility());
		// the screen goes off: the call ends
		app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		Screens.idle();
		assertTrue(v.isFinishing());
		assertEquals(0, P2PConnectManager.getConnectState());
	}

	@Test
	public void job7_incomingVideoCallIsAnsweredAndTheDevicesRejectEndsIt() throws Exception {
		final List<android.media.MediaPlayer> players = new ArrayList<android.media.MediaPlayer>();
		// Collects every MediaPlayer created, so the ringtone can be taken as the last one.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Gives every data source default media info, which the shadow player needs before it
		// accepts a source.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		P2PHandler.deviceEvent("1000001", "call", null);
		Screens.idle();
		Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CallActivity.class.getName(), incoming.getComponent().getClassName());
		CallActivity call = Screens.open(CallActivity.class, incoming);
		assertEquals(View.VISIBLE, call.findViewById(R.id.accept_btn).getVisibility());
		// the call settings ring and vibrate (both on when not set) until the call is answered
		android.media.MediaPlayer ring = players.get(players.size() - 1);
		assertTrue(ring.isPlaying() && ring.isLooping());
		Vibrator vibrator = (Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE);
		assertTrue(shadowOf(vibrator).isVibrating());
		Screens.click(call, R.id.accept_btn);
		// Accepting releases the ringtone, so its shadow is in END, and stops the vibration.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(ring).getState());
		assertFalse(shadowOf(vibrator).isVibrating());
		VideoActivity v = (VideoActivity) Screens.next(call);
		// A disconnect event from the device ends the answered video call.
		P2PHandler.deviceEvent("1000001", "disconnect", null);
		Screens.idle();
		assertTrue(v.isFinishing());
	}

	// ------------------------------------------------------------------ rules and error paths

	@Test
	public void wrongPasswordIsToldAndNoMonitorOpens() {
		CallActivity call = Screens.open(CallActivity.class, monitorCall("1000001", "000000", 7));
		assertEquals("password error", toast());
		assertTrue(call.isFinishing());
		// A wrong password gives a toast, finishes the call screen and starts nothing.
		assertNull(shadowOf(call).getNextStartedActivity());
	}

	@Test
	public void visitorPasswordHidesDefenceAndMirrorAndRefusesPresets() {
		// The test name treats this password as a visitor's: defence and mirror are invisible and
		// presets are refused.
		MonitorActivity m = monitor("1000001", "888888", 7).get();
		assertEquals(View.INVISIBLE, m.findViewById(R.id.defence_state).getVisibility());
		assertEquals(View.INVISIBLE, m.findViewById(R.id.img_mirror).getVisibility());
		Screens.click(m, R.id.preset0);
		assertEquals(str(R.string.insufficient_permissions), toast());
	}

	@Test
	public void gpioLampAndMirrorAnswersShowInTheMonitor() {
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		Screens.click(m, R.id.layout_arrow);
		// The arrow reveals the GPIO row, and its first switch answers with gpio_success.
		assertEquals(View.VISIBLE, m.findViewById(R.id.layout_gpio).getVisibility());
		Screens.click(m, R.id.tv_on1);
		assertEquals(str(R.string.gpio_success), toast());
		// Reads isMirror first, so the check holds whatever the starting value is.
		boolean before = m.isMirror;
		Screens.click(m, R.id.img_mirror);
		assertEquals(!before, m.isMirror);
		// a camera without a lamp hides the lamp row; the door bell's lamp switches on
		assertEquals(View.GONE, m.findViewById(R.id.rl_lamp).getVisibility());
		Screens.click(m, R.id.hungup);
		Screens.endCalls();
		MonitorActivity bell = monitor("1000003", "123456", 5).get();
		assertEquals(View.VISIBLE, bell.findViewById(R.id.rl_lamp).getVisibility());
		Screens.click(bell, R.id.rl_lamp);
		assertEquals(str(R.string.modify_success), toast());
		assertEquals("\u5173\u706f", ((TextView) bell.findViewById(R.id.tv_lamp_control)).getText().toString());
	}

	@Test
	public void hdIsOfferedOnlyByHdDevicesAndTypeTwoStartsInLd() {
		// Device 1000004 is not stored by startApp; the contact type 2 given in the intent decides
		// which modes are offered.
		MonitorActivity m = monitor("1000004", "123456", 2).get();
		assertEquals(View.GONE, m.findViewById(R.id.video_mode_hd).getVisibility());
		assertEquals(str(R.string.video_mode_ld), ((TextView) m.findViewById(R.id.choose_video_format)).getText().toString());
		Screens.click(m, R.id.choose_video_format);
		Screens.click(m, R.id.video_mode_sd);
		assertEquals(str(R.string.video_mode_sd), ((TextView) m.findViewById(R.id.choose_video_format)).getText().toString());
	}

	@Test
	public void recordingWithoutStorageIsRefused() {
		MonitorActivity m = monitor("1000001", "123456", 7).get();
		// Storage is removed after the monitor opened, so it is the record click itself that must
		// check the state.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Screens.click(m, R.id.record);
		assertEquals(str(R.string.sd_no_exist), toast());
		assertEquals(View.GONE, m.findViewById(R.id.rl_recoding).getVisibility());
	}
}
