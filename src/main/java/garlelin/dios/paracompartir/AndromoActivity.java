package garlelin.dios.paracompartir;

import android.app.ActionBar;
import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Base of the app's screens: sets the content view, shows Up when a parent screen can be
 * reached, and runs the delayed ad load once after the first layout.
 */
public abstract class AndromoActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The subclass sets its layout first, so its views exist once super.onCreate returns.
        setContentView();

        ActionBar actionBar = getActionBar();
        // Up is shown only with an action bar, an enabled toolbar and a reachable parent.
        // Otherwise the display options are left as they are.
        if (actionBar != null && isToolbarEnabled() && isParentReachable())
            actionBar.setDisplayHomeAsUpEnabled(true);

        final View root = getWindow().getDecorView();
        root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the ad load, so the load runs once, on the first
                // layout pass. Later layouts never trigger it again.
                root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                onDelayedAdLoad();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            // Up finishes this screen instead of starting the parent again, which returns to
            // whatever screen lies beneath it.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId)
    {
        setTitle(resId);
    }

    /**
     * Does nothing by default.
     */
    public void onDelayedAdLoad() {}

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();

    public static class ParentHelper {

        /**
         * @return true when one of the activity's parent classes exists and is not the activity
         * itself
         */
        public boolean isParentReachable(AndromoActivity activity, String style)
        {
            // Any one listed class that loads and is not this activity's class is enough. An empty
            // array gives false.
            for (String className : activity.getParentClassNamesArray())
            {
                try
                {
                    if (Class.forName(className) != activity.getClass())
                        return true;
                }
                catch (ClassNotFoundException e)
                {
                    // not part of this app
                }
            }
            return false;
        }
    }
}
