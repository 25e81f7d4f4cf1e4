/*
 * Shows a caller-supplied list of record name strings, each with its first six characters removed.
 * getLatestTime reads the last entry, so list order decides which entry counts as latest. The
 * static date field is shared by all instances and is also written by
 * IncrementalRecordAdapter.setDate.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ipc.jsj.R;

import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private RecordAdapter() {

    }

    public static void setDate(Date date) {
        RecordAdapter.date = date;
    }

    public List items;
    Context context;

    public static Date date;

    public String getLatestTime() {
        if(items.size() > 0) {
            // Takes characters 6 through 21 of the last entry and turns underscores into spaces;
            // an entry shorter than 22 characters makes substring throw.
            return ((String)items.get(items.size() - 1)).substring(6, 22).replace("_", " ");
        } else {
            return "";
        }
    }

    public List<String> getList() {
        // Returns the live list, not a copy, so changes made through it show after the next
        // notify.
        return this.items;
    }

    public RecordAdapter(Context context, List records) {
        this.context = context;
        this.items = records;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        RecordViewHolder viewHolder;

        if(itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_record_item, null);
            viewHolder = new RecordViewHolder(this);

            viewHolder.setNameView((TextView) itemView.findViewById(R.id.rName));
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (RecordViewHolder)itemView.getTag();
        }

        // Entries shorter than six characters throw here.
        viewHolder.getNameView().setText(((String)this.items.get(position)).substring(6, ((String)this.items.get(position)).length()));

        return itemView;
    }


}
