/*
 * Robolectric shadow for the image store's bitmap lookup: once registered, each call reads the
 * URI's bytes through the given resolver and decodes them, as the real method does.
 */
package com.app.best;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * MediaStore.Images.Media.getBitmap as the framework does it (decode what the content resolver
 * opens), in place of Robolectric's default that hands back a blank 100x100 bitmap: so a picked
 * screenshot reaches the screen with its pixels.
 */
@Implements(MediaStore.Images.Media.class)
public class DecodingMediaStore {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver cr, Uri url) throws IOException {
        // Try-with-resources closes the stream even when decoding throws; an IOException from
        // opening passes to the caller.
        try (InputStream in = cr.openInputStream(url)) {
            // BitmapFactory returns null instead of throwing for bytes it cannot decode.
            return BitmapFactory.decodeStream(in);
        }
    }
}
