package com.bw.jwkj.utils;

import android.graphics.Bitmap;

import com.a.a.c_2;

import java.util.Hashtable;

public final class QrCodeUtils {

	/**
	 * 生成二维码
	 * 
	 * @param content
	 *            二维码内容
	 * @return 返回生成的二维码图片
	 */
	public static Bitmap encodeQrCode(String content, int width)
			throws com.a.a.e {
		Hashtable<com.a.a.b_2, Object> hints = new Hashtable<com.a.a.b_2, Object>();
		hints.put(com.a.a.b_2.b, "utf-8");
		int[] pixels;
		Bitmap bitmap;
		// The same width is passed for both sides, so a square is requested.
		com.a.a.a.b_2 matrix = new c_2().a(
				content, com.a.a.a_2.a, width, width);
		int matrixWidth = matrix.a();
		int matrixHeight = matrix.b();
		// Pixels default to 0, which is transparent. Only set modules become opaque black,
		// 0xff000000.
		pixels = new int[matrixWidth * matrixHeight];
		for (int i = 0; i < matrixHeight; i++) {
			for (int j = 0; j < matrixWidth; j++) {
				if (matrix.a(j, i)) {
					// Row-major index: row i starts at i * matrixWidth.
					pixels[i * matrixWidth + j] = 0xff000000;
				}
			}
		}
		bitmap = Bitmap.createBitmap(matrixWidth, matrixHeight,
						Bitmap.Config.ARGB_8888);
		bitmap.setPixels(pixels, 0, matrixWidth, 0, 0,
				matrixWidth, matrixHeight);
		return bitmap;
	}
}
