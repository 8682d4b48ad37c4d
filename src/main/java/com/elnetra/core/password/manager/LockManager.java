package com.elnetra.core.password.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

import com.elnetra.core.password.controller.PrefsStore;

/**
 * One instance for the app. Gives the click and key-press sounds, only while soundEnabled is on;
 * soundEnabled starts from the stored sound state.
 */
public class LockManager {
    private static final int TONE_VOLUME = 80;
    private static final int TONE_MS = 60;
    public static boolean soundEnabled;
    private static LockManager instance;
    private ToneGenerator toneGenerator;

    private LockManager() {
    }

    public static synchronized LockManager getInstance(Context context) {
        if (instance == null) {
            soundEnabled = PrefsStore.isSoundOn(context);
            instance = new LockManager();
        }
        return instance;
    }

    public void playClick() {
        playTone(ToneGenerator.TONE_PROP_ACK);
    }

    public void onKeyPressed() {
        playTone(ToneGenerator.TONE_PROP_BEEP);
    }

    private void playTone(int tone) {
        if (!soundEnabled) {
            return;
        }
        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_SYSTEM, TONE_VOLUME);
        }
        toneGenerator.startTone(tone, TONE_MS);
    }

    /**
     * Stops any sound and frees the tone generator; the next sound makes a new one.
     */
    public void release() {
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }
}
