/*
 * Handles a tap on a search-list row. It broadcasts the row's split fields under the "info" extra,
 * then finishes the hosting activity, which must be a SearchListActivity or the cast throws
 * ClassCastException.
 */
package com.bw.jwkj.adapter;

import android.content.Intent;
import android.view.View;

import com.bw.jwkj.activity.SearchListActivity;

class CountryChooseClickListener implements View.OnClickListener {

    final SearchListAdapter adapter;
    final String[] parts;

    CountryChooseClickListener(SearchListAdapter adapter, String[] parts) {
        this.adapter = adapter;
        this.parts = parts;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent("com.bw.ACTION_COUNTRY_CHOOSE");
        intent.putExtra("info", parts);
        adapter.context.sendBroadcast(intent);
        ((SearchListActivity) adapter.context).finish();
    }

}
