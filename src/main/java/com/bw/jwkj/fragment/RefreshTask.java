/*
 * Runs the contact list's pull-to-refresh off the UI thread. The background step reconnects P2P.
 * When there are friends, it asks for their states, polls once a second until ContactReceiver
 * reports them, sends the success label to messageHandler and pauses a second. The post step ends
 * the pull-refresh and refreshes DefenceManager.
 */
package com.bw.jwkj.fragment;

import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;

import com.bw.jwkj.global.DefenceManager;
import com.bw.jwkj.global.FriendManager;
import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;

class RefreshTask extends AsyncTask
{
    final ContactFrag contactFrag;

    RefreshTask(ContactFrag frag)
    {
    	this.contactFrag=frag;
    }

    @Override
    protected Object doInBackground(Object params[])
    {
        return runRefresh((Void[])params);
    }

    @Override
    protected void onPostExecute(Object result)
    {
        onRefreshFinished((String[])result);
    }

    protected void onRefreshFinished(String result[])
    {
    	contactFrag.pullRefreshList.onRefreshComplete();
        DefenceManager.getInstance().refresh();
        super.onPostExecute(result);
    }

    protected String[] runRefresh(Void params[])
    {
        Log.e("my", "doInBackground");
        FriendManager friendManager = FriendManager.getInstance();
        friendManager.connectP2P();
        // With no friends it returns at once and skips the wait; onPostExecute still completes the
        // refresh.
        if(friendManager.getFriendCount() == 0)
            return null;
        // Cleared before the request so a flag left true by an earlier broadcast cannot end the
        // wait early.
        contactFrag.friendStatesReceived = false;
        friendManager.refreshFriendStates();
        // wait until the friend states have been received
        for(; !contactFrag.friendStatesReceived; CommonUtils.sleep(1000L));
        Message message = new Message();
        message.what = 18;
        message.obj = contactFrag.activity.getResources().getString(R.string.pull_to_refresh_refreshing_success_label);
        contactFrag.messageHandler.sendMessage(message);
        try
        {
            Thread.sleep(1000L);
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        }
        return null;
    }
}
