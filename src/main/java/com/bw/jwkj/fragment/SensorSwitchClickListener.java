/*
 * Click handler for one sensor's alarm switch. A click shows the optional progress bar and hides
 * the switch image. It then stores the requested state, index and level on the fragment and sends
 * setDefenceAreaAlarmSwitch with those stored fields. Because the reply handler reads the same
 * fields, they are written before the call.
 */
package com.bw.jwkj.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.p2p.core.P2PHandler;

class SensorSwitchClickListener
    implements android.view.View.OnClickListener
{
    final int enable;
	final int index;
	final int level;
    final ProgressBar progressBar;
    final ImageView imageView;
    final DefenceAreaControlFrag defenceAreaFrag;

    SensorSwitchClickListener(DefenceAreaControlFrag frag, ProgressBar progressBar, ImageView imageView, int enable, int index, int level)
    {
    	this.defenceAreaFrag=frag;
    	this.progressBar=progressBar;
    	this.imageView=imageView;
    	this.enable=enable;
    	this.index=index;
    	this.level=level;
    }

    @Override
    public void onClick(View view)
    {
        // progressBar may be null and is then skipped; imageView is used without a check, so it
        // must not be null.
        if(progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.INVISIBLE);
        // Enable 1 requests state 0; any other value, such as 0, requests state 1.
        if(enable == 1)
        {
        	defenceAreaFrag.switchState = 0;
        	// The device index is zero-based. DefenceAreaControlReceiver adds the 1 back, so index 3 is
        	// sent as 2 and then reported to updateSensorSwitch as 3.
        	defenceAreaFrag.switchIndex = index - 1;
        	defenceAreaFrag.switchLevel = level;
            P2PHandler.getInstance().setDefenceAreaAlarmSwitch(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, defenceAreaFrag.switchState, defenceAreaFrag.switchIndex, defenceAreaFrag.switchLevel);
        } else
        {
        	defenceAreaFrag.switchState = 1;
        	defenceAreaFrag.switchIndex = index - 1;
        	defenceAreaFrag.switchLevel = level;
            P2PHandler.getInstance().setDefenceAreaAlarmSwitch(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, defenceAreaFrag.switchState, defenceAreaFrag.switchIndex, defenceAreaFrag.switchLevel);
        }
    }
}
