/*
 * Shows a message with an optional refresh button. The fields are read once when the view is
 * created, and a tap anywhere on the root view goes to FaultClickListener.
 */
package com.bw.jwkj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ipc.jsj.R;

/**
 * 显示错误提示和刷新按钮
 */
public class FaultFragment extends Fragment{

	/**
	 * 显示的文字
	 */
	String message = "" ;
	
	TextView defaultText ;
	
	TextView refreshButton ;
	/**
	 * 指示是否显示刷新按钮
	 */
	boolean showRefresh = false ;
	
	public void initViews(View view)
	{
		defaultText = (TextView)view.findViewById(R.id.default_text) ;
		refreshButton = (TextView)view.findViewById(R.id.click_refresh) ;
		// When showRefresh is false the button keeps whatever visibility the layout gives it; it
		// is never hidden here.
		if(showRefresh)
		{
			refreshButton.setVisibility(View.VISIBLE) ;
		}
		
		defaultText.setText(message);
	}
	
	/**
	 * Only takes effect if called before onCreateView, since the text is copied into the view
	 * once.
	 */
	public void setMessage(String message)
	{
		this.message = message ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_fault, container, false) ;
		view.setOnClickListener(new FaultClickListener(this)) ;
		initViews(view);
		return view ;
	}
	
	
}
