/*
 * Click handler that asks the fragment to expand the area whose id was given at construction.
 */
package com.bw.jwkj.fragment;

import android.view.View;

class AreaItemClickListener
    implements android.view.View.OnClickListener {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;

	AreaItemClickListener(DefenceAreaControlFrag frag, int areaId) {
		defenceFrag = frag;
		this.areaId = areaId;
	}

	@Override
	public void onClick(View view) {
		defenceFrag.expandArea(areaId);
	}
}
