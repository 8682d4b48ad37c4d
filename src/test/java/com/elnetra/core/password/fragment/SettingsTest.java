/*
 * Runs each settings job end to end from MainActivity's home screen. A test clicks a row, drives
 * the fragment placed in the root container, types codes on whichever keypad style it shows, and
 * answers started activities as a picker would. It then checks preferences, files, toasts, dialogs
 * and services. Helpers follow one order: each action is followed by current(), which idles the
 * looper for a second before the fragment in R.id.root is read. Toasts use ShadowTextToast so that
 * code touching a toast's view has one.
 */
package com.elnetra.core.password.fragment;

import static com.elnetra.core.password.TestUtil.typeClassic;
import static com.elnetra.core.password.TestUtil.typeKeys;
import static com.elnetra.core.password.TestUtil.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;
import com.aes.aesadsnetwork.CrossAppsDialog;
import com.elnetra.core.password.MainActivity;
import com.elnetra.core.password.MyApplication;
import com.elnetra.core.password.ShadowTextToast;
import com.elnetra.core.password.controller.LockScreenService;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.custom.LoadingDialog;
import com.elnetra.core.password.manager.LockManager;
import com.elnetra.core.password.screenoff.ScreenOffAdminReceiver;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * The settings jobs, each from the home screen as a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowTextToast.class)
public class SettingsTest {
    /**
     * The controller is kept so a test can take the activity through pause, stop and destroy while
     * background work is still running.
     */
    private final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    private final MainActivity activity = controller.get();

    @After
    public void tearDown() {
        ImageLoader.getInstance().destroy();
    }

    private Fragment current() {
        // One second of looper time lets pending fragment transactions and delayed posts finish
        // before the container is queried.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.getSupportFragmentManager().findFragmentById(R.id.root);
    }

    /**
     * Row ids are looked up through the activity, so a row must be in the currently shown screen
     * for the click to reach it.
     */
    private Fragment open(int row) {
        activity.findViewById(row).performClick();
        return current();
    }

    /**
     * Every row holds a switch with the same inner id, so searching inside the row first selects
     * the right one.
     */
    private CheckBox switchOf(int row) {
        return (CheckBox) current().getView().findViewById(row).findViewById(R.id.switch_btn);
    }

    private String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /**
     * The toolbar's item is passed straight to onMenuItemSelected, as an options-menu tap would
     * be. Settling first makes the menu belong to the current fragment, and settling after lets
     * the action finish.
     */
    private void selectMenu(int id) {
        current();
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id);
        activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
        current();
    }

    private void type(Fragment fragment, String code) {
        // The classic screen's PassCodeView keys are tagged with Characters, while the other
        // styles use Integer tags.
        if (fragment instanceof ClassicPasscodeFragment) {
            typeClassic(fragment.getView(), code);
        } else {
            typeKeys(fragment.getView(), code);
        }
    }

    /**
     * Writes a 300 by 200 single-colour PNG into the cache directory and returns the file, for use
     * as a picker result.
     */
    private File image(String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF3366CC);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Answers the activity that the screen started for a result, as the picker would. */
    private void answer(int resultCode, Intent data) {
        // getNextStartedActivityForResult takes the request off the shadow's queue, so each
        // started request can be answered only once.
        ShadowActivity shadow = shadowOf(activity);
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, resultCode, data);
    }

    @Test
    public void enablingWithNoPasscodeSetsOneUpAndDisablingStopsTheLock() {
        // With no passcode stored, the enable row opens the modern setup screen, which asks for a
        // new code first.
        Fragment setup = open(R.id.enable_btn);
        assertTrue(setup instanceof ModernPasscodeFragment);
        assertEquals(activity.getString(R.string.text_05), text(setup, R.id.title));
        type(setup, "1234");
        // A second entry that differs shows the mismatch toast and goes back to the first step,
        // with the new-code title again.
        type(setup, "5678");
        assertEquals(activity.getString(R.string.error_new_passcode_not_match), ShadowToast.getTextOfLatestToast());
        assertEquals(activity.getString(R.string.text_05), text(setup, R.id.title));
        type(setup, "1234");
        type(setup, "1234");

        // Two matching entries return home, save 1234, enable the lock, check the switch and start
        // the lock screen service.
        assertTrue(current() instanceof HomeFragment);
        assertEquals("1234", PrefsStore.getPasscode(activity));
        assertTrue(PrefsStore.isEnabled(activity));
        assertTrue(switchOf(R.id.enable_btn).isChecked());
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());

        // Clicking the row while enabled turns the lock off and stops that service.
        activity.findViewById(R.id.enable_btn).performClick();
        assertFalse(PrefsStore.isEnabled(activity));
        assertEquals(LockScreenService.class.getName(),
                shadowOf(activity.getApplication()).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void passcodeChangesInEveryStyle() {
        // The array index is the style number stored in preferences, so style 0 must open the
        // classic screen, 1 the modern one and 2 the iPhone one.
        Class<?>[] screens = {ClassicPasscodeFragment.class, ModernPasscodeFragment.class, IphonePasscodeFragment.class};
        for (int style = 0; style < 3; style++) {
            PrefsStore.setStyle(style, activity);
            PrefsStore.setPasscode("1234", activity);
            Fragment screen = open(R.id.passcode_btn);
            assertEquals(screens[style], screen.getClass());
            assertEquals(activity.getString(R.string.text_07), text(screen, R.id.title));
            // A wrong old code shows a toast and keeps the screen. Then the old code and a new
            // code typed twice, ending in the style number (5671 for modern), return home with the
            // new code saved.
            type(screen, "9999");
            assertEquals(activity.getString(R.string.error_old_passcode), ShadowToast.getTextOfLatestToast());
            type(screen, "1234");
            type(screen, "567" + style);
            type(screen, "567" + style);
            assertTrue(current() instanceof HomeFragment);
            assertEquals("567" + style, PrefsStore.getPasscode(activity));
            assertEquals(activity.getString(R.string.msg_change_passcode_successfully), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void styleRowPicksTheStyleAndThePictureRowFollows() {
        String[] names = {"Classic", "Modern", "iPhone"};
        // The order 0, 2, 1 ends on modern. Each pick must set the style and subtitle, and the
        // picture row must be clickable only for style 1.
        for (int style : new int[]{0, 2, 1}) {
            ViewGroup list = (ViewGroup) open(R.id.style_btn).getView().findViewById(R.id.style_list);
            list.getChildAt(style).performClick();
            Fragment home = current();
            assertTrue(home instanceof HomeFragment);
            assertEquals(style, PrefsStore.getStyle(activity));
            assertEquals(names[style], text(home, R.id.sub_title));
            assertEquals(style == 1, home.getView().findViewById(R.id.picture_btn).isClickable());
        }
    }

    @Test
    public void keyPicturesArePickedCroppedSavedShapedAndReset() throws Exception {
        // Clicking key 3 starts a picker for a result. After the answer, the photo is saved as
        // p3.jpg in the files directory, and waitFor polls until the key's drawable is replaced.
        Fragment pictures = open(R.id.picture_btn);
        final ImageView key3 = (ImageView) pictures.getView().findViewWithTag(3);
        final Drawable before = key3.getDrawable();
        key3.performClick();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("photo.png"))));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return key3.getDrawable() != before;
            }
        });
        File photo = new File(activity.getFilesDir(), "p3.jpg");
        assertTrue(photo.exists());

        selectMenu(R.id.action_shape);
        // The shape dialog's adapter is bound by hand at position 2 so its item can be clicked
        // directly. Clicking it stores mask type 2 and gives key 3 a new drawable.
        RecyclerView shapes = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        RecyclerView.ViewHolder holder = shapes.getAdapter().createViewHolder(shapes, 0);
        shapes.getAdapter().bindViewHolder(holder, 2);
        Drawable withPhoto = key3.getDrawable();
        holder.itemView.performClick();
        assertEquals(2, PrefsStore.getMaskType(activity));
        assertNotSame(withPhoto, key3.getDrawable());

        // Confirming the reset dialog deletes the saved key photo.
        selectMenu(R.id.action_reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        current();
        assertFalse(photo.exists());
    }

    @Test
    public void anUnreadableCropLeavesTheKeysFreeForTheNextPick() throws Exception {
        Fragment pictures = open(R.id.picture_btn);
        pictures.getView().findViewWithTag(3).performClick();
        shadowOf(activity).getNextStartedActivityForResult();
        // An empty file at the crop output path cannot be decoded. It is handed to
        // onActivityResult directly as UCrop's result and should produce the image error toast.
        File broken = new File(activity.getCacheDir(), "cached3.jpg");
        new FileOutputStream(broken).close();
        pictures.onActivityResult(UCrop.REQUEST_CROP, Activity.RESULT_OK,
                new Intent().putExtra("com.yalantis.ucrop.OutputUri", Uri.fromFile(broken)));
        assertEquals(activity.getString(R.string.error_image), ShadowToast.getTextOfLatestToast());
        // After the failed crop, clicking another key still starts a pick, so the failure did not
        // leave the keys blocked.
        pictures.getView().findViewWithTag(4).performClick();
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void pickedWallpaperIsSavedAppliedAndPreviewed() throws Exception {
        // The floating button starts a picker. After the answer, a copy saved under
        // files/backup/wallpaper becomes the stored wallpaper and the screen moves to the lock
        // preview. A toast confirms the change and the loading dialog is no longer showing.
        Fragment wallpapers = open(R.id.wallpaper_btn);
        wallpapers.getView().findViewById(R.id.fab).performClick();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("wallpaper.png"))));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return current() instanceof ModernLockFragment;
            }
        });
        String wallpaper = PrefsStore.getWallpaper(activity);
        assertTrue(wallpaper, wallpaper.startsWith(Uri.fromFile(new File(activity.getFilesDir(), "backup/wallpaper")).toString()));
        assertTrue(new File(Uri.parse(wallpaper).getPath()).exists());
        assertEquals(activity.getString(R.string.text_11), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void wallpaperPickedBeforeTheScreenIsClosedIsStillApplied() throws Exception {
        open(R.id.wallpaper_btn).getView().findViewById(R.id.fab).performClick();
        answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image("wallpaper.png"))));
        // The activity is destroyed right after the pick, yet the stored wallpaper still changes
        // to the saved copy. So the save does not depend on the screen staying alive.
        controller.pause().stop().destroy();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return PrefsStore.getWallpaper(activity).contains("backup/wallpaper");
            }
        });
    }

    @Test
    public void slideUnlockAndScreenOffSwitchesStoreTheirState() {
        // One click on the slide-unlock row leaves the stored flag off.
        open(R.id.slide_unlock_btn);
        assertFalse(PrefsStore.isSlideUnlock(activity));

        DevicePolicyManager dpm = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName admin = new ComponentName(activity, ScreenOffAdminReceiver.class);
        open(R.id.screen_off__btn);
        // The screen-off row asks for device admin. The stored flag follows whether the admin is
        // active, not the result code: an OK answer with no active admin stores nothing and leaves
        // the switch off.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.getAction());
        answer(Activity.RESULT_OK, null);
        assertFalse(PrefsStore.isScreenOffAdmin(activity));
        assertFalse(switchOf(R.id.screen_off__btn).isChecked());

        open(R.id.screen_off__btn);
        shadowOf(dpm).setActiveAdmin(admin);
        answer(Activity.RESULT_OK, null);
        assertTrue(PrefsStore.isScreenOffAdmin(activity));
        assertEquals(activity.getString(R.string.msg_screen_off_enabled), ShadowToast.getTextOfLatestToast());

        // A third click while the admin is active removes it and clears the flag.
        open(R.id.screen_off__btn);
        assertFalse(dpm.isAdminActive(admin));
        assertFalse(PrefsStore.isScreenOffAdmin(activity));
    }

    @Test
    public void menuAndBannerActions() {
        // Sound starts on. The first toggle turns off both the preference and LockManager's static
        // flag and swaps the icon, and the second turns them back on.
        selectMenu(R.id.action_sound);
        MenuItem sound = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_sound);
        assertFalse(PrefsStore.isSoundOn(activity));
        assertFalse(LockManager.soundEnabled);
        assertEquals(R.drawable.ic_notifications_off_black_24dp, shadowOf(sound.getIcon()).getCreatedFromResId());
        selectMenu(R.id.action_sound);
        assertTrue(PrefsStore.isSoundOn(activity) && LockManager.soundEnabled);

        // Rate opens this package's store page. Cart shows the cross-apps dialog, whose new-app
        // button opens a fixed store page.
        selectMenu(R.id.action_rate);
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        selectMenu(R.id.action_cart);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("crossAppsDialog") instanceof CrossAppsDialog);
        activity.findViewById(R.id.new_app_btn).performClick();
        assertEquals("market://details?id=com.media.mp3.musicplayer",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void startupDeletesKeyPhotosOnlyOnce() throws Exception {
        // Calling onCreate again reruns the application's startup. With the cleanup flag set, the
        // first run deletes key photos such as p1.jpg, but the second run leaves a new one in
        // place, so the flag is used only once.
        MyApplication app = (MyApplication) activity.getApplication();
        File photo = new File(app.getFilesDir(), "p1.jpg");
        assertTrue(photo.createNewFile());
        PrefsStore.setCleanup(true, app);
        app.onCreate();
        assertFalse(photo.exists());
        assertTrue(photo.createNewFile());
        app.onCreate();
        assertTrue(photo.exists());
    }
}
