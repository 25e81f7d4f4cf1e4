package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

/**
 * Confirm callback that asks the device to learn one defence-area item. It records the request so
 * DefenceAreaControlReceiver can report the result or resend it.
 */
class LearnDefenceAreaListener
    implements ConfirmCallback
{
    final int group;
    final int item;
    final DefenceAreaControlFrag defenceAreaFrag;

    LearnDefenceAreaListener(DefenceAreaControlFrag frag, int group, int item)
    {
    	this.defenceAreaFrag=frag;
    	this.group=group;
    	this.item=item;
    }

    @Override
    public void onConfirm()
    {
        // An existing loadingDialog is reused as it is; a new one is built only when none is open.
        if(defenceAreaFrag.loadingDialog == null)
        {
        	defenceAreaFrag.loadingDialog = new DialogHelper(defenceAreaFrag.context, defenceAreaFrag.context.getResources().getString(R.string.studying), "", "", "");
        	defenceAreaFrag.loadingDialog.setDialogType(2);
        }
        defenceAreaFrag.loadingDialog.showDialogByType();
        // State 0 means learn. DefenceAreaControlReceiver marks the item learned when the set succeeds
        // and currentState is not 1.
        defenceAreaFrag.currentState = 0;
        defenceAreaFrag.currentGroup = group;
        defenceAreaFrag.currentItem = item;
        // group and item are stored above before sending, so a 9998 ACK can resend exactly this
        // request.
        P2PHandler.getInstance().setDefenceAreaState(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, group, item, 0);
    }
}
