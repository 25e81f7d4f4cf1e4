/*
 * List adapter of record name strings that grows by merging batches. mergeItems appends only names
 * not already listed and redraws, while setItems swaps the list without redrawing. Each row shows
 * a name with its first six characters removed.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ipc.jsj.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IncrementalRecordAdapter extends BaseAdapter {

    /**
     * Public and replaced by setItems; mergeItems appends to whichever list it holds, so that list
     * must support addAll.
     */
    public List items;
    Context context;
    private List pendingList;
    private int mode;

    /**
     * Writes the static date field of RecordAdapter; this class keeps no date of its own.
     */
    public static void setDate(Date date) {
        RecordAdapter.date = date;
    }

    public void setItems(List items) {
        this.items = items;
    }

    /**
     * An empty batch changes no items and skips the redraw, though mode and pendingList are still
     * reset.
     */
    public void mergeItems(List items) {
        this.mode = 1;
        this.pendingList = null;
        if(items.size() > 0) {
            // append only the entries that are not already listed
            List tmpList = new ArrayList();
            List resultList = new ArrayList();
            for(Object mItemObj : items) {
                for(Object itemObj : this.items) {
                    String mItem = (String)mItemObj;
                    String item = (String)itemObj;
                    if(mItem.equals(item)) {
                        tmpList.add(mItem);
                    }
                }
                resultList.add(mItemObj);
            }
            resultList.removeAll(tmpList);
            this.items.addAll(resultList);

            notifyDataSetChanged();
        }
    }

    public IncrementalRecordAdapter() {
        this.items = new ArrayList();
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // getItem returns null, so callers read items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View itemView, ViewGroup parent) {
        IncrementalRecordViewHolder viewHolder;

        if(itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_record_item, null);
            viewHolder = new IncrementalRecordViewHolder(this);

            viewHolder.setNameView((TextView) itemView.findViewById(R.id.rName));
            itemView.setTag(viewHolder);
        } else {
            viewHolder = (IncrementalRecordViewHolder)itemView.getTag();
        }

        // Names shorter than six characters make substring throw StringIndexOutOfBoundsException.
        viewHolder.getNameView().setText(((String)this.items.get(position)).substring(6, ((String)this.items.get(position)).length()));

        return itemView;
    }


}
