/*
 * Builds a new confirm dialog on each long press; only a confirm shows the loading dialog and
 * sends clearDefenceAreaState for the area.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * A long press on an area row clears the whole area after a confirm. presetIndex keeps the area
 * for the reply and any resend.
 */
class AreaLongClickListener implements View.OnLongClickListener {
	final DefenceLinkControlFrag fragment;
	final int area;

	AreaLongClickListener(DefenceLinkControlFrag fragment, int area) {
		this.fragment = fragment;
		this.area = area;
	}

	@Override
	public boolean onLongClick(View v) {
		DialogHelper dialog = new DialogHelper(fragment.context,
				fragment.context.getResources().getString(R.string.clear_code),
				fragment.context.getResources().getString(R.string.clear_code_prompt),
				fragment.context.getResources().getString(R.string.ensure),
				fragment.context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new ConfirmCallback() {
			@Override
			public void onConfirm() {
				// tipDialog is created once and shared with ClearCodeListener; type 2 is set only
				// at that point.
				if (fragment.tipDialog == null) {
					fragment.tipDialog = new DialogHelper(fragment.context,
							fragment.context.getResources().getString(R.string.clear_code), "", "", "");
					fragment.tipDialog.setDialogType(2);
				}
				fragment.tipDialog.showLoadingWithMessage(
						fragment.context.getResources().getString(R.string.clearing));
				// Unlike the single-item clear, this leaves bindStatus and presetValue at their
				// old values.
				fragment.presetIndex = area;
				P2PHandler.getInstance().clearDefenceAreaState(fragment.contact.contactId,
						fragment.contact.contactPassword, area);
			}
		});
		dialog.showNormalDialog();
		// Returning true consumes the press, so the row's click, which toggles the area, does not
		// also fire.
		return true;
	}
}
