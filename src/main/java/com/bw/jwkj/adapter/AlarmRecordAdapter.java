/*
 * Binds the alarm records of one device name for the current user to list rows. The list starts as
 * the constructor argument. reload swaps in a fresh DeviceDao query without notifying, so callers
 * call notifyDataSetChanged afterwards, as AlarmRecordListener does. Each row shows the device
 * name, the formatted alarm time and a label chosen from the numeric alarm type, plus an area line
 * for some types. A long press on a row hands its record to AlarmRecordLongClickListener.
 */
package com.bw.jwkj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.jwkj.db.AlarmRecord;
import com.bw.jwkj.db.DeviceDao;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.CommonUtils;
import com.ipc.jsj.R;

import java.util.List;

public class AlarmRecordAdapter extends BaseAdapter {

    Context context;
    List records;
    /**
     * Filter passed to findAlarmRecords on every reload.
     */
    String deviceName;

    public AlarmRecordAdapter(Context context, List records, String deviceName) {
        this.context = context;
        this.records = records;
        this.deviceName = deviceName;
    }

    public void reload() {
        // Replaces the list reference, so after this clearItems no longer touches the list that
        // was passed to the constructor.
        this.records = DeviceDao.findAlarmRecords(context, NetworkState.currentUserId, deviceName);
    }

    /**
     * Empties the list; callers notify afterwards.
     */
    public void clearItems() {
        // Clears the list object in place; before any reload, that is the caller's own list.
        this.records.clear();
    }

    @Override
    public int getCount() {
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return this.records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every id is 0, so the list cannot tell rows apart by id.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row carries its ViewHolder in the tag, so the seven findViewById lookups run
        // only once per inflated view.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_alarm_record_item, null);
            viewHolder = new ViewHolder(this);

            viewHolder.setNameView((TextView)convertView.findViewById(R.id.robot_id));
            viewHolder.setAddressView((TextView) convertView.findViewById(R.id.allarm_type));
            viewHolder.setStatusView((TextView)convertView.findViewById(R.id.allarm_time));

            viewHolder.setRootLayout(((LinearLayout)convertView.findViewById(R.id.layout_extern)));
            viewHolder.setPortView((TextView)convertView.findViewById(R.id.text_group));
            viewHolder.setSizeView((TextView)convertView.findViewById(R.id.text_item));
            viewHolder.setTimeView((TextView) convertView.findViewById(R.id.tv_type));

            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Elements must be AlarmRecord instances, because the raw list is cast on each bind.
        AlarmRecord record = (AlarmRecord)records.get(position);
        viewHolder.getNameView().setText(
                CommonUtils.getDeviceName(record.deviceId));
        viewHolder.getStatusView().setText(
                CommonUtils.formatAlarmTime(this.context, record.alarmTime));
        // the area row is only shown for alarm types that carry one
        viewHolder.getRootLayout().setVisibility(View.GONE);
        // Every branch sets both label texts, and the area row is hidden just before, so a
        // recycled row never keeps values from its previous record. Unknown types fall to default:
        // type 4, for example, shows the not-known label with "4" as its text.
        switch(record.alarmType) {
            case 1:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.allarm_type1);
                // The area line appears only when both group and item are non-negative. For
                // example, group 0 and item 2 show the area name CommonUtils returns for this
                // device and item 2, while item -1 keeps the line hidden. Only item, not group,
                // picks the name.
                if(record.group >= 0 && record.item >= 0) {
                    viewHolder.getRootLayout().setVisibility(View.VISIBLE);
                    viewHolder.getPortView().setText(this.context.getResources().getString(R.string.area) + ":");
                    viewHolder.getSizeView().setText(
                            CommonUtils.getAreaName(this.context,
                                    record.deviceId, record.item));
                }
                break;
            case 2:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.allarm_type2);
                break;
            case 3:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.allarm_type3);
                break;
            case 5:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.allarm_type5);
                break;
            case 6:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.allarm_type6);
                // Same area rule as type 1.
                if(record.group >= 0 && record.item >= 0) {
                    viewHolder.getRootLayout().setVisibility(View.VISIBLE);
                    viewHolder.getPortView().setText(this.context.getResources().getString(R.string.area) + ":");
                    viewHolder.getSizeView().setText(
                            CommonUtils.getAreaName(this.context,
                                    record.deviceId, record.item));
                }
                break;
            case 7:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.allarm_type4);
                break;
            case 8:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.defence);
                break;
            case 9:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.no_defence);
                break;
            case 10:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.battery_low_alarm);
                break;
            case 13:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.alarm_type);
                break;
            case 15:
                viewHolder.getTimeView().setText(R.string.allarm_type);
                viewHolder.getAddressView().setText(R.string.record_failed);
                break;
            default:
                viewHolder.getTimeView().setText(R.string.not_know);
                viewHolder.getAddressView().setText(
                        String.valueOf(record.alarmType));
        }

        // A new listener on each bind ties the long press to the record this recycled view now
        // shows.
        convertView.setOnLongClickListener(new AlarmRecordLongClickListener(this, record));

        return convertView;
    }

}
