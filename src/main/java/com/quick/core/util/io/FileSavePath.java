package com.quick.core.util.io;

import android.content.Context;

import java.io.File;

public class FileSavePath {

    /** The app's folder for temporary files, ending in a separator. */
    public static String getTempFolder(Context context) {
        File dir = new File(context.getCacheDir(), "temp");
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
