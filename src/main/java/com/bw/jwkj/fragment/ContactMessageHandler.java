/*
 * Handler callback for ContactFrag: RefreshTask sends what 18 with the refresh-success label in
 * obj. Returning false lets the Handler's own handleMessage still run.
 */
package com.bw.jwkj.fragment;

import android.os.Message;

class ContactMessageHandler
    implements android.os.Handler.Callback
{
    final ContactFrag contactFrag;

    ContactMessageHandler(ContactFrag contactFrag)
    {
    	this.contactFrag=contactFrag;
    }

    @Override
    public boolean handleMessage(Message message)
    {
        switch(message.what)
        {
        case 18:
            String s = (String)message.obj;
            break;
        }
        return false;
    }
}
