/*
 * Click handler that opens LocalDeviceListActivity from the fragment's context. It passes no
 * extras and keeps no state beyond the fragment reference.
 */
package com.bw.jwkj.fragment;

import android.content.Intent;
import android.view.View;

import com.bw.jwkj.activity.LocalDeviceListActivity;

class LocalDeviceClickListener implements View.OnClickListener {
	final ContactFrag frag;

	LocalDeviceClickListener(ContactFrag frag) {
		this.frag = frag;
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent(frag.context, LocalDeviceListActivity.class);
		frag.context.startActivity(intent);

	}
}
