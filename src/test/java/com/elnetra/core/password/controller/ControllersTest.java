/*
 * Drives the passcode controllers on the app's inflated layouts. It clicks tagged keys, reads the
 * indicator dots and a Recorder of listener events, and also exercises the sequence matcher, the
 * blur cache and the lock manager's tones. Each test gets its own MainActivity from the field
 * initializer, and the image loader singleton is destroyed after every test so it is not carried
 * into the next one.
 */
package com.elnetra.core.password.controller;

import static com.elnetra.core.password.TestUtil.filledDots;
import static com.elnetra.core.password.TestUtil.typeClassic;
import static com.elnetra.core.password.TestUtil.typeKeys;
import static com.elnetra.core.password.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.MainActivity;
import com.elnetra.core.password.TestUtil.Recorder;
import com.elnetra.core.password.controller.classic.ClassicKeypadController;
import com.elnetra.core.password.controller.classic.ClassicPasscodeController;
import com.elnetra.core.password.controller.keypad.KeypadController;
import com.elnetra.core.password.custom.KeyPadView;
import com.elnetra.core.password.manager.LockManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToneGenerator;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import in.elnetra.passcodeview.PassCodeView;

/**
 * The passcode controllers on their real layouts: keys, dots, delete, and the check of a finished
 * code; the sequence matcher; the blur cache; the key sounds.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControllersTest {
    /**
     * JUnit makes a new instance per test method, so this activity is fresh each time. It serves
     * as the themed context for inflation and as the context for preferences and the files
     * directory.
     */
    private final Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private View inflate(int layout) {
        // A null parent inflates the layout detached, so it is not attached to a window or laid
        // out unless it is later set as content, as the timed-digit test does.
        return LayoutInflater.from(activity).inflate(layout, null);
    }

    /**
     * Every controller here is checked against the code 1234. The Recorder turns listener calls
     * into strings such as accepted:1234, so tests can search for them.
     */
    private <T extends PasscodeController> Recorder listen(T controller) {
        Recorder recorder = new Recorder();
        controller.setPasscode("1234");
        controller.setListener(recorder);
        return recorder;
    }

    @Test
    public void sharedKeypadLayoutGivesTenKeysTaggedWithTheirDigit() {
        // findViewWithTag compares with equals, and the autoboxed digit is an Integer, so both
        // layouts must tag their keys 0 to 9 with Integer values.
        for (int layout : new int[]{R.layout.change_passcode_layout, R.layout.change_pic_layout}) {
            View view = inflate(layout);
            new KeypadController(view);
            for (int digit = 0; digit <= 9; digit++) {
                assertNotNull(((KeyPadView) view.findViewWithTag(digit)).getDrawable());
            }
        }
    }

    @Test
    public void modernKeypadDrawsMaskedPhotosAndChecksTheCode() {
        View view = inflate(R.layout.change_passcode_layout);
        Recorder recorder = listen(new KeypadController(view));
        // The modern style draws each key as a path-masked bitmap drawable.
        assertTrue(((KeyPadView) view.findViewWithTag(5)).getDrawable() instanceof KeypadController.PathBitmapDrawable);
        view.findViewWithTag(5).performClick();
        assertEquals(1, filledDots(view));
        view.findViewById(R.id.del_btn).performClick();
        assertEquals(0, filledDots(view));

        // Four wrong digits complete a code: the listener sees it typed and rejected, the
        // indicator gets an animation, and the dots are cleared.
        typeKeys(view, "9999");
        assertTrue(recorder.events.contains("typed:9999"));
        assertTrue(recorder.events.contains("rejected:9999"));
        assertFalse(shadowOf((View) view.findViewById(R.id.idicator)).getAnimations().isEmpty());
        assertEquals(0, filledDots(view));

        typeKeys(view, "1234");
        assertTrue(recorder.events.contains("accepted:1234"));
        // The first and last index being equal shows the rejection was recorded once, and typing
        // the right code afterwards does not report it again.
        assertEquals(recorder.events.indexOf("rejected:9999"), recorder.events.lastIndexOf("rejected:9999"));
    }

    @Test
    public void pressedKeysShowTheirDigitsForFiveSeconds() {
        View view = inflate(R.layout.change_passcode_layout);
        listen(new KeypadController(view));
        // Setting the view as content attaches and lays it out, so the key has a size. A detached
        // key would have zero width, and createBitmap would throw.
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();
        KeyPadView key = (KeyPadView) view.findViewWithTag(8);
        Bitmap plain = snapshot(key);
        // Pressing 5 changes how key 8 draws. After five seconds of looper time it draws as
        // before, so the digit display is undone by work timed on the main looper.
        view.findViewWithTag(5).performClick();
        assertFalse(plain.sameAs(snapshot(key)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(plain.sameAs(snapshot(key)));
    }

    /**
     * Draws the view at its current size into a new ARGB bitmap, so drawings can be compared with
     * sameAs.
     */
    private static Bitmap snapshot(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void iphoneKeypadDrawsImageKeysOverTheBlurAndChecksTheCode() {
        View view = inflate(R.layout.change_passcode_layout);
        Recorder recorder = listen(new ClassicKeypadController(view));
        // The iPhone style uses state-list key images, with a bitmap drawable set on the wallpaper
        // view behind them.
        assertTrue(((KeyPadView) view.findViewWithTag(7)).getDrawable() instanceof StateListDrawable);
        assertTrue(((ImageView) view.findViewById(R.id.wallpaper)).getDrawable() instanceof BitmapDrawable);
        // Digits accumulate across calls until four are in. Here 12 then 56 make 1256, which is
        // rejected and clears the dots.
        typeKeys(view, "12");
        assertEquals(2, filledDots(view));
        typeKeys(view, "56");
        assertTrue(recorder.events.contains("rejected:1256"));
        assertEquals(0, filledDots(view));
        typeKeys(view, "1234");
        assertTrue(recorder.events.contains("accepted:1234"));
    }

    @Test
    public void classicPassCodeViewChecksTheCode() {
        // This layout's PassCodeView tags its keys with Character values, so it needs typeClassic
        // rather than typeKeys.
        View view = inflate(R.layout.change_passcode_layout_ver2);
        Recorder recorder = listen(new ClassicPasscodeController(view));
        PassCodeView passCodeView = (PassCodeView) view.findViewById(R.id.passcode_view);
        // After three digits the widget holds 999. The fourth completes 9999, which is reported as
        // typed and rejected and empties the text.
        typeClassic(view, "999");
        assertEquals("999", passCodeView.getText());
        typeClassic(view, "9");
        assertTrue(recorder.events.contains("typed:9999"));
        assertTrue(recorder.events.contains("rejected:9999"));
        assertEquals("", passCodeView.getText());
        typeClassic(view, "1234");
        assertTrue(recorder.events.contains("accepted:1234"));
    }

    @Test
    public void sequenceMatcherMatchesTheLastKeysOnly() {
        // With no passcode set, the matcher does not match. With 12 set, appending 9, 1, 2 matches
        // because only the last keys count. One more 1 gives …21 and fails, a 2 gives …12 and
        // matches again, and a null passcode stops matching.
        SequenceMatcher matcher = new SequenceMatcher();
        matcher.append('1');
        assertFalse(matcher.isMatched());
        matcher.setPasscode("12");
        for (char c : "912".toCharArray()) {
            matcher.append(c);
        }
        assertTrue(matcher.isMatched());
        matcher.append('1');
        assertFalse(matcher.isMatched());
        matcher.append('2');
        assertTrue(matcher.isMatched());
        matcher.setPasscode(null);
        assertFalse(matcher.isMatched());
    }

    @Test
    public void blurIsMadeOnceThenReused() throws Exception {
        final ImageView wallpaper = new ImageView(activity);
        // The blur is made off the main thread, and waitFor pumps the looper until its result is
        // stored in preferences.
        ClassicPasscodeController.loadBlurBackground(wallpaper, false);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefsStore.getBlurWallpaper(activity) != null;
            }
        });
        File blur = new File(activity.getFilesDir(), "blur/blurBackup.jpg");
        // The cached file is stamped with a known time. If the second load rewrote it,
        // lastModified would no longer be 1000, so this shows the file is reused.
        assertTrue(blur.setLastModified(1000));
        ImageView again = new ImageView(activity);
        ClassicPasscodeController.loadBlurBackground(again, false);
        assertNotNull(((BitmapDrawable) again.getDrawable()).getBitmap());
        assertEquals(1000, blur.lastModified());
        // Setting a new wallpaper drops the stored blur, so a fresh one is made for the new
        // picture.
        PrefsStore.setWallpaper("assets://wallpaper/s5.jpg", activity);
        assertEquals(null, PrefsStore.getBlurWallpaper(activity));
    }

    @Test
    public void keySoundsOnlyWhileSoundIsOn() {
        LockManager manager = LockManager.getInstance(activity);
        // With sound off, neither the key press nor the click plays a tone. With it on, each plays
        // one, for two in total.
        LockManager.soundEnabled = false;
        manager.onKeyPressed();
        manager.playClick();
        assertEquals(0, ShadowToneGenerator.getPlayedTones().size());
        LockManager.soundEnabled = true;
        manager.onKeyPressed();
        manager.playClick();
        assertEquals(2, ShadowToneGenerator.getPlayedTones().size());
    }
}
