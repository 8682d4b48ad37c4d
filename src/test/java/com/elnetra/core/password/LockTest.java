/*
 * Runs the app's screens under Robolectric. setUp stores a sticky battery broadcast at 45%
 * charging and the passcode 1234 before each test, and tearDown destroys the shared ImageLoader
 * after it. The tests build activities or the service, send system broadcasts, run the main looper
 * with idle, then check views, stored settings or the intents that were started.
 */
package com.elnetra.core.password;

import static com.elnetra.core.password.TestUtil.typeClassic;
import static com.elnetra.core.password.TestUtil.typeKeys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.hardware.Camera;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.custom.QuickControlLayout;
import com.elnetra.core.password.fragment.ClassicLockFragment;
import com.elnetra.core.password.fragment.IphoneLockFragment;
import com.elnetra.core.password.fragment.ModernLockFragment;
import com.elnetra.core.password.fragment.WallpaperFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The lock screen: opened on screen off, its cover, status bar and quick controls, and the preview
 * after a wallpaper is chosen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTextToast.class)
public class LockTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // A level of 45 on a scale of 100 shows as "45%" in the status bar test.
        battery(45, BatteryManager.BATTERY_STATUS_CHARGING);
        // The code every lock and preview test types to close the lock; 9999 is their wrong code.
        PrefsStore.setPasscode("1234", app);
    }

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private void battery(int level, int status) {
        // Sticky, so a receiver registered later still gets the last value at once; EXTRA_SCALE
        // 100 makes the level the percent.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private static void idle() {
        // Runs the main looper's due tasks, including broadcast delivery and anything posted up to
        // one second ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void type(Fragment lock, String code) {
        // Classic must be tested first because it extends ModernLockFragment; its code goes in
        // through its own passcode view, while Modern and iPhone take it through their keys.
        if (lock instanceof ClassicLockFragment) {
            typeClassic(lock.getView(), code);
        } else {
            typeKeys(lock.getView(), code);
        }
    }

    private static int icon(View view) {
        // Gives the drawable's resource id, so icons can be compared with R.drawable values.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void screenOffOpensTheStoredStylesLockThatOnlyTheCodeCloses() {
        PrefsStore.enable(app);
        // create registers the screen-off receiver; startCommand then runs as a system start
        // would.
        ServiceController<LockScreenService> service = Robolectric.buildService(LockScreenService.class).create().startCommand(0, 1);
        Class<?>[] locks = {ClassicLockFragment.class, ModernLockFragment.class, IphoneLockFragment.class};
        for (int style = 0; style < 3; style++) {
            PrefsStore.setStyle(style, app);
            app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
            idle();
            // Taking the next started intent removes it, so each pass sees only the activity its
            // own broadcast opened.
            Intent started = shadowOf(app).getNextStartedActivity();
            assertEquals(LockActivity.class.getName(), started.getComponent().getClassName());
            // Built from the started intent; onCreate reads the style just stored and places the
            // matching lock in R.id.root.
            LockActivity lock = Robolectric.buildActivity(LockActivity.class, started).setup().get();
            Fragment fragment = lock.getSupportFragmentManager().findFragmentById(R.id.root);
            assertEquals(locks[style], fragment.getClass());
            // Back does nothing, so the lock is still open when the wrong code is checked next.
            lock.onBackPressed();
            type(fragment, "9999");
            assertFalse(lock.isFinishing());
            type(fragment, "1234");
            // LockActivity has no back stack entry, so the accepted code finishes the activity.
            assertTrue(lock.isFinishing());
        }
        // Destroying the service unregisters its receiver, so the last screen-off broadcast starts
        // nothing.
        service.destroy();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void slideCoverMovesAwayOnASwipeUpOnlyWhenOn() {
        // With default prefs the cover shows, so slide unlock is on unless it is turned off.
        View cover = Robolectric.buildActivity(LockActivity.class).setup().get().findViewById(R.id.slide_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        // A 20 px lift stays under a quarter of the cover's height and snaps back; the 350 px lift
        // below passes that mark and hides the cover.
        swipe(cover, 400, 380);
        assertEquals(View.VISIBLE, cover.getVisibility());
        swipe(cover, 400, 50);
        assertEquals(View.GONE, cover.getVisibility());

        PrefsStore.setSlideUnlock(false, app);
        cover = Robolectric.buildActivity(LockActivity.class).setup().get().findViewById(R.id.slide_cover);
        assertEquals(View.GONE, cover.getVisibility());
    }

    private static void swipe(View view, float fromY, float toY) {
        // Sent straight to the view with no offset, so getRawY in the cover's listener equals the
        // y given here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 100, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void statusBarShowsBatteryAndWifiWhileShown() {
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        ActivityController<LockActivity> lock = Robolectric.buildActivity(LockActivity.class).setup();
        idle();
        ViewGroup bar = (ViewGroup) lock.get().findViewById(R.id.status_bar);
        // Status bar children are found by position: 1 operator text, 2 Wi-Fi icon, 4 battery
        // percent, 5 battery icon. Reordering the layout breaks these checks.
        assertEquals("45%", ((TextView) bar.getChildAt(4)).getText().toString());
        assertEquals(R.drawable.ic_battery_charging_50, icon(bar.getChildAt(5)));
        assertEquals(R.drawable.ic_signal_wifi_4_bar_24dp, icon(bar.getChildAt(2)));
        // No mobile service is set up here, so the operator slot shows the no-service text.
        assertEquals(app.getString(R.string.no_service), ((TextView) bar.getChildAt(1)).getText().toString());

        battery(100, BatteryManager.BATTERY_STATUS_DISCHARGING);
        idle();
        assertEquals(R.drawable.ic_battery_100, icon(bar.getChildAt(5)));
        // Pausing stops the updater, so the 20% broadcast after it changes nothing and 100% stays.
        lock.pause();
        battery(20, BatteryManager.BATTERY_STATUS_DISCHARGING);
        idle();
        assertEquals("100%", ((TextView) bar.getChildAt(4)).getText().toString());
    }

    @Test
    public void quickControlsToggleWifiBluetoothRotationAndSetBrightness() {
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        boolean wifiOn = wifi.isWifiEnabled();
        lock.findViewById(R.id.btn_toggle_wifi).performClick();
        // Compared with the state before the click, so the check holds whichever way the switch
        // starts.
        assertEquals(!wifiOn, wifi.isWifiEnabled());
        boolean bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        lock.findViewById(R.id.btn_toggle_bluetooth).performClick();
        assertEquals(!bluetoothOn, BluetoothAdapter.getDefaultAdapter().isEnabled());
        lock.findViewById(R.id.btn_toggle_rotation).performClick();
        assertEquals(1, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0));
        lock.findViewById(R.id.btn_toggle_rotation).performClick();
        // The read falls back to 1 here, so passing proves the second click wrote 0 rather than
        // leaving the setting unset.
        assertEquals(0, Settings.System.getInt(app.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1));

        QuickControlLayout controls = (QuickControlLayout) lock.findViewById(R.id.quick_control);
        SeekBar brightness = (SeekBar) lock.findViewById(R.id.brightness_seek_bar);
        // Called in the order a drag uses, start and then change; afterwards the brightness mode
        // must also be manual, as checked below.
        controls.onStartTrackingTouch(brightness);
        controls.onProgressChanged(brightness, 120, true);
        // "screen_brightness" is the key of Settings.System.SCREEN_BRIGHTNESS; the progress is
        // stored unchanged.
        assertEquals(120, Settings.System.getInt(app.getContentResolver(), "screen_brightness", 0));
        assertEquals(Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL,
                Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, -1));
    }

    @Test
    public void flashlightGoesOffWithThePanelAndGetsAnOpenCameraBack() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        ImageView flash = (ImageView) lock.findViewById(R.id.btn_toggle_flashlight);
        ColorFilter on = new PorterDuffColorFilter(ContextCompat.getColor(app, R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        flash.performClick();
        assertEquals(on, flash.getColorFilter());
        View controls = lock.findViewById(R.id.quick_control);
        ViewGroup parent = (ViewGroup) controls.getParent();
        // Removing and re-adding the panel detaches and reattaches it; afterwards the flashlight
        // must be off while the camera it holds stays open.
        parent.removeView(controls);
        parent.addView(controls);
        assertNotEquals(on, flash.getColorFilter());
        // Read by the field name "camera", so renaming that field in QuickControlLayout breaks the
        // test.
        Camera camera = ReflectionHelpers.getField(controls, "camera");
        assertFalse(shadowOf(camera).isReleased());
    }

    @Test
    public void chosenWallpaperOpensThePreviewThatTheCodeCloses() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.wallpaper_btn).performClick();
        idle();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler_view);
        // The second wallpaper in the grid; the test expects it to store wallpaper/s2.jpg from the
        // assets.
        grid.getChildAt(1).performClick();
        idle();
        assertEquals("assets://wallpaper/s2.jpg", PrefsStore.getWallpaper(activity));
        Fragment preview = activity.getSupportFragmentManager().findFragmentById(R.id.root);
        // After the choice, the Modern lock is shown in R.id.root as a preview over the wallpaper
        // screen.
        assertTrue(preview instanceof ModernLockFragment);
        type(preview, "9999");
        idle();
        assertEquals(preview, activity.getSupportFragmentManager().findFragmentById(R.id.root));
        type(preview, "1234");
        idle();
        // The right code pops the preview back to the wallpaper screen instead of finishing
        // MainActivity.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.root) instanceof WallpaperFragment);
        assertFalse(activity.isFinishing());
    }
}
