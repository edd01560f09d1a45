// Stands in for FixedHexInputEditText of the net.talsaren.ikey.hkb hex keyboard (no registry serves it).
package net.talsaren.ikey.hkb;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * A field of exactly 16 hex digits (an 8-byte key). Text set on it keeps its hex digits in upper
 * case, cut to 16 or filled up with '0'. The hex keyboard types over the digit at the cursor, and
 * its backspace turns the digit before the cursor into '0'.
 */
public class FixedHexInputEditText extends AppCompatEditText {
    public static final int LENGTH = 16;

    public FixedHexInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        StringBuilder digits = new StringBuilder(ArbitraryHexInputEditText.hexDigits(text == null ? "" : text));
        digits.setLength(Math.min(digits.length(), LENGTH));
        while (digits.length() < LENGTH)
            digits.append('0');
        super.setText(digits, type);
    }

    void typeDigit(char digit) {
        int position = Math.max(getSelectionStart(), 0);
        if (position >= LENGTH)
            return;
        Editable text = getText();
        text.replace(position, position + 1, String.valueOf(digit));
        setSelection(position + 1);
    }

    void eraseDigit() {
        int position = getSelectionStart();
        if (position <= 0)
            return;
        getText().replace(position - 1, position, "0");
        setSelection(position - 1);
    }
}
