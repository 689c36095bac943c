/*
 * Robolectric tests of the long-press wallpaper path on Gallery207327. Before each launch, a local
 * provider is registered under the MediaStore authority; it keeps image rows in a list whose
 * 1-based index is the row id. With write permission, the photo is copied into the Pictures folder
 * and offered to a set-as chooser. Without it, a permission request comes first, preceded by a
 * rationale dialog where Android asks for one. With no set-as app, WallpaperManager receives the
 * bitmap and a single toast confirms it.
 */
package garlelin.dios.paracompartir;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static garlelin.dios.paracompartir.GalleryTest.asset;
import static garlelin.dios.paracompartir.GalleryTest.assetPixel;
import static garlelin.dios.paracompartir.GalleryTest.centerPixel;
import static garlelin.dios.paracompartir.GalleryTest.launch;
import static garlelin.dios.paracompartir.GalleryTest.longPress;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    final Application app = RuntimeEnvironment.getApplication();
    final MediaStoreStandIn mediaStore = new MediaStoreStandIn();
    Gallery207327 activity;

    @Before
    public void launchWithMediaStore()
    {
        // Registered before launch, so each wallpaper choice's MediaStore queries and inserts
        // reach this list.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, mediaStore);
        activity = launch(app);
    }

    void chooseWallpaper(int position)
    {
        // Item 0 of the long-press menu is the wallpaper entry.
        activity.onContextItemSelected(longPress(activity, position).getItem(0));
    }

    void assertSetAsChooser(int mediaId)
    {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(app.getString(R.string.set_as_chooser_title), chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaId), attach.getData());
        assertEquals("image/*", attach.getType());
        // Masking keeps only the two grant bits, so other flags on the intent don't affect the
        // check.
        int grants = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
        assertEquals(grants, attach.getFlags() & grants);
    }

    @Test
    public void withPermissionTheCopyIsOfferedToSetAs() throws IOException
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Promesas de Dios");
        // wallpaper.jpg has a MediaStore row already; wallpaper1.jpg gets one inserted.
        mediaStore.paths.add(new File(folder, "wallpaper.jpg").getAbsolutePath());

        // wallpaper.jpg is already at list index 0, so the query finds it and the offered id is 1.
        chooseWallpaper(0);
        assertArrayEquals(asset("photo_1.jpg"), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertSetAsChooser(1);

        // wallpaper.jpg now exists, so the next copy goes to wallpaper1.jpg. Insert appends it as
        // the second path, which gives id 2.
        chooseWallpaper(2);
        assertArrayEquals(asset("photo_3.jpg"), Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        assertSetAsChooser(2);
    }

    @Test
    public void withoutPermissionItIsAskedForAndOnlyAGrantSetsTheWallpaper()
    {
        chooseWallpaper(0);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request uses code 2, and Robolectric answers it by starting the system's permission
        // activity.
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());

        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[0]);
        // A denial and an empty result, which Android sends for a cancelled request, both start
        // nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // A grant continues the choice: the copy is inserted into the empty list, so the offered
        // id is 1.
        assertSetAsChooser(1);
    }

    @Test
    public void aRationaleDialogComesFirstWhereAndroidAsksForOne()
    {
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE};
        for (int button : buttons)
        {
            chooseWallpaper(0);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
            // Each choice shows the rationale before any request. The second pass proves the
            // negative button made none.
            assertNull(shadowOf(activity).getLastRequestedPermission());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Only the positive button led to the request.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppTheWallpaperIsWrittenAndConfirmedOnce() throws IOException
    {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // startActivity now fails for intents that no registered activity handles, so no set-as
        // app is available.
        shadowOf(app).checkActivities(true);
        Intent changed = new Intent(Intent.ACTION_WALLPAPER_CHANGED);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // A change broadcast before any choice shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        chooseWallpaper(1);
        // Robolectric's WallpaperManager does not broadcast the change: the system's broadcast is sent here, twice.
        app.sendBroadcast(changed);
        app.sendBroadcast(changed);
        shadowOf(Looper.getMainLooper()).idle();
        // The system wallpaper must now be photo_2.jpg, from position 1.
        assertEquals(assetPixel("photo_2.jpg"),
                centerPixel(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM)));
        // Two broadcasts still give exactly one toast.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** Stands in for the device's MediaStore, which takes rows with _data where Robolectric's refuses them. */
    static final class MediaStoreStandIn extends ContentProvider {
        /**
         * Image file paths in row order; each path's row id is its index plus one.
         */
        final List<String> paths = new ArrayList<>();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Treats selectionArgs[0] as the file path and returns one _ID row or an empty cursor;
            // the selection text itself is not read.
            if (paths.contains(selectionArgs[0]))
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            // The returned URI ends in the new list size, which is the row's 1-based id.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
        {
            return 0;
        }
    }
}
