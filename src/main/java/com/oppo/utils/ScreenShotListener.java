/*
 * Observes external images and, on each change, queries only the newest image by date added. It
 * reports that image when its path contains a screenshot keyword. Images added before this object
 * existed are skipped by comparing DATE_ADDED seconds with startedAt. The last reported path is
 * remembered, so repeated notifications for one image report it once. Changes are handled on the
 * main thread.
 */
package com.oppo.utils;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * Watches the media store for new images whose path marks them as screenshots, and hands each
 * path on once.
 */
public class ScreenShotListener {
    /**
     * Matched against the lower-cased path, so ASCII case does not matter; the last two are the
     * Chinese words for screenshot.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screencapture", "截屏", "截图"};
    private final Context context;
    /**
     * Stored in seconds since the epoch, the same unit MediaStore uses for DATE_ADDED.
     */
    private final long startedAt = System.currentTimeMillis() / 1000;
    private OnScreenShotListener listener;
    private String lastPath;

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }

    private ScreenShotListener(Context context) {
        // The application context is kept, so the observer does not hold on to an activity.
        this.context = context.getApplicationContext();
    }

    public static ScreenShotListener newInstance(Context context) {
        return new ScreenShotListener(context);
    }

    public void setListener(OnScreenShotListener listener) {
        this.listener = listener;
    }

    public void startListener() {
        // true also notifies for descendant URIs, such as a single image's row; the main-looper
        // handler runs onChange on the main thread.
        context.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true,
                new ContentObserver(new Handler(Looper.getMainLooper())) {
                    @Override
                    public void onChange(boolean selfChange, Uri uri) {
                        checkNewest();
                    }
                });
    }

    private void checkNewest() {
        String[] projection = {MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.DATE_ADDED};
        try (Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.ImageColumns.DATE_ADDED + " DESC")) {
            // The DESC sort puts the newest image first, and only that row is examined.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(0);
            // With startedAt 1000, an image added at 999 is skipped as older than the listener.
            if (path == null || path.equals(lastPath) || cursor.getLong(1) < startedAt) {
                return;
            }
            String lower = path.toLowerCase(Locale.ROOT);
            for (String keyword : KEYWORDS) {
                if (lower.contains(keyword)) {
                    // Set only on a match, so images that are not screenshots never block a later
                    // report.
                    lastPath = path;
                    if (listener != null) {
                        listener.onShot(path);
                    }
                    return;
                }
            }
        }
    }
}
