/*
 * setEditextListener puts a PassLayoutFocusListener on the field, replacing any focus listener the
 * field had, and hides the panel at once unless the field already has focus. The package-private
 * onFocusGained and onPasswordFocusLost switch the panel between VISIBLE and GONE.
 */
package com.bw.jwkj.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * The password tip panel: shown while the password field it watches has the focus, hidden
 * otherwise.
 */
public class MyPassLinearLayout extends LinearLayout {

	public MyPassLinearLayout(Context context) {
		super(context);
	}

	public MyPassLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setEditextListener(EditText editText) {
		editText.setOnFocusChangeListener(new PassLayoutFocusListener(this));
		if (!editText.hasFocus()) {
			onPasswordFocusLost();
		}
	}

	void onFocusGained() {
		setVisibility(VISIBLE);
	}

	void onPasswordFocusLost() {
		setVisibility(GONE);
	}
}
