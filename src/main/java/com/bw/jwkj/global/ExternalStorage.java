/*
 * Holds the external storage root as a constant read once, when the class loads.
 */
package com.bw.jwkj.global;

import android.os.Environment;

/**
 * The root of the shared external storage, without a trailing slash; AppPaths builds the app's
 * folders under it.
 */
public class ExternalStorage {
	public static final String rootPath = Environment.getExternalStorageDirectory().getPath();
}
