// Stand-in for the Baidu auto-update SDK's callback. Not the real SDK.
package com.baidu.autoupdatesdk;

/**
 * Stand-in for the Baidu auto-update SDK's callback (com.baidu.autoupdatesdk.UICheckUpdateCallback);
 * the SDK's update server cannot be reached here. Called once a check with the SDK's own UI is over.
 */
public interface UICheckUpdateCallback {
    void onCheckComplete();
}
