package com.bw.jwkj.fragment;

import android.view.View;

/**
 * Expands the area this listener was created for.
 */
class AreaItemClickListener
    implements android.view.View.OnClickListener {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;

	AreaItemClickListener(DefenceAreaControlFrag frag, int areaIdParam) {
		defenceFrag = frag;
		areaId = areaIdParam;
	}

	@Override
	public void onClick(View view) {
		defenceFrag.expandArea(areaId);
	}
}
