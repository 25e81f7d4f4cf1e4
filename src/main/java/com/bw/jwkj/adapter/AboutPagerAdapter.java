/*
 * Pager adapter whose pages are ready-made views. Each page object is the view itself, added to
 * the container when the pager needs it and removed when the pager drops it.
 */
package com.bw.jwkj.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class AboutPagerAdapter extends PagerAdapter {
    private List pages;

    public AboutPagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Elements of pages must be View instances, because the raw List is cast here and in
        // instantiateItem.
        container.removeView((View) pages.get(position));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView((View) pages.get(position), 0);
        return pages.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the same view it added.
        return view == object;
    }
}
