package com.seldeno.mayi.file.cache;

import com.seldeno.mayi.utils.FileUtils;

import java.io.File;

public class DataCleanManager {

    /**
     * Deletes everything inside dir and keeps the folder itself; null is ignored.
     */
    public static void cleanCustomCache(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                FileUtils.deleteDir(f);
            }
        }
    }
}
