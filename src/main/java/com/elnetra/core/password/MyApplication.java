/*
 * Sets up process-wide state when the application starts. onCreate configures the shared Universal
 * Image Loader, starts LockScreenService when PrefsStore reports the lock as enabled, and runs a
 * one-time deletion of the saved key pictures when the cleanup flag is set. It then asks for the
 * LockManager singleton. The deleted files, p0.jpg to p9.jpg in the files directory, use the same
 * names that PictureFragment writes and clears.
 */
package com.elnetra.core.password;

import android.app.Application;
import android.content.Intent;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.manager.LockManager;
import com.elnetra.core.password.util.AppUtils;

import java.io.File;

public class MyApplication extends Application {

    private void initImageLoader() {
        ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this);
        // Image loader tuning: a weak-reference memory cache that keeps one size per image, disk
        // cache files named by MD5, six worker threads, a 50 MiB (52,428,800-byte) disk cache, and
        // newest-request-first (LIFO) processing.
        builder.threadPriority(3).denyCacheImageMultipleSizesInMemory().memoryCache(new WeakMemoryCache())
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .threadPoolSize(6).diskCacheSize(50 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(AppUtils.defaultImageOptions())
                .writeDebugLogs();
        ImageLoader.getInstance().init(builder.build());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // set up the image loader first
        initImageLoader();
        if (PrefsStore.isEnabled(this)) {
            startService(new Intent(this, LockScreenService.class));
        }
        if (PrefsStore.isCleanupEnabled(this)) {
            clearCachedPhotos();
            // Clearing the flag right after the deletion makes the cleanup run only once each time
            // the flag is set.
            PrefsStore.setCleanup(false, this);
        }
        LockManager.getInstance(this);
    }

    private void clearCachedPhotos() {
        // Covers indexes 0 to 9 inclusive and skips names that are missing or are not plain files.
        for (int i = 0; i <= 9; i++) {
            File f = new File(getFilesDir(), "p" + i + ".jpg");
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }
}
