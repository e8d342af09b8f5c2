/*
 * Writes a bitmap as a quality-100 JPEG to a new, uniquely named file in a directory, creating the
 * directory first when needed, and returns the file's path.
 */
package com.renvovik.plugin.watermark.http;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtil {

    /** 把图片保存为 dir 下的一个新文件, 返回文件路径 */
    public static String saveToFile(String dir, boolean recycle, Bitmap bitmap) throws IOException {
        File folder = new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("无法创建目录 " + dir);
        }
        // createTempFile picks a fresh name with the watermark_ prefix, so repeated saves never
        // overwrite one another.
        File file = File.createTempFile("watermark_", ".jpg", folder);
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("图片保存失败 " + file);
            }
        }
        // Recycling happens only after a successful write; if compress fails the exception is
        // thrown first and the bitmap stays usable.
        if (recycle) {
            bitmap.recycle();
        }
        return file.getPath();
    }
}
