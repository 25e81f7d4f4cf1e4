/*
 * Keeps a view's selected state in step with an on/off radio group. Checking btnOn selects the
 * view, btnOff deselects it, and any other id leaves it unchanged.
 */
package com.bw.jwkj.fragment;

import android.view.View;
import android.widget.RadioGroup;

import com.ipc.jsj.R;

/**
 * 单选框选择监听器
 */
class RadioSelectListener implements RadioGroup.OnCheckedChangeListener {
    final MenuLeftFragment fragment;
    final View view;

    RadioSelectListener(MenuLeftFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.btnOff:
                view.setSelected(false);
                break;
            case R.id.btnOn:
                view.setSelected(true);
                break;
        }
    }
}
