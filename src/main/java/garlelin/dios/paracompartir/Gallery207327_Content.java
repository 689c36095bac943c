/*
 * Shows one full-size photo. The intent's position picks a file from Gallery207327_photo_files,
 * and the resulting asset path goes to BitmapCache. A cached drawable is set at once; on a miss
 * the cache starts the given ImageLoadTask, which draws the photo later if the view's tag still
 * holds the path. The other overrides supply AndromoActivity's layout, analytics names and toolbar
 * rules.
 */
package garlelin.dios.paracompartir;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * Shows the full photo at the position the photo index hands on in "index_position".
 */
public class Gallery207327_Content extends AndromoActivity {
    private final static AndromoActivity.ParentHelper helper = new AndromoActivity.ParentHelper();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery207327_activity_title);

        // Without the extra the position is 0; a position past the array's end makes
        // photoFiles[position] throw.
        int position = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery207327_photo_files);
        String photoPath = "Gallery207327/gallery_996422_870830_207327/" + photoFiles[position];

        ImageView photo = findViewById(R.id.photo);
        // The tag is set before the lookup so that a task started on a miss can match it in
        // onPostExecute.
        photo.setTag(photoPath);
        BitmapDrawable bitmapDrawable = BitmapCache.getInstance(this).getBitmapDrawable(photoPath, new ImageLoadTask(photo, photoPath));
        if (bitmapDrawable != null)
        {
            photo.setImageDrawable(bitmapDrawable);
            // Clearing the tag stops any pending task for this path from drawing the photo again.
            photo.setTag(null);
        }
    }

    @Override
    protected void setContentView() { setContentView(R.layout.photo_content); }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery207327_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() { return "Photo"; }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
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
}
