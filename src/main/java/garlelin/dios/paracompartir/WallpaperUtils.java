package garlelin.dios.paracompartir;

import android.app.Activity;
import android.widget.Toast;

/**
 * Device-specific wallpaper handling; no device here needs it, so the screens' own paths run.
 */
public final class WallpaperUtils {

    /**
     * Both switches are fixed to false on every device.
     */
    public static boolean useSetAsChooser()
    {
        return false;
    }

    public static boolean shouldHandleMissingChooser()
    {
        return false;
    }

    public static void handleMissingChooser(Activity activity)
    {
        // Shows the failure as a long toast. It must run on a thread with a Looper.
        Toast.makeText(activity, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    }
}
