/*
 * A long press on an area row shows a confirm/cancel dialog for clearing that area's codes.
 * Confirming hands off to ClearCodeConfirmListener, which carries this listener's fragment and
 * area id.
 */
package com.bw.jwkj.fragment;

import android.view.View;

import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

class ClearCodeLongClickListener
    implements android.view.View.OnLongClickListener {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;

	ClearCodeLongClickListener(DefenceAreaControlFrag frag, int areaId) {
		defenceFrag = frag;
		this.areaId = areaId;
	}

	@Override
	public boolean onLongClick(View view) {
		DialogHelper dialog = new DialogHelper(defenceFrag.context, defenceFrag.context.getResources().getString(R.string.clear_code), defenceFrag.context.getResources().getString(R.string.clear_code_prompt), defenceFrag.context.getResources().getString(R.string.ensure), defenceFrag.context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new ClearCodeConfirmListener(this));
		dialog.showNormalDialog();
		// Touching outside is disabled after showing, so only the dialog's buttons close it.
		dialog.setCanceledOnTouchOutside(false);
		// Returning false leaves the long press unconsumed, so Android can still deliver the row's
		// ordinary click when the finger is released.
		return false;
	}
}
