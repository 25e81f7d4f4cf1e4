/*
 * Confirm callback that asks the device to clear one defence-area item, picked by group and item.
 * It shows the fragment's shared loading dialog, creating it once with the clearing text. It then
 * records state, group and item on the fragment before sending setDefenceAreaState, so the code
 * that handles the reply finds them already set.
 */
package com.bw.jwkj.fragment;

import com.bw.jwkj.widget.ConfirmCallback;
import com.bw.jwkj.widget.DialogHelper;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class ClearDefenceAreaListener
    implements ConfirmCallback
{
    final int group;
    final int item;
    final DefenceAreaControlFrag defenceAreaFrag;

    ClearDefenceAreaListener(DefenceAreaControlFrag frag, int group, int item)
    {
    	this.defenceAreaFrag=frag;
    	this.group=group;
    	this.item=item;
    }

    @Override
    public void onConfirm()
    {
        if(defenceAreaFrag.loadingDialog == null)
        {
        	defenceAreaFrag.loadingDialog = new DialogHelper(defenceAreaFrag.context, defenceAreaFrag.context.getResources().getString(R.string.clearing), "", "", "");
        	defenceAreaFrag.loadingDialog.setDialogType(2);
        }
        defenceAreaFrag.loadingDialog.showDialogByType();
        // State 1 makes DefenceAreaControlReceiver mark the item cleared when the set succeeds.
        defenceAreaFrag.currentState = 1;
        defenceAreaFrag.currentGroup = group;
        defenceAreaFrag.currentItem = item;
        P2PHandler.getInstance().setDefenceAreaState(defenceAreaFrag.contact.contactId, defenceAreaFrag.contact.contactPassword, group, item, 1);
    }
}
