/*
 * Encodes text as a UTF-8 QR code with ZXing at a requested width by width and turns the bit
 * matrix into an ARGB bitmap.
 */
package com.bw.jwkj.utils;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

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
			throws WriterException {
		Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		int[] pixels;
		Bitmap bitmap;
		BitMatrix matrix = new MultiFormatWriter().encode(
				content, BarcodeFormat.QR_CODE, width, width, hints);
		// The bitmap takes the matrix's own dimensions, not the requested width.
		int matrixWidth = matrix.getWidth();
		int matrixHeight = matrix.getHeight();
		pixels = new int[matrixWidth * matrixHeight];
		for (int i = 0; i < matrixHeight; i++) {
			for (int j = 0; j < matrixWidth; j++) {
				if (matrix.get(j, i)) {
					// Set bits become opaque black at row-major index i*matrixWidth+j, so column 1
					// of row 2 in a 3-wide matrix lands at 7; unset pixels stay 0, fully
					// transparent.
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
