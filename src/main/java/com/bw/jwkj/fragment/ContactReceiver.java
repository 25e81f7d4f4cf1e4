/*
 * Updates ContactFrag when app and system broadcasts arrive. Device-list and friend-state changes
 * redraw the list and the local-device bar, connectivity changes toggle the network status bar,
 * and password-check results either open the device control screen or show an error. The actions
 * are tested in one else-if chain, so each broadcast runs at most one branch. It shares fields
 * with other code: friendStatesReceived ends RefreshTask's wait, passwordCheckCancelled is changed
 * by the menu and cancel listeners, and selectedDevice with passwordCheckDialog hold the check
 * started from the menu.
 */
package com.bw.jwkj.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;

import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.activity.MainControlActivity;
import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.DefenceManager;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

import java.util.List;

class ContactReceiver extends BroadcastReceiver
{
    final ContactFrag contactFrag;

    ContactReceiver(ContactFrag frag)
    {
    	this.contactFrag = frag;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(intent.getAction().equals("com.bw.MODIFY_PWD_TO_CALL"))
        {
            Contact contact = (Contact)intent.getSerializableExtra("contact");
            contactFrag.contactAdapter.setContactState(contact, 7);
        } else
        if(intent.getAction().equals("com.bw.refresh.contants"))
        {
            // States are refreshed before redrawing. The local-device bar is shown with the device
            // count, so 3 devices give the text "3", or hidden when the list is empty.
            FriendManager.getInstance().refreshFriendStates();
            contactFrag.contactAdapter.notifyDataSetChanged();
            List list = FriendManager.getInstance().getDeviceList();
            if(list.size() > 0)
            {
            	contactFrag.localDeviceBar.setVisibility(View.VISIBLE);
            	// The count is turned into a String because setText with an int would look it up
            	// as a resource id.
            	contactFrag.localDeviceCountText.setText("" + list.size());
            } else
            {
            	// Hidden with GONE, so the bar takes no space when there are no local devices.
            	contactFrag.localDeviceBar.setVisibility(View.GONE);
            }
        } else
        if(intent.getAction().equals("com.bw.GET_FRIENDS_STATE"))
        {
        	contactFrag.contactAdapter.notifyDataSetChanged();
            DefenceManager.getInstance().refresh();
            // Setting this flag ends RefreshTask's one-second polling loop, which cleared it
            // before asking for friend states.
            contactFrag.friendStatesReceived = true;
        } else
        if(intent.getAction().equals("com.bw.LOCAL_DEVICE_SEARCH_END"))
        {
            List list = FriendManager.getInstance().getDeviceList();
            if(list.size() > 0)
            {
            	contactFrag.localDeviceBar.setVisibility(View.VISIBLE);
            	contactFrag.localDeviceCountText.setText("" + list.size());
            } else
            {
            	contactFrag.localDeviceBar.setVisibility(View.GONE);
            }
            Log.e("my", "" + list.size());
        } else
        if(intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE"))
        {
            // getActiveNetworkInfo returns null when no network is active. That case and a
            // disconnected network both show the error toast and the status bar; only a connected
            // network hides the bar.
            NetworkInfo networkInfo = ((ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
            if(networkInfo != null)
            {
                if(!networkInfo.isConnected())
                {
                    ToastUtils.show(context, contactFrag.getString(R.string.network_error) + " " + networkInfo.getTypeName());
                    contactFrag.netStatusBar.setVisibility(View.VISIBLE);
                } else
                {
                	contactFrag.netStatusBar.setVisibility(View.GONE);
                }
            } else
            {
                ToastUtils.show(context, R.string.network_error);
                contactFrag.netStatusBar.setVisibility(View.VISIBLE);
            }
        } else
        if(intent.getAction().equals("com.bw.ACK_RET_CHECK_PASSWORD") && contactFrag.isResumed && P2PConnectManager.getConnectState() == 0)
        {
            // A missing extra gives -1, which matches no branch, so nothing happens.
            int result = intent.getIntExtra("result", -1);
            // ContactControlMenuListener clears this flag just before sending checkPassword, and
            // DialogCancelListener sets it again on cancel. So a result is acted on only while a
            // check started from the menu has not been cancelled.
            if(!contactFrag.passwordCheckCancelled)
                if(result == 9997)
                {
                    if(contactFrag.passwordCheckDialog != null && contactFrag.passwordCheckDialog.isDialogShowing())
                    {
                    	contactFrag.passwordCheckDialog.dismissDialog();
                    	contactFrag.passwordCheckDialog = null;
                    }
                    if(contactFrag.selectedDevice != null)
                    {
                        Contact device = contactFrag.selectedDevice;
                        // Clearing selectedDevice before starting the activity means a repeated
                        // 9997 result finds null and does not open a second control screen.
                        contactFrag.selectedDevice = null;
                        Intent controlIntent = new Intent();
                        controlIntent.setClass(context, MainControlActivity.class);
                        controlIntent.putExtra("contact", device);
                        controlIntent.putExtra("type", 2);
                        contactFrag.context.startActivity(controlIntent);
                    }
                } else
                if(result == 9999)
                {
                    if(contactFrag.passwordCheckDialog != null && contactFrag.passwordCheckDialog.isDialogShowing())
                    {
                    	contactFrag.passwordCheckDialog.dismissDialog();
                    	contactFrag.passwordCheckDialog = null;
                    }
                    ToastUtils.show(context, R.string.password_error);
                } else
                if(result == 9998)
                {
                    // On 9998 the check is sent again with the stored id and password while the
                    // dialog stays open. Nothing is sent if the device or either credential is
                    // null.
                    if(contactFrag.selectedDevice != null && contactFrag.selectedDevice.contactId != null && contactFrag.selectedDevice.contactPassword != null)
                        P2PHandler.getInstance().checkPassword(contactFrag.selectedDevice.contactId, contactFrag.selectedDevice.contactPassword);
                } else
                if(result == 9996)
                {
                    if(contactFrag.passwordCheckDialog != null && contactFrag.passwordCheckDialog.isDialogShowing())
                    {
                    	contactFrag.passwordCheckDialog.dismissDialog();
                    	contactFrag.passwordCheckDialog = null;
                    }
                    ToastUtils.show(context, R.string.insufficient_permissions);
                }
        } else
        if(intent.getAction().equals("com.bw.RET_GET_REMOTE_DEFENCE"))
        {
            // A missing state gives -1. Toasts appear only for online contacts: 4 shows the
            // network error and 3 shows the password error.
            int state = intent.getIntExtra("state", -1);
            String contactId = intent.getStringExtra("contactId");
            Contact contact = FriendManager.getInstance().getFriendById(contactId);
            if(state == 4)
            {
                if(contact != null && contact.online)
                    ToastUtils.show(context, R.string.net_error);
            } else
            if(state == 3 && contact != null && contact.online)
            {
                ToastUtils.show(context, R.string.password_error);
            }
            // For an online contact the friend flag is cleared. The list is redrawn in every case,
            // whether or not the contact was found.
            if(contact != null && contact.online)
                FriendManager.getInstance().setFriendFlag(contactId, false);
            contactFrag.contactAdapter.notifyDataSetChanged();
        } else
        if(intent.getAction().equals("com.bw.SETTING_WIFI_SUCCESS"))
        {
            FriendManager friendManager = FriendManager.getInstance();
            friendManager.refreshFriendStates();
            friendManager.connectP2P();
        } else
        if(intent.getAction().equals("com.bw.DIAPPEAR_ADD"))
        {
            // isAddMenuClosed is static, so all ContactFrag instances share it; the menu is hidden
            // only when it is open.
            if(!ContactFrag.isAddMenuClosed)
            	contactFrag.hideAddMenu();
        } else
        if(intent.getAction().equals("com.bw.ADD_CONTACT_SUCCESS"))
        {
            List list = FriendManager.getInstance().getDeviceList();
            if(list.size() > 0)
            {
            	contactFrag.localDeviceBar.setVisibility(View.VISIBLE);
            	contactFrag.localDeviceCountText.setText("" + list.size());
            } else
            {
            	contactFrag.localDeviceBar.setVisibility(View.GONE);
            }
            // After an add, the list is shown and the no-device layout hidden, whatever the device
            // count.
            contactFrag.noDeviceLayout.setVisibility(View.GONE);
            contactFrag.pullRefreshList.setVisibility(View.VISIBLE);
        } else
        if(intent.getAction().equals("com.bw.DELETE_DEVICE_ALL"))
        {
        	// Only the empty layout and the list are switched here; the local-device bar is left
        	// as it was.
        	contactFrag.noDeviceLayout.setVisibility(View.VISIBLE);
        	contactFrag.pullRefreshList.setVisibility(View.GONE);
        }
    }
}
