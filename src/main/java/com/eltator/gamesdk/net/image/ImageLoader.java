package com.eltator.gamesdk.net.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.Semaphore;

/**
 * Loads images on worker threads that take queued loads first-in-first-out or
 * last-in-first-out; decoded bitmaps are kept in a memory cache and set on the view on the main
 * thread, unless the view has since been given another address.
 */
public class ImageLoader {
    public enum Type {
        FIFO, LIFO
    }

    private static ImageLoader instance;
    private final LinkedList<Runnable> tasks = new LinkedList<>();
    /**
     * Its permit count equals the number of queued tasks. Each release follows one add, so a
     * worker never removes from an empty list.
     */
    private final Semaphore pending = new Semaphore(0);
    private final Type type;
    private final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Counted in bytes; a 100×100 ARGB_8888 bitmap counts 40000.
                    return value.getByteCount();
                }
            };

    private ImageLoader(int threadCount, Type type) {
        this.type = type;
        for (int i = 0; i < threadCount; i++) {
            Thread worker = new Thread(this::work, "eltator-image-" + i);
            // Workers loop forever and are never stopped; as daemons, they do not keep the process
            // alive.
            worker.setDaemon(true);
            worker.start();
        }
    }

    /**
     * The first call sets the thread count and order for the process; later calls reuse it.
     */
    public static synchronized ImageLoader getInstance(int threadCount, Type type) {
        if (instance == null) {
            instance = new ImageLoader(threadCount, type);
        }
        return instance;
    }

    /**
     * @param isFromNet true to download url, false to decode it as a local file path
     */
    public void loadImage(final String url, final ImageView imageView, final boolean isFromNet) {
        // The tag is set first, so a finished load of an earlier url for this view is not shown.
        imageView.setTag(url);
        Bitmap cached = cache.get(url);
        if (cached != null) {
            show(url, imageView, cached);
            return;
        }
        synchronized (tasks) {
            // Two loads of the same uncached url both fetch it; they are not merged.
            tasks.add(() -> {
                Bitmap bitmap = isFromNet ? download(url) : BitmapFactory.decodeFile(url);
                // A failed decode is not cached, so a later call tries again, and the view keeps
                // its current image.
                if (bitmap != null) {
                    cache.put(url, bitmap);
                    show(url, imageView, bitmap);
                }
            });
        }
        pending.release();
    }

    private void work() {
        while (true) {
            pending.acquireUninterruptibly();
            Runnable task;
            synchronized (tasks) {
                // LIFO serves the most recent request first.
                task = type == Type.FIFO ? tasks.removeFirst() : tasks.removeLast();
            }
            task.run();
        }
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            } finally {
                conn.disconnect();
            }
        } catch (IOException e) {
            android.util.Log.e("eltator", "ImageLoader: " + url + " " + e);
            return null;
        }
    }

    private static void show(final String url, final ImageView imageView, final Bitmap bitmap) {
        // show always posts, even for a cache hit on the main thread, so the bitmap is set after
        // the current message.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The view has been given another url since this load began; its newer image is kept.
            if (url.equals(imageView.getTag())) {
                imageView.setImageBitmap(bitmap);
            }
        });
    }
}
