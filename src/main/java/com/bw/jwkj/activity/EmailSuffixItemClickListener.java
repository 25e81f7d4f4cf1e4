/*
 * Applies a choice from the mail server popup. The item at position 3 clears the server field and
 * shows the custom server layout. Any other item fills the server field from its text and hides
 * that layout.
 */
package com.bw.jwkj.activity;

import android.view.View;
import android.widget.AdapterView;

class EmailSuffixItemClickListener implements AdapterView.OnItemClickListener {
	final ModifyBoundEmailActivity activity;
	EmailSuffixItemClickListener(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		String itemText = (String) parent.getAdapter().getItem(position);
		if ((position == 3)) {
			activity.serverText.setText("");
			activity.customServerLayout.setVisibility(View.VISIBLE);
			activity.serverText.requestFocus();
		} else if (position < 3) {
			// Only positions 0 to 2 set serverIndex, so positions above 3 fill the text but keep
			// the previous index.
			activity.serverIndex = ((byte) position);
		}
		if (position != 3) {
			// The item text must contain "(", and the part before it becomes the server name. For
			// "abc(def)", the field gets "abc" and the cursor moves to offset 3.
			activity.serverText.setText(itemText.substring(0, itemText.indexOf("(")));
			activity.customServerLayout.setVisibility(View.GONE);
			activity.serverText.setSelection(itemText.substring(0, itemText.indexOf("(")).length());
			activity.portText.requestFocus();
		}
		if (activity.serverPopup.isShowing()) activity.serverPopup.dismiss();
	}
}
