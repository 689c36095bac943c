/*
 * Robolectric tests of the photo index Gallery207327 and its photo screen, run with native
 * graphics so that decoded bitmaps carry real pixels. launch clears the shared BitmapCache and
 * starts the launcher activity, so each test sees fresh loads. centerPixel, asset and assetPixel
 * compare what a view shows with the decoded asset file. longPress and thumbnail reach a grid cell
 * by child index. The tests cover column count and spacing, opening a photo and going Up, the
 * context menu, and sharing through FileAssetProvider.
 */
package garlelin.dios.paracompartir;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {
    /**
     * Asset folder that holds both the photos and the thumbnails.
     */
    static final String DIR = "Gallery207327/gallery_996422_870830_207327/";

    final Application app = RuntimeEnvironment.getApplication();

    /** Starts the screen the launcher starts, as in a new process, and lets its thumbnails load. */
    static Gallery207327 launch(Application app)
    {
        // Photo loads run as soon as they are started; their results still pass through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clears the static singleton by reflection; otherwise photos cached by an earlier test
        // would come back at once and no ImageLoadTask would run.
        ReflectionHelpers.setStaticField(BitmapCache.class, "instance", null);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Checks that the launcher entry is Gallery207327, so each test starts where a user does.
        assertEquals(Gallery207327.class.getName(), launch.getComponent().getClassName());
        Gallery207327 activity = Robolectric.buildActivity(Gallery207327.class, launch).setup().get();
        // Delivers the queued onPostExecute calls, which put each decoded thumbnail into its view.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static int centerPixel(Bitmap bitmap)
    {
        // A single middle pixel is enough for the tests to tell which asset a bitmap came from.
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static int centerPixel(ImageView view)
    {
        return centerPixel(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static byte[] asset(String name) throws IOException
    {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(DIR + name))
        {
            return in.readAllBytes();
        }
    }

    static int assetPixel(String name) throws IOException
    {
        byte[] bytes = asset(name);
        // Decodes the raw asset bytes the same way, giving the pixel a view should show.
        return centerPixel(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
    }

    /** The menu a long press on the thumbnail at that position builds. */
    static ContextMenuBuilder longPress(Gallery207327 activity, int position)
    {
        // View.createContextMenu fills this builder as a long press would, with no touch event.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    static ImageView thumbnail(Gallery207327 activity, int position)
    {
        RecyclerView grid = activity.findViewById(R.id.recycler);
        return grid.getChildAt(position).findViewById(R.id.thumbnail);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void opensTheGalleryWithEveryThumbnailInColumnsOfTheScreen() throws IOException
    {
        Gallery207327 activity = launch(app);
        assertEquals(app.getString(R.string.Gallery207327_activity_title), activity.getTitle().toString());

        // 1080 px wide: three columns of 360 px, 4 dp (12 px) around each cell.
        RecyclerView grid = activity.findViewById(R.id.recycler);
        assertEquals(3, grid.getNumColumns());
        String[] thumbnails = app.getResources().getStringArray(R.array.Gallery207327_photo_index_files);
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++)
        {
            // Each cell must show its own thumbnail asset, in array order.
            assertEquals(assetPixel(thumbnails[i]), centerPixel(thumbnail(activity, i)));
            assertEquals(360, thumbnail(activity, i).getLayoutParams().width);
            assertEquals(12, grid.getChildAt(i).getPaddingLeft());
        }
        // The first two thumbnails must differ, so the per-cell pixel checks can really tell
        // assets apart.
        assertNotEquals(centerPixel(thumbnail(activity, 0)), centerPixel(thumbnail(activity, 1)));

        // Exactly one view sits in the content ad layout once the screen is up.
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    @Config(qualifiers = "w320dp-h470dp-mdpi")
    public void roundsTheColumnCountUpWhenTheWidthIsNoWholeMultiple()
    {
        // 320 / min(106, 156) = 3.02 columns: 4 of 80 px.
        Gallery207327 activity = launch(app);
        assertEquals(4, ((RecyclerView) activity.findViewById(R.id.recycler)).getNumColumns());
        // At mdpi, 320 px split into 4 columns gives 80 px per thumbnail.
        assertEquals(80, thumbnail(activity, 0).getLayoutParams().width);
    }

    @Test
    public void tappingAThumbnailOpensItsPhotoAndUpReturns() throws IOException
    {
        Gallery207327 activity = launch(app);
        // The index starts without the Up arrow that the photo screen shows further down.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery207327_Content.class.getName(), intent.getComponent().getClassName());
        // The tapped cell's position travels as index_position; here it is 1, the second cell.
        assertEquals(1, intent.getIntExtra("index_position", -1));

        Gallery207327_Content content = Robolectric.buildActivity(Gallery207327_Content.class, intent).setup().get();
        // Delivers the photo's load result; the executor override from launch still applies.
        shadowOf(Looper.getMainLooper()).idle();
        int shown = centerPixel((ImageView) content.findViewById(R.id.photo));
        assertEquals(assetPixel("photo_2.jpg"), shown);
        // The test expects position 1 to be photo_2.jpg, and the photo_1.jpg check catches an
        // off-by-one.
        assertNotEquals(assetPixel("photo_1.jpg"), shown);

        assertEquals(ActionBar.DISPLAY_HOME_AS_UP, content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        // Home goes through AndromoActivity.onOptionsItemSelected, which finishes the screen.
        assertTrue(shadowOf(content).clickMenuItem(android.R.id.home));
        assertTrue(content.isFinishing());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatPhoto()
    {
        ContextMenuBuilder menu = longPress(launch(app), 2);
        assertEquals(app.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        int[] groups = {1, 3};
        int[] titles = {R.string.photo_context_menu_wallpaper, R.string.photo_context_menu_share};
        for (int i = 0; i < 2; i++)
        {
            assertEquals(app.getString(titles[i]), menu.getItem(i).getTitle().toString());
            // Both items carry item id 2 and differ only in group id: 1 for wallpaper and 3 for
            // share.
            assertEquals(groups[i], menu.getItem(i).getGroupId());
            assertEquals(2, menu.getItem(i).getItemId());
        }
    }

    @Test
    public void shareHandsOnThePhotoBytesThroughTheProvider() throws IOException
    {
        Gallery207327 activity = launch(app);
        // Item 1 is share, and selecting it must start a chooser that wraps ACTION_SEND.
        activity.onContextItemSelected(longPress(activity, 2).getItem(1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(app.getString(R.string.share_using), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        String provider = "content://garlelin.dios.paracompartir.provider.FileAssetProvider/";
        // The stream URI is the provider authority plus the asset path, which openAssetFile maps
        // back to the asset.
        assertEquals(provider + DIR + "photo_3.jpg", stream.toString());

        ContentResolver resolver = app.getContentResolver();
        try (InputStream in = resolver.openInputStream(stream))
        {
            // Reading through the resolver returns the asset's exact bytes.
            assertArrayEquals(asset("photo_3.jpg"), in.readAllBytes());
        }
        // The test expects no photo_9.jpg asset, so the IOException from openFd surfaces as
        // FileNotFoundException.
        assertThrows(FileNotFoundException.class,
                () -> resolver.openInputStream(Uri.parse(provider + DIR + "photo_9.jpg")));
    }
}
