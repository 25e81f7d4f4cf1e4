/*
 * Keeps ModifyAccountEmailActivity.emailSaved in step with the email field after every edit.
 */
package com.bw.jwkj.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Tracks whether the field still holds the stored email: emailSaved is true while it does.
 */
class EmailTextWatcher implements TextWatcher {

    final ModifyAccountEmailActivity activity;

    EmailTextWatcher(ModifyAccountEmailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.emailSaved = s.toString().equals(activity.email);
    }
}
