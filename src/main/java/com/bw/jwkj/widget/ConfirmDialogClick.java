/*
 * Click handler for the normal dialog's first button: it dismisses the helper's current dialog if
 * there is one, then runs the confirm callback if one is set.
 */
package com.bw.jwkj.widget;

import android.view.View;

class ConfirmDialogClick implements View.OnClickListener {
    final DialogHelper helper;

    ConfirmDialogClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        if(helper.dialog!=null){
            helper.dialog.dismiss();
        }
        if (helper.confirmListener != null) {
            helper.confirmListener.onConfirm();
        }


    }
}
