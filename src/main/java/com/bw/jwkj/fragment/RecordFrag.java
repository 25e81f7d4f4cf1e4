/*
 * Shows a list screen: onCreateView inflates the record list layout and replaces a null files
 * array with an empty one. initComponent then attaches a new ImageBrowserAdapter to the ListView.
 */
package com.bw.jwkj.fragment;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.bw.jwkj.adapter.ImageBrowserAdapter;
import com.ipc.jsj.R;

import java.io.File;

public class RecordFrag extends AbsFragment implements View.OnClickListener {
	private Context context;
	File[] files;
	ListView listView;

	ImageBrowserAdapter fileAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		View rootView = inflater.inflate(R.layout.fragment_record_list,
				container, false);

		if (files == null) {
			files = new File[0];
		}
		initComponent(rootView);
		return rootView;
	}

	/**
	 * The adapter is built from context, so onCreateView must set context before calling this.
	 */
	public void initComponent(View rootView) {
		listView = (ListView) rootView.findViewById(R.id.list_device);
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		fileAdapter = new ImageBrowserAdapter(context,"");
		listView.setAdapter(fileAdapter);
		
	}

	@Override
	public void onClick(View v) {

	}

}
