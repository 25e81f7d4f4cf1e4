/*
 * Click handler placed by ExpandAreaThread after the area's content has shrunk; a click asks the
 * fragment to expand that same area.
 */
package com.bw.jwkj.fragment;

import android.view.View;

class ExpandAreaClickListener
    implements android.view.View.OnClickListener {
	final ExpandAreaThread expandThread;

	ExpandAreaClickListener(ExpandAreaThread expandAreaThread) {
		expandThread = expandAreaThread;
	}

	@Override
	public void onClick(View view) {
		expandThread.defenceFrag.expandArea(expandThread.areaId);
	}
}
