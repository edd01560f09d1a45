/*
 * Supplies the hex keyboard theme with attributes read from an XML resource. getAttributes passes
 * this theme's resource to attributesOf, which the mini pad theme also calls with its own
 * resource.
 */
package ru.sylarix.ilock.view;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import androidx.annotation.XmlRes;

import net.talsaren.ikey.hkb.HexKeyboardTheme;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

import ru.sylarix.ilock.admin.R;

/**
 * The look of the main screen's hex keyboard, from {@code res/xml/ilock_keyboard_theme.xml}.
 */
public class ILockKeyboardTheme extends HexKeyboardTheme {

    public ILockKeyboardTheme(Context context) {
        super(context);
    }

    @Override
    public AttributeSet getAttributes() {
        return attributesOf(getContext(), R.xml.ilock_keyboard_theme);
    }

    /**
     * The attributes of the first tag of the XML resource [id].
     */
    static AttributeSet attributesOf(Context context, @XmlRes int id) {
        XmlResourceParser parser = context.getResources().getXml(id);
        try {
            int type;
            // The parser starts before the document, where it holds no attributes. Stepping to the
            // first start tag makes the set returned below carry the root element's attributes. A
            // resource with no tag stops at the end of the document instead.
            do {
                type = parser.next();
            } while (type != XmlPullParser.START_TAG && type != XmlPullParser.END_DOCUMENT);
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("Unreadable keyboard theme " + context.getResources().getResourceName(id), e);
        }
        return Xml.asAttributeSet(parser);
    }
}
