/*
 * Click handler for the normal dialog's second button: it dismisses the helper's current dialog if
 * there is one, then runs the action callback if one is set.
 */
package com.bw.jwkj.widget;

import android.view.View;

class ActionDialogClick implements View.OnClickListener {
    final DialogHelper helper;

    ActionDialogClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        if(helper.dialog!=null){
            helper.dialog.dismiss();
        }
        if (helper.actionListener != null) {
            helper.actionListener.onAction();
        }

    }
}
