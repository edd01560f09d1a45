// Stands in for MaterialDrawer 6.1.2's MiniDrawer, as patched with arbitrary (fake) items (the patched library
// is served by no registry); this class replaces the AAR's class of the same name.
package com.mikepenz.materialdrawer;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.adapters.ItemAdapter;
import com.mikepenz.fastadapter.listeners.OnClickListener;
import com.mikepenz.materialdrawer.interfaces.ICrossfader;
import com.mikepenz.materialdrawer.model.MiniDrawerItem;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

/**
 * The narrow strip of icons that stands for a drawer while it is folded (see Crossfader): one mini
 * item for each primary item of the drawer, plus arbitrary items that exist only here, such as a
 * button that unfolds the drawer. Items with identifiers from {@link #MIN_FAKE_ID} up are such
 * "fake" items. A click on a mini item goes to the listener given with
 * {@link #withOnMiniDrawerItemOnClickListener(OnClickListener)}.
 */
public class MiniDrawer {
    /** The lowest identifier of an item that is in the mini drawer only. */
    public static final long MIN_FAKE_ID = 1L << 48;

    protected FastAdapter<IDrawerItem> mAdapter;
    protected ItemAdapter<IDrawerItem> mItemAdapter;
    private Drawer mDrawer;
    private ICrossfader mCrossFader;
    private boolean mEnableSelectedMiniDrawerItemBackground;
    private OnClickListener<IDrawerItem> mOnMiniDrawerItemOnClickListener;
    private ArbitraryPrimaryItem[] mArbitraryPrimaryItems = new ArbitraryPrimaryItem[0];

    public MiniDrawer withDrawer(Drawer drawer) {
        this.mDrawer = drawer;
        return this;
    }

    /**
     * The mini drawer shows no profiles, so the account header is not used.
     */
    public MiniDrawer withAccountHeader(AccountHeader accountHeader) {
        return this;
    }

    /**
     * @param crossFader the pane the drawer unfolds in; folded again when a drawer item is chosen
     */
    public MiniDrawer withCrossFader(ICrossfader crossFader) {
        this.mCrossFader = crossFader;
        return this;
    }

    public MiniDrawer withEnableSelectedMiniDrawerItemBackground(boolean enableSelectedMiniDrawerItemBackground) {
        this.mEnableSelectedMiniDrawerItemBackground = enableSelectedMiniDrawerItemBackground;
        return this;
    }

    public MiniDrawer withOnMiniDrawerItemOnClickListener(OnClickListener<IDrawerItem> onMiniDrawerItemOnClickListener) {
        this.mOnMiniDrawerItemOnClickListener = onMiniDrawerItemOnClickListener;
        return this;
    }

    /**
     * @param arbitraryPrimaryItems items shown in the mini drawer only, placed by {@link #createItems()}
     */
    public MiniDrawer withArbitraryPrimaryItem(ArbitraryPrimaryItem[] arbitraryPrimaryItems) {
        this.mArbitraryPrimaryItems = arbitraryPrimaryItems;
        return this;
    }

    public FastAdapter<IDrawerItem> getAdapter() {
        return mAdapter;
    }

    public ItemAdapter<IDrawerItem> getItemAdapter() {
        return mItemAdapter;
    }

    /**
     * @return the mini item of a primary drawer item, drawn with the item's mini colours where it
     * has them; null for any other item
     */
    public IDrawerItem generateMiniDrawerItem(IDrawerItem drawerItem) {
        return drawerItem instanceof PrimaryDrawerItem ? miniItemOf((PrimaryDrawerItem) drawerItem) : null;
    }

    /**
     * @return the view of the mini drawer, filled with the drawer's items
     */
    public View build(Context context) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        mItemAdapter = ItemAdapter.items();
        mAdapter = FastAdapter.with(mItemAdapter);
        mAdapter.withSelectable(true);
        mAdapter.withAllowDeselection(false);
        if (mOnMiniDrawerItemOnClickListener != null)
            mAdapter.withOnClickListener(mOnMiniDrawerItemOnClickListener);
        recyclerView.setAdapter(mAdapter);
        createItems();
        return recyclerView;
    }

    /**
     * The drawer's profile changed: fold the drawer and show its items again.
     */
    public void onProfileClick() {
        if (mCrossFader != null && mCrossFader.isCrossfaded())
            mCrossFader.crossfade();
        createItems();
    }

    /**
     * An item was chosen in the drawer: fold the drawer and select the item's mini item.
     *
     * @return false when the item is selectable (and so handled here), true otherwise
     */
    public boolean onItemClick(IDrawerItem selectedDrawerItem) {
        if (!selectedDrawerItem.isSelectable())
            return true;
        if (mCrossFader != null && mCrossFader.isCrossfaded())
            mCrossFader.crossfade();
        setSelection(selectedDrawerItem.getIdentifier());
        return false;
    }

    /**
     * Selects the mini item with this identifier; -1 selects none.
     */
    public void setSelection(long identifier) {
        if (mAdapter == null)
            return;
        mAdapter.deselect();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            if (mAdapter.getItem(i).getIdentifier() == identifier)
                mAdapter.select(i);
        }
    }

    /**
     * Makes the mini item with this identifier again from its drawer item, which may have changed.
     */
    public void updateItem(long identifier) {
        IDrawerItem drawerItem = mDrawer.getDrawerItem(identifier);
        if (mItemAdapter == null || drawerItem == null)
            return;
        for (int i = 0; i < mItemAdapter.getAdapterItems().size(); i++) {
            if (mItemAdapter.getAdapterItems().get(i).getIdentifier() == identifier) {
                IDrawerItem mini = generateMiniDrawerItem(drawerItem);
                if (mini != null)
                    mItemAdapter.set(i, mini);
            }
        }
    }

    /**
     * Fills the mini drawer with the mini items of the drawer's items, then places the arbitrary
     * items, which cannot be selected.
     */
    public void createItems() {
        mItemAdapter.clear();
        for (IDrawerItem drawerItem : mDrawer.getDrawerItems()) {
            IDrawerItem mini = generateMiniDrawerItem(drawerItem);
            if (mini != null)
                mItemAdapter.add(mini);
        }
        for (ArbitraryPrimaryItem arbitrary : mArbitraryPrimaryItems) {
            MiniDrawerItem mini = miniItemOf(arbitrary.item).withSelectable(false);
            int size = mItemAdapter.getAdapterItemCount();
            int index = arbitrary.alignment == ArbitraryPrimaryItem.ALIGNMENT_END ? size - arbitrary.position : arbitrary.position;
            mItemAdapter.add(Math.max(0, Math.min(index, size)), mini);
        }
    }

    private MiniDrawerItem miniItemOf(PrimaryDrawerItem primary) {
        MiniDrawerItem mini = new MiniDrawerItem(primary).withEnableSelectedBackground(mEnableSelectedMiniDrawerItemBackground);
        if (primary.getMiniIconColor() != null)
            mini.withIconColor(primary.getMiniIconColor().getColorInt());
        if (primary.getSelectedMiniColor() != null)
            mini.withSelectedColor(primary.getSelectedMiniColor().getColorInt());
        if (primary.getSelectedMiniIconColor() != null)
            mini.withSelectedIconColor(primary.getSelectedMiniIconColor().getColorInt());
        return mini;
    }

    /**
     * An item of the mini drawer only: a primary drawer item with an identifier from
     * {@link #MIN_FAKE_ID} up, placed {@code position} items from the end of the list
     * ({@link #ALIGNMENT_END}) or from its start.
     */
    public static class ArbitraryPrimaryItem {
        public static final int ALIGNMENT_END = 1;

        private final int alignment;
        private final int position;
        private final PrimaryDrawerItem item;

        public ArbitraryPrimaryItem(int alignment, int position, PrimaryDrawerItem item) {
            this.alignment = alignment;
            this.position = position;
            this.item = item;
        }

        /**
         * @return whether the item is in the mini drawer only
         */
        public static boolean isFakeItem(IDrawerItem item) {
            return item.getIdentifier() >= MIN_FAKE_ID;
        }
    }
}
