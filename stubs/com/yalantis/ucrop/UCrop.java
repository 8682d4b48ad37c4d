// Stand-in for the uCrop library, which is not available here: crops an image to an aspect ratio (here centred, with no screen).
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Decodes the source image, cuts the largest centred region of the requested aspect ratio (or the
 * whole image when no ratio is set), writes it to the destination and reports to the fragment's
 * onActivityResult before start returns, unlike the real uCrop, which opens its own crop screen
 * and delivers the result only after that screen finishes.
 */
public class UCrop {
    public static final int REQUEST_CROP = 69;
    public static final int RESULT_ERROR = 96;
    private static final String EXTRA_OUTPUT = "com.yalantis.ucrop.OutputUri";
    private static final String EXTRA_ERROR = "com.yalantis.ucrop.Error";

    private final Uri source;
    private final Uri destination;
    private Options options = new Options();

    private UCrop(Uri source, Uri destination) {
        this.source = source;
        this.destination = destination;
    }

    public static UCrop of(Uri source, Uri destination) {
        return new UCrop(source, destination);
    }

    public UCrop withOptions(Options options) {
        this.options = options;
        return this;
    }

    public static Uri getOutput(Intent intent) {
        return intent.getParcelableExtra(EXTRA_OUTPUT);
    }

    // Crops synchronously and reports to fragment.onActivityResult as the crop screen would.
    public void start(Context context, Fragment fragment) {
        Intent data = new Intent();
        int resultCode = Activity.RESULT_OK;
        try {
            crop(context);
            data.putExtra(EXTRA_OUTPUT, destination);
        } catch (Exception | OutOfMemoryError e) {
            resultCode = RESULT_ERROR;
            data.putExtra(EXTRA_ERROR, e);
        }
        fragment.onActivityResult(REQUEST_CROP, resultCode, data);
    }

    private void crop(Context context) throws IOException {
        Bitmap src;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            src = BitmapFactory.decodeStream(in);
        }
        if (src == null) {
            throw new IOException("Cannot decode " + source);
        }
        int w = src.getWidth();
        int h = src.getHeight();
        int cw = w;
        int ch = h;
        if (options.aspectX > 0 && options.aspectY > 0) {
            if (w * options.aspectY > h * options.aspectX) {
                cw = Math.max(1, Math.min(w, Math.round(h * options.aspectX / options.aspectY)));
            } else {
                ch = Math.max(1, Math.min(h, Math.round(w * options.aspectY / options.aspectX)));
            }
        }
        Bitmap out = Bitmap.createBitmap(src, (w - cw) / 2, (h - ch) / 2, cw, ch);
        try (OutputStream os = context.getContentResolver().openOutputStream(destination)) {
            if (os == null || !out.compress(options.format, 90, os)) {
                throw new IOException("Cannot write " + destination);
            }
        }
    }

    public static class Options {
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private float aspectX;
        private float aspectY;

        public void setCompressionFormat(Bitmap.CompressFormat format) {
            this.format = format;
        }

        public void withAspectRatio(float x, float y) {
            aspectX = x;
            aspectY = y;
        }

        // UI flags of the real crop screen; nothing to change here.
        public void d(boolean flag) {
        }

        public void e(boolean flag) {
        }
    }
}
