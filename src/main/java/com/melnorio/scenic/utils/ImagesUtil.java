/*
 * Launches the camera app to save a new photo into this app's external Pictures folder and hands
 * back that file's path.
 */
package com.melnorio.scenic.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class ImagesUtil {

    /**
     * 打开相机拍照，照片存到应用外部文件目录的Pictures下，结果以请求码1000返回
     *
     * @return 照片文件路径
     */
    public static String goToCamera(Activity activity) {
        // Named from the current time in milliseconds, so each shot gets a new file name; the file
        // itself is written by the camera.
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
        // getUriForFile throws IllegalArgumentException unless a configured provider path covers
        // this folder.
        Uri uri = FileProvider.getUriForFile(activity, "com.melnorio.scenic.fileprovider", file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        // Grants the camera app read and write access to the content URI it must write into.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, 1000);
        // Returned so the caller can find the photo when request code 1000 comes back to
        // onActivityResult.
        return file.getAbsolutePath();
    }
}
