/*
 * Lists system messages as expandable rows with a title, a date, a rotating arrow and an HTML
 * body. getView binds each row and records its title, arrow and content views in maps keyed by
 * message id. toggleExpand looks those views up to load the body, turn the arrows and mark the
 * message read. expandedId links the two: it names the one expanded message, or -1 for none, and
 * getView uses it to redraw the arrow of a rebound row.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.db.SysMessage;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;

import java.util.HashMap;
import java.util.List;

public class SysMsgAdapter extends BaseAdapter {

    /**
     * -1 means no message is expanded; at most one id is held at a time.
     */
    int expandedId = -1;

    Context context;
    List records;

    /**
     * Views are keyed by message id and filled in getView. toggleExpand therefore needs the row to
     * have been bound, and it gets the views of the row shown for that id.
     */
    HashMap titleViews = new HashMap();
    HashMap arrowViews = new HashMap();
    HashMap contentViews = new HashMap();

    public void reload() {
        // Unlike AlarmRecordAdapter.reload, this one redraws the list itself.
        this.records = DeviceDao.findSysMessages(this.context, NetworkState.currentUserId);
        this.notifyDataSetChanged();
    }

    public SysMsgAdapter(Context context, List records) {
        this.records = records;
        this.context = context;
    }

    /**
     * With state 1 the body is loaded into the row's WebView; any other value only updates the
     * arrows and the read state.
     */
    public void toggleExpand(int position, final int state) {
        final SysMessage msg = (SysMessage) records.get(position);

        ImageView arrow = (ImageView) arrowViews.get(msg.id);

        if(state == 1) {
            WebView content = (WebView) contentViews.get(msg.id);
            String[] contentArr = CommonUtils.parseSysMessage(msg, context);
            // parseSysMessage gives the title at index 0 and the HTML body at index 1; a null body
            // leaves the WebView unchanged.
            if(contentArr[1] != null) {
                content.loadDataWithBaseURL(null, contentArr[1], "text/html", "utf-8", null);
            }
        }

        // rotate the arrow of this message, and turn back the arrow of the one expanded before
        if(expandedId == -1) {
            // Rotates from 0 to 180 degrees about the arrow's centre: 1 is
            // Animation.RELATIVE_TO_SELF, so 0.5f means half the view's width and height.
            // setFillAfter keeps the arrow turned after the 380 ms animation ends.
            Animation rotateAnim = new RotateAnimation(0.0f, 180, 1, 0.5f, 1, 0.5f);
            rotateAnim.setFillAfter(true);
            rotateAnim.setDuration(380);
            arrow.startAnimation(rotateAnim);

            expandedId = msg.id;
        } else if(expandedId == msg.id) {
            Animation rotateAnim = new RotateAnimation(180, 0.0f, 1, 0.5f, 1, 0.5f);
            rotateAnim.setFillAfter(true);
            rotateAnim.setDuration(380);
            arrow.startAnimation(rotateAnim);

            expandedId = -1;
        } else {
            // Example: with message 3 expanded, toggling message 5 turns arrow 3 back, turns arrow
            // 5 and sets expandedId to 5.
            ImageView lastArrow = (ImageView)arrowViews.get(expandedId);
            Animation rotateAnim = new RotateAnimation(180, 0.0f, 1, 0.5f, 1, 0.5f);
            rotateAnim.setFillAfter(true);
            rotateAnim.setDuration(380);
            // Null once its row was recycled for another message; bound again, it shows
            // collapsed.
            if(lastArrow != null) {
                lastArrow.startAnimation(rotateAnim);
            }

            Animation rotateAnim2 = new RotateAnimation(0.0f, 180, 1, 0.5f, 1, 0.5f);
            rotateAnim2.setFillAfter(true);
            rotateAnim2.setDuration(380);
            arrow.startAnimation(rotateAnim2);

            expandedId = msg.id;
        }

        // Only the first toggle of an unread message (state 0) writes the read state, recolours
        // the title and broadcasts. msgState is then set in memory, so later toggles skip this
        // block.
        if(msg.msgState == 0) {
            DeviceDao.updateSysMessageState(context, msg.id, 1);
            TextView titleView = (TextView) titleViews.get(msg.id);
            titleView.setTextColor(context.getResources().getColor(R.color.text_color_light));

            Intent intent = new Intent();
            intent.setAction("com.bw.RECEIVE_SYS_MSG");
            context.sendBroadcast(intent);
            msg.msgState = 1;
        }

        Log.e("my", "lastExpandId:" + expandedId);
    }

    @Override
    public int getCount() {
        return this.records.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null and every id is 0, so callers index records themselves.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row arrives as convertView and is reused; each field below is reset for the
        // new message.
        LinearLayout lyRecord = (LinearLayout) convertView;

        if(lyRecord == null) {
            lyRecord = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.list_sysmsg_item, null);
        }

        final SysMessage msg = (SysMessage) records.get(position);

        RelativeLayout expandableToggleButton = ((RelativeLayout)lyRecord.findViewById(R.id.expandable_toggle_button));
        // A new long-click listener on each bind ties the delete prompt to the message this row
        // now shows.
        expandableToggleButton.setOnLongClickListener(new SysMsgLongClickListener(this, msg));
        TextView title = ((TextView)lyRecord.findViewById(R.id.title));
        TextView date = ((TextView)lyRecord.findViewById(R.id.date));
        ImageView arrow = ((ImageView)expandableToggleButton.findViewById(R.id.arrow));
        WebView content = (WebView)lyRecord.findViewById(R.id.content);

        // Reapplying the 0-to-180 rotation restores the turned arrow when the expanded message's
        // row is rebound. Other rows drop any leftover animation and get the default arrow image,
        // undoing a turn left from a previous message.
        if(msg.id == expandedId) {
            Animation rotateAnim = new RotateAnimation(0.0f, 180, 1, 0.5f, 1, 0.5f);
            rotateAnim.setFillAfter(true);
            rotateAnim.setDuration(380);
            arrow.startAnimation(rotateAnim);
        } else {
            arrow.clearAnimation();
            arrow.setImageResource(R.drawable.arrow2);
        }

        String[] contentArr = CommonUtils.parseSysMessage(msg, this.context);
        if(contentArr[0] != null) {
            title.setText(contentArr[0]);
        }
        // msg.msgTime must hold a numeric string, or parseLong throws.
        date.setText(CommonUtils.formatDate(Long.parseLong(msg.msgTime)));

        // Read messages (state 1) get the light colour and all others get black, matching the
        // colour toggleExpand sets when a message is read.
        if(msg.msgState == 1) {
            title.setTextColor(context.getResources().getColor(R.color.text_color_light));
        } else {
            title.setTextColor(context.getResources().getColor(R.color.black));
        }

        // These overwrite entries for this id each time the row is bound, but not while the row
        // of this message is shown: the list also binds rows that it does not show, to measure
        // them. A recycled arrow is first dropped from the message it showed before.
        ImageView shownArrow = (ImageView) arrowViews.get(msg.id);
        if(shownArrow == null || !shownArrow.isShown()) {
            titleViews.put(msg.id, title);
            arrowViews.values().remove(arrow);
            arrowViews.put(msg.id, arrow);
            contentViews.put(msg.id, content);
        }

        return lyRecord;
    }

}
