// Stands in for FastScrollIndicatorAdapter of the FastAdapter sample app (not in a published artifact).
package com.mikepenz.fastadapter.app.adapters;

import com.mikepenz.fastadapter.IItem;
import com.mikepenz.fastadapter.commons.adapters.AbstractWrapAdapter;

import java.util.ArrayList;

/**
 * Wraps an adapter (with {@code wrap(adapter)}) and passes everything through to it: it adds no
 * items of its own. Set the wrapper on the RecyclerView.
 */
public class FastScrollIndicatorAdapter<Item extends IItem> extends AbstractWrapAdapter<Item> {

    public FastScrollIndicatorAdapter() {
        super(new ArrayList<>());
    }

    @Override
    public boolean shouldInsertItemAtPosition(int position) {
        return false;
    }

    @Override
    public int itemInsertedBeforeCount(int position) {
        return 0;
    }
}
