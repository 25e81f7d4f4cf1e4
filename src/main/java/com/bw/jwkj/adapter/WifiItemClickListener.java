/*
 * When a Wi-Fi row is tapped, shows a warning dialog with change and cancel buttons. On confirm,
 * ChangeNetConfirmListener applies the choice using the position kept here.
 */
package com.bw.jwkj.adapter;

import android.view.View;

import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

final class WifiItemClickListener implements
		android.view.View.OnClickListener {
	final WifiListAdapter adapter;
	final int position;
	WifiItemClickListener(WifiListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public void onClick(View v) {
		DialogHelper dialog = new DialogHelper(adapter.context, adapter.context.getResources().getString(R.string.warning), adapter.context.getResources().getString(R.string.modify_net_warning),
				adapter.context.getResources().getString(R.string.change), adapter.context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new ChangeNetConfirmListener(this));
		dialog.showNormalDialog();
		// Turns off dismissal by touching outside, so the user must pick change or cancel.
		dialog.setCanceledOnTouchOutside(false);
	}
}
