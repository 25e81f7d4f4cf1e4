/*
 * Modal dialog that collects a masked password. onCreate must set the layout before initViews
 * looks up its views, and updateTitle needs titleView from initViews, so the three steps run in
 * that order. The confirm button hands the text and subtitle to the listener without dismissing;
 * the cancel button dismisses.
 */
package com.bw.jwkj.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ipc.jsj.R;

public class PasswordInputDialog extends Dialog implements View.OnClickListener {

	/** 密码输入框 */
	private EditText inputView;
	/** 标题 */
	private TextView titleView;
	/** 输入完毕监听 */
	private OnInputListener listener;
	private String title;
	private String subtitle;
	private TextView button1View;
	private TextView button2View;

	public PasswordInputDialog(Context context, String title,
			String subtitle, OnInputListener listener) {
		super(context, R.style.CustomnewInputDialog);
		this.title = title;
		this.subtitle = subtitle;
		this.listener = listener;
	}

	private void initViews() {
		titleView = (TextView) findViewById(R.id.title_text);
		inputView = (EditText) findViewById(R.id.input1);
		inputView.setTransformationMethod(PasswordTransformationMethod.getInstance()); //隐藏密码
		button1View = (TextView) findViewById(R.id.button1_text);
		button2View = (TextView) findViewById(R.id.button2_text);
		button1View.setOnClickListener(this);
		button2View.setOnClickListener(this);
	}

	private void updateTitle() {

		// The heading is title and subtitle joined with no separator, e.g. "Door" + "1" shows
		// "Door1".
		titleView.setText(title + subtitle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button1_text:
			// 输入完毕
			String password = inputView.getText().toString();
			// The dialog stays open after this call; listener must not be null.
			listener.onInput(password, subtitle);
			break;
		case R.id.button2_text:
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_myinputpass);
		initViews();
		updateTitle();
	}
}
