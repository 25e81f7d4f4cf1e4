package com.bw.jwkj.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Each page view acts as its own key object.
 */
public class AboutPagerAdapter extends PagerAdapter {
    private List pages;

    public AboutPagerAdapter(List pages) {
        this.pages = pages;
    }

    @Override
    public void destroyItem(ViewGroup viewgroup, int i, Object obj) {
        // The same view instance that instantiateItem added is removed here.
        viewgroup.removeView((View) pages.get(i));
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Object instantiateItem(ViewGroup viewgroup, int i) {
        // The view is added at index 0 and also returned. That lets isViewFromObject match by
        // identity.
        viewgroup.addView((View) pages.get(i), 0);
        return pages.get(i);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
