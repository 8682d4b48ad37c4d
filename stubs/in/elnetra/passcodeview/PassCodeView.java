// Stand-in for the elnetra PassCodeView library, which is not available here: a digit keypad with a dotted display of the typed code.
package in.elnetra.passcodeview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Builds a dot display above a four-row keypad of text views, where each key press edits a
 * StringBuilder, redraws one dot per typed digit and notifies the text-change and keypad
 * listeners.
 */
public class PassCodeView extends LinearLayout {
    public interface OnTextChangeListener {
        void onTextChanged(String text);
    }

    public interface OnKeypadPressListener {
        void onKeyDown(char key);

        void onKeyPressed(char key);
    }

    private static final char DEL = '\b';
    private static final String KEYS = "123456789 0" + DEL; // ' ' is the empty cell

    private final StringBuilder text = new StringBuilder();
    private TextView display;
    private OnTextChangeListener textListener;
    private OnKeypadPressListener keypadListener;

    public PassCodeView(Context context) {
        super(context);
        init();
    }

    public PassCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        display = new TextView(getContext());
        display.setTextColor(Color.WHITE);
        display.setTextSize(TypedValue.COMPLEX_UNIT_SP, 32);
        display.setGravity(Gravity.CENTER);
        display.setSingleLine(true);
        addView(display, new LayoutParams(LayoutParams.MATCH_PARENT, dp(64)));
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length(); i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, dp(64)));
            }
            final char c = KEYS.charAt(i);
            TextView key = new TextView(getContext());
            key.setTextColor(Color.WHITE);
            key.setTextSize(TypedValue.COMPLEX_UNIT_SP, c == DEL ? 20 : 28);
            key.setGravity(Gravity.CENTER);
            if (c != ' ') {
                key.setText(c == DEL ? "Del" : String.valueOf(c));
                key.setTag(Character.valueOf(c));
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(c);
                    }
                });
            }
            row.addView(key, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void press(char c) {
        if (c == DEL) {
            if (text.length() > 0) {
                text.deleteCharAt(text.length() - 1);
                textChanged();
            }
        } else {
            if (keypadListener != null) {
                keypadListener.onKeyDown(c);
            }
            text.append(c);
            textChanged();
        }
        if (keypadListener != null) {
            keypadListener.onKeyPressed(c);
        }
    }

    private void textChanged() {
        StringBuilder dots = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            dots.append('\u25CF');
        }
        display.setText(dots);
        if (textListener != null) {
            textListener.onTextChanged(text.toString());
        }
    }

    public void setOnTextChangeListener(OnTextChangeListener l) {
        textListener = l;
    }

    public void setOnKeypadPressListener(OnKeypadPressListener l) {
        keypadListener = l;
    }

    public void clearText() {
        text.setLength(0);
        textChanged();
    }

    public String getText() {
        return text.toString();
    }
}
