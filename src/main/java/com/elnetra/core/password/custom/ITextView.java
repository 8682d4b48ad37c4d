/*
 * A TextView that sets a thin display font on itself from every constructor, so instances made in
 * XML and in code look the same.
 */
package com.elnetra.core.password.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.TextView;

public class ITextView extends TextView {

    public ITextView(Context context) {
        super(context);

        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyFont();
    }

    public ITextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyFont();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ITextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        applyFont();
    }

    private void applyFont() {
        // The font is read from the assets again for each new view; createFromAsset throws if the
        // file is missing, which fails the view's construction.
        Typeface tf = Typeface.createFromAsset(getResources().getAssets(),
                "fonts/SF-UI-Display-Thin.otf");
        setTypeface(tf);
    }
}
