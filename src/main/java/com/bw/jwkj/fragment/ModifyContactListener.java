package com.bw.jwkj.fragment;

import android.content.Intent;

import com.bw.jwkj.db.Contact;
import com.bw.lib.action.ActionMenu;
import com.bw.lib.action.ItemActionListener;

/**
 * Popup-menu listener of a phone user's menu: item index 0 opens the contact's messages
 * (MessageActivity), index 1 opens ModifyContactActivity; every other index is ignored.
 */
class ModifyContactListener
    implements ItemActionListener
{
    final ContactFrag contactFrag;
    final Contact contact;

    ModifyContactListener(ContactFrag frag, Contact contact)
    {
    	this.contactFrag=frag;
        this.contact = contact;
    }

    @Override
    public void onItemAction(ActionMenu menu, int i)
    {
        switch(i)
        {
        case 0:
        case 1:
            Intent intent = new Intent();
            intent.setClass(contactFrag.activity, i == 0 ? com.bw.jwkj.activity.MessageActivity.class
                    : com.bw.jwkj.activity.ModifyContactActivity.class);
            intent.putExtra("contact", contact);
            contactFrag.activity.startActivity(intent);
            break;
        }
    }
}
