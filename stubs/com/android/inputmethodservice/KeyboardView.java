// Stands in for the KeyboardView bundled with the net.talsaren.ikey.hkb hex keyboard (no registry serves it).
package com.android.inputmethodservice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The view a hex keyboard shows its keys in: a vertical stack of key rows, which
 * {@link net.talsaren.ikey.hkb.IKeyHexKeyboard} fills. The attributes style the view itself
 * (background, padding and the other standard view attributes).
 */
public class KeyboardView extends LinearLayout {

    public KeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
