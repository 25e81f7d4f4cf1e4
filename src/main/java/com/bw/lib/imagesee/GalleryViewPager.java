/*
 * Adds no behaviour to ViewPager; both constructors only pass their arguments through to it.
 */
package com.bw.lib.imagesee;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages through full-screen pictures.
 */
public class GalleryViewPager extends ViewPager {

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
