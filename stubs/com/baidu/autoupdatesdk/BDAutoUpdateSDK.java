// Stand-in for the Baidu auto-update SDK: its server is the update folder of stubs/. Not the real SDK.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.p2p.core.update.UpdateManager;

/**
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk.BDAutoUpdateSDK); its update
 * server cannot be reached here. The newest build is the one the update folder holds (see
 * UpdateManager): a check with the SDK's own UI compares its version code with the app's, tells
 * the user whether a newer build is there (the SDK's own message, not an app string) and then
 * reports the check complete, later on the main looper as the real check answers after its request.
 */
public class BDAutoUpdateSDK {

    public static final String NO_UPDATE_TEXT = "No update available";
    public static final String UPDATE_TEXT = "A newer version is available: ";

    public static void uiUpdateAction(final Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                int current = 0;
                try {
                    current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                int newest = UpdateManager.newestVersionCode();
                Toast.makeText(context, newest > current ? UPDATE_TEXT + newest : NO_UPDATE_TEXT,
                        Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onCheckComplete();
                }
            }
        });
    }
}
