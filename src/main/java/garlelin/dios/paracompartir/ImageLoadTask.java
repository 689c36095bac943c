/*
 * Loads one asset photo away from the main thread. doInBackground decodes the stream into a
 * BitmapDrawable and stores it in BitmapCache under the asset path. onPostExecute then sets it on
 * the view, but only while the view's tag still equals that path, and clears the tag. A view
 * retagged for another photo keeps the cached result but does not draw it.
 */
package garlelin.dios.paracompartir;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset photo off the main thread, caches it, and shows it in the image view if the
 * view's tag still names that photo.
 */
public class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Context context;

    public ImageLoadTask(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
        context = imageView.getContext().getApplicationContext();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params)
    {
        try (InputStream in = context.getAssets().open(assetPath))
        {
            BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
            BitmapCache.getInstance(context).put(assetPath, drawable);
            return drawable;
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A missing or unreadable asset gives null, which onPostExecute skips.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable)
    {
        if (drawable != null && assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
