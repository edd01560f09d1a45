/*
 * Stand-in for the patched MaterialDrawer's ImageHolder: the 6.1.2 class draws icon-font icons
 * through the Iconics 3 API, which Iconics 4 (the version the app's icons need) no longer has.
 * This one keeps the 6.1.2 members and draws through Iconics 4. It replaces the AAR's class of
 * the same name.
 */
package com.mikepenz.materialdrawer.holder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsColor;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.IconicsSize;
import com.mikepenz.iconics.typeface.IIcon;

public class ImageHolder extends com.mikepenz.materialize.holder.ImageHolder {

    private IIcon iicon;

    public ImageHolder(String url) {
        super(url);
    }

    public ImageHolder(Uri uri) {
        super(uri);
    }

    public ImageHolder(Drawable icon) {
        super(icon);
    }

    public ImageHolder(Bitmap bitmap) {
        super(bitmap);
    }

    public ImageHolder(int iconRes) {
        super(iconRes);
    }

    public ImageHolder(IIcon iicon) {
        super((Bitmap) null);
        this.iicon = iicon;
    }

    @Override
    public boolean applyTo(ImageView imageView, String tag) {
        if (iicon == null) {
            return super.applyTo(imageView, tag);
        }
        imageView.setImageDrawable(iconicsDrawable(imageView.getContext(), null));
        return true;
    }

    /**
     * The icon to show: an icon-font icon in [iconColor] when this holds one, else the image, tinted
     * with [iconColor] when [tint] is set.
     */
    public Drawable decideIcon(Context ctx, int iconColor, boolean tint, int paddingDp) {
        if (iicon != null) {
            return iconicsDrawable(ctx, iconColor).padding(IconicsSize.dp(paddingDp));
        }
        return super.decideIcon(ctx, iconColor, tint);
    }

    public static Drawable decideIcon(ImageHolder imageHolder, Context ctx, int iconColor, boolean tint, int paddingDp) {
        return imageHolder == null ? null : imageHolder.decideIcon(ctx, iconColor, tint, paddingDp);
    }

    public static void applyDecidedIconOrSetGone(ImageHolder imageHolder, ImageView imageView, int iconColor, boolean tint, int paddingDp) {
        Drawable drawable = decideIcon(imageHolder, imageView.getContext(), iconColor, tint, paddingDp);
        imageView.setImageDrawable(drawable);
        imageView.setVisibility(drawable == null ? ImageView.GONE : ImageView.VISIBLE);
    }

    private IconicsDrawable iconicsDrawable(Context ctx, Integer color) {
        IconicsDrawable drawable = new IconicsDrawable(ctx, iicon).size(IconicsSize.dp(24));
        return color == null ? drawable.actionBar() : drawable.color(IconicsColor.colorInt(color));
    }
}
