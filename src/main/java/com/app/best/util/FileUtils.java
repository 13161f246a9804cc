/*
 * Turns a Uri into a filesystem path. A file Uri gives its path directly; anything else is copied
 * into a new cache file named after the current millisecond. Each such call therefore makes a
 * fresh copy, and nothing here deletes it.
 */
package com.app.best.util;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a picked Uri into a file path: a file Uri gives its own path, any other Uri is copied into
 * the cache directory first. Returns null when the content can't be read.
 */
public class FileUtils {

    public static String getPath(Uri uri, Context context) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        File file = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        // If openInputStream returns null, in.read throws NullPointerException, which the catch
        // turns into a null result. A read of -1 at end of stream ends the loop.
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
