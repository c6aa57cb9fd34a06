/*
 * Tests BaseRecyclerAdapter's item count. With no data it must report one row, for the view
 * createEmptyView builds. After setData it must report exactly the given items, in order.
 * ListAdapter supplies plain views, the least a subclass must supply.
 */
package com.yy.common.recyle;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseRecyclerAdapterTest {

    /**
     * Supplies only the two view factories a subclass has to provide; both return an empty View in
     * the parent's context.
     */
    private static class ListAdapter extends BaseRecyclerAdapter {
        @Override
        protected View createEmptyView(ViewGroup parent) {
            return new View(parent.getContext());
        }

        @Override
        protected View createItemView(ViewGroup parent, int viewType) {
            return new View(parent.getContext());
        }
    }

    @Test
    public void emptyListShowsOneEmptyRowUntilDataArrives() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.application);
        ListAdapter adapter = new ListAdapter();
        // Attached to a RecyclerView so the adapter is checked while a list is observing it.
        list.setAdapter(adapter);

        // No data yet: one row, the empty view.
        assertEquals(1, adapter.getItemCount());

        adapter.setData(Arrays.asList("a", "b"));
        // Two items give a count of 2, not 3, so the empty row is gone once data exists.
        assertEquals(2, adapter.getItemCount());
        // Items keep the order they were given in.
        assertEquals("b", adapter.getItem(1));
    }
}
