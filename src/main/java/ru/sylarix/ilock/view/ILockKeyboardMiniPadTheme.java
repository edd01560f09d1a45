package ru.sylarix.ilock.view;

import android.content.Context;
import android.util.AttributeSet;

import net.talsaren.ikey.hkb.HexKeyboardTheme;

import ru.sylarix.ilock.admin.R;

/**
 * The look of the small hex keyboard inside dialogs, from
 * {@code res/xml/ilock_keyboard_mini_pad_theme.xml}.
 */
public class ILockKeyboardMiniPadTheme extends HexKeyboardTheme {

    public ILockKeyboardMiniPadTheme(Context context) {
        super(context);
    }

    @Override
    public AttributeSet getAttributes() {
        return ILockKeyboardTheme.attributesOf(getContext(), R.xml.ilock_keyboard_mini_pad_theme);
    }
}
