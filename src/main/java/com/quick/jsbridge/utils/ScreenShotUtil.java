/*
 * Provides two screenshot features for the bridge. A listener reports each system screenshot's
 * file path to a JavaScript callback. A capture renders a whole WebView into a JPEG. Captured
 * files are named by timestamp inside dirPath, which is filled lazily with a folder under the
 * public DCIM directory unless a caller has already set it, and the media scanner is told about
 * each new file. Both features answer only through Callback.applySuccess.
 */
package com.quick.jsbridge.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.oppo.utils.ScreenShotListener;
import com.quick.core.util.common.DateUtil;
import com.quick.jsbridge.bridge.Callback;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ScreenShotUtil {

    /**
     * Must end with a separator, because getPhotoPath appends the file name directly; a value set
     * from outside needs one too.
     */
    public static String dirPath;

    private ScreenShotUtil() {
    }

    public static void startListener(final Context context, final Callback callback) {
        ScreenShotListener screenShotListener = ScreenShotListener.newInstance(context);
        screenShotListener.setListener(new ScreenShotListener.OnScreenShotListener() {
            @Override
            public void onShot(String imagePath) {
                Map<String, Object> map = new HashMap<String, Object>();
                if (!TextUtils.isEmpty(imagePath)) {
                    // Rewrites the primary external storage prefix to the /sdcard alias:
                    // /storage/emulated/0/DCIM/a.png becomes /sdcard/DCIM/a.png, and other paths
                    // pass through. An empty or null path is sent as is.
                    imagePath = imagePath.replace("/storage/emulated/0", "/sdcard");
                }
                map.put("filePath", imagePath);
                callback.applySuccess(map);
            }
        });
        screenShotListener.startListener();
    }

    /**
     * Renders the whole page, not just the visible area, into a JPEG on the main thread, where the
     * view may be measured and drawn. The result is reported through applySuccess even on failure,
     * with "result" holding either the file path or a failure text.
     */
    public static void getLongBitmap(final WebView wv, final Context context, final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                wv.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));// 重点！！！作用就是让WebView将所有HTML内容画出来。
                // With UNSPECIFIED specs the WebView reports its full content size, so the height
                // can far exceed the screen.
                int width = wv.getMeasuredWidth();
                int height = wv.getMeasuredHeight();

                // A zero width or height, such as a page not laid out yet, cannot back a Bitmap, and
                // a page past the size limit is not allocated: both are reported as a failure.
                // RGB_565 uses 2 bytes per pixel, so 1080 x 20000 needs 43,200,000 bytes.
                if (width > 0 && height > 0 && 2L * width * height <= 103783680) {
                    Bitmap returnedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);//重点，因为Canvas需要有一个Bitmap
                    Canvas canvas = new Canvas(returnedBitmap);//创建一个以Bitmap为底层的Canvas，即截图
                    Paint paint = new Paint();
                    canvas.drawBitmap(returnedBitmap, 0, wv.getMeasuredHeight(), paint);
                    if (returnedBitmap.getByteCount() <= 103783680) {
                        // Draws the page into the bitmap through the canvas that wraps it.
                        wv.draw(canvas);
                        try {
                            String path = getPhotoPath();
                            File imageFile = new File(path);
                            try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                                // Quality 30 of 100 keeps long pages small. The try-with-resources
                                // closes the stream even if compress or flush throws.
                                returnedBitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                                fos.flush();
                            }

                            Uri uri = Uri.fromFile(imageFile);
                            // Asks the media scanner to index the new file so gallery apps can
                            // list it.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("result", imageFile.getAbsolutePath());
                            callback.applySuccess(map);
                        } catch (Exception e) {
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("result", "截图失败");
                            callback.applySuccess(map);
                            e.printStackTrace();
                        }
                    }
                } else {
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("result", "截图失败");
                    callback.applySuccess(map);
                }
            }
        });
    }

    /**
     * Builds a new path from the current time plus a fixed suffix, creating the folder first if it
     * is missing. It returns dirPath, which getDirPath has just filled.
     */
    public static String getPhotoPath() {
        String filename = DateUtil.convertDate(new Date(), "yyyyMMddHHmss");
        filename += "yezishot.jpg";
        File file = new File(getDirPath());
        if (!file.exists()) {
            file.mkdirs();
        }
        return dirPath + filename;
    }

    public static String getDirPath() {
        // An empty or null dirPath is replaced with the DCIM default; a non-empty value set by a
        // caller is kept.
        if (TextUtils.isEmpty(dirPath)) {
            dirPath = ScreenShotUtil.getRoot();
        }
        return dirPath;
    }

    public static String getRoot() {
        // On a device whose DCIM folder is /storage/emulated/0/DCIM, this gives
        // /storage/emulated/0/DCIM/YeziShot/.
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + File.separator + "YeziShot" + File.separator;
    }
}
