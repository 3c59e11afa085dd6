/*
 * Checks that VideoAdapter keeps its selected row through view recycling, and that a cleared
 * adapter lets the list scroll with no rows. Each test starts with a RecyclerView on a plain
 * activity, 30 items named "video 0" to "video 29", position 0 selected and layout already run.
 */
package com.yunos.tvtaobao.zhuanti.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yunos.tvtaobao.zhuanti.bean.TvBuyItems;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VideoAdapterTest {
    private final ArrayList<TvBuyItems.TvBuyItem> items = new ArrayList<>();
    private final VideoAdapter adapter = new VideoAdapter();
    private RecyclerView list;
    private TvBuyItems.TvBuyItem selected;

    @Before
    public void show() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        for (int i = 0; i < 30; i++) {
            TvBuyItems.TvBuyItem item = new TvBuyItems.TvBuyItem();
            item.setName("video " + i);
            items.add(item);
        }
        // Keeps the last item reported, so selected shows the adapter's latest report.
        adapter.setOnItemSelectedListener((item, position) -> selected = item);
        adapter.setSelectedPositionAndData(0, items);
        layout();
    }

    private void layout() {
        // Runs main-looper work due within the next 100 ms, which covers the layout and scroll
        // passes RecyclerView posts.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private VideoAdapter.ViewHolder row(int position) {
        return (VideoAdapter.ViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aClickedRowStaysSelectedWhenTheListScrollsAwayAndBack() {
        // Row 2 is clicked, then the list goes to the last row and back, so rows 0 and 2 are laid
        // out again; the play tip must follow the clicked row, not the initial selection at 0.
        row(2).clVideo.performClick();
        list.scrollToPosition(29);
        layout();
        list.scrollToPosition(0);
        layout();
        assertEquals(items.get(2), selected);
        assertEquals(View.GONE, row(0).llPlayTip.getVisibility());
        assertEquals(View.VISIBLE, row(2).llPlayTip.getVisibility());
    }

    @Test
    public void aClearedListScrollsAtOnce() {
        // Scrolling after clear must lay out no children.
        adapter.clear();
        list.scrollBy(0, 500);
        layout();
        assertEquals(0, list.getChildCount());
    }
}
