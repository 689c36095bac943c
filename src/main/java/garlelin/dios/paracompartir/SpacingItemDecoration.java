/*
 * Converts a dp spacing to whole pixels once and uses it for all four offsets of each cell.
 */
package garlelin.dios.paracompartir;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;

/**
 * Puts the given space, in dp, around every cell.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public SpacingItemDecoration(Context context, float spacingDp)
    {
        // At density 3, 4 dp rounds to 12 px; at density 1 it stays 4 px.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent)
    {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
