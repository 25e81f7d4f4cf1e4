/*
 * Builds fixed storage folders under ExternalStorage.rootPath: one app root plus subfolders for
 * screenshots, presets, recordings and messages, each ending in a slash.
 */
package com.bw.jwkj.global;

public class AppPaths {
	public static final String rootPath = ExternalStorage.rootPath + "/bw/";
	public static final String screenshotPath = ExternalStorage.rootPath + "/bw/screenshot/";
	public static final String presetPath = ExternalStorage.rootPath + "/bw/preset/";
	public static final String recordPath = ExternalStorage.rootPath + "/bw/record/";
	public static final String messagePath = ExternalStorage.rootPath + "/bw/message/";
}
