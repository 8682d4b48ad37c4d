/*
 * An image key that dims while pressed and can draw its digit, taken from its Integer tag,
 * centered over the image. setShowNumber turns the digit on and posts the view itself as a
 * Runnable, whose run() turns it off again 5 seconds later; setEnableFunction switches off both
 * the press feedback and the digit.
 */
package com.elnetra.core.password.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.readlucky.lockscreen.photobubble.R;

/**
 * Follows onTouch to change alpha.
 */

public class KeyPadView extends ImageView implements Runnable {
    private static final String TAG = KeyPadView.class.getSimpleName();
    /**
     * How long the digit stays shown after the last setShowNumber(true).
     */
    private static final long NUMBER_VISIBLE_MS = 5000;

    private Paint textPaint;
    private boolean showNumber;
    /**
     * When false, touches go to ImageView unchanged and no digit is drawn.
     */
    private boolean enabled = true;


    public KeyPadView(Context context) {
        super(context);
        initView();
    }

    public KeyPadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KeyPadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setEnableFunction(boolean enable) {
        enabled = enable;
    }

    /**
     * Set to show key digit and auto hide after certain time
     *
     * @param shown
     */
    public void setShowNumber(boolean shown) {
        boolean wasShown = showNumber;
        showNumber = shown;
        // Redraws only on a real change, so repeated true calls don't invalidate.
        if (wasShown != showNumber) {
            Log.d(TAG, "invalidate keypadView");
            invalidate();
        }
        if (showNumber) {
            //re-post delay
            Log.d(TAG, "post delay this");
            // Dropping the pending hide first restarts the timer: calls at 0 s and 3 s hide the
            // digit at 8 s, not at 5 s.
            removeCallbacks(this);
            postDelayed(this, NUMBER_VISIBLE_MS);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Draw digit on top of the image
        if (enabled) {
            if (this.getTag() != null && showNumber) {
                int digit = (Integer) this.getTag();
                int x = canvas.getWidth() / 2;
                // Vertical centering: ascent is negative, so with height 100, ascent -30 and
                // descent 8 the baseline is 50 - (-22 / 2) = 61.
                int y = (int) ((canvas.getHeight() / 2) - ((textPaint.descent() + textPaint.ascent()) / 2));

                canvas.drawText(String.valueOf(digit), x, y, textPaint);
            }
        }
    }

    private void initView() {
        this.setClickable(true);
        showNumber = false;
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.font_size_huge));
        textPaint.setColor(Color.WHITE);
        textPaint.setAlpha(210);
        textPaint.setTextAlign(Paint.Align.CENTER);
        setPadding(2, 2, 2, 2);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (enabled) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                    setAlpha(0.6f);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_POINTER_UP:
                    setAlpha(1.0f);
                    break;
            }
            // The parent still handles the event so clicks fire, but true is returned whatever it
            // decides, so this view keeps receiving the whole gesture.
            super.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void run() {
        Log.d(TAG, "runnable " + getTag());
        setShowNumber(false);
    }
}
