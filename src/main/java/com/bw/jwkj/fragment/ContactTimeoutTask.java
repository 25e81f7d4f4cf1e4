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
		frag.scrollVisibleCount += 1;

		// Every run counts, but the dialog closes only when both counters match and it is still
		// showing.
		if ((frag.scrollVisibleCount == frag.scrollFirstVisible) && (frag.contactPopupMenu != null) && frag.contactPopupMenu.isDialogShowing()) {
			frag.contactPopupMenu.dismissDialog();
			ToastUtils.showToast(frag.context, R.string.time_out);
		}
	}
}
