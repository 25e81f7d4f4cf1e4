/*
 * Receives the entered text together with the subtitle the dialog showed.
 */
package com.bw.jwkj.widget;

/** 输入完毕监听 */
public interface OnInputListener {
	public void onInput(String input, String subtitle);
}
