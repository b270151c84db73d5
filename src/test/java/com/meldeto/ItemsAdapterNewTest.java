/*
 * Checks, under Robolectric, how ItemsAdapterNew orders its slots and what it reports on a click.
 * Holders are created and bound one at a time inside a plain activity, with no RecyclerView. The
 * listener set through setI adds each reported frameID to clicked, and each test compares that
 * list with the expected values.
 */
package com.meldeto;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.Telmelio.Board.Photo.Collage.Maker.R;
import com.kovacnicaCmsLibrary.models.CMSAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ItemsAdapterNewTest {

    /**
     * JUnit makes a new instance for each test method, so every test gets its own activity and an
     * empty clicked list.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    final List<Integer> clicked = new ArrayList<Integer>();

    /**
     * Does what RecyclerView would do for one slot: it creates a holder for the slot's own view
     * type, then binds it. This lets a test click a slot that was never laid out.
     */
    ItemsAdapterNew.UniversalHolder bind(ItemsAdapterNew adapter, int position) {
        ItemsAdapterNew.UniversalHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    /**
     * Gives the view type of every slot in order. These tests treat 0 as an item and 1 as an ad.
     */
    List<Integer> types(ItemsAdapterNew adapter) {
        List<Integer> types = new ArrayList<Integer>();
        for (int i = 0; i < adapter.getItemCount(); i++) types.add(adapter.getItemViewType(i));
        return types;
    }

    @Test
    public void withoutAdsEveryItemIsShownAndReportsItsPosition() {
        ItemsAdapterNew adapter = new ItemsAdapterNew(activity, 0, 100, null);
        adapter.setI((frameID, createdPath) -> clicked.add(frameID));
        // With a null ads list there are four slots and none of them is an ad.
        assertEquals(Arrays.asList(0, 0, 0, 0), types(adapter));
        // No ad comes before slot 3, so the listener gets 3 itself.
        bind(adapter, 3).itemView.performClick();
        assertEquals(Arrays.asList(3), clicked);
    }

    @Test
    public void withAdsEveryThirdSlotIsAnAdTheItemsKeepTheirIndexAndTheAdsCycle() {
        ArrayList<CMSAd> ads = new ArrayList<CMSAd>(Arrays.asList(new CMSAd("First", "Open", null), new CMSAd("Second", "Get", null)));
        ItemsAdapterNew adapter = new ItemsAdapterNew(activity, 1, 100, ads);
        adapter.setI((frameID, createdPath) -> clicked.add(frameID));
        int colors = activity.getResources().getStringArray(R.array.colors).length;
        // The expected types depend on this count: 7 items with an ad after every two of them
        // gives ads at slots 2, 5 and 8, so 10 slots in all.
        assertEquals(7, colors);
        assertEquals(Arrays.asList(0, 0, 1, 0, 0, 1, 0, 0, 1, 0), types(adapter));
        bind(adapter, 3).itemView.performClick();
        bind(adapter, 9).itemView.performClick();
        // Slot 3 holds item 2 because one ad comes before it. Slot 9 holds item 6 because three
        // ads come before it.
        assertEquals(Arrays.asList(2, 6), clicked);
        // The ads are used in turn: slot 2 shows ad 0, slot 5 shows ad 1, and slot 8 wraps back to
        // ad 0, whose button text is "Open".
        assertEquals("First", ((TextView) bind(adapter, 2).itemView.findViewById(R.id.txtNativeAdTitle)).getText().toString());
        assertEquals("Second", ((TextView) bind(adapter, 5).itemView.findViewById(R.id.txtNativeAdTitle)).getText().toString());
        assertEquals("Open", ((TextView) bind(adapter, 8).itemView.findViewById(R.id.txtNativeAdButtonTitle)).getText().toString());
    }
}
