/*
 * Runs after each password-check delay and counts its runs. Only the run whose count equals
 * checkRequestCount dismisses a still-showing check dialog and shows a timeout toast.
 */
package com.bw.jwkj.fragment;

import com.ipc.jsj.R;
import com.bw.jwkj.utils.ToastUtils;

class ContactTimeoutTask implements Runnable {
	final ContactFrag frag;

	ContactTimeoutTask(ContactFrag frag) {
		this.frag = frag;
	}

	@Override
	public void run() {
		frag.checkTimeoutCount += 1;

		if ((frag.checkTimeoutCount == frag.checkRequestCount) && (frag.passwordCheckDialog != null) && frag.passwordCheckDialog.isDialogShowing()) {
			frag.passwordCheckDialog.dismissDialog();
			ToastUtils.showToast(frag.context, R.string.time_out);
		}
	}
}
