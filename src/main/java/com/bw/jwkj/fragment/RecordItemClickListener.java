/*
 * Opens a record when its row is tapped, choosing the path by the fragment's count. When count is
 * 1, it shows a loading dialog with a frame animation. It then marks the P2P connection state,
 * sets the call id and asks the device to play the chosen file by name and position. When count is
 * 0, it builds the local file path and starts the record player. Any other count does nothing.
 */
package com.bw.jwkj.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bw.jwkj.P2PConnectManager;
import com.bw.jwkj.activity.RecordPlayerActivity;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;
import com.p2p.core.P2PHandler;

class RecordItemClickListener implements AdapterView.OnItemClickListener {
    final RecordListFragment fragment;

    RecordItemClickListener(RecordListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The tapped row's file name is used either as the remote file name or as the local file
        // name.
        String file = fragment.recordAdapter.getList().get(position);

        if (fragment.count == 1) {
            // The layout is inflated with no parent, so its size is set by hand below.
            fragment.view = fragment.inflater.inflate(R.layout.dialog_load_record, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            fragment.loadingDialog = builder.create();
            fragment.loadingDialog.show();
            fragment.loadingShown = true;
            // setContentView comes after show so the custom view replaces the content the
            // AlertDialog builds when it is shown.
            fragment.loadingDialog.setContentView(fragment.view);
            fragment.loadingDialog.setOnKeyListener(new DialogKeyListener(this));

            // The dialog view is given a fixed size of 222 by 130 dp, converted to pixels.
            FrameLayout.LayoutParams layoutParamsDay = new FrameLayout.LayoutParams(
                    CommonUtils.dip2px(fragment.getActivity(), 222),
                    CommonUtils.dip2px(fragment.getActivity(), 130));
            fragment.view.setLayoutParams(layoutParamsDay);

            ImageView imgAniDay = (ImageView) fragment.view.findViewById(R.id.load_record_img);
            // The cast needs the image's drawable to be an AnimationDrawable, or it throws
            // ClassCastException.
            AnimationDrawable anim = (AnimationDrawable) imgAniDay.getDrawable();

            ViewTreeObserver.OnPreDrawListener start = new AnimationStartListener(this, anim);

            // Starting the animation from the pre-draw listener delays it until the view is
            // attached and about to draw.
            imgAniDay.getViewTreeObserver().addOnPreDrawListener(start);

            // The connect state and call id are set before the playback request is sent.
            P2PConnectManager.setConnectState(1);
            P2PConnectManager.setCallId(fragment.contact.contactId);
            P2PHandler.getInstance().playbackConnect(fragment.contact.contactId, fragment.contact.contactPassword, file, position);
        } else if (fragment.count == 0) {
            //点击播放

            String pathPlay = AppPaths.recordPath
                    + fragment.contact.contactId + "/" + file;
            // The path is recordPath, then the contact id, then a slash, then the file name: for
            // id 123 and file a.mp4 it ends in "123/a.mp4".
            Intent intent = new Intent(fragment.activity,
                    RecordPlayerActivity.class);
            intent.putExtra("playpath", pathPlay);
            // The host activity is locked to portrait before the player starts.
            fragment.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            fragment.startActivity(intent);
        }
    }

}
