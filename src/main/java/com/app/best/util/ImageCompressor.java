/*
 * Decodes a whole image file into memory, scales it down to fit the box, and compresses it to JPEG
 * in the cache directory. Callers get the new File back, and an IOException when the file does not
 * decode as an image.
 */
package com.app.best.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks an image to fit 816x612 and writes it as an 80% JPEG into the cache directory.
 */
public class ImageCompressor {

    private final Context context;

    private ImageCompressor(Context context) {
        this.context = context;
    }

    /**
     * Each call builds a new instance. Keeping the application context rather than the caller's
     * avoids holding on to an Activity.
     */
    public static ImageCompressor getInstance(Context context) {
        return new ImageCompressor(context.getApplicationContext());
    }

    public File compressToFile(File file) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap == null) {
            throw new IOException("Not an image: " + file);
        }
        // The scale is the smaller of the two fit ratios, capped at 1 so small images are never
        // enlarged. For example, 1632x1224 gives min(0.5, 0.5) = 0.5, i.e. 816x612, while 400x300
        // keeps scale 1.
        float scale = Math.min(1f, Math.min(816f / bitmap.getWidth(), 612f / bitmap.getHeight()));
        // Math.max keeps each side at least one pixel. For 10000x1 the scale is 0.0816, so the
        // height would round to 0 without it.
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        // The output name comes from the input's name, so compressing the same file again, or
        // another file with that name, overwrites the earlier result.
        File out = new File(context.getCacheDir(), "compressed_" + file.getName());
        try (FileOutputStream stream = new FileOutputStream(out)) {
            scaled.compress(Bitmap.CompressFormat.JPEG, 80, stream);
        }
        return out;
    }
}
