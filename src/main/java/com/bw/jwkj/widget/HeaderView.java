/*
 * updateImage builds a file path from AppPaths.rootPath, the current user id, the contact id and
 * the file name header or header_gray, then shows the decoded bitmap. It falls back to the
 * header_icon drawable when loadBitmap returns null.
 */
package com.bw.jwkj.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.BitmapUtils;
import com.ipc.jsj.R;

/**
 * A device's header image: the picture CutImageActivity saved for the contact under the current
 * user (its grey copy when gray), else the default header.
 */
public class HeaderView extends ImageView {

	public HeaderView(Context context) {
		super(context);
	}

	public HeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void updateImage(String contactId, boolean gray) {
		// rootPath is joined as it stands and needs its own trailing separator; user u1 and
		// contact 42 give rootPath + "u1/42/header".
		String path = AppPaths.rootPath + NetworkState.currentUserId + "/" + contactId + "/"
				+ (gray ? "header_gray" : "header");
		Bitmap bitmap = BitmapUtils.loadBitmap(path, 0, 0);
		if (bitmap != null) {
			setImageBitmap(bitmap);
		} else {
			setImageResource(R.drawable.header_icon);
		}
	}
}
