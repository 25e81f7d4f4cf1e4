/*
 * Applies UI changes posted as messages for the defence-area fragment, on the thread of the
 * Handler that uses this callback. Message 17 resizes one area's content layout, and message 18
 * restyles an area row.
 */
package com.bw.jwkj.fragment;

import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.ipc.jsj.R;

class DefenceAreaMessageHandler implements Handler.Callback {
    final TestDefenceAreaControlFrag fragment;

    DefenceAreaMessageHandler(TestDefenceAreaControlFrag fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        switch (message.what) {
            // arg1 selects the area through getAreaContent and arg2 becomes the layout height. For
            // example, arg1 2 with arg2 0 gives area 2 a height of zero.
            case 17:
                int index = message.arg1;
                int height = message.arg2;
                LinearLayout contentLayout = this.fragment.getAreaContent(index);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
                params.height = height;
                contentLayout.setLayoutParams(params);
                break;
            case 18:
                int index2 = message.arg1;
                // Only index 8 gets the selector background, and any other index is ignored.
                if (index2 == 8) {
                    this.fragment.getAreaLayout(index2).setBackgroundResource(R.drawable.selector_setting_item);
                }
                break;
        }
        // Returning false leaves the message unconsumed, so the Handler's own handleMessage still
        // runs afterwards.
        return false;
    }
}
