/*
 * Backs the email choice list of ModifyBoundEmailActivity by reading its emailList directly at
 * each call, so the count and rows follow that list without a copy. getView and getDropDownView
 * build rows the same way. A spinner_item layout is inflated once, its TextView is cached in a
 * ViewHolder stored in the view's tag, and recycled views reuse that holder.
 */
package com.bw.jwkj.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ipc.jsj.R;

class EmailAdapter extends BaseAdapter {
	final ModifyBoundEmailActivity activity;
	EmailAdapter(ModifyBoundEmailActivity activity) {
		this.activity = activity;
	}
    public String getEmail(int position) {
      return activity.emailList.get(position);
    }
	public int getCount() {
      return activity.emailList.size();
    }
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater;
		ViewHolder holder;
        if (convertView == null) {
        	inflater = LayoutInflater.from(activity.context);
            convertView = inflater.inflate(R.layout.spinner_item, null);
              
            holder = new ViewHolder(this);
            holder.text = (TextView)convertView.findViewById(R.id.tx_emails);
            convertView.setTag(holder);
        } else {
              // A recycled view already carries the holder set on first inflation, so findViewById
              // is skipped.
              holder = (ViewHolder)convertView.getTag();
        }
          holder.text.setText(activity.emailList.get(position));
	      return convertView;
    }
	/**
	 * Items are the email strings themselves, which EmailSpinnerItemClickListener casts back to
	 * String.
	 */
	public Object getItem(int position) {
	      return this.getEmail(position);
	    }
	/**
	 * The position doubles as the ID, so an ID follows the row's place in emailList rather than
	 * the address.
	 */
	public long getItemId(int position) {
	      return position;
       }
	public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater;
        ViewHolder holder;
        if (convertView == null) {
        	inflater = LayoutInflater.from(activity.context);
	        convertView = inflater.inflate(R.layout.spinner_item, null);
	          
	        holder = new ViewHolder(this);
	        holder.text = (TextView)convertView.findViewById(R.id.tx_emails);
	        convertView.setTag(holder);
        } else {
	          // Recycled row, so the holder from its tag is reused.
	          holder = (ViewHolder)convertView.getTag();
        }
          holder.text.setText(activity.emailList.get(position));
	      return convertView;
    }
}
