/*
 * Image helpers for the avatar flow: building file Uris under the app's root folder, launching the
 * system crop activity, and rotating bitmaps. startPhotoZoom writes its PNG to
 * getPicUri("avatar.png"), so the result handler for request code 3 reads the cropped image back
 * from that same path.
 */
package com.seldeno.mayi.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import com.seldeno.mayi.file.PathUtils;

import java.io.File;

public class ImageUtils {

    /**
     * A file Uri for fileName in the app folder on the SD card.
     */
    public static Uri getPicUri(String fileName) {
        // The path is plain concatenation, so getRootPath must end with a separator for fileName
        // to land inside the folder.
        return Uri.fromFile(new File(PathUtils.getRootPath() + fileName));
    }

    /**
     * 裁剪图片：1:1、200x200，PNG 写入 getPicUri("avatar.png")，请求码 3
     */
    public static void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        // With return-data false, the crop does not come back in the result intent; it exists only
        // in the EXTRA_OUTPUT file.
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, getPicUri("avatar.png"));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.PNG.toString());
        activity.startActivityForResult(intent, 3);
    }

    public static Bitmap getRotateBitmap(Bitmap bitmap, float degrees) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The output is sized to the rotated bounds, so a 90-degree turn swaps width and height;
        // filtering smooths the resampled pixels.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
