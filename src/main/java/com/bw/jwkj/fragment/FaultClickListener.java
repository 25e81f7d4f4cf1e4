/*
 * Click listener tied to a FaultFragment, holding the fragment so its showRefresh flag can be read
 * on click.
 */
package com.bw.jwkj.fragment;

import android.view.View;

/**
 * 故障页面点击监听器
 */
class FaultClickListener implements View.OnClickListener {
    final FaultFragment fragment;

    FaultClickListener(FaultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.showRefresh) {
        }
    }
}
