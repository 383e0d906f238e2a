/*
 * Checks that HeaderFooterAdapter lays out header views, then data items, then the footer as
 * consecutive RecyclerView rows. TextAdapter supplies only the data rows, reading each item
 * through getDataItem, while the header and footer views go to the adapter directly. The test
 * forces a measure and layout at a fixed size so RecyclerView creates its children synchronously
 * and they can be read back in order.
 */
package org.uma.graphics;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.uma.marker.IReleasable;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HeaderFooterAdapterTest {

    /**
     * Plain holder around a TextView, and release is empty since it holds nothing to free.
     */
    static class ItemHolder extends RecyclerView.ViewHolder implements IReleasable {
        ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void release() {
        }
    }

    static class TextAdapter extends HeaderFooterAdapter<String, ItemHolder> {
        @Override
        public ItemHolder onCreateDataItemViewHolder(ViewGroup parent, int viewType) {
            return new ItemHolder(new TextView(parent.getContext()));
        }

        /**
         * The test expects a, b, c right after the two header rows, so the position passed here
         * and getDataItem together must skip the headers.
         */
        @Override
        public void onBindDataItemViewHolder(ItemHolder holder, int position) {
            ((TextView) holder.itemView).setText(getDataItem(position));
        }
    }

    private static TextView text(Activity activity, String s) {
        TextView view = new TextView(activity);
        view.setText(s);
        return view;
    }

    @Test
    public void showsTwoHeadersTheItemsAndAFooterInOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);

        TextAdapter adapter = new TextAdapter();
        // The two headers are expected in the order they are added.
        adapter.addHeaderView(text(activity, "header 1"));
        adapter.addHeaderView(text(activity, "header 2"));
        adapter.setFooterView(text(activity, "footer"));
        adapter.setData(Arrays.asList("a", "b", "c"));
        // The adapter is attached only after headers, footer and data are set, so the first layout
        // already sees all six rows.
        recyclerView.setAdapter(adapter);
        // Idling runs posted adapter work before the forced layout.
        ShadowLooper.idleMainLooper();
        // A 2000 px tall exact size leaves room for all six rows, so getChildCount covers every
        // row and none is left unbound off screen.
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);

        String[] expected = {"header 1", "header 2", "a", "b", "c", "footer"};
        assertEquals(expected.length, recyclerView.getChildCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], ((TextView) recyclerView.getChildAt(i)).getText().toString());
        }
    }
}
