package com.elnetra.core.password;

import android.app.Application;
import android.content.Intent;

import com.a.a.a.a.b.c_2;
import com.a.a.a.b.a.h;
import com.a.a.b.a.g;
import com.a.a.b.d_2;
import com.a.a.b.e_2;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.manager.LockManager;
import com.elnetra.core.password.util.AppUtils;

import java.io.File;

public class MyApplication extends Application {

    /**
     * 50 * 1024 * 1024 is 52,428,800 bytes (50 MiB). The configuration is built and handed over
     * once, at process start.
     */
    private void initImageLoader() {
        e_2.a_2 builder = new e_2.a_2(this);
        builder.b(3).a().a(new h())
                .b(new c_2())
                .a(6).f(50 * 1024 * 1024).a(g.LIFO)
                .a(AppUtils.defaultImageOptions())
                .b();
        d_2.a().a(builder.c());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // set up the image loader first
        initImageLoader();
        if (PrefsStore.isEnabled(this)) {
            startService(new Intent(this, LockScreenService.class));
        }
        // Cleanup is one-shot: the photos are deleted and then the flag is reset, so later
        // launches keep newly chosen photos.
        if (PrefsStore.isCleanupEnabled(this)) {
            clearCachedPhotos();
            PrefsStore.setCleanup(false, this);
        }
        // The returned instance is discarded; the call is made only for its effect at startup.
        LockManager.getInstance(this);
    }

    private void clearCachedPhotos() {
        // Slot photos are p0.jpg to p9.jpg in the files directory, the same ten names
        // PictureFragment writes.
        for (int i = 0; i <= 9; i++) {
            File f = new File(getFilesDir(), "p" + i + ".jpg");
            if (f.exists() && f.isFile()) {
                f.delete();
            }
        }
    }
}
