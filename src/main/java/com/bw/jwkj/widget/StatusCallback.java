/*
 * Callback interface with a dismissal hook and a hook that receives a result string.
 */
package com.bw.jwkj.widget;

public interface StatusCallback {
    void onDismiss();
    void onResult(String result);
}
