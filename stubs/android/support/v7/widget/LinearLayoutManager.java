// Stand-in for the support library's LinearLayoutManager: one item a row in the RecyclerView stand-in.
package android.support.v7.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context)
    {
        this(context, 1);
    }

    LinearLayoutManager(Context context, int spanCount)
    {
        super(spanCount);
    }
}
