/*
 * Click handler that forwards the area and item ids it was built with to the fragment's
 * collapseItem.
 */
package com.bw.jwkj.fragment;

import android.view.View;

class DefenceAreaCollapseListener
        implements android.view.View.OnClickListener {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;
	final int itemId;

	DefenceAreaCollapseListener(DefenceAreaControlFrag frag, int areaId, int itemId) {
		defenceFrag = frag;
		this.areaId = areaId;
		this.itemId = itemId;
	}

	@Override
	public void onClick(View view) {
		defenceFrag.collapseItem(areaId, itemId);
	}
}
