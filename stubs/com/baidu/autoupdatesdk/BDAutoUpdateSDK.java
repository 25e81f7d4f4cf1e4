// Stand-in for the Baidu auto-update SDK: there is no newer build. Not the real SDK.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Stand-in for the Baidu auto-update SDK (com.baidu.autoupdatesdk.BDAutoUpdateSDK); its update
 * server cannot be reached here. There is no newer build: a check with the SDK's own UI tells the
 * user so (the SDK's own message, not an app string) and then reports the check complete, later
 * on the main looper as the real check answers after its request.
 */
public class BDAutoUpdateSDK {

    public static final String NO_UPDATE_TEXT = "No update available";

    public static void uiUpdateAction(final Context context, final UICheckUpdateCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, NO_UPDATE_TEXT, Toast.LENGTH_SHORT).show();
                if (callback != null) {
                    callback.onCheckComplete();
                }
            }
        });
    }
}
