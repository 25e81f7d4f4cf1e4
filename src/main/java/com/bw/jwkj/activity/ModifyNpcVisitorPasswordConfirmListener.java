/*
 * Confirm callback that submits the string "0" as the visitor password through the owning
 * activity's submitPassword.
 */
package com.bw.jwkj.activity;

import com.bw.jwkj.widget.ConfirmCallback;

class ModifyNpcVisitorPasswordConfirmListener implements ConfirmCallback {

    final ModifyNpcVisitorPasswordActivity activity;

    ModifyNpcVisitorPasswordConfirmListener(ModifyNpcVisitorPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.submitPassword("0");
    }

}
