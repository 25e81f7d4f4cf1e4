/*
 * Shows a swipeable full-screen gallery of the .jpg files in the screenshot folder of the call id
 * passed in the intent. It opens at the "currentImage" index, which defaults to 0, and finishes as
 * soon as it is paused.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.utils.FileUtils;
import com.bw.lib.imagesee.FilePagerAdapter;
import com.bw.lib.imagesee.GalleryViewPager;
import com.ipc.jsj.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageSeeActivity extends BaseActivity {
	Intent intent;
	List imagePaths = new ArrayList();
	private GalleryViewPager viewPager;
	private Context context;
	private int currentIndex;
	File[] imageFiles;
	String callId;

	public void loadImages(int currentIndex) {
		// The folder is screenshotPath with callId appended directly, e.g. callId "123" gives
		// screenshotPath + "123".
		imageFiles = FileUtils.listFilesWithExtension(AppPaths.screenshotPath
				+ callId, ".jpg");// 图片缓存路径
		int arrLen = imageFiles.length;
		for (int index = 0; index < arrLen; index++) {
			String absolutePath = imageFiles[index].getPath();
			// Paths are appended to the existing list; loadImages runs once per activity, from
			// onCreate.
			imagePaths.add(absolutePath);
		}
		FilePagerAdapter adapter = new FilePagerAdapter(context, imagePaths);
		viewPager = (GalleryViewPager) findViewById(R.id.viewer);
		// Keeps one page on each side of the current one in memory.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(currentIndex);// 设置当前的页面
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_imagegallay);
		// 获取调用的页面传递过来的参数。
		context = this;
		intent = getIntent();
		currentIndex = intent.getIntExtra("currentImage", 0);
		callId = getIntent().getStringExtra("callId");
		loadImages(currentIndex);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means leaving the gallery always closes it.
		finish();
	}

	@Override
	public int getActivityInfo_2() {
		return 54;
	}
}
