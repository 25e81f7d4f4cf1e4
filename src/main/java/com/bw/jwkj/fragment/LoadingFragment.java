/*
 * Shows a static loading layout and has no state or behaviour of its own.
 */
package com.bw.jwkj.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ipc.jsj.R;

public class LoadingFragment extends Fragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_loading, container, false) ;
		return view ;
	}
}
