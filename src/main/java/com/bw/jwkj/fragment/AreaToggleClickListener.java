/*
 * Click handler placed on an area row after it finishes expanding. A click collapses that area,
 * except area 1, which is left as it is.
 */
package com.bw.jwkj.fragment;

import android.view.View;

class AreaToggleClickListener
    implements android.view.View.OnClickListener {
	final AreaAnimateThread animThread;

	AreaToggleClickListener(AreaAnimateThread thread) {
		animThread = thread;
	}

	@Override
	public void onClick(View v) {
		if (animThread.areaId != 1)
			animThread.defenceFrag.collapseArea(animThread.areaId);
	}
}
