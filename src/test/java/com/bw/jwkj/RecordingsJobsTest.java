/*
 * Robolectric tests of the screens that list and play recordings and screenshots. Each test reuses
 * LiveViewJobsTest.startApp for storage, user and devices. It then opens the screen with device
 * 1000001's stored Contact as the contact extra. Local files are written straight into the
 * AppPaths folders before the screen opens. Device file lists come from the P2P layer, and the
 * tests count its replies through broadcasts. Results are checked by list counts, the next started
 * screen and the private player field.
 */
package com.bw.jwkj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.GridView;
import android.widget.ListView;

import com.bw.jwkj.activity.ImageBrowser;
import com.bw.jwkj.activity.ImageSeeActivity;
import com.bw.jwkj.activity.RecordPlayerActivity;
import com.bw.jwkj.activity.TestPlayBackListActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.fragment.MainScreenJobsTest;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.wheel.widget.WheelView;
import com.ipc.jsj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Issue 9, jobs 8-11: recordings and screenshots, as a user runs them. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsJobsTest {

	@Before
	public void setUp() {
		LiveViewJobsTest.startApp();
	}

	@After
	public void tearDown() {
		Screens.endTest();
	}

	static Contact garden() {
		return FriendManager.getInstance().getFriendById("1000001");
	}

	/** A recording of the live view, named as the monitor's recorder names it, an hour ago. */
	static String localRecording() throws Exception {
		File dir = new File(AppPaths.recordPath + "1000001");
		dir.mkdirs();
		// The name is the id, then the time in yyyy_MM_dd_HH_mm_ss with US digits, then .MP4, for
		// a moment 3600000 ms, one hour, ago, so it falls inside job9's three-day search.
		String name = "1000001_" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - 3600000L)) + ".MP4";
		FileOutputStream out = new FileOutputStream(new File(dir, name));
		// The content is two bytes; job10 gives the playing length through ShadowMediaPlayer
		// instead of the file.
		out.write("AV".getBytes());
		out.close();
		return name;
	}

	static android.media.MediaPlayer player(RecordPlayerActivity p) throws Exception {
		// Reads the private mediaPlayer field by reflection, so renaming that field breaks this
		// helper at run time, not at compile time.
		java.lang.reflect.Field f = RecordPlayerActivity.class.getDeclaredField("mediaPlayer");
		f.setAccessible(true);
		return (android.media.MediaPlayer) f.get(p);
	}

	static String nextScreen(android.app.Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Null when nothing started; the returned intent is removed from the shadow's queue.
		return i == null ? null : i.getComponent().getClassName();
	}

	@Test
	public void job8_deviceMenuRecordingsListsAndPlaysTheDevicesFiles() {
		PlayBackListActivity a = Screens.open(PlayBackListActivity.class,
				new Intent(LiveViewJobsTest.app(), PlayBackListActivity.class).putExtra("contact", garden()));
		// a year back on the wheel, then the device's files again
		a.yearWheel.setCurrentItem(a.yearWheel.getCurrentItem() - 1);
		Screens.click(a, R.id.btnLocal);
		Screens.click(a, R.id.btnRemove);
		ListView list = (ListView) a.findViewById(R.id.list_device);
		assertEquals(6, list.getAdapter().getCount());
		// Reaching the end of the device list a second time sends exactly one more file request.
		assertEquals(1, requestsOfASecondScrollToTheEnd(a, list));
		shadowOf(list).performItemClick(0);
		Screens.idle();
		assertEquals(PlayBackActivity.class.getName(), nextScreen(a));
	}

	/** Draws a finger up the list to its last row twice; the device requests the second one sent. */
	static int requestsOfASecondScrollToTheEnd(android.app.Activity a, ListView list) {
		// The first drag reaches the end before the receiver exists, so only requests from the
		// second drag are counted.
		MainScreenJobsTest.drag(list, list.getWidth() / 2f, list.getHeight() - 5, list.getWidth() / 2f, 5);
		// A one-element array, so the anonymous receiver can increment a count that the method
		// returns.
		final int[] asked = {0};
		a.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				asked[0]++;
			}
		}, new IntentFilter("com.bw.RET_GET_PLAYBACK_FILES"));
		MainScreenJobsTest.drag(list, list.getWidth() / 2f, list.getHeight() - 5, list.getWidth() / 2f, 5);
		return asked[0];
	}

	@Test
	public void job9_recordsTabListsLocalAndDeviceFilesAndPlaysThem() throws Exception {
		String name = localRecording();
		TestPlayBackListActivity a = Screens.open(TestPlayBackListActivity.class,
				new Intent(LiveViewJobsTest.app(), TestPlayBackListActivity.class).putExtra("contact", garden()));
		Screens.click(a, R.id.search_three_day);
		ListView local = (ListView) a.findViewById(R.id.record_container).findViewById(R.id.list_device);
		// The three-day search of the local tab lists the one recording written an hour ago.
		assertEquals(1, local.getAdapter().getCount());
		shadowOf(local).performItemClick(0);
		Intent play = shadowOf(a).getNextStartedActivity();
		assertEquals(RecordPlayerActivity.class.getName(), play.getComponent().getClassName());
		// Clicking the row passes the file's full path as playpath, ending in the generated name.
		assertTrue(play.getStringExtra("playpath").endsWith(name));

		// btnRemove switches to the device's files, and searching again lists six of them.
		Screens.click(a, R.id.btnRemove);
		Screens.click(a, R.id.search_three_day);
		ListView remote = (ListView) a.findViewById(R.id.record_container).findViewById(R.id.list_device);
		assertEquals(6, remote.getAdapter().getCount());
		// Clicking the second device row opens PlayBackActivity.
		shadowOf(remote).performItemClick(1);
		Screens.idle();
		assertEquals(PlayBackActivity.class.getName(), nextScreen(a));
		assertEquals(1, requestsOfASecondScrollToTheEnd(a, remote));
	}

	@Test
	public void recordsTabSearchesTheChosenRangeOnTheDevice() {
		TestPlayBackListActivity a = Screens.open(TestPlayBackListActivity.class,
				new Intent(LiveViewJobsTest.app(), TestPlayBackListActivity.class).putExtra("contact", garden()));
		Screens.click(a, R.id.btnRemove);
		Screens.click(a, R.id.search_detail);
		// from a year ago (the start field is filled first) to now (the tapped end field)
		WheelView year = (WheelView) a.findViewById(R.id.date_year);
		// Moves the year wheel one item back and idles, so the scroll settles and writes the start
		// field.
		year.scroll(-1, 0);
		Screens.idleFor(1000);
		EditText end = (EditText) a.findViewById(R.id.end_time);
		for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
			// A down-up pair focuses the end field, so the next scroll writes into it instead of
			// the start field.
			end.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		}
		year.scroll(1, 0);
		Screens.idleFor(1000);
		// The start and end fields must differ, a year apart, before the search is sent.
		assertNotEquals(end.getText().toString(), ((EditText) a.findViewById(R.id.start_time)).getText().toString());
		Screens.click(a, R.id.search_btn);
		ListView remote = (ListView) a.findViewById(R.id.record_container).findViewById(R.id.list_device);
		assertEquals(6, remote.getAdapter().getCount());
	}

	@Test
	public void job11_imagesTabShowsTheDevicesScreenshotsAndOpensOne() throws Exception {
		File dir = new File(AppPaths.screenshotPath + "1000001");
		dir.mkdirs();
		// A 32×24 RGB_565 bitmap saved as JPEG at quality 80 gives the browser a real image file.
		android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.RGB_565);
		FileOutputStream out = new FileOutputStream(new File(dir, "1.jpg"));
		b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 80, out);
		out.close();
		ImageBrowser a = Screens.open(ImageBrowser.class,
				new Intent(LiveViewJobsTest.app(), ImageBrowser.class).putExtra("contact", garden()));
		GridView grid = (GridView) a.findViewById(R.id.list_grid);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicks the view the adapter builds for cell 0, so this relies on the click handler being
		// set on that view.
		grid.getAdapter().getView(0, null, grid).performClick();
		Intent see = shadowOf(a).getNextStartedActivity();
		assertEquals(ImageSeeActivity.class.getName(), see.getComponent().getClassName());
		Screens.open(ImageSeeActivity.class, see);
	}

	@Test
	public void job10_localPlayerPlaysPausesAndLeavesWithBackTwice() throws Exception {
		String path = AppPaths.recordPath + "1000001/" + localRecording();
		// MediaInfo(61500, 0) is a 61500 ms duration with no preparation delay; 61.5 s shows as
		// 0:01:02, so the half second is rounded up.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(61500, 0));
		RecordPlayerActivity p = Screens.open(RecordPlayerActivity.class,
				new Intent(LiveViewJobsTest.app(), RecordPlayerActivity.class).putExtra("playpath", path));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) p.findViewById(R.id.surfaceView)).getFakeSurfaceHolder();
		// Iterates a copy of the callbacks, and surfaceCreated is what starts playback.
		for (SurfaceHolder.Callback cb : new java.util.ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
			cb.surfaceCreated(holder);
		}
		Screens.idle();
		assertEquals("0:01:02", ((TextView) p.findViewById(R.id.totalTime)).getText().toString());
		assertTrue(player(p).isPlaying());
		Screens.click(p, R.id.pause);
		assertFalse(player(p).isPlaying());
		LiveViewJobsTest.key(p, KeyEvent.KEYCODE_BACK);
		// The first back press leaves the player open; the second finishes it.
		assertFalse(p.isFinishing());
		LiveViewJobsTest.key(p, KeyEvent.KEYCODE_BACK);
		assertTrue(p.isFinishing());
	}

	@Test
	public void deviceRecordingsWithAWrongPasswordAreRefused() {
		Contact c = garden();
		// The contact handed to the screen carries a wrong password, so the list screen finishes
		// with the password_error toast.
		c.contactPassword = "000000";
		PlayBackListActivity a = Screens.open(PlayBackListActivity.class,
				new Intent(LiveViewJobsTest.app(), PlayBackListActivity.class).putExtra("contact", c));
		assertTrue(a.isFinishing());
		assertEquals(LiveViewJobsTest.str(R.string.password_error), LiveViewJobsTest.toast());
	}
}
