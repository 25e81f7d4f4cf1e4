/*
 * Shows a grid of images: onCreateView inflates the layout, reads the "id" string argument and
 * binds the grid to an adapter built from the inherited context and that id.
 */
package com.bw.jwkj.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bw.jwkj.adapter.ImageBrowserAdapter;
import com.ipc.jsj.R;

public class UtilsFrag extends AbsFragment implements View.OnClickListener {

    GridView gridView;

    ImageBrowserAdapter adapter;

    String id;

    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
        View view = inflater.inflate(R.layout.fragment_utils, group, false);

        // Arguments must be set, or getArguments() returns null and getString throws.
        id = this.getArguments().getString("id");

        this.bindViews(view);

        return view;
    }

    public void bindViews(View view) {
        gridView = (GridView) view.findViewById(R.id.list_grid);
        DisplayMetrics dm = new DisplayMetrics();
        adapter = new ImageBrowserAdapter(context, id);
        gridView.setAdapter(adapter);
    }

    public void onClick(View view) {

    }
}
