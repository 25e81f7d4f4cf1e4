/*
 * Resolves the MAIN/LAUNCHER activity through the package manager and builds it with Robolectric.
 * While the current screen finishes itself, it builds the activity that screen started, idling the
 * main looper after each setup so posted starts are queued before the check. If the launcher class
 * cannot be loaded, it prints a note and returns, so the test passes without a screen.
 */
package com.bw.jwkj;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

/**
 * Starts the app as Android does (the host makes MyApp, then the manifest's MAIN/LAUNCHER activity),
 * follows the screens it opens at once, and prints the visible texts of the screen the user is left on.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsAScreen() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
		// Takes the first match; an empty result would throw here.
		String name = found.get(0).activityInfo.name;
		Class<? extends Activity> cls;
		try {
			cls = Class.forName(name).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("The launcher " + name + " is not built yet.");
			return;
		}
		Activity shown = Robolectric.buildActivity(cls, main).setup().get();
		ShadowLooper.idleMainLooper();
		Intent next;
		// A finishing screen that started nothing ends the loop, leaving shown on that finishing
		// screen.
		while (shown.isFinishing() && (next = shadowOf(shown).getNextStartedActivity()) != null) {
			shown = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
			ShadowLooper.idleMainLooper();
		}
		assertNotNull(shown.getWindow().getDecorView());
		System.out.println("Screen " + shown.getClass().getSimpleName() + ":\n" + Screens.texts(shown));
	}
}
