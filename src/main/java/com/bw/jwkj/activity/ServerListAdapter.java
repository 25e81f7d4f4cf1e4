/*
 * Adapter for the mail server dropdown of ModifyBoundEmailActivity. getCount, getItem and both
 * view methods index activity.servers directly. getView and getDropDownView build the same
 * spinner_item row and reuse its EmailViewHolder tag, so findViewById runs only when a row is
 * first inflated.
 */
package com.bw.jwkj.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ipc.jsj.R;

/**
 * 邮箱下拉列表的Adapter
 */
class ServerListAdapter extends BaseAdapter {

    /**
     * Every call reads the activity's servers array directly, so the count and the rows always
     * reflect that array as it is now.
     */
    final ModifyBoundEmailActivity activity;

    ServerListAdapter(ModifyBoundEmailActivity activity) {
        this.activity = activity;
    }

    /**
     * position must be within servers; an index out of range throws ArrayIndexOutOfBoundsException.
     */
    public String getServer(int position) {
        return activity.servers[position];
    }

    @Override
    public int getCount() {
        // A null servers array throws here.
        return activity.servers.length;
    }

    @Override
    public Object getItem(int position) {
        return getServer(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable if the array changes.
        return position;
    }

    /**
     * Dropdown rows and the closed spinner inflate the same layout, so a recycled view always
     * carries an EmailViewHolder tag.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        EmailViewHolder viewHolder;
        if (convertView == null) {
            // Inflated with no parent and tagged once; later calls for this view reuse the holder.
            convertView = LayoutInflater.from(activity.context).inflate(R.layout.spinner_item, null);
            viewHolder = new EmailViewHolder(this);
            viewHolder.emailView = (TextView) convertView.findViewById(R.id.tx_emails);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmailViewHolder) convertView.getTag();
        }
        // The text is set on every call, because a recycled row still shows its old server.
        viewHolder.emailView.setText(activity.servers[position]);
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EmailViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity.context).inflate(R.layout.spinner_item, null);
            viewHolder = new EmailViewHolder(this);
            viewHolder.emailView = (TextView) convertView.findViewById(R.id.tx_emails);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (EmailViewHolder) convertView.getTag();
        }
        viewHolder.emailView.setText(activity.servers[position]);
        return convertView;
    }

}
