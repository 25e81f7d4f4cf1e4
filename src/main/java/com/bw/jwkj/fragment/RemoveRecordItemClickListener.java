/*
 * Starts playback of a remote recording when a list row is tapped. It shows a loading dialog with
 * an animated image, records the connection state in P2PConnectManager, and asks P2PHandler to
 * connect using the record name and row position. The dialog and the dialogShowing flag are stored
 * on the fragment, where PlaybackDialogKeyListener reads them to cancel the dialog with the back
 * key.
 */
package com.bw.jwkj.fragment;

import android.app.AlertDialog;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class RemoveRecordItemClickListener implements AdapterView.OnItemClickListener {
    final RemoveRecordListFragment fragment;

    RemoveRecordItemClickListener(RemoveRecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            final int position, long id) {
        String recordName = this.fragment.adapter.getList().get(position);
        this.fragment.view = this.fragment.layoutInflater.inflate(R.layout.dialog_load_record, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this.fragment.getActivity());
        this.fragment.dialog = builder.create();
        this.fragment.dialog.show();
        // The flag is set right after show, so the back-key listener treats the dialog as open
        // from then on.
        this.fragment.dialogShowing = true;
        this.fragment.dialog.setContentView(this.fragment.view);
        this.fragment.dialog.setOnKeyListener(new PlaybackDialogKeyListener(this));
        // Gives the dialog content a fixed size of 222 by 130 dp, with each side converted through
        // CommonUtils.dip2px for this activity.
        android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
                CommonUtils.dip2px(this.fragment.getActivity(), 222),
                CommonUtils.dip2px(this.fragment.getActivity(), 130));
        this.fragment.view.setLayoutParams(params);
        ImageView imageView = (ImageView) this.fragment.view.findViewById(R.id.load_record_img);
        // The cast requires the layout's image drawable to be an AnimationDrawable. The drawable
        // goes to a pre-draw listener rather than being started here.
        AnimationDrawable drawable = (AnimationDrawable) imageView.getDrawable();
        RemoveRecordAnimationStartListener listener = new RemoveRecordAnimationStartListener(this, drawable);
        imageView.getViewTreeObserver().addOnPreDrawListener(listener);
        // The connection state and the call id are recorded before the connect request goes out.
        P2PConnectManager.setConnectState(1);
        P2PConnectManager.setCallId(this.fragment.contact.contactId);
        P2PHandler.getInstance().playbackConnect(this.fragment.contact.contactId, this.fragment.contact.contactPassword, recordName, position);
        Log.e("playback", recordName);
    }
}
