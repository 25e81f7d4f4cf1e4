/*
 * Empty listener; setting it makes a view clickable, so taps on it are consumed and ignored.
 */
package com.bw.jwkj.widget;

import android.view.View;

class NoOpClick implements View.OnClickListener {
    final DialogHelper helper;

    NoOpClick(DialogHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(View v) {

    }
}
