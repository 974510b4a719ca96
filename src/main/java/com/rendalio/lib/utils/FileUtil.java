package com.rendalio.lib.utils;

import android.content.Context;

import java.io.File;

public class FileUtil {

    /**
     * The app's external cache folder, or its internal one when there is no external storage.
     */
    public static String getCacheRootPath(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        return dir == null ? null : dir.getAbsolutePath();
    }

    /**
     * Makes sure the folder exists, creating it and its parents if needed.
     */
    public static boolean ensureFileExist(String path) {
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Deletes everything inside the folder and keeps the folder itself.
     */
    public static void delOnlyFolderContained(String dirPath) {
        File[] files = new File(dirPath).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                delOnlyFolderContained(f.getAbsolutePath());
            }
            f.delete();
        }
    }
}
