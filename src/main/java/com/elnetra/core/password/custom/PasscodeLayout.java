/*
 * A plain View whose constructors all end in init, an empty hook that subclasses can override;
 * ViewProvider is an abstract source that returns a View for a given index.
 */
package com.elnetra.core.password.custom;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

public class PasscodeLayout extends View {

    public PasscodeLayout(Context context) {
        super(context);
        init();
    }

    public PasscodeLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasscodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PasscodeLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    /**
     * init runs inside the View constructor, before a subclass's own field initializers, so an
     * override must not rely on those fields.
     */
    protected void init() {

    }

    public static abstract class ViewProvider {
        public abstract View getView(int index);
    }
}
