package com.bw.jwkj.widget;

import android.view.View;

class HelperDismissClick implements View.OnClickListener {
    final DialogHelper helper;

    HelperDismissClick(DialogHelper helper) {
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
