/*
 * Shows and hides an animated input panel inside an overlay view that the caller supplies, rather
 * than a system dialog. The setters only store the title, button texts and listeners. bindView
 * copies them into the overlay, wires the buttons and plays the opening animation, and hide plays
 * the closing one. inputEdit and the listener fields are read by the package's click and animation
 * listeners.
 */
package com.bw.jwkj.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ipc.jsj.R;

public class InputDialogView {

	/**
	 * Flips as soon as show or hide begins, not when its animation ends.
	 */
	boolean shown = false;
	Context context;
	EditText inputEdit;
	String title;
	String button1Text;
	String button2Text;
	OnConfirmListener confirmListener;
	OnCancelListener cancelListener;

	public InputDialogView(Context context) {
		this.context = context;
	}

	private void show(View view) {
		shown = true;
		view.setVisibility(View.VISIBLE);
		LinearLayout inputLayout = (LinearLayout) view
				.findViewById(R.id.dialog_input);
		inputLayout.setVisibility(View.VISIBLE);
		Animation am = AnimationUtils.loadAnimation(context, R.anim.scale_in);
		am.setAnimationListener(new ShowKeyboardAnimListener(this));
		inputLayout.startAnimation(am);
	}

	final void hide(View v) {
		shown = false;
		final LinearLayout inputLayout = (LinearLayout) v
				.findViewById(R.id.dialog_input);
		// The panel is kept visible while scale_out plays; HideViewAnimListener hides it only
		// afterwards.
		inputLayout.setVisibility(View.VISIBLE);
		Animation am = AnimationUtils.loadAnimation(context,
				R.anim.scale_out);
		am.setAnimationListener(new HideViewAnimListener(this, inputLayout, v));
		inputLayout.startAnimation(am);
	}

	public void bindView(View v) {
		// 遮罩消耗掉事件
		v.setOnTouchListener(new ConsumeTouchListener(this));
		TextView titleTv = (TextView) v.findViewById(R.id.title_text);
		final TextView button1Tv = (TextView) v.findViewById(R.id.button1_text);
		final TextView button2Tv = (TextView) v.findViewById(R.id.button2_text);
		// inputEdit exists only after bindView, so setInputHint and getInput must not run before
		// it.
		inputEdit = (EditText) v.findViewById(R.id.input1);
		inputEdit.setText("");
		inputEdit.requestFocus();
		// The texts are read here, so their setters must be called before bindView to take effect.
		titleTv.setText(title);
		button1Tv.setText(button1Text);
		button2Tv.setText(button2Text);
		button1Tv.setOnClickListener(new ConfirmClickListener(this, v));
		button2Tv.setOnClickListener(new CancelClickListener(this, v));
		show(v);
	}

	public boolean isShown() {
		return shown;
	}

	public void setInputHint(int resid) {
		inputEdit.setHint(resid);
	}

	public void setConfirmListener(OnConfirmListener listener) {
		confirmListener = listener;
	}

	public void hideIfShown(View v) {
		if (shown)
			hide(v);
	}

	public String getInput() {
		return inputEdit.getText().toString();
	}

	public void setTitle(String name) {
		title = name;
	}

	public void setButton2Text(String text) {
		button2Text = text;
	}

	public void setButton1Text(String text) {
		button1Text = text;
	}

}
