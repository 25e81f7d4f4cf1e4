package com.bw.jwkj.fragment;

import android.os.Message;
import android.widget.RelativeLayout;

import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;

/**
 * Runs off the UI thread, so every height change goes through defenceFrag.handler.
 */
class ExpandAreaThread extends Thread {
	final DefenceAreaControlFrag defenceFrag;
	final int areaId;

	ExpandAreaThread(DefenceAreaControlFrag defenceareacontrolfrag, int areaIdParam) {
		defenceFrag = defenceareacontrolfrag;
		areaId = areaIdParam;
	}

	@Override
	public void run() {
		int i = (int) defenceFrag.context.getResources().getDimension(R.dimen.defen_area_expand_view_height);
		int j = i;
		// Shrinks the height 20 px every 20 ms. For example, a height of 100 sends 80, 60, 40, 20,
		// 0.
		do {
			if (j <= 0)
				break;
			j -= 20;
			Message message = new Message();
			message.what = 17;
			message.arg1 = areaId;
			message.arg2 = j;
			defenceFrag.handler.sendMessage(message);
			CommonUtils.sleep(20L);
		} while (true);
		Message message1 = new Message();
		message1.what = 18;
		message1.arg1 = areaId;
		defenceFrag.handler.sendMessage(message1);
		defenceFrag.setAnimating(areaId, false);
		RelativeLayout relativelayout = defenceFrag.getAreaItem(areaId);
		// Area 1 is expanded again at once. Other areas expand on their next click.
		if (areaId == 1)
			defenceFrag.expandArea(areaId);
		else
			relativelayout.setOnClickListener(new ExpandAreaClickListener(this));
	}
}
