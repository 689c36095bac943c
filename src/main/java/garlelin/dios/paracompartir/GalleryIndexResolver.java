package garlelin.dios.paracompartir;

import android.app.Activity;

import java.util.Arrays;

public final class GalleryIndexResolver {

    /**
     * @return the activity's position among the app's screens (activity_000_classes), or -1
     */
    public static int resolve(Activity activity)
    {
        String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
        // Compares fully qualified names. A class not listed, including a subclass of a listed
        // one, gives -1.
        return Arrays.asList(classes).indexOf(activity.getClass().getName());
    }
}
