/*
 * When its dialog is cancelled, sets passwordCheckCancelled on the owner's ContactFrag, so
 * ContactReceiver then ignores results for that password check.
 */
package com.bw.jwkj.fragment;

import android.content.DialogInterface;

class DialogCancelListener
    implements android.content.DialogInterface.OnCancelListener
{
    final ContactControlMenuListener contactMenuListener;

    DialogCancelListener(ContactControlMenuListener owner)
    {
    	contactMenuListener=owner;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
    	contactMenuListener.contactFrag.passwordCheckCancelled = true;
    }
}
