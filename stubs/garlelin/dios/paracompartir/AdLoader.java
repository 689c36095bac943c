// Stand-in for the ad service, which is not rebuilt here: it fills the ad area with a blank grey
// placeholder of a banner's height, and does nothing when there is no ad area.
package garlelin.dios.paracompartir;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public final class AdLoader {

    public static void load(Activity activity, LinearLayout layout)
    {
        if (layout == null)
            return;
        View placeholder = new View(activity);
        placeholder.setBackgroundColor(Color.LTGRAY);
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        layout.removeAllViews();
        layout.addView(placeholder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
