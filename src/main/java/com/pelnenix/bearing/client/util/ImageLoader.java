/*
 * Downloads images from their URLs on a shared background pool, decodes each into a bitmap, and
 * hands it back to its view through post, so setImageBitmap runs on the view's thread.
 */
package com.pelnenix.bearing.client.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.pelnenix.util.CCLogger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader {
    private static final String TAG = ImageLoader.class.getSimpleName();
    /**
     * At most two downloads run at once; later requests wait in the pool's queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(2);

    /** Loads the image at the url off the main thread, then sets it on the view. */
    public static void loadImage(ImageView imageView, String url) {
        executor.execute(() -> {
            try (InputStream in = new URL(url).openStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream gives null for data it cannot decode, and then the view is left as
                // it was.
                if (bitmap != null) {
                    imageView.post(() -> imageView.setImageBitmap(bitmap));
                }
            } catch (IOException e) {
                CCLogger.error(TAG, "loadImage", "could not load " + url, e);
            }
        });
    }
}
