/*
 * Drives a numeric passcode keypad. Ten digit keys and a delete button carry their value as an
 * Integer tag, and their clicks reach onKeyInput unless input is locked; onKeyInput feeds
 * sequenceMatcher, the dot indicator and the input buffer. When the buffer reaches
 * maxPasscodeLength, input is locked and the controller posts itself as a Runnable, and run()
 * reports and checks the code before unlocking. Each key face comes from an internal file or a
 * bundled asset and is drawn by PathBitmapDrawable inside the mask outline chosen in PrefsStore.
 */
package com.elnetra.core.password.controller.keypad;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.custom.KeyPadView;
import com.elnetra.core.password.custom.mask.MaskTypes;
import com.elnetra.core.password.util.AppUtils;

import java.io.File;

public class KeypadController extends PasscodeController implements View.OnClickListener, Runnable {
    private static final long POST_DELAY_MS = 300;
    /**
     * Digits typed so far, one char each; clearInput swaps in a new builder rather than emptying
     * this one.
     */
    protected StringBuilder input = new StringBuilder();
    // Indicators
    private PasscodeIndicator indicator;
    private KeyPadView[] keyPads;
    private Handler handler;
    /**
     * Set by scheduleSubmit and cleared at the end of run(); while set, clicks still reach
     * listener.onKeyClicked but no digit or delete is applied.
     */
    private boolean inputLocked = false;
    private View deleteButton;
    /**
     * Mask outline used by every key drawable; it stays null when loading fails, and loadKeyImage
     * retries before using it.
     */
    MaskTypes.ThemeShape shapeTheme = null;

    public KeypadController(View view) {
        super(view);
    }

    public KeypadController(View view, boolean dotsHidden) {
        super(view, dotsHidden);
    }

    @Override
    protected void initViews() {
        indicator = new PasscodeIndicator(rootView.findViewById(R.id.idicator));
    }

    @Override
    protected void initPasscodeView() {
        // A failure here, including a stored index outside MaskTypes.masks, is only printed,
        // leaving shapeTheme null for loadKeyImage to retry.
        int maskType = PrefsStore.getMaskType(rootView.getContext());
        try {
            shapeTheme = MaskTypes.loadShape(rootView.getResources(), MaskTypes.masks[maskType]);
        } catch (Exception e) {
            e.printStackTrace();
        }

        keyPads = new KeyPadView[10];
        KeyPadView key0 = (KeyPadView) rootView.findViewById(R.id.keypad0);
        loadKeyImage(key0, 0);
        key0.setTag(0);
        key0.setOnClickListener(this);
        keyPads[0] = key0;
        for (int i = 0; i < 3; i++) {
            initRow(i);
        }
        deleteButton = rootView.findViewById(R.id.del_btn);
        // INVISIBLE hides the button but keeps its space so the keys do not shift; a button
        // already GONE in the layout stays GONE.
        if (deleteButton.getVisibility() != View.GONE) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
        deleteButton.setTag(-1);
        deleteButton.setOnClickListener(this);
    }

    protected void initRow(int rowIndex) {
        int rowId = rootView.getContext().getResources().getIdentifier("row" + rowIndex, "id", rootView.getContext().getPackageName());
        ViewGroup row = (ViewGroup) rootView.findViewById(rowId);
        for (int i = 0; i < row.getChildCount(); i++) {
            View childView = row.getChildAt(i);
            if (childView instanceof KeyPadView) {
                // The digit comes from the row and the child position: row 1, child 2 gives 1 * 3
                // + 2 + 1 = 6, so the rows hold 1-3, 4-6 and 7-9 when each row has only its three
                // keys.
                loadKeyImage((KeyPadView) childView, rowIndex * 3 + i + 1);
                childView.setTag(rowIndex * 3 + i + 1);
                childView.setOnClickListener(this);
                keyPads[rowIndex * 3 + i + 1] = (KeyPadView) childView;
            }
        }
    }

    protected void loadKeyImage(KeyPadView key, int index) {
        // check internal file first
        Uri sourceUri;
        File asset = new File(key.getContext().getFilesDir(), "p" + index + ".jpg");
        if (asset.exists()) {
            sourceUri = Uri.fromFile(asset);
        } else {
            sourceUri = Uri.parse("assets://pad/a" + index + ".png");
        }
        int viewWidth = key.getLayoutParams().width;
        int viewHeight = key.getLayoutParams().height;
        Bitmap image = ImageLoader.getInstance().loadImageSync(sourceUri.toString(), new ImageSize(viewWidth, viewHeight), AppUtils.getDisplayOptions());
        if (shapeTheme == null) {
            reloadShapeTheme();
        }
        // A failed load gets a plain gray bitmap of the key's size, so the key still shows its
        // shape and outline.
        if (image == null) {
            image = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.ARGB_8888);
            image.eraseColor(Color.GRAY);
        }
        PathBitmapDrawable keyBitmaps = new PathBitmapDrawable(image, Color.WHITE, 4, shapeTheme.path,
                shapeTheme.width, shapeTheme.height);

        key.setImageDrawable(null);
        key.setImageDrawable(keyBitmaps);
        key.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    public void refreshKey(int idx) {
        keyPads[idx].setImageBitmap(null);
        loadKeyImage(keyPads[idx], idx);
    }

    public void refreshKeys() {
        reloadShapeTheme();
        for (int i = 0; i < keyPads.length; i++) {
            refreshKey(i);
        }
    }

    private void reloadShapeTheme() {
        int maskType = PrefsStore.getMaskType(rootView.getContext());
        try {
            shapeTheme = MaskTypes.loadShape(rootView.getResources(), MaskTypes.masks[maskType]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void clearInput() {
        if (indicator != null) {
            indicator.reset();
        }
        input = new StringBuilder();
    }

    /**
     * A rejected code shakes the dots before they are cleared.
     */
    @Override
    protected void rejectInput() {
        indicator.shake();
        super.rejectInput();
    }

    @Override
    public void loadBackground() {
        // The stored wallpaper string is passed to the image loader as its URI and the load blocks
        // until the bitmap is ready; a null result clears the wallpaper view.
        String wallpaperPath = PrefsStore.getWallpaper(rootView.getContext());
        Bitmap wallpaper = ImageLoader.getInstance().loadImageSync(wallpaperPath, AppUtils.getDisplayOptions());
        wallpaperView.setImageBitmap(wallpaper);
    }

    @Override
    public void onClick(View view) {
        int viewTag = (Integer) view.getTag();
        // Call click listener
        if (listener != null) {
            listener.onKeyClicked(viewTag);
        }
        if (!inputLocked)
            onKeyInput(viewTag);
    }

    private void hideDeleteButton() {
        if (deleteButton.getVisibility() != View.GONE) {
            deleteButton.setVisibility(View.INVISIBLE);
        }
    }

    private void showDeleteButton() {
        if (deleteButton.getVisibility() != View.GONE) {
            deleteButton.setVisibility(View.VISIBLE);
        }
    }

    protected void onKeyInput(int digit) {
        //Avoid Crash here
        if (digit < 0) {
            // Delete: on empty input deleteCharAt(-1) throws, and the catch only hides the delete
            // button, so a delete with nothing typed changes no text.
            try {
                passcodeManager.release();
                indicator.unfillLast();
                input = input.deleteCharAt(input.length() - 1);
                if (input.length() == 0) {
                    hideDeleteButton();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                hideDeleteButton();
            }

        } else {
            // The matcher sees every digit, including ones kept out of the buffer below, so it
            // follows the raw key sequence rather than the buffer.
            sequenceMatcher.append(String.valueOf(digit).charAt(0));

            // Always check isMatched() first
            if (sequenceMatcher.isMatched() && listener != null) {
                // onPasscodeAccepted receives the input as it was before this digit is appended.
                listener.onPasscodeAccepted(input.toString());
            }
            // With more than maxPasscodeLength digits already stored, the new digit is kept out of
            // the buffer and the indicator, and the submit check below is skipped.
            if (input.length() > maxPasscodeLength) {
                return;
            }
            // A digit reveals the numbers on all keys; each KeyPadView hides its own number 5
            // seconds after the last such call.
            showAllNumbers();
            showDeleteButton();
            passcodeManager.release();
            indicator.fillNext();
            input.append(digit);
        }

        // Hitting exactly the maximum schedules the check: with a maximum of 4, the fourth digit
        // locks input and run() follows 300 ms later.
        if (input.length() == maxPasscodeLength) {
            scheduleSubmit(input.toString());
        }
    }

    private void showAllNumbers() {
        for (KeyPadView keyPadView : keyPads) {
            keyPadView.setShowNumber(true);
        }
    }

    /**
     * The Handler is made on first use and bound to the calling thread's Looper, which for clicks
     * is the UI thread, so run() executes there too.
     */
    private void scheduleSubmit(String inputCode) {
        if (handler == null) {
            handler = new Handler();
        }
        inputLocked = true;
        handler.postDelayed(this, POST_DELAY_MS);
    }

    @Override
    public void run() {
        // Order matters: the listener gets the typed code first, then checkPasscode runs, and only
        // after that are clicks accepted again.
        if (listener != null) {
            listener.onPasscodeTyped(input.toString());
        }
        // Re-check the code here
        checkPasscode(input.toString());
        // Unlock the input
        inputLocked = false;
    }


    /**
     * Fills and strokes an arbitrary outline instead of a circle, reusing the parent's shader and
     * paints; the outline is given in its own pathWidth by pathHeight box and scaled into the
     * drawable's bounds.
     */
    public static class PathBitmapDrawable extends CircleBitmapDrawable {

        private Path shape;
        private Path path;
        private RectF pathBounds;

        public PathBitmapDrawable(Bitmap bitmap, Integer strokeColor, float strokeWidth, Path imagePath, float pathWidth, float pathHeight) {
            super(bitmap, strokeColor, strokeWidth);
            // Works on copies, so transforming leaves the shape theme's path unchanged.
            shape = new Path(imagePath);
            path = new Path(imagePath);
            pathBounds = new RectF(0, 0, pathWidth, pathHeight);
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            // The parent call must come first: it fills this.bounds, which the matrix below maps
            // onto, and sets the image shader.
            super.onBoundsChange(bounds);
            Matrix matrix = new Matrix();
            // CENTER keeps the outline's aspect ratio: a 100 by 100 outline in 200 by 150 bounds
            // scales by 1.5 and shifts 25 pixels right to be centered.
            matrix.setRectToRect(pathBounds, this.bounds, Matrix.ScaleToFit.CENTER);
            // Always from the untransformed shape, so a later bounds change doesn't scale it twice.
            shape.transform(matrix, path);
            path.close();
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawPath(path, fillPaint);
            if (strokePaint != null) {
                canvas.drawPath(path, strokePaint);
            }
        }
    }

    public static class CircleBitmapDrawable extends Drawable {

        final protected RectF bounds = new RectF();
        final protected RectF bitmapRect;
        final protected BitmapShader shader;
        final protected Paint fillPaint;
        final protected Paint strokePaint;
        final protected float strokeWidth;
        protected float radius;
        protected float innerRadius;

        public CircleBitmapDrawable(Bitmap source, Integer strokeColor, float strokeWidth) {
            radius = (Math.min(source.getWidth(), source.getHeight())) / 2;
            shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            bitmapRect = new RectF(0, 0, source.getWidth(), source.getHeight());
            fillPaint = new Paint();
            fillPaint.setAntiAlias(true);
            fillPaint.setShader(shader);
            fillPaint.setFilterBitmap(true);
            fillPaint.setDither(true);
            if (strokeColor == null) {
                strokePaint = null;
            } else {
                strokePaint = new Paint();
                strokePaint.setStyle(Paint.Style.STROKE);
                strokePaint.setColor(strokeColor);
                strokePaint.setStrokeWidth(strokeWidth);
                strokePaint.setAntiAlias(true);
            }
            this.strokeWidth = strokeWidth;
            this.innerRadius = radius - strokeWidth / 2;
        }

        @Override
        protected void onBoundsChange(Rect bounds) {
            super.onBoundsChange(bounds);
            this.bounds.set(bounds);
            // With 120 by 90 bounds and a 4 pixel stroke, radius is 45 and innerRadius 43, so the
            // ring spans 41 to 45 and ends at the fill's edge.
            this.radius = Math.min(bounds.width(), bounds.height()) / 2;
            this.innerRadius = radius - strokeWidth / 2;
            Matrix matrix = new Matrix();
            // The shader matrix fits the whole bitmap inside the bounds, centered with aspect
            // kept; with CLAMP tiling any uncovered area repeats the edge pixels.
            matrix.setRectToRect(bitmapRect, this.bounds, Matrix.ScaleToFit.CENTER);
            shader.setLocalMatrix(matrix);
        }

        @Override
        public void draw(@NonNull Canvas canvas) {
            canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), radius, fillPaint);
            if (strokePaint != null) {
                canvas.drawCircle(getBounds().centerX(), getBounds().centerY(), innerRadius, strokePaint);
            }
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }

        @Override
        public void setAlpha(int alpha) {
            fillPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            fillPaint.setColorFilter(colorFilter);
        }
    }

}
