/*
 * On confirm, deletes the screenshot file at the long-pressed position and calls refresh, which
 * rebuilds the file array and redraws the grid.
 */
package com.bw.jwkj.adapter;

import java.io.File;

import com.bw.jwkj.widget.ConfirmCallback;

final class DeleteImageConfirmListener implements ConfirmCallback {
	final ImageLongClickListener parent;
	DeleteImageConfirmListener(ImageLongClickListener parent) {
		this.parent = parent;
	}
	@Override
	public void onConfirm() {
		File image = this.parent.adapter.files[parent.position];
		try {
			image.delete();
			parent.adapter.refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
