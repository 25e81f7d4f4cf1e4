/*
 * Handles the prompt dialog's button: with no action listener it dismisses the helper's dialog;
 * with one it only runs the listener, leaving the dialog open unless the listener closes it.
 */
package com.bw.jwkj.widget;

import android.view.View;

class FallbackActionClick implements View.OnClickListener {
    final DialogHelper helper;

    FallbackActionClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        if(helper.actionListener==null){
            if(helper.dialog!=null){
                helper.dialog.dismiss();
            }
        }else {
            helper.actionListener.onAction();
        }
    }
}
