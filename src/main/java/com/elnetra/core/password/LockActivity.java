package com.elnetra.core.password;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.controller.StatusBarUpdater;
import com.elnetra.core.password.fragment.ClassicLockFragment;
import com.elnetra.core.password.fragment.IphoneLockFragment;
import com.elnetra.core.password.fragment.ModernLockFragment;

/**
 * The lock screen, over the keyguard: the stored style's lock under a placeholder status bar, with
 * the quick controls, and, while slide unlock is on, a cover that an upward swipe moves away. Back
 * does not leave it; the lock finishes it on the right code.
 */
public class LockActivity extends AppCompatActivity {
    private StatusBarUpdater statusBarUpdater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lock_layout);
        statusBarUpdater = new StatusBarUpdater(findViewById(R.id.status_bar));
        if (savedInstanceState == null) {
            // lock style: 0 classic, 1 modern, 2 iPhone
            Fragment[] locks = {new ClassicLockFragment(), new ModernLockFragment(), new IphoneLockFragment()};
            getSupportFragmentManager().beginTransaction().replace(R.id.root, locks[PrefsStore.getStyle(this)]).commit();
        }
        View cover = findViewById(R.id.slide_cover);
        if (PrefsStore.isSlideUnlock(this)) {
            cover.setOnTouchListener(new View.OnTouchListener() {
                private float downY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_DOWN:
                            downY = event.getRawY();
                            break;
                        case MotionEvent.ACTION_MOVE:
                            v.setTranslationY(Math.min(0, event.getRawY() - downY));
                            break;
                        case MotionEvent.ACTION_UP:
                            // A swipe up over a quarter of the screen moves the cover away.
                            if (downY - event.getRawY() > v.getHeight() / 4) {
                                v.setVisibility(View.GONE);
                            } else {
                                v.setTranslationY(0);
                            }
                            break;
                    }
                    return true;
                }
            });
        } else {
            cover.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusBarUpdater.start();
    }

    @Override
    protected void onPause() {
        statusBarUpdater.stop();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // The lock is left only with the right code.
    }
}
