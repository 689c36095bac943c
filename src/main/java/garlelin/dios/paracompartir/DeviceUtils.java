package garlelin.dios.paracompartir;

import android.os.Build;

public final class DeviceUtils {

    /**
     * @return true where the device has no WallpaperManager (below API 5)
     */
    public static boolean isWallpaperRestricted()
    {
        // ECLAIR is API 5, so only API 1 to 4 count.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
