// Stands in for com.mikepenz.crossfader.util.UIUtils of the Crossfader library (no registry serves it).
package com.mikepenz.crossfader.util;

import android.content.Context;

public class UIUtils {

    /**
     * @return dp in pixels of the context's display, e.g. 48 dp at density 2.0 is 96 px
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
