/*
 * Gives the path of the picture cache folder and deletes a file, or a whole folder tree
 * depth-first.
 */
package com.melnorio.scenic.utils;

import android.content.Context;

import java.io.File;

public class FileHelper {

    /**
     * 图片缓存文件夹（应用缓存目录下）
     */
    public static String getPicCacheFolderPath(Context context) {
        // Only builds the path string; the folder is not created here.
        return context.getCacheDir().getAbsolutePath() + File.separator + "pic";
    }

    /**
     * 删除文件，或文件夹及其内容
     */
    public static void deleteFile(String path) {
        delete(new File(path));
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, which ends the
        // recursion there.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        // Children are removed first because a folder must be empty to delete; the result is
        // ignored, so a failed delete goes unreported.
        file.delete();
    }
}
