package com.rendalio.lib.utils;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class CacheUtil {

    public static String getSdcardPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * A path ending with a separator is a folder (created with its parents); any other path is a
     * file, created empty along with its parent folders.
     */
    public static boolean ensureFileExist(String path) {
        File file = new File(path);
        if (path.endsWith(File.separator)) {
            return FileUtil.ensureFileExist(path);
        }
        if (file.exists()) {
            return true;
        }
        File parent = file.getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }
}
