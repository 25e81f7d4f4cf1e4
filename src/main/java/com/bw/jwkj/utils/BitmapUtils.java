/*
 * Decodes image files into bitmaps shrunk by a sample factor, turns bitmaps grayscale or rounds
 * their corners, resolves a Uri to a file path and saves bitmaps as JPEG. decodeSampledFile and
 * decodeSampledBitmap read only the bounds through getImageSize, pick a factor with
 * computeSampleSize and decode with decodeFileWithSampleSize. loadBitmap takes its own route: a
 * bounds-only decode, then calculateInSampleSize rounding the factor from calculateSampleSize.
 * toGrayscale and toRoundedCorners recycle the bitmap they are given, so callers must use only the
 * returned one.
 */
package com.bw.jwkj.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class BitmapUtils {
    public static int scaleDimension(int dimension) {
        // Multiplies by 0.03125, which is 1/32, and truncates: 640 gives 20, 31 gives 0.
        return (int)(((float) dimension) * 0.03125f);
    }

    /**
     * Rounds the raw factor from calculateSampleSize to a power of two up to 8 and to a multiple
     * of 8 above it.
     */
    public static int calculateInSampleSize(Options options, int reqWidth, int reqHeight) {
        int scale = calculateSampleSize(options, reqWidth, reqHeight);
        int roundedScale = 1;
        // Doubles from 1 until reaching the factor: 5 gives 8, 3 gives 4, and 1, 0 or a negative
        // value give 1.
        if (scale <= 8) {
            while (roundedScale < scale) {
                roundedScale <<= 1;
            }
        } else {
            // Rounds up to the next multiple of 8: 9 gives 16, 17 gives 24.
            return ((scale + 7) / 8) * 8;
        }
        return roundedScale;
    }

    /**
     * Returns 1 when the image fits the box, else the larger rounded ratio; a 4000x3000 image in a
     * 1000x1000 box gives widthScale 4 and heightScale 3, so 4. Rounding turns a ratio of 1.4 into
     * 1, so the result can still exceed the box.
     */
    public static int computeSampleSize(Point imageSize, int width, int height) {
        if (imageSize.x <= width && imageSize.y <= height) {
            return 1;
        }
        int heightScale = Math.round(((float) imageSize.y) / ((float) height));
        int widthScale = Math.round(((float) imageSize.x) / ((float) width));
        return Math.max(widthScale, heightScale);
    }

    /**
     * Draws through a zero-saturation color matrix onto a new RGB_565 bitmap, which has no alpha
     * channel, then recycles the original.
     */
    public static Bitmap toGrayscale(Bitmap bitmapOriginal) {
        int width = bitmapOriginal.getWidth();
        int height = bitmapOriginal.getHeight();
        Bitmap grayscale = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(grayscale);
        Paint paint = new Paint();
        ColorMatrix colorMap = new ColorMatrix();
        colorMap.setSaturation(0.0f);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMap));
        canvas.drawBitmap(bitmapOriginal, 0.0f, 0.0f, paint);
        bitmapOriginal.recycle();
        return grayscale;
    }

    public static Bitmap toRoundedCorners(Bitmap bitmap, float round) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        // -1 is 0xFFFFFFFF, opaque white; only the mask's alpha matters for the blend below.
        maskPaint.setColor(-1);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(mask);

        RectF rect = new RectF(0.0f, 0.0f, (float) width, (float) height);
        maskCanvas.drawRoundRect(rect, round, round, maskPaint);

        // Set after the mask is drawn so the mask itself paints normally; when it is then drawn
        // over the image, DST_IN keeps image pixels only where the mask is opaque, leaving the
        // corners transparent in the ARGB_8888 result.
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

        Bitmap roundImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(roundImage);
        canvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
        canvas.drawBitmap(mask, 0.0f, 0.0f, maskPaint);
        bitmap.recycle();
        mask.recycle();
        return roundImage;
    }

    public static Bitmap decodeSampledFile(File file, int width, int height) {
        return decodeSampledBitmap(file.getAbsolutePath(), width, height);
    }

    /**
     * Decodes through the descriptor of a read-only RandomAccessFile; a sample size of 4 gives a
     * quarter of each side. An IOException, such as a missing file, yields null since bitmap is
     * still unset; any other Throwable closes the file and is rethrown.
     */
    public static Bitmap decodeFileWithSampleSize(String filePath, int sampleSize) {
        Bitmap bitmap = null;
        Options opts = new Options();
        opts.inDither = false;
        opts.inSampleSize = sampleSize;
        RandomAccessFile rfile = null;
        try {
            rfile = new RandomAccessFile(filePath, "r");
            bitmap = BitmapFactory.decodeFileDescriptor(rfile.getFD(), null, opts);
            if (rfile == null) {
                return bitmap;
            }
            try {
                rfile.close();
                return bitmap;
            } catch (IOException e) {
                return bitmap;
            }
        } catch (IOException e2) {
            if (rfile != null) {
                try {
                    rfile.close();
                } catch (IOException e3) {
                }
            }
            return bitmap;
        } catch (Throwable th) {
            if (rfile != null) {
                try {
                    rfile.close();
                } catch (IOException e4) {
                }
            }
            throw th;
        }
    }

    /**
     * Returns null when the file cannot be opened.
     */
    public static Bitmap decodeSampledBitmap(String filePath, int width, int height) {
        Point imageSize = getImageSize(filePath);
        if (imageSize == null) {
            return null;
        }
        return decodeFileWithSampleSize(filePath, computeSampleSize(imageSize, width, height));
    }

    /**
     * Decodes only the header, so no pixel memory is allocated. Returns null only when the file
     * can't be opened or read; a file that opens but doesn't decode gets bounds of -1 from
     * BitmapFactory, giving (-1, -1), which computeSampleSize treats as fitting.
     */
    public static Point getImageSize(String filePath) {
        Options opts = new Options();
        opts.inJustDecodeBounds = true;
        RandomAccessFile rfile = null;
        try {
            rfile = new RandomAccessFile(filePath, "r");
            BitmapFactory.decodeFileDescriptor(rfile.getFD(), null, opts);
            Point point = new Point(opts.outWidth, opts.outHeight);
            if (rfile == null) {
                return point;
            }
            try {
                rfile.close();
                return point;
            } catch (IOException e) {
                Log.d("ImageUtils", e.getMessage(), e);
                return point;
            }
        } catch (IOException e2) {
            Log.d("ImageUtils", e2.getMessage(), e2);
            if (rfile != null) {
                try {
                    rfile.close();
                } catch (IOException e3) {
                    Log.d("ImageUtils", e3.getMessage(), e3);
                }
            }
            return null;
        } catch (Throwable th) {
            if (rfile != null) {
                try {
                    rfile.close();
                } catch (IOException e4) {
                    Log.d("ImageUtils", e4.getMessage(), e4);
                }
            }
            throw th;
        }
    }

    public static String getFilePathFromUri(Context context, Uri uri) {
        String filePath = null;
        if (uri != null) {
            filePath = uri.getPath();
            if (filePath == null || !uri.toString().toLowerCase().startsWith("file://")) {
                Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
                if (cursor != null) {
                    int column_index = cursor.getColumnIndex("_data");
                    if (cursor.moveToFirst() && column_index != -1) {
                        filePath = cursor.getString(column_index);
                    }
                    cursor.close();
                }
            }
        }
        return filePath;
    }

    /**
     * Writes quality-100 JPEG whatever the name's extension, replacing any existing file; failures
     * are only printed.
     */
    public static void saveBitmap(Bitmap bitmap, String file_path, String file_name) {
        File dirs = new File(file_path);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        File file = new File(dirs, file_name);
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
            fOut.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Treats reqHeight as a pixel budget and reqWidth as a side length, -1 meaning no limit.
     * Example from loadBitmap(path, 800, 600) on a 4000x3000 file: reqWidth 600, reqHeight 480000,
     * num = ceil(sqrt(12000000/480000)) = 5, sampleSize = min(floor(4000/600), floor(3000/600)) =
     * min(6, 5) = 5, so 5 is returned and calculateInSampleSize makes it 8.
     */
    private static int calculateSampleSize(Options options, int reqWidth, int reqHeight) {
        double w = (double) options.outWidth;
        double h = (double) options.outHeight;
        int num = reqHeight == -1 ? 1 : (int) Math.ceil(Math.sqrt((w * h) / ((double) reqHeight)));
        int sampleSize = reqWidth == -1 ? 128 : (int) Math.min(Math.floor(w / ((double) reqWidth)), Math.floor(h / ((double) reqWidth)));
        int scale = num;
        // sampleSize replaces num only when at least num; both limits -1 give 1, and with only
        // reqWidth -1 the 128 placeholder leaves num.
        if (sampleSize >= num) {
            if (reqHeight == -1 && reqWidth == -1) {
                scale = 1;
            } else if (reqWidth != -1) {
                scale = sampleSize;
            }
        }
        return scale;
    }

    /**
     * Returns null if the file is absent or decoding runs out of memory. With positive width and
     * height it reads the bounds first and passes min(width, height) as the side and width*height
     * as the budget; otherwise it decodes at full size with null options.
     */
    public static Bitmap loadBitmap(String file_path, int width, int height) {
        Bitmap bitmap = null;
        File file = new File(file_path);
        if (file == null || !file.exists()) {
            return null;
        }
        Options options = null;
        if (width > 0 && height > 0) {
            options = new Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getPath(), options);
            options.inSampleSize = calculateInSampleSize(options, Math.min(width, height), width * height);
            options.inJustDecodeBounds = false;
            options.inInputShareable = true;
            options.inPurgeable = true;
        }
        try {
            bitmap = BitmapFactory.decodeFile(file.getPath(), options);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        return bitmap;
    }
}
