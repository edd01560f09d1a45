// Stands in for IKeyHexKeyboard of the net.talsaren.ikey.hkb hex keyboard (no registry serves it).
package net.talsaren.ikey.hkb;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.inputmethodservice.KeyboardView;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An on-screen hex keyboard (0-9, A-F and backspace) for the registered fields: it shows, in place
 * of the system keyboard, while one of them has the focus, and its keys type into that field.
 */
public class IKeyHexKeyboard {
    static final String BACKSPACE = "\u232B";
    private static final String[][] ROWS = {
            {"0", "1", "2", "3", "4", "5"},
            {"6", "7", "8", "9", "A", "B"},
            {"C", "D", "E", "F", BACKSPACE}};

    private final Activity host;
    private final KeyboardView keyboardView;
    private final ViewGroup containerView;
    private final Set<EditText> inputs = new LinkedHashSet<>();
    private EditText target;

    private IKeyHexKeyboard(Activity host, KeyboardView keyboardView, ViewGroup containerView, HexKeyboardTheme theme) {
        this.host = host;
        this.keyboardView = keyboardView;
        this.containerView = containerView;
        ColorStateList labelColor = labelColor(keyboardView.getContext(), theme.getAttributes());
        for (String[] row : ROWS) {
            LinearLayout line = new LinearLayout(keyboardView.getContext());
            for (String key : row) {
                Button button = new Button(keyboardView.getContext());
                button.setText(key);
                if (labelColor != null)
                    button.setTextColor(labelColor);
                button.setOnClickListener(v -> press(key));
                line.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            }
            keyboardView.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * The keyboard shows whenever the input takes the focus or is clicked. Registering an input
     * again changes nothing.
     */
    public void registerInput(EditText input) {
        if (!inputs.add(input))
            return;
        input.setShowSoftInputOnFocus(false);
        input.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus)
                show(input);
            else if (input == target)
                hide();
        });
        input.setOnClickListener(v -> show(input));
        if (input.hasFocus())
            show(input);
    }

    public void unregisterInput(EditText input) {
        if (!inputs.remove(input))
            return;
        input.setOnFocusChangeListener(null);
        input.setOnClickListener(null);
        input.setShowSoftInputOnFocus(true);
        if (input == target)
            hide();
    }

    public void unregisterAllInputs() {
        for (EditText input : inputs.toArray(new EditText[0]))
            unregisterInput(input);
    }

    /**
     * @return true when the keyboard was showing and is now hidden, false when there was nothing
     * to hide
     */
    public boolean onBackPressed() {
        if (keyboardView.getVisibility() != View.VISIBLE)
            return false;
        hide();
        return true;
    }

    private void show(EditText input) {
        target = input;
        InputMethodManager imm = (InputMethodManager) host.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        containerView.setVisibility(View.VISIBLE);
        keyboardView.setVisibility(View.VISIBLE);
    }

    private void hide() {
        target = null;
        keyboardView.setVisibility(View.GONE);
        containerView.setVisibility(View.GONE);
    }

    private void press(String key) {
        EditText input = target;
        if (input == null)
            return;
        if (input instanceof FixedHexInputEditText) {
            if (BACKSPACE.equals(key))
                ((FixedHexInputEditText) input).eraseDigit();
            else
                ((FixedHexInputEditText) input).typeDigit(key.charAt(0));
            return;
        }
        Editable text = input.getText();
        int start = Math.max(Math.min(input.getSelectionStart(), input.getSelectionEnd()), 0);
        int end = Math.max(Math.max(input.getSelectionStart(), input.getSelectionEnd()), 0);
        if (!BACKSPACE.equals(key))
            text.replace(start, end, key);
        else if (start != end)
            text.delete(start, end);
        else if (start > 0)
            text.delete(start - 1, start);
    }

    private static ColorStateList labelColor(Context context, AttributeSet attributes) {
        if (attributes == null)
            return null;
        TypedArray a = context.obtainStyledAttributes(attributes, new int[]{android.R.attr.textColor});
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    public static class Builder {
        private Activity host;
        private KeyboardView keyboardView;
        private ViewGroup containerView;
        private HexKeyboardTheme theme;

        /**
         * @param host the activity the keyboard's fields are in
         */
        public Builder withHost(Activity host) {
            this.host = host;
            return this;
        }

        /**
         * @param keyboardView the view to put the keys in; shown and hidden by the keyboard
         */
        public Builder withKeyboardView(KeyboardView keyboardView) {
            this.keyboardView = keyboardView;
            return this;
        }

        /**
         * @param containerView the view that holds the keyboard view; shown and hidden with it
         */
        public Builder withContainerView(ViewGroup containerView) {
            this.containerView = containerView;
            return this;
        }

        public Builder withTheme(HexKeyboardTheme theme) {
            this.theme = theme;
            return this;
        }

        /**
         * Puts the keys into the keyboard view; every part must have been given.
         */
        public IKeyHexKeyboard build() {
            if (host == null || keyboardView == null || containerView == null || theme == null)
                throw new IllegalStateException("The hex keyboard needs a host, a keyboard view, a container view and a theme");
            return new IKeyHexKeyboard(host, keyboardView, containerView, theme);
        }
    }
}
