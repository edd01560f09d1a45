// Stands in for MaterialDrawer 6.1.2's AbstractBadgeableDrawerItem, as patched with the mini drawer colours
// (the patched library is served by no registry); this class replaces the AAR's class of the same name.
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;

import com.mikepenz.materialdrawer.R;
import com.mikepenz.materialdrawer.holder.BadgeStyle;
import com.mikepenz.materialdrawer.holder.ColorHolder;
import com.mikepenz.materialdrawer.holder.StringHolder;
import com.mikepenz.materialdrawer.model.interfaces.ColorfulBadgeable;

import java.util.List;

/**
 * A drawer item with a name, description, icon and badge (the base of PrimaryDrawerItem and
 * SecondaryDrawerItem). Besides the badge it carries the colours its mini drawer item is drawn
 * with: the icon colour, and the background and icon colours when selected. The mini drawer
 * applies them over the colours the item has in the drawer.
 */
public abstract class AbstractBadgeableDrawerItem<Item extends AbstractBadgeableDrawerItem> extends BaseDescribeableDrawerItem<Item, AbstractBadgeableDrawerItem.ViewHolder> implements ColorfulBadgeable<Item> {
    protected StringHolder mBadge;
    protected BadgeStyle mBadgeStyle = new BadgeStyle();
    protected ColorHolder miniIconColor;
    protected ColorHolder selectedMiniColor;
    protected ColorHolder selectedMiniIconColor;

    @Override
    @SuppressWarnings("unchecked")
    public Item withBadge(StringHolder badge) {
        this.mBadge = badge;
        return (Item) this;
    }

    @Override
    public Item withBadge(String badge) {
        return withBadge(new StringHolder(badge));
    }

    @Override
    public Item withBadge(int badgeRes) {
        return withBadge(new StringHolder(badgeRes));
    }

    @Override
    @SuppressWarnings("unchecked")
    public Item withBadgeStyle(BadgeStyle badgeStyle) {
        this.mBadgeStyle = badgeStyle;
        return (Item) this;
    }

    @Override
    public StringHolder getBadge() {
        return mBadge;
    }

    @Override
    public BadgeStyle getBadgeStyle() {
        return mBadgeStyle;
    }

    @SuppressWarnings("unchecked")
    public Item withMiniIconColor(int miniIconColor) {
        this.miniIconColor = ColorHolder.fromColor(miniIconColor);
        return (Item) this;
    }

    @SuppressWarnings("unchecked")
    public Item withSelectedMiniColor(int selectedMiniColor) {
        this.selectedMiniColor = ColorHolder.fromColor(selectedMiniColor);
        return (Item) this;
    }

    @SuppressWarnings("unchecked")
    public Item withSelectedMiniIconColor(int selectedMiniIconColor) {
        this.selectedMiniIconColor = ColorHolder.fromColor(selectedMiniIconColor);
        return (Item) this;
    }

    /**
     * @return the icon colour of the mini drawer item, or null for the drawer item's own
     */
    public ColorHolder getMiniIconColor() {
        return miniIconColor;
    }

    public ColorHolder getSelectedMiniColor() {
        return selectedMiniColor;
    }

    public ColorHolder getSelectedMiniIconColor() {
        return selectedMiniIconColor;
    }

    @Override
    public int getType() {
        return R.id.material_drawer_item_primary;
    }

    @Override
    @LayoutRes
    public int getLayoutRes() {
        return R.layout.material_drawer_item_primary;
    }

    @Override
    public void bindView(ViewHolder viewHolder, List payloads) {
        super.bindView(viewHolder, payloads);
        Context context = viewHolder.itemView.getContext();
        bindViewHelper(viewHolder);
        if (StringHolder.applyToOrHide(mBadge, viewHolder.badge)) {
            mBadgeStyle.style(viewHolder.badge, getTextColorStateList(getColor(context), getSelectedTextColor(context)));
            viewHolder.badgeContainer.setVisibility(View.VISIBLE);
        } else {
            viewHolder.badgeContainer.setVisibility(View.GONE);
        }
        if (getTypeface() != null)
            viewHolder.badge.setTypeface(getTypeface());
        onPostBindView(this, viewHolder.itemView);
    }

    @Override
    public ViewHolder getViewHolder(View v) {
        return new ViewHolder(v);
    }

    public static class ViewHolder extends BaseViewHolder {
        private final View badgeContainer;
        private final TextView badge;

        public ViewHolder(View view) {
            super(view);
            this.badgeContainer = view.findViewById(R.id.material_drawer_badge_container);
            this.badge = view.findViewById(R.id.material_drawer_badge);
        }
    }
}
