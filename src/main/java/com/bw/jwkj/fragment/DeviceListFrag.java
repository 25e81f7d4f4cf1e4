/*
 * Shows a titled list of devices of one type. Callers set the title and the type through the
 * setters before the view is created, because initViews reads both once: the title goes into the
 * header and name text, and the type goes to DeviceListAdapter. onResume tells the adapter to
 * refresh on every return to the screen.
 */
package com.bw.jwkj.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bw.jwkj.adapter.DeviceListAdapter;
import com.ipc.jsj.R;

public class DeviceListFrag extends AbsFragment {

    TextView nameText ;
    ListView deviceList ;
    DeviceListAdapter deviceAdapter ;
    String title ;
    int deviceType ;

    /**
     * Must be called before onCreateView; changing it later does not reach the adapter already
     * built.
     */
    public void setDeviceType(int type)
    {
        this.deviceType = type ;
    }

    public void initViews(View view)
    {
        View titleLayout = view.findViewById(R.id.il_title) ;
        View leftView = titleLayout.findViewById(R.id.left) ;
        View rightView = titleLayout.findViewById(R.id.right) ;

        // Hidden but still laid out and still given the click listener.
        rightView.setVisibility(View.INVISIBLE);

        TextView titleText = (TextView)titleLayout.findViewById(R.id.title) ;
        titleText.setText(title);

        leftView.setOnClickListener(clickListener);
        rightView.setOnClickListener(clickListener);

        nameText = (TextView)view.findViewById(R.id.chat_name) ;
        nameText.setText(title);

        deviceList = (ListView)view.findViewById(R.id.list_device) ;

        deviceAdapter = new DeviceListAdapter(context,deviceType) ;
        deviceList.setAdapter(deviceAdapter);
    }

    /**
     * Read only in initViews, so a title set after the view exists is not shown.
     */
    public void setTitle(String title)
    {
        this.title = title ;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_device_list, container, false) ;
        initViews(view);
        return view ;
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Redraws the list from the adapter on every resume, so data changed while the screen was
        // hidden shows up.
        deviceAdapter.notifyDataSetChanged();
    }

}
