/*
 * Turns base64 text into a Bitmap. A data-URI prefix up to the first comma is dropped, and the
 * rest is decoded with Android's Base64 before BitmapFactory reads it.
 */
package com.gallarel.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

public class Base64Bitmap {

    /**
     * Decodes base64 image data (a leading "data:...;base64," is skipped); null when the text is
     * empty or not an image.
     */
    public static Bitmap stringtoBitmap(String string) {
        if (string == null || string.length() == 0) {
            return null;
        }
        int comma = string.indexOf(',');
        if (string.startsWith("data:") && comma >= 0) {
            string = string.substring(comma + 1);
        }
        try {
            // Base64.decode throws IllegalArgumentException on malformed input, and BitmapFactory
            // returns null for bytes that are no image, so both cases end as null.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
