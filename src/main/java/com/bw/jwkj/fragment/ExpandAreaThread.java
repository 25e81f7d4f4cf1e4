/*
 * Background thread that shrinks one area's content from the dimension-resource height to zero, in
 * 20-pixel steps. It posts message 17 every 20 ms, then message 18, then clears the animating
 * flag. Area 1 is expanded again at once; any other area gets an ExpandAreaClickListener, so its
 * next click expands it.
 */
package com.bw.jwkj.fragment;

import android.os.Message;
import android.widget.RelativeLayout;

import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;

class ExpandAreaThread extends Thread {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;

	ExpandAreaThread(DefenceAreaControlFrag frag, int areaId) {
		defenceFrag = frag;
		this.areaId = areaId;
	}

	@Override
	public void run() {
		int fullHeight = (int) defenceFrag.context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
		int height = fullHeight;
		// The height is checked before each step. For example, a full height of 50 posts 30, 10
		// and then -10, after which the loop exits.
		do {
			if (height <= 0)
				break;
			height -= 20;
			Message message = new Message();
			message.what = 17;
			message.arg1 = areaId;
			message.arg2 = height;
			defenceFrag.handler.sendMessage(message);
			CommonUtils.sleep(20L);
		} while (true);
		Message doneMessage = new Message();
		doneMessage.what = 18;
		doneMessage.arg1 = areaId;
		defenceFrag.handler.sendMessage(doneMessage);
		defenceFrag.setAnimating(areaId, false);
		RelativeLayout areaItem = defenceFrag.getAreaItem(areaId);
		if (areaId == 1)
			defenceFrag.expandArea(areaId);
		else
			areaItem.setOnClickListener(new ExpandAreaClickListener(this));
	}
}
