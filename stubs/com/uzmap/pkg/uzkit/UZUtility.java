// Stand-in for the hybrid-app engine's SDK (not served by any registry): its local file helpers.
package com.uzmap.pkg.uzkit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class UZUtility {

    /**
     * Opens a local path or a file:// URL.
     */
    public static InputStream guessInputStream(String path) throws IOException {
        return new FileInputStream(path.startsWith("file://") ? path.substring(7) : path);
    }

    /**
     * Decodes a local image, or gives null when it can't.
     */
    public static Bitmap getLocalImage(String path) {
        try (InputStream in = guessInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            return null;
        }
    }
}
