/*
 * Reports storage capacity in bytes for the internal data partition and the primary external
 * storage. Each method builds a StatFs for the partition's path and multiplies a block count by
 * the block size. The two external-storage methods first check externalMemoryAvailable and return
 * ERROR instead of querying an unmounted volume.
 */
package com.iqiyi.qis.utils;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

/**
 * 内存容量
 */
public class MemoryStatus {
    /**
     * Sentinel returned by the external-storage methods when the volume is not mounted. It cannot
     * be a real size, since real sizes are never negative.
     */
    private static final int ERROR = -1;

    /**
     * Only the fully mounted state counts as available; any other state makes the external methods
     * return ERROR.
     */
    public static boolean externalMemoryAvailable() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取可用内部存储的容量
     */
    public static long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        // Both factors are long, so the product is computed in 64 bits. For example, 1,000,000
        // blocks of 4096 bytes gives 4,096,000,000, which is above the int range.
        return availableBlocks * blockSize;
    }

    /**
     * 获取内存的总存储空间
     */
    public static long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    /**
     * 获取外部存储的可用存储空间
     */
    public static long getAvailableExternalMemorySize() {
        // StatFs is only built after the mount check, so an unmounted volume is never queried.
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return ERROR;
        }
    }

    /**
     * 获取外部存储的总存储空间
     */
    public static long getTotalExternalMemorySize() {
        if (externalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else {
            return ERROR;
        }
    }
}
