/*
 * Binds a clear button to one defence slot. The group and item are captured at construction and
 * handed, with the tapped view, to the fragment's confirmClearCode on click.
 */
package com.bw.jwkj.fragment;

import android.view.View;

/**
 * 布防区域清除点击监听器
 */
class DefenceClickListener implements View.OnClickListener {
    final DefenceLinkControlFrag fragment;
    final int group;
    final int item;

    DefenceClickListener(DefenceLinkControlFrag fragment, int group, int item) {
        this.fragment = fragment;
        this.group = group;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        fragment.confirmClearCode(group, item, v);
    }
}
