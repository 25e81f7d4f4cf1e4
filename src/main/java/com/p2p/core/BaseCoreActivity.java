/*
 * All screens share static state: a key-to-screen map filled on create and emptied on destroy, a
 * count of started screens that drives onGoFront and onGoBack, and an exit flag. When that flag is
 * set, the next screen destroyed finishes every other one and calls onExit.
 */
package com.p2p.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of every screen. Keeps the open screens in activity_stack under their getActivityInfo_2()
 * key, and tells the app when it goes to the back, comes to the front, or exits.
 */
public abstract class BaseCoreActivity extends FragmentActivity {

    /**
     * The open screens, keyed by getActivityInfo_2(). Key 1 is the main screen.
     */
    protected static Map<Integer, BaseCoreActivity> activity_stack = new HashMap<Integer, BaseCoreActivity>();

    /**
     * Screens started and not yet stopped. 0 means the app is in the back.
     */
    private static int startedCount = 0;

    /**
     * Set when the user chose to leave the app: the screen that set it ends all others when it is
     * destroyed.
     */
    private static boolean goExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opening any screen cancels a pending exit.
        goExit = false;
        // A second screen with the same key replaces the first in the map.
        activity_stack.put(getActivityInfo_2(), this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (startedCount == 0) {
            // When switching screens, onStart of the new one runs before onStop of the old, so the
            // count goes 1, 2, 1 and neither callback fires.
            onGoFront();
        }
        startedCount++;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (startedCount > 0) {
            startedCount--;
        }
        // No onGoBack while leaving for good.
        if (startedCount == 0 && !goExit) {
            onGoBack();
        }
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        onHomePressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry only if it still points to this instance, so a newer screen under the
        // same key stays.
        if (activity_stack.get(getActivityInfo_2()) == this) {
            activity_stack.remove(getActivityInfo_2());
        }
        if (goExit) {
            // Loops over a snapshot array of the values, not over the live map.
            for (BaseCoreActivity activity : activity_stack.values().toArray(new BaseCoreActivity[0])) {
                activity.finish();
            }
            activity_stack.clear();
            onExit();
        }
    }

    /**
     * Marks that the app is being left for good (true) or not (false).
     */
    public void isGoExit(boolean isExit) {
        goExit = isExit;
    }

    /**
     * The user pressed Home while this screen was shown.
     */
    public void onHomePressed() {
    }

    /**
     * The key of this screen in activity_stack. (Activity already has a final getActivityInfo(),
     * hence the name.)
     */
    public abstract int getActivityInfo_2();

    /**
     * The app is being left for good.
     */
    protected abstract void onExit();

    /**
     * The app went to the back: no screen of it is shown any more.
     */
    protected abstract void onGoBack();

    /**
     * The app came to the front.
     */
    protected abstract void onGoFront();
}
