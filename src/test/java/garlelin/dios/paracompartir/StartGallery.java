/*
 * Runs the app once under Robolectric as a manual entry point. It reuses GalleryTest.launch, so
 * the thumbnail loads have finished before counting. A thumbnail counts as shown when its
 * ImageView holds a drawable. save draws the window's decor view into an ARGB_8888 bitmap and
 * writes it as PNG. The optional tap follows the intent the click started into
 * Gallery207327_Content.
 */
package garlelin.dios.paracompartir;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Starts the app (README): opens the photo index from the launcher intent, saves the screen to
 * target/gallery.png and prints the title and the number of thumbnails shown. With -Dtap=N it
 * then taps thumbnail N and saves the photo screen to target/photo.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGallery {

    @Test
    public void start() throws IOException
    {
        Application app = RuntimeEnvironment.getApplication();
        Gallery207327 gallery = GalleryTest.launch(app);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        int shown = 0;
        for (int i = 0; i < grid.getChildCount(); i++)
            if (((ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail)).getDrawable() != null)
                shown++;
        System.out.println("Title: " + gallery.getTitle() + "\nThumbnails shown: " + shown);
        save(gallery, "target/gallery.png");

        // Without the property only the index is saved. A non-number makes parseInt throw, and an
        // index past the grid makes getChildAt return null.
        String tap = System.getProperty("tap");
        if (tap != null)
        {
            grid.getChildAt(Integer.parseInt(tap)).performClick();
            Activity photo = Robolectric.buildActivity(Gallery207327_Content.class,
                    shadowOf(gallery).getNextStartedActivity()).setup().get();
            // Lets the photo's load result reach its view before the screenshot is taken.
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("Tapped thumbnail " + tap + ": showing "
                    + photo.getIntent().getIntExtra("index_position", -1) + " in target/photo.png");
            save(photo, "target/photo.png");
        }
    }

    static void save(Activity activity, String path) throws IOException
    {
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create the target folder, so it must already exist.
        try (FileOutputStream out = new FileOutputStream(path))
        {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
