// Stand-in for the support library's RecyclerView (not served by any registry here): only the
// members this app calls. Built on the framework's GridView, it shows the adapter's items in the
// layout manager's columns and applies the item decorations' offsets as padding of each item.
package android.support.v7.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the adapter's items in a GridView, one column per layout manager span, unlike
 * RecyclerView, which is its own ViewGroup.
 */
public class RecyclerView extends GridView {
    private final List<ItemDecoration> decorations = new ArrayList<>();

    public RecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * This stub ignores the flag, while RecyclerView keeps it to skip relayout on adapter changes.
     */
    public void setHasFixedSize(boolean hasFixedSize) {}

    public void setLayoutManager(LayoutManager layoutManager)
    {
        setNumColumns(layoutManager.spanCount);
    }

    public void addItemDecoration(ItemDecoration decoration)
    {
        decorations.add(decoration);
    }

    public void setAdapter(final Adapter adapter)
    {
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount()
            {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position)
            {
                return null;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                ViewHolder holder;
                if (convertView == null)
                {
                    // The view type is always 0 here, whereas RecyclerView first asks the
                    // adapter's getItemViewType.
                    holder = adapter.onCreateViewHolder(parent, 0);
                    holder.itemView.setTag(holder);
                }
                else
                    holder = (ViewHolder) convertView.getTag();
                holder.position = position;
                adapter.onBindViewHolder(holder, position);
                Rect offsets = new Rect();
                for (ItemDecoration decoration : decorations)
                    decoration.getItemOffsets(offsets, position, RecyclerView.this);
                holder.itemView.setPadding(offsets.left, offsets.top, offsets.right, offsets.bottom);
                return holder.itemView;
            }
        });
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public abstract int getItemCount();

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = -1;

        public ViewHolder(View itemView)
        {
            this.itemView = itemView;
        }

        public final int getAdapterPosition()
        {
            return position;
        }
    }

    public abstract static class LayoutManager {
        final int spanCount;

        LayoutManager(int spanCount)
        {
            this.spanCount = spanCount;
        }
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {}
    }
}
