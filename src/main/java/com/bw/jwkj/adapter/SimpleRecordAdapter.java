/*
 * Shows record name strings unchanged. Unlike RecordAdapter, its setItems swaps the list and
 * redraws at once. getLatestTime reads characters 6 to 21 of the last entry with underscores
 * turned into spaces, and returns an empty string for an empty list.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ipc.jsj.R;

import java.util.List;

public class SimpleRecordAdapter extends BaseAdapter {

    private SimpleRecordAdapter() {

    }

    Context context;
    List items;

    public String getLatestTime() {
        if(items.size() > 0) {
            // The last entry must be at least 22 characters long, or substring throws.
            return ((String)items.get(items.size() - 1)).substring(6, 22).replace("_", " ");
        } else {
            return "";
        }
    }

    public void setItems(List items) {
        this.items = items;
        this.notifyDataSetChanged();
    }

    public List getFileNames() {
        // Returns the live list rather than a copy.
        return this.items;
    }

    public SimpleRecordAdapter(Context context, List records) {
        this.context = context;
        this.items = records;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        if(itemView == null) {
            itemView = LayoutInflater.from(context).inflate(R.layout.list_record_item, null);
        }

        ((TextView)itemView.findViewById(R.id.rName)).setText((CharSequence)this.items.get(position));

        return itemView;
    }

}
