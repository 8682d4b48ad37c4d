package com.elnetra.core.password;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * What the tests share: typing on the keypads, waiting for background work, reading the dots.
 */
public class TestUtil {

    /** Types on the photo or image keypad (keys tagged with their digit) and lets the submit run. */
    public static void typeKeys(View root, String code) {
        for (char c : code.toCharArray()) {
            root.findViewWithTag(c - '0').performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** Types on the Classic PassCodeView (keys tagged with their character). */
    public static void typeClassic(View root, String code) {
        for (char c : code.toCharArray()) {
            root.findViewById(R.id.passcode_view).findViewWithTag(c).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, while background threads work. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static int filledDots(View root) {
        ViewGroup dots = (ViewGroup) root.findViewById(R.id.idicator);
        int filled = 0;
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.circle_shape_filled) {
                filled++;
            }
        }
        return filled;
    }

    /** Records what a controller reports, as "typed:1234", "accepted:1234", "rejected:9999", "key:5". */
    public static class Recorder implements PasscodeController.PasscodeListener {
        public final List<String> events = new ArrayList<>();

        @Override
        public void onKeyClicked(int key) {
            events.add("key:" + key);
        }

        @Override
        public void onPasscodeAccepted(String passcode) {
            events.add("accepted:" + passcode);
        }

        @Override
        public void onPasscodeRejected(String passcode) {
            events.add("rejected:" + passcode);
        }

        @Override
        public void onPasscodeTyped(String passcode) {
            events.add("typed:" + passcode);
        }
    }
}
