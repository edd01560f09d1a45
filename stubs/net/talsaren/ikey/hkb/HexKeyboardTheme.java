// Stands in for the keyboard theme base of the net.talsaren.ikey.hkb hex keyboard (no registry serves it).
package net.talsaren.ikey.hkb;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The look of a hex keyboard, as view attributes: the KeyboardView is built with
 * {@link #getAttributes()}, and the keys take their label colour from its {@code android:textColor}.
 */
public abstract class HexKeyboardTheme {
    private final Context context;

    protected HexKeyboardTheme(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /**
     * @return attributes parsed from an XML resource (e.g. {@code Xml.asAttributeSet} over
     * {@code getResources().getXml(...)} moved to its first tag), or null for the defaults
     */
    public abstract AttributeSet getAttributes();
}
