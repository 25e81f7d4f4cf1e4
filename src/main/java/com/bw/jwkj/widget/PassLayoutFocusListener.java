/*
 * Forwards focus changes of the view it is attached to: gaining focus calls onFocusGained, losing
 * it calls onPasswordFocusLost, and each change is logged.
 */
package com.bw.jwkj.widget;

import android.util.Log;
import android.view.View;

class PassLayoutFocusListener implements View.OnFocusChangeListener {
	final MyPassLinearLayout owner;

	PassLayoutFocusListener(MyPassLinearLayout owner) {
		this.owner = owner;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("MyPassLinearLayout", "hasFocus--->" + hasFocus);
		if (hasFocus) {
			owner.onFocusGained();
		} else {
			owner.onPasswordFocusLost();
		}

	}
}
