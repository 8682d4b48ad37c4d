package com.elnetra.core.password.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.readlucky.lockscreen.photobubble.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image options, screen size, bitmap saving and the small messages the screens show.
 */
public class AppUtils {
    private static final String TAG = AppUtils.class.getSimpleName();
    private static final long ERROR_VIBRATE_MS = 200;

    /**
     * For images that never change under their address, such as app icons.
     */
    public static DisplayImageOptions defaultImageOptions() {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * For local files, which are rewritten under the same name (key photos, the blur), so nothing
     * is cached.
     */
    public static DisplayImageOptions getDisplayOptions() {
        return new DisplayImageOptions.Builder().considerExifParams(true).build();
    }

    /**
     * For a picked image, decoded to the size asked for.
     */
    public static DisplayImageOptions getLoadOptions() {
        return new DisplayImageOptions.Builder().considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY).build();
    }

    /**
     * @return {width, height} in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    /**
     * Writes the bitmap as a JPEG off the main thread, then runs done on the main thread. done is
     * not run when the file could not be written.
     */
    public static void saveBitmap(final Bitmap bitmap, final int quality, final String path, final Runnable done) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    FileOutputStream out = new FileOutputStream(path);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    } finally {
                        out.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
                mainHandler.post(done);
            }
        }).start();
    }

    public static void clearDirectory(File directory) {
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    public static void showMessage(Activity activity, int messageId) {
        Toast.makeText(activity, messageId, Toast.LENGTH_SHORT).show();
    }

    public static void signalError(Activity activity) {
        ((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(ERROR_VIBRATE_MS);
    }

    public static void openPlayStore(Activity activity, String packageName) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    public static void onSettingClicked(Context context) {
        Log.d(TAG, "setting clicked");
    }

    public static void onScreenOffEnabled(Context context) {
        Toast.makeText(context, R.string.msg_screen_off_enabled, Toast.LENGTH_SHORT).show();
    }

    public static void onScreenOffDisabled(Context context) {
        Toast.makeText(context, R.string.msg_screen_off_disabled, Toast.LENGTH_SHORT).show();
    }
}
