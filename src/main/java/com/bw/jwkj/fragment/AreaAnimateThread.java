/*
 * Background thread that grows one defence area's content panel, from zero to a target height, in
 * 20-pixel steps. Every 20 ms it posts message 17, carrying the area id and the new height, to the
 * fragment's handler, which applies the layout change. The target is a dimension resource, except
 * for area 1, which uses the content view's measured height. When the loop ends, it clears the
 * area's animating flag and gives the area row an AreaToggleClickListener.
 */
package com.bw.jwkj.fragment;

import android.os.Message;
import android.widget.RelativeLayout;

import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;

class AreaAnimateThread extends Thread {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;
	final RelativeLayout areaLayout;

	AreaAnimateThread(DefenceAreaControlFrag frag, int areaId, RelativeLayout layout) {
		defenceFrag = frag;
		this.areaId = areaId;
		areaLayout = layout;
	}

	@Override
	public void run() {
		int height = 0;
		int targetHeight = (int) defenceFrag.context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
		if (areaId == 1)
			targetHeight = defenceFrag.getAreaContent(areaId).getMeasuredHeight();
		// Heights are checked before each step, so the last step can overshoot. For example, a
		// target of 50 posts 20, 40 and 60, then stops.
		do {
			if (height >= targetHeight)
				break;
			height += 20;
			Message message = new Message();
			message.what = 17;
			message.arg1 = areaId;
			message.arg2 = height;
			defenceFrag.handler.sendMessage(message);
			CommonUtils.sleep(20L);
		} while (true);
		defenceFrag.setAnimating(areaId, false);
		areaLayout.setOnClickListener(new AreaToggleClickListener(this));
	}
}
