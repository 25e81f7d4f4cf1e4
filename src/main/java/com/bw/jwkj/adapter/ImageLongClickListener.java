/*
 * Asks for confirmation before deleting the long-pressed screenshot. The dialog's confirm action
 * goes to DeleteImageConfirmListener, which reads the adapter and position from this object.
 */
package com.bw.jwkj.adapter;

import android.view.View;

import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;

final class ImageLongClickListener implements View.OnLongClickListener {
	final ImageBrowserAdapter adapter;
	final int position;
	ImageLongClickListener(ImageBrowserAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	@Override
	public boolean onLongClick(View v) {
		DialogHelper dialog = new DialogHelper(adapter.context, adapter.context.getResources().getString(R.string.delete), 
				adapter.context.getResources().getString(R.string.confirm_delete),
				adapter.context.getResources().getString(R.string.delete), adapter.context.getResources().getString(R.string.cancel));
		dialog.setConfirmListener(new DeleteImageConfirmListener(this));
		dialog.showDialogByType();
		// Consuming the long press keeps the tile's click listener from also opening the image.
		return true;
	}
}
