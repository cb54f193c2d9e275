/*
 * Turns a Uri into a local file path. File Uris return their path and content Uris are looked up
 * for the MediaStore data column, after media and downloads document Uris are rewritten to the
 * table that holds their row. When no path comes back, the content is copied into the cache and
 * that copy's path is returned.
 */
package com.alnedex.flutter_plugin_tt_webview.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class H5FileUtils {

    /**
     * The file path of a file, content or media Uri. A content Uri whose provider names no file
     * is copied into the cache and that copy's path is given; null when nothing can be read.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        if (!"content".equalsIgnoreCase(uri.getScheme())) {
            // Any other scheme, such as http, gives null.
            return null;
        }
        Uri target = uri;
        String selection = null;
        String[] args = null;
        if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.media.documents".equals(uri.getAuthority())) {
            // A media document id has the form type:id, for example "image:42", which queries the
            // Images table with _ID = 42.
            String[] typeAndId = DocumentsContract.getDocumentId(uri).split(":");
            if ("video".equals(typeAndId[0])) {
                target = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            } else if ("audio".equals(typeAndId[0])) {
                target = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
            } else {
                // Every type other than video and audio, including image, is looked up in the
                // Images table.
                target = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            }
            selection = MediaStore.MediaColumns._ID + "=?";
            args = new String[]{typeAndId[1]};
        } else if (DocumentsContract.isDocumentUri(context, uri)
                && "com.android.providers.downloads.documents".equals(uri.getAuthority())) {
            String id = DocumentsContract.getDocumentId(uri);
            // Only all-digit download ids map to the public downloads table; other ids keep the
            // document Uri and are queried as they are.
            if (id.matches("\\d+")) {
                target = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(id));
            }
        }
        // With no selection, the Uri itself is queried for its first row.
        String path = dataColumn(context, target, selection, args);
        return path != null ? path : copyToCache(context, uri);
    }

    private static String dataColumn(Context context, Uri uri, String selection, String[] args) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA},
                selection, args, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // A row whose data column is null also yields null, which sends the caller to the
                // cache copy.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // the provider has no file column
        }
        return null;
    }

    private static String copyToCache(Context context, Uri uri) {
        // The time prefix keeps copies of Uris with the same last segment apart.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) {
                return null;
            }
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return copy.getAbsolutePath();
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }
}
