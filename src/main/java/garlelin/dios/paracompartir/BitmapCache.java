package garlelin.dios.paracompartir;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One cache of decoded photos per process, keyed by asset path.
 */
public final class BitmapCache {
    private static BitmapCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    /**
     * Created lazily by getInstance, under the class lock.
     */
    private BitmapCache()
    {
        // A quarter of the heap, counted in bytes of bitmap.
        drawables = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 4)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value)
            {
                // Entries are counted in bytes, so the limit above is in bytes too. A 1000×1000
                // ARGB_8888 bitmap counts 4,000,000.
                return value.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized BitmapCache getInstance(Context context)
    {
        if (instance == null)
            instance = new BitmapCache();
        return instance;
    }

    /**
     * @return the cached drawable, or null after starting the task that loads it
     */
    public BitmapDrawable getBitmapDrawable(String assetPath, ImageLoadTask task)
    {
        BitmapDrawable drawable = drawables.get(assetPath);
        // Every miss starts the given task, so two calls for the same uncached path decode it
        // twice.
        if (drawable == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable)
    {
        drawables.put(assetPath, drawable);
    }
}
