/*
 * setImageFilePath decodes the file as a bitmap sampled for a 200 by 200 px target and shows it.
 */
package com.bw.jwkj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bw.jwkj.utils.BitmapUtils;

/**
 * Shows a small copy of a picture file; setting the same path again does not decode it again.
 */
public class MyImageView extends ImageView {
	private static final int THUMB_SIZE = 200;
	private String filePath;

	public MyImageView(Context context) {
		super(context);
	}

	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setImageFilePath(String path) {
		// A null path leaves the current image. The path is stored before decoding, so a file that
		// failed to decode is not tried again until a different path is set.
		if (path == null || path.equals(filePath)) {
			return;
		}
		filePath = path;
		Bitmap bitmap = BitmapUtils.decodeSampledBitmap(path, THUMB_SIZE, THUMB_SIZE);
		setImageBitmap(bitmap);
	}
}
