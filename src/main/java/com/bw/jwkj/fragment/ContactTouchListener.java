/*
 * Closes the contact list's add menu whenever the list is touched while that menu is open, reading
 * the open state from a static flag on ContactFrag.
 */
package com.bw.jwkj.fragment;

import android.view.MotionEvent;
import android.view.View;

/**
 * 设备列表触摸监听器
 */
class ContactTouchListener implements View.OnTouchListener {
    final ContactFrag fragment;

    ContactTouchListener(ContactFrag frag) {
        this.fragment = frag;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 如果添加菜单没有关闭，则关闭它
        if (!ContactFrag.isAddMenuClosed) {
            fragment.hideAddMenu();
        }

        // Returning false leaves the touch unconsumed, so the list still scrolls and handles taps
        // normally.
        return false;
    }
}
