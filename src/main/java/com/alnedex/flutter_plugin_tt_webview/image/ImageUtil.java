/*
 * Gives a cache path for a new camera picture and writes a smaller JPEG copy of an image.
 * compressImage first reads only the image's size, picks a power-of-two sampling factor from it,
 * then decodes the shrunk bitmap and writes it at quality 80.
 */
package com.alnedex.flutter_plugin_tt_webview.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageUtil {
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /**
     * A new file path for a camera picture, in the cache's images folder.
     */
    public static String getTempImageSavePath(Context context) {
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
    }

    /**
     * Writes a JPEG copy of the image, its longer side at most 1280 pixels, to dst.
     */
    public static void compressImage(String src, String dst) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Example: a 4000x3000 image tries 1 (4000), 2 (2000) and 4 (1000), so it decodes at
        // 1000x750; an unreadable file reports -1 sizes, skips the loop and then fails below.
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(src, options);
        if (bitmap == null) {
            // A failed decode is turned into an IOException, so callers handle one exception type.
            throw new IOException("not an image: " + src);
        }
        try (OutputStream out = new FileOutputStream(dst)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } finally {
            // The bitmap is freed whether or not the write succeeds.
            bitmap.recycle();
        }
    }
}
