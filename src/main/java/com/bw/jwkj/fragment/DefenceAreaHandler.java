/*
 * Handler callback that applies UI changes posted by the area animation threads. Message 17 sets
 * the height of area arg1's content layout to arg2. Message 18 restores the selector background of
 * item arg1, but only when that id is 8.
 */
package com.bw.jwkj.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.ipc.jsj.R;

class DefenceAreaHandler implements Handler.Callback {
	final DefenceAreaControlFrag defenceFrag;

	DefenceAreaHandler(DefenceAreaControlFrag frag) {
		defenceFrag = frag;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			case 17:
				int index = message.arg1;
				int height = message.arg2;
				LinearLayout contentLayout = defenceFrag.getAreaContent(index);
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
				params.height = height;
				contentLayout.setLayoutParams(params);
				break;

			default:
				break;

			case 18:
				int itemIndex = message.arg1;
				// Other item ids are ignored.
				if (itemIndex == 8)
					defenceFrag.getAreaItem(itemIndex).setBackgroundResource(R.drawable.selector_setting_item);
				break;
		}
		// Returning false means the Handler's own handleMessage also runs for every message,
		// including ones handled here.
		return false;
	}
}
