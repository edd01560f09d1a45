/*
 * Extends the Crossfader sliding-pane helper so its left menu panel can be shown or hidden
 * outright. The first left margin the library gives the content view is remembered, so showMenu
 * can restore it after hideMenu sets it to zero. While the panel is gone, isCrossFaded reports
 * false. The builder methods are overridden only to return this subtype for chaining.
 */
package ru.sylarix.ilock.admin.util;

import android.os.Bundle;
import android.view.View;

import com.mikepenz.crossfader.Crossfader;

import ru.sylarix.ilock.admin.R;

public class CrossfaderX extends Crossfader {

	/**
	 * -1 means no margin has been recorded yet for the content view.
	 */
	private int margin = -1;

	@Override
	protected void setLeftMargin(View v, int leftMargin) {
		// Only the first margin seen for the content view while unset is kept. Later calls,
		// including those made by showMenu and hideMenu through this same override, only pass
		// through to the library.
		if (margin < 0 && v.equals(getCrossFadeSlidingPaneLayout().findViewById(R.id.content)))
			margin = leftMargin;
		super.setLeftMargin(v, leftMargin);
	}

	public void switchMenu() {
		if (isMenuVisible())
			hideMenu();
		else
			showMenu();
	}

	public boolean isMenuVisible() {
		return getCrossFadeSlidingPaneLayout().findViewById(R.id.panel).getVisibility() == View.VISIBLE;
	}

	public void showMenu() {
		getCrossFadeSlidingPaneLayout().findViewById(R.id.panel).setVisibility(View.VISIBLE);
		setLeftMargin(getCrossFadeSlidingPaneLayout().findViewById(R.id.content), margin);
	}

	public void hideMenu() {
		getCrossFadeSlidingPaneLayout().findViewById(R.id.panel).setVisibility(View.GONE);
		setLeftMargin(getCrossFadeSlidingPaneLayout().findViewById(R.id.content), 0);
	}

	@Override
	public CrossfaderX withContent(View content) {
		super.withContent(content);
		return this;
	}

	@Override
	public CrossfaderX withFirst(View first, int width) {
		super.withFirst(first, width);
		return this;
	}

	@Override
	public CrossfaderX withSecond(View second, int width) {
		super.withSecond(second, width);
		return this;
	}

	@Override
	public CrossfaderX withSavedInstance(Bundle savedInstance) {
		super.withSavedInstance(savedInstance);
		return this;
	}

	@Override
	public boolean isCrossFaded() {
		if (isMenuVisible())
			return super.isCrossFaded();
		return false;
	}

	@Override
	public CrossfaderX build() {
		super.build();
		return this;
	}
}
