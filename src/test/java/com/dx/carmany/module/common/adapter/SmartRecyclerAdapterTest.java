/*
 * Checks that SmartRecyclerAdapter wraps a three-item adapter with a header and a footer, and that
 * it maps positions between itself and the inner adapter. A two-span grid is measured and laid out
 * so that real children exist. The test then reads back which view sits at each position and which
 * span each position gets. It also checks how an insert in the wrapped adapter is renumbered for
 * observers, and the count once the footer is removed. The expected order is header at 0, items at
 * 1 to 3, and footer at 4.
 */
package com.dx.carmany.module.common.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SmartRecyclerAdapterTest
{
    /**
     * The header comes first and the footer last, across the whole grid row; items inserted into the wrapped
     * adapter are reported after the header.
     */
    @Test
    public void footerFollowsItemsAndHeaderShiftsThem()
    {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> items = new ArrayList<>();
        items.add("a");
        items.add("b");
        items.add("c");
        // The wrapped adapter reads the shared items list on every bind and count, so changes to
        // the list reach the outer adapter only through the notify calls below.
        final RecyclerView.Adapter<RecyclerView.ViewHolder> inner = new RecyclerView.Adapter<RecyclerView.ViewHolder>()
        {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
            {
                return new RecyclerView.ViewHolder(new TextView(parent.getContext()))
                {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
            {
                ((TextView) holder.itemView).setText(items.get(position));
            }

            @Override
            public int getItemCount()
            {
                return items.size();
            }
        };

        final SmartRecyclerAdapter adapter = new SmartRecyclerAdapter(inner);
        final View header = new View(activity);
        final TextView footer = new TextView(activity);
        adapter.setHeaderView(header);
        adapter.setFooterView(footer);
        // Setting the same footer twice must still leave a single footer, which the count of 5
        // below confirms.
        adapter.setFooterView(footer);

        final RecyclerView list = new RecyclerView(activity);
        final GridLayoutManager manager = new GridLayoutManager(activity, 2);
        list.setLayoutManager(manager);
        list.setAdapter(adapter);
        // A fixed 480 by 2000 measure and layout makes the grid create and attach children. The
        // height is large enough that every position gets a child, which the child indexes below
        // rely on.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 2000);

        assertEquals(5, adapter.getItemCount());
        // The header and footer come back wrapped in a container, while item cells are the inner
        // adapter's own TextViews.
        assertSame(header, ((ViewGroup) list.getChildAt(0)).getChildAt(0));
        assertEquals("a", ((TextView) list.getChildAt(1)).getText().toString());
        assertSame(footer, ((ViewGroup) list.getChildAt(4)).getChildAt(0));
        // The footer spans both columns of the two-span grid, while an ordinary item, here c at
        // position 3, takes one.
        assertEquals(2, manager.getSpanSizeLookup().getSpanSize(4));
        assertEquals(1, manager.getSpanSizeLookup().getSpanSize(3));

        final int[] inserted = new int[2];
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                inserted[0] = positionStart;
                inserted[1] = itemCount;
            }
        });
        items.add(1, "x");
        inner.notifyItemInserted(1);
        // Inner position 1 is reported as outer position 2 because the header holds position 0.
        assertEquals(2, inserted[0]);
        assertEquals(1, inserted[1]);

        adapter.removeFooterView();
        // After the insert there are four items plus the header and footer, six in all, so
        // dropping the footer leaves 5.
        assertEquals(5, adapter.getItemCount());
    }
}
