package com.seldeno.mayi.file;

import android.os.Environment;

import java.io.File;

/**
 * Folders of the app on external storage. Every getter creates its folder and returns it with a
 * trailing "/".
 */
public class PathUtils {

    private static final String ROOT = "mayi";

    public static boolean isSDCardMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getRootPath() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT + "/");
    }

    /** 图片缓存 */
    public static String getCachePath() {
        return dir(getRootPath() + "cache/");
    }

    /** 录制视频: outside the root, which "clear cache" deletes, as drafts and queued uploads point here. */
    public static String getRecordPath() {
        return dir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ROOT + "_record/");
    }

    /** 下载文件 */
    public static String getDownloadPath() {
        return dir(getRootPath() + "download/");
    }

    private static String dir(String path) {
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path;
    }
}
