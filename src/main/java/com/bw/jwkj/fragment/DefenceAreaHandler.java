package com.bw.jwkj.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.ipc.jsj.R;

class DefenceAreaHandler implements Handler.Callback {
	final DefenceAreaControlFrag defenceFrag;

	DefenceAreaHandler(DefenceAreaControlFrag defenceareacontrolfrag) {
		defenceFrag = defenceareacontrolfrag;
	}

	@Override
	public boolean handleMessage(Message message) {
		switch (message.what) {
			// Sets the area content height to arg2 px. The animation threads post one message per
			// 20 px step.
			case 17: // '\021'
				int i = message.arg1;
				int j = message.arg2;
				LinearLayout linearlayout = defenceFrag.getAreaContent(i);
				LinearLayout.LayoutParams layoutparams = (LinearLayout.LayoutParams) linearlayout.getLayoutParams();
				layoutparams.height = j;
				linearlayout.setLayoutParams(layoutparams);
				break;

			default:
				break;

			case 18: // '\022'
				int k = message.arg1;
				if (k == 8)
					defenceFrag.getAreaItem(k).setBackgroundResource(R.drawable.selector_setting_item);
				break;
		}
		// Returning false lets the Handler's own handleMessage run after this callback.
		return false;
	}
}
