/*
 * Reads text from the app's assets or from a directory, and turns drawable resources into Bitmaps.
 * ReadBitMap keeps one decoded Bitmap per resource id in a static SparseArray guarded by its own
 * lock, so every caller in the process shares the same instance. Entries are never removed; they
 * are only replaced when found recycled.
 */
package com.gallarel.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.SparseArray;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

    /**
     * Decoded resource bitmaps, kept because ReadBitMap is called on every draw.
     */
    private static final SparseArray<Bitmap> BITMAP_CACHE = new SparseArray<>();

    /**
     * Text (UTF-8) of fileName: from the assets when dir is null or "", else from the file in dir.
     * "" when it cannot be read.
     */
    public static String openFileText(Context context, String dir, String fileName) {
        InputStream in = null;
        try {
            // An empty dir selects the APK assets, where fileName is a path inside the assets
            // folder.
            if (dir == null || dir.length() == 0) {
                in = context.getAssets().open(fileName);
            } else {
                in = new FileInputStream(new File(dir, fileName));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, holding the whole file in memory.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after the full read, so a multi-byte UTF-8 character split
            // across two chunks still comes out whole.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return "";
        } finally {
            // The stream is closed on every path, including after an IOException; a failing close
            // is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Bitmap of a drawable resource, decoded once and then served from the cache. A drawable
     * that is not a bitmap file (e.g. a shape) is drawn into a bitmap of its own size.
     */
    public static Bitmap ReadBitMap(Context context, int resId) {
        // Lookup, decode and store all run under the lock, so two threads asking for the same id
        // decode it only once.
        synchronized (BITMAP_CACHE) {
            Bitmap bitmap = BITMAP_CACHE.get(resId);
            // A Bitmap that a caller has recycled is not handed out again; it is decoded anew and
            // replaces the entry.
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
            // decodeResource returns null for resources that are not bitmap files, such as XML
            // drawables, which sends them to the Canvas path.
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            if (bitmap == null) {
                Drawable drawable = ContextCompat.getDrawable(context, resId);
                // Drawables with no intrinsic size report -1, such as a plain color. Those get a
                // 1-pixel side instead of a size createBitmap would reject.
                int w = drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : 1;
                int h = drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : 1;
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, w, h);
                drawable.draw(canvas);
            }
            BITMAP_CACHE.put(resId, bitmap);
            return bitmap;
        }
    }
}
