/*
 * Runs when the user confirms clearing a defence area's codes. It reuses or creates the fragment's
 * loading dialog (type 2, with the "clearing" text) and shows it. It then records the area as
 * clearingArea and currentGroup, with currentOperation 2, and sends clearDefenceAreaState for that
 * area.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class ClearCodeConfirmListener implements ConfirmCallback {
	final ClearCodeLongClickListener longClickListener;

	ClearCodeConfirmListener(ClearCodeLongClickListener owner) {
		longClickListener = owner;
	}

	@Override
	public void onConfirm() {
		// The dialog is created once and kept on the fragment, so later clears reuse the same
		// instance.
		if (longClickListener.defenceFrag.loadingDialog == null) {
			longClickListener.defenceFrag.loadingDialog = new DialogHelper(longClickListener.defenceFrag.context, longClickListener.defenceFrag.context.getResources().getString(R.string.clearing), "", "", "");
			longClickListener.defenceFrag.loadingDialog.setDialogType(2);
		}
		longClickListener.defenceFrag.loadingDialog.showDialogByType();
		// These fields are set before the request is sent, so they are already in place when any
		// reply arrives.
		longClickListener.defenceFrag.clearingArea = longClickListener.areaId;
		longClickListener.defenceFrag.currentOperation = 2;
		longClickListener.defenceFrag.currentGroup = longClickListener.areaId;
		P2PHandler.getInstance().clearDefenceAreaState(longClickListener.defenceFrag.contact.contactId, longClickListener.defenceFrag.contact.contactPassword, longClickListener.areaId);
	}
}
