/*
 * Shows a grid of photo thumbnails loaded from bundled assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate sizes the
 * thumbnails from the display and attaches PhotoAdapter to the RecyclerView. Each ThumbnailHolder
 * reports taps to onPhotoClick and builds a context menu whose group id names the action and whose
 * item id carries the photo position; onContextItemSelected decodes both. Setting a wallpaper
 * first checks storage permission, keeping the position in selectedPosition so
 * onRequestPermissionsResult can resume. setAsWallpaper then either copies the asset to public
 * Pictures storage and offers it through a chooser, or streams it straight to WallpaperManager,
 * raising the wallpaperPending flag that WallpaperReceiver (registered in onCreate, unregistered
 * in onDestroy) clears with a confirmation toast.
 */
package garlelin.dios.paracompartir;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery207327 extends AndromoActivity implements PhotoClickListener {
    /**
     * Shared by every instance; used only by isParentReachable.
     */
    private final static AndromoActivity.ParentHelper helper = new AndromoActivity.ParentHelper();

    protected RecyclerView.LayoutManager layoutManager;

    /**
     * Static because the static nested ThumbnailHolder reads it when building the context menu,
     * and a static nested class cannot reach instance fields.
     */
    private static boolean canShare = true;

    /**
     * Evaluated once when the class loads. It gates the wallpaper menu entry, the context-menu
     * listener and setAsWallpaper itself.
     */
    private static boolean canSetWallpaper = !DeviceUtils.isWallpaperRestricted();

    protected RecyclerView recyclerView;
    PhotoAdapter photoAdapter;

    /**
     * -1 means not yet resolved; onCreate resolves it only while it still holds -1.
     */
    int galleryIndex = -1;
    private int savedPosition = -1;
    /**
     * Read later by the rationale dialog's listener, so it must be set before that dialog is
     * shown.
     */
    int permissionRequestCode;

    /**
     * Both values stay 0 until onCreate derives them from the display size.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * 1 selects a grid with spacing; 0 or any other value selects a vertical list.
     */
    private int layoutType= 1;

    /**
     * Holds the photo position across the asynchronous permission request, so the result callback
     * knows which photo to use.
     */
    private int selectedPosition;

    // Set while a wallpaper change started here is pending; the receiver shows a confirmation and clears it.
    private boolean wallpaperPending = false;
    /**
     * Kept as a field so the same instance registered in onCreate can be unregistered in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Copies the photo at the given position from the assets to the public Pictures directory.
     *
     * @param position    position of the photo in the photo index
     * @param isWallpaper whether the copy is named as a wallpaper
     *
     * @return Uri of the file on external storage or null.
     */

    private Uri exportPhotoToStorage(int position, boolean isWallpaper)
    {

        Uri photoUri;
        // Receives either an asset-relative path or "" when the array entry for this position is
        // blank.
        String photoAssetPath = getPhotoPath(position);



        if((!(photoAssetPath == "")) && ((photoUri = Uri.parse(photoAssetPath)) != null))
        {
            // For the path "Gallery207327/gallery_996422_870830_207327/rose.jpg", the last segment
            // is "rose.jpg" and the extension, taken from the last dot onward, is ".jpg".
            String photoFileName = photoUri.getLastPathSegment();
            String extension = photoFileName.substring(photoFileName.lastIndexOf("."));

            // Wallpaper copies keep the source extension but use the base name "wallpaper".
            // uniqueFilePath then yields wallpaper.jpg, wallpaper1.jpg and so on as earlier copies
            // accumulate.
            if (isWallpaper)
            {
                if(photoFileName != null && !"".equals(photoFileName)) {
                    extension = photoFileName.substring(photoFileName.lastIndexOf("."));
                    photoFileName = "wallpaper";
                }
                else {
                    photoFileName = "wallpaper";
                    extension = ".jpg";
                }
            }
            else
            {
                if(photoFileName == null || "".equals(photoFileName)) {
                    photoFileName = "image";
                    extension = ".jpg";
                }
            }
            String outPath;

            File outDir;
            File outFile = null;

            // FROYO and later ask the platform for the public Pictures directory. Older builds
            // assemble the same location by hand under the external storage root.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.FROYO)
            {
                outDir = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), File.separator + "Promesas de Dios");
            }
            else
            {
                outDir = new File(android.os.Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Promesas de Dios");
            }

            // Creates the folder and any missing parents before uniqueFilePath checks names inside
            // it.
            if(!outDir.exists())
            {
                outDir.mkdirs();
            }

            String directoryPath = outDir.getAbsolutePath();

            if(directoryPath != null) {
                outPath = uniqueFilePath(directoryPath, photoFileName, extension);
            } else {
                outPath = null;
            }

            Uri outUri = null;

            if (outPath != null) {
                outUri = Uri.parse(outPath);
                if(outUri != null)
                    outFile = new File(outUri.getPath());
            }

            if(outFile != null) {
                try {
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package; otherwise it throws an IOException, and the catch below removes the
                    // empty output file.
                    AssetFileDescriptor fd = getResources().getAssets().openFd(photoAssetPath);
                    copyStream(fd, outFile);
                    // Asks the media scanner to index the new file so other apps and the
                    // MediaStore query in setAsWallpaper can find it.
                    Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", outUri);
                    sendBroadcast(intent);
                } catch (IOException e) {
                    e.printStackTrace();
                    outFile.delete();
                }
            }
            // Returned even when the copy failed, so callers must check that the file exists
            // rather than trust a non-null Uri; a partial copy is deleted above.
            return outUri;
        }
        return null;
    }

    /**
     * Helper method to find a unique file path to save an image.  Ensures uniqueness by appending a counter to filename.
     *
     * @param directoryPath    directory to save the file in
     * @param photoFileName    base filename of the photo
     * @param extension    file extension, e.g. .jpg
     *
     * @return A URI-formated file path such as <code>file://path/to/file.jpg</code>
     */
    private static String uniqueFilePath(String directoryPath, String photoFileName, String extension)
    {
        // Example: if image.jpg and image1.jpg both exist, the loop tries image1.jpg (exists),
        // then image2.jpg, which is returned. The first retry appends 1, never 0.
        String newPhotoFileName = photoFileName + extension;

        File file = new File(directoryPath, newPhotoFileName);
        int index = 0;
        while (file.exists())
        {
            index++;
            newPhotoFileName = photoFileName + index + extension;
            file = new File(directoryPath, newPhotoFileName);
        }
        return "file://" + directoryPath + File.separator + newPhotoFileName;
    }

    /**
     * Copies contents of an asset file descriptor to a external storage location.
     *
     * @param sourceFd the asset file descriptor to copy from
     * @param destFile the output file to write to
     *
     * @exception IOException rethrows IO exceptions from underlying read or write operations
     */
    private static void copyStream(AssetFileDescriptor sourceFd, File destFile) throws IOException
    {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try
        {
            // Copies in 8192-byte chunks. read returns -1 at end of data, and only length bytes
            // are written because the last chunk is usually short.
            byte[] buff = new byte[8192];
            int length;

            inputStream = new BufferedInputStream(sourceFd.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destFile));
            while ((length = inputStream.read(buff)) != -1)
            {
                outputStream.write(buff, 0, length);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // Rethrown so that exportPhotoToStorage can delete the partial output file.
            throw e;
        }
        finally
        {
            // Closing the buffered output stream flushes its remaining bytes, so the file is
            // complete only once this close succeeds. A close failure is rethrown like a read or
            // write failure.
            try
            {
                if (inputStream != null)
                {
                    inputStream.close();
                }
                if (outputStream != null)
                {
                  outputStream.close();
                }
            }
            catch (IOException e)
            {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private String getPhotoPath(int position)
    {
        String photoPath = "";

        Resources res = this.getResources();
        // Positions come from the adapter, which counts Gallery207327_photo_index_files. This
        // array must list the matching full-size files in the same order, and an out-of-range
        // position throws ArrayIndexOutOfBoundsException.
        String[] photoFiles = res.getStringArray(R.array.Gallery207327_photo_files);

        if(!(photoFiles[position] == ""))
            photoPath = "Gallery207327/gallery_996422_870830_207327/" + photoFiles[position];

        return photoPath;
    }

    /**
     * Sets device wallpaper by photo position.
     *
     * @param position  position of photo in the photo index
     */

    private void setAsWallpaper(int position) {
        if(canSetWallpaper){
            String photoPath = "";
            Uri outUri = null;

            // GINGERBREAD and later, or devices where WallpaperUtils asks for a chooser, export a
            // copy and offer it through ACTION_ATTACH_DATA. Older devices write the asset stream
            // directly to WallpaperManager.
            if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) || WallpaperUtils.useSetAsChooser())
            {
                if (canSetWallpaper)
                {
                    photoPath = getPhotoPath(position);
                    if (photoPath != "")
                    {
                        // canSetWallpaper is true on this path, so the copy is named as a
                        // wallpaper.
                        outUri = exportPhotoToStorage(position, canSetWallpaper);
                        File outFile = new File(outUri.getPath());
                        String absFile = outFile.getAbsolutePath();
                        // Looks up a MediaStore row whose DATA column equals the copy's absolute
                        // path. If the scanner has already indexed it, the row id becomes a
                        // content Uri; for example, id 42 gives EXTERNAL_CONTENT_URI plus "/42".
                        Cursor curs = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] { MediaStore.Images.Media._ID },
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { absFile }, null);
                        if (curs != null && curs.moveToFirst())
                        {
                            int imageID = curs.getInt(curs.getColumnIndex(MediaStore.MediaColumns._ID));
                            outUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageID));
                        }
                        else
                        {
                            // If no row exists yet, one is inserted, but only when the copy is
                            // really on disk. This existence check is what catches a failed copy,
                            // since exportPhotoToStorage still returns a Uri in that case.
                            if (outFile.exists())
                            {
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Images.Media.DATA, absFile);
                                outUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                            }
                            else
                            {
                                outUri = null;
                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }
                        }
                        if (curs != null)
                            curs.close();

                        if (outUri != null)
                        {
                            // ACTION_ATTACH_DATA with an image type lets the user choose the app
                            // that uses the picture, such as a wallpaper or contact-photo setter.
                            // The grant flags let that app open the content Uri.
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(outUri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start as its own task.
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();

                            try
                            {
                                startActivity(chooserIntent);
                            }
                            catch (ActivityNotFoundException exception)
                            {
                                // When no app answers the chooser, WallpaperUtils either handles
                                // the case itself or lets the code fall back to setting the
                                // wallpaper directly from the asset stream.
                                if (WallpaperUtils.shouldHandleMissingChooser())
                                    WallpaperUtils.handleMissingChooser(this);
                                else
                                {
                                    // if intent was not found, set wallpaper
                                    try
                                    {
                                        if(!(photoPath == ""))
                                        {
                                            InputStream wallpaperStream;
                                            // Raised before setStream so that the
                                            // ACTION_WALLPAPER_CHANGED broadcast caused by
                                            // setStream finds it set. The IOException branch
                                            // clears it again so that a later, unrelated change
                                            // shows no success toast.
                                            wallpaperPending = true;
                                            wallpaperStream = getResources().getAssets().open(photoPath);
                                            WallpaperManager.getInstance(this).setStream(wallpaperStream);
                                            wallpaperStream.close();

                                            getActivityTitleForAnalytics();
                                        }
                                    }
                                    catch (IOException e)
                                    {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                    catch (NullPointerException e)
                                    {
                                        // ignored
                                    }
                                }
                            }

                        }
                    }
                }
            }
            else
            {
                photoPath = getPhotoPath(position);
                if(!(photoPath == ""))
                {
                    try
                    {
                        InputStream wallpaperStream;
                        // Same ordering as the fallback above: the flag must be set before
                        // setStream triggers the change broadcast.
                        wallpaperPending = true;

                        wallpaperStream = getResources().getAssets().open(photoPath);
                        WallpaperManager.getInstance(this).setStream(wallpaperStream);
                        wallpaperStream.close();

                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
          super.onBackPressed();
    }

    @Override
    public final void onPhotoClick(int position) {
        try {
            // The detail screen is looked up by name; if that class is absent, the tap does
            // nothing.
            Class<?> c = Class.forName("garlelin.dios.paracompartir.Gallery207327_Content");
            Intent intent = new Intent(this, c);
            // CLEAR_TOP returns to an existing detail instance in the back stack instead of
            // stacking another one. The position travels as the "index_position" extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {

        }
    }

    /**
     * Retrieves the activity title used for analytics.
     *
     * @return Activity title string
     */
    @Override protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery207327_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index" ;};

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    /**
     * Retrieves the list of parent activity class names.
     *
     * @return Activity class names as an array of String
     */
    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable()
    {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        // The item id is the adapter position that onCreateContextMenu stored. -1 is
        // RecyclerView.NO_POSITION, which a holder reports when it is no longer bound, and such
        // items go to the base class.
        int id = item.getItemId();
        if (id == -1)
            return super.onContextItemSelected(item);
        switch (item.getGroupId())
        {

            // set as wallpaper
            case 1:
                if(canSetWallpaper) {
                    // request code for saving the wallpaper
                    permissionRequestCode = 2;
                    selectedPosition = id;
                    // Check if we have write permission
                    int permission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                    // If permission is already granted, the wallpaper is set at once. Otherwise
                    // the request happens either after an explanatory dialog or immediately, and
                    // onRequestPermissionsResult resumes with selectedPosition.
                    if (permission != PackageManager.PERMISSION_GRANTED) {
                        // We don't have permission so prompt the user
                        boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

                        if (showRationale) {
                            String message = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button requests permission. Cancel and
                                    // dismissing the dialog leave the wallpaper unset.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                                            ActivityCompat.requestPermissions(Gallery207327.this, permissions, permissionRequestCode);
                                            break;
                                    }
                                }
                            };

                            new android.app.AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, permissionListener).setNegativeButton(android.R.string.cancel, permissionListener).create().show();
                        } else {
                            String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
                            ActivityCompat.requestPermissions(this, permissions, 2);
                        }
                    } else {
                        setAsWallpaper(selectedPosition);
                    }
                }
                // The item counts as handled even when wallpaper setting is disabled.
                return true;

            // share
            case 3:
                if(canShare)
                {
                    Intent intent = null;

                    if(canShare)
                    {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");
                        // Here the item id is used directly as the photo position.
                        String photoPath = getPhotoPath(id);

                        if (photoPath != "")
                        {
                            // Shares through the app's FileAssetProvider, with the asset path
                            // appended to the content authority, so no copy is written to storage.
                            // The MIME type is always image/jpeg whatever the file extension is,
                            // and no chooser opens when the path is empty.
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://garlelin.dios.paracompartir.provider.FileAssetProvider/" + photoPath));
                            intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                    }

                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                return true;

            // download
            case 2:
                // Handled as a no-op; ThumbnailHolder never adds items in group 2.
                return true;

            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Registered here and unregistered in onDestroy so that the receiver's lifetime matches
        // the activity's, and it can see wallpaper changes started from this screen.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        //get gallery index
        if(galleryIndex == -1)
        {
            galleryIndex = GalleryIndexResolver.resolve(this);
        }

        setToolbarTitle(R.string.Gallery207327_activity_title);

        recyclerView = findViewById(R.id.recycler);

        if(recyclerView != null)
        {
            // Size the thumbnails to fill the screen width
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Example at 1000×1920: min(333, 640) = 333 and 1000/333 = 3 columns. Since 3 is less
            // than 3.003, the count rounds up to 4, and the final size is 1000/4 = 250. Rounding
            // the column count up keeps thumbnails at or below a third of the shorter screen side.
            thumbnailSize = Math.min(display.getWidth()/3,  display.getHeight()/3);
            columnCount = display.getWidth()/ thumbnailSize;
            if (columnCount< (double)display.getWidth()/ thumbnailSize)
                ++columnCount;
            thumbnailSize = display.getWidth()/ columnCount;
            // The adapter's item count is fixed by a resource array, so content changes never
            // resize the RecyclerView itself.
            recyclerView.setHasFixedSize(true);

            switch (layoutType)
            {
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }


            recyclerView.setLayoutManager(layoutManager);
            // The adapter receives the final square size, and each holder applies it to its
            // thumbnail.
            photoAdapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1)
            {
                // Spacing is added only for the grid layout.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(photoAdapter);

        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        // The content ad is loaded here and loaded again by onDelayedAdLoad.
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }

    // Loads the content ad into its layout.
    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // unregister wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause(){
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                  // request code for saving the wallpaper
                  if (requestCode == 2) {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(selectedPosition);
                }
            }
            else {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }

    }


    @Override
    protected void onResume(){
        super.onResume();
    }


    @Override
    protected void onStart(){
        super.onStart();
    }

    @Override
    protected void onStop(){
        super.onStop();
    }

    @Override
    protected void setContentView() { setContentView(R.layout.photo_index_main);}

    /**
     * This adapter inflates thumbnail views into our recycler view.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        /**
         * A shared cache obtained from BitmapCache.getInstance, so thumbnails can be reused across
         * adapter instances.
         */
        private BitmapCache bitmapCache = null;
        private final LayoutInflater inflater;

        String[] photoFiles;
        Resources resources;
        /**
         * Thumbnail list: its length is the item count, and its order defines the positions used
         * throughout the activity.
         */
        int photoArrayResId = R.array.Gallery207327_photo_index_files;

        private PhotoClickListener clickListener;

        private int thumbnailSize;

        // Passing in the context is required to get a hold of the inflater instance.
        public PhotoAdapter(Context context, int thumbnailWidthAndHeight, PhotoClickListener clickListener)
        {
            inflater = LayoutInflater.from(context);
            // Get a reference to the BitmapCache instance.
            this.bitmapCache = BitmapCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoArrayResId);
            thumbnailSize = thumbnailWidthAndHeight;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount()
        {
            return photoFiles.length;
        }

        // Used to bind each image view to the position of the thumbnail in the grid view.
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
        {
            PhotoAdapter.ThumbnailHolder thumbnailHolder = (PhotoAdapter.ThumbnailHolder) holder;

            if((thumbnailHolder != null) && (thumbnailHolder.thumbnail != null))
            {
                // Find the thumbnail number in the thumbnailFiles array by using the current adapter position.
                String photoPath = "Gallery207327" + File.separator + "gallery_996422_870830_207327" + File.separator + photoFiles[position];
                final ImageLoadTask imageLoadTask = new ImageLoadTask(thumbnailHolder.thumbnail, photoPath);

                // The tag is set to the requested path before the cache lookup and cleared only on
                // an immediate cache hit. While a load is pending, the tag therefore holds the
                // path last requested for this view.
                thumbnailHolder.thumbnail.setTag(photoPath);
                // The cache receives the load task to use on a miss. A null result leaves the view
                // unchanged for now.
                BitmapDrawable bitmapDrawable = this.bitmapCache.getBitmapDrawable(photoPath, imageLoadTask);

                if(bitmapDrawable != null)
                {
                    thumbnailHolder.thumbnail.setImageDrawable(bitmapDrawable);
                    thumbnailHolder.thumbnail.setTag(null);
                }
            }
        }

        // Creates a new view holder instance when one is needed.
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            // Inflated without attaching, because RecyclerView attaches the view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoAdapter.ThumbnailHolder(view, thumbnailSize, clickListener);
        }

        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener
        {
            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            @Override
            public final void onClick(View v)
            {
                if (clickListener != null)
                {
                    // getAdapterPosition can be NO_POSITION (-1) while the holder is being
                    // removed, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo)
            {
                int position = getAdapterPosition();
                contextMenu.setHeaderTitle(R.string.photo_context_menu_title);
                // group 1: set as wallpaper, group 3: share
                if(canSetWallpaper)
                    contextMenu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if(canShare)
                    contextMenu.add(3, position, 0, R.string.photo_context_menu_share);
            }

            public ThumbnailHolder(View view, int thumbnailWidthAndHeight, PhotoClickListener clickListener)
            {
                super(view);

                this.clickListener = clickListener;
                view.setOnClickListener(this);
                // The listener is installed only when at least one action is enabled, so a long
                // press shows no empty menu.
                if (canSetWallpaper || canShare)
                    view.setOnCreateContextMenuListener(this);

                thumbnail = view.findViewById(R.id.thumbnail);

                if(thumbnail != null)
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailWidthAndHeight, thumbnailWidthAndHeight));
            }
        }
    }



    /**
     * Broadcast Receiver for updating UI once wallpaper has been changed.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        /**
         * As a non-static inner class, it reads and clears the activity's wallpaperPending flag.
         * Wallpaper changes made elsewhere arrive with the flag false and show no toast.
         */
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }

        }
    }

}
