/*
 * Swaps in a capturing default handler, lets CrashHandler take over, crashes a fresh thread and
 * checks that the exception reaches the capturing handler. It then feeds that same exception to
 * writeCrashLog and checks the file's folder, name prefix and content, restoring the original
 * handler in every case.
 */
package com.bw.jwkj.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.bw.jwkj.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Issue 5, job 17: an uncaught exception goes through CrashHandler (installed by MyApp) and on to the
 * handler before it; the log is written to external storage under bwCrashLog. (Under Robolectric the
 * instrumented android.os.Build carries an instance field, so collectDeviceInfo stops there and the
 * writing step is checked on its own.)
 */
@RunWith(RobolectricTestRunner.class)
public class CrashLogJobTest {

	@Test
	public void uncaughtExceptionIsPassedOnAndLogWrittenUnderBwCrashLog() throws Exception {
		// Kept so the finally block can put it back; otherwise later tests would run with this
		// test's capturing handler.
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		// A one-element array, because the lambda can only capture a final reference; the crashing
		// thread writes slot 0.
		final Throwable[] passedOn = new Throwable[1];
		// Set before init so that this capturing handler is the previous handler the crash must be
		// passed on to.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> passedOn[0] = e);
		try {
			// The log goes to external storage, so the shadow environment has to report that
			// storage as mounted.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			CrashHandler.getInstance().init(RuntimeEnvironment.getApplication());
			Thread t = new Thread(() -> {
				throw new IllegalStateException("crash for the log");
			});
			t.start();
			t.join();
			Screens.await("crash passed on", () -> passedOn[0] != null);
			assertEquals("crash for the log", passedOn[0].getMessage());

			// Reuses the captured exception, so the file content can be matched against its
			// message "crash for the log".
			String path = CrashHandler.getInstance().writeCrashLog(passedOn[0]);
			File log = new File(path);
			assertEquals(new File(Environment.getExternalStorageDirectory(), "bwCrashLog"), log.getParentFile());
			assertTrue(log.getName().startsWith("crash_"));
			assertTrue(new String(Files.readAllBytes(log.toPath())).contains("crash for the log"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
	}
}
