/*
 * Callback that runs after the normal dialog's first button dismisses it.
 */
package com.bw.jwkj.widget;

public interface ConfirmCallback {
    void onConfirm();
}
