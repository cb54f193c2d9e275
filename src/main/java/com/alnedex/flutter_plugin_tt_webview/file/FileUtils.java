package com.alnedex.flutter_plugin_tt_webview.file;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the file, or the folder with all it holds; true when nothing is left of it.
     */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
