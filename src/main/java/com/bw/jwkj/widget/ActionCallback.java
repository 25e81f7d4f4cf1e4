/*
 * Single-method callback that the helper's click handlers run when a dialog's action button is
 * tapped.
 */
package com.bw.jwkj.widget;

public interface ActionCallback {
    void onAction();
}
