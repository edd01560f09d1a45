// Stands in for ArbitraryHexInputEditText of the net.talsaren.ikey.hkb hex keyboard (no registry serves it).
package net.talsaren.ikey.hkb;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field of hex digits of any length: other characters are dropped and a-f become A-F, whether
 * typed or set.
 */
public class ArbitraryHexInputEditText extends AppCompatEditText {

    public ArbitraryHexInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            String digits = hexDigits(source.subSequence(start, end));
            return digits.contentEquals(source.subSequence(start, end)) ? null : digits;
        }});
    }

    /**
     * @return the hex digits of the text, upper case
     */
    static String hexDigits(CharSequence text) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.digit(c, 16) >= 0)
                sb.append(Character.toUpperCase(c));
        }
        return sb.toString();
    }
}
