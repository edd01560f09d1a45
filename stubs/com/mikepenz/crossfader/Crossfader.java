// Stands in for com.mikepenz.crossfader.Crossfader of the Crossfader library (no registry serves it).
package com.mikepenz.crossfader;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.slidingpanelayout.widget.SlidingPaneLayout;

/**
 * Puts a wide "first" view and a narrow "second" view (e.g. a drawer and its mini drawer) beside
 * a content view. Folded, only the second view shows, in a strip as wide as it, left of the
 * content; {@link #crossFade()} slides the content over to unfold the first view in its place,
 * fading one into the other, and folds it again.
 * <p>
 * {@link #build()} moves the content view into a {@link SlidingPaneLayout} that takes the content's
 * place in its parent: its left pane (id {@code panel}) holds the first and second views, its
 * right pane (id {@code content}) the content, with a left margin of the second view's width. The
 * ids are the app's {@code R.id.panel} and {@code R.id.content}, looked up by name.
 */
public class Crossfader<T extends SlidingPaneLayout> {
    private View content;
    private View first;
    private int firstWidth;
    private View second;
    private int secondWidth;
    private T crossFadeSlidingPaneLayout;
    private boolean sliding;
    /**
     * Moves a slide on by one frame. The pane's own drawing does that too; this keeps the slide
     * going where nothing draws the views (e.g. under Robolectric).
     */
    private final Runnable settle = new Runnable() {
        @Override
        public void run() {
            if (!sliding)
                return;
            crossFadeSlidingPaneLayout.computeScroll();
            crossFadeSlidingPaneLayout.postOnAnimation(this);
        }
    };

    public Crossfader<T> withContent(View content) {
        this.content = content;
        return this;
    }

    public Crossfader<T> withFirst(View first, int width) {
        this.first = first;
        this.firstWidth = width;
        return this;
    }

    public Crossfader<T> withSecond(View second, int width) {
        this.second = second;
        this.secondWidth = width;
        return this;
    }

    /**
     * The crossfader keeps no state across recreation (it always starts folded), so there is
     * nothing to take from the bundle.
     */
    public Crossfader<T> withSavedInstance(Bundle savedInstance) {
        return this;
    }

    @SuppressWarnings("unchecked")
    public Crossfader<T> build() {
        Context context = content.getContext();
        ViewGroup parent = (ViewGroup) content.getParent();
        int index = parent.indexOfChild(content);
        ViewGroup.LayoutParams params = content.getLayoutParams();
        parent.removeView(content);

        crossFadeSlidingPaneLayout = (T) new SlidingPaneLayout(context);
        FrameLayout panel = new FrameLayout(context);
        panel.setId(id(context, "panel"));
        panel.addView(first, new FrameLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        panel.addView(second, new FrameLayout.LayoutParams(secondWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        crossFadeSlidingPaneLayout.addView(panel, new SlidingPaneLayout.LayoutParams(firstWidth, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout contentPane = new LinearLayout(context);
        contentPane.setId(id(context, "content"));
        contentPane.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        crossFadeSlidingPaneLayout.addView(contentPane, new SlidingPaneLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setLeftMargin(contentPane, secondWidth);

        fade(0f);
        crossFadeSlidingPaneLayout.setPanelSlideListener(new SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(@NonNull View panel, float slideOffset) {
                fade(slideOffset);
            }

            @Override
            public void onPanelOpened(@NonNull View panel) {
                sliding = false;
                fade(1f);
            }

            @Override
            public void onPanelClosed(@NonNull View panel) {
                sliding = false;
                fade(0f);
            }
        });
        parent.addView(crossFadeSlidingPaneLayout, index, params);
        return this;
    }

    public T getCrossFadeSlidingPaneLayout() {
        return crossFadeSlidingPaneLayout;
    }

    /**
     * Unfolds the first view when folded, folds it when unfolded.
     */
    public void crossFade() {
        boolean moving = isCrossFaded() ? crossFadeSlidingPaneLayout.closePane() : crossFadeSlidingPaneLayout.openPane();
        if (moving && crossFadeSlidingPaneLayout.isLaidOut() && !sliding) {
            sliding = true;
            crossFadeSlidingPaneLayout.postOnAnimation(settle);
        }
    }

    /**
     * @return whether the first view is unfolded
     */
    public boolean isCrossFaded() {
        return crossFadeSlidingPaneLayout.isSlideable() && crossFadeSlidingPaneLayout.isOpen();
    }

    protected void setLeftMargin(View view, int leftMargin) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.leftMargin = leftMargin;
        view.setLayoutParams(params);
    }

    /**
     * Shows the first view from offset 0 (folded) to 1 (unfolded) and the second view the other
     * way round; a view that is fully faded out is hidden so that it takes no touches.
     */
    private void fade(float offset) {
        first.setAlpha(offset);
        first.setVisibility(offset > 0f ? View.VISIBLE : View.INVISIBLE);
        second.setAlpha(1f - offset);
        second.setVisibility(offset < 1f ? View.VISIBLE : View.INVISIBLE);
    }

    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
