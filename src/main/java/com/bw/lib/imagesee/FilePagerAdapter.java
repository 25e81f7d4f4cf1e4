/*
 * Each page is a fresh ImageView with a black background, built when the pager asks for it and
 * removed when the page is destroyed; the view itself serves as the page's key object.
 */
package com.bw.lib.imagesee;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bw.jwkj.utils.BitmapUtils;

import java.util.List;

/**
 * One page per picture file, given by absolute path, decoded to about the screen's size.
 */
public class FilePagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * Raw list; each element is cast to String when its page is built.
	 */
	private List paths;

	public FilePagerAdapter(Context context, List paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		return paths.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setBackgroundColor(Color.BLACK);
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Decoding runs synchronously on the calling thread each time the page is created again,
		// with the screen's pixel size as the target.
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap((String) paths.get(position), dm.widthPixels, dm.heightPixels);
		imageView.setImageBitmap(bitmap);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
