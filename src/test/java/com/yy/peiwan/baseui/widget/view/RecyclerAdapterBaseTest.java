package com.yy.peiwan.baseui.widget.view;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RecyclerAdapterBaseTest {

    private static class ThreeRows extends RecyclerAdapterBase {
        @Override
        public ItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemViewHolder(new View(parent.getContext()));
        }

        @Override
        public int getDataCount() {
            return 3;
        }
    }

    @Test
    public void footerRowFollowsContentOnlyWhileVisible() {
        ThreeRows adapter = new ThreeRows();
        assertEquals(4, adapter.getItemCount());
        assertEquals(RecyclerAdapterBase.VIEW_TYPE_FOOTER, adapter.getItemViewType(3));
        assertEquals(0, adapter.getItemViewType(2));

        adapter.setFooterVisibility(View.GONE);
        assertEquals(3, adapter.getItemCount());
    }
}
