/*
 * Click listener that dismisses the dialog in the helper's dialog field, and does nothing while
 * that field is null.
 */
package com.bw.jwkj.widget;

import android.view.View;

class PromptBoxDismissClick implements View.OnClickListener {
    final DialogHelper helper;

    PromptBoxDismissClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {
        // Uses the helper's dialog at click time, possibly a newer one.
        if(helper.dialog!=null){
            helper.dialog.dismiss();
        }
    }
}
