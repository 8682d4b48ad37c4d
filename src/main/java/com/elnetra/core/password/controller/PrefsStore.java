/*
 * Persists the lock screen's settings in one private SharedPreferences file, with a static getter
 * and setter per key that each fetch the preferences from the Context passed in. Every setter
 * writes with commit(), so a read made right after a set returns the new value. When a key has
 * never been written, the getters return defaults: modern style, disabled, the bundled asset
 * wallpaper, sound, cleanup and slide unlock on, idle call state, the plain mask and a zero
 * counter. Storing a new wallpaper also clears the cached blurred copy, which makes the classic
 * controller blur the new image again.
 */
package com.elnetra.core.password.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.elnetra.core.password.custom.mask.MaskTypes;

/**
 * This class is just a wrapper for shared prefs
 */

public class PrefsStore {
    /**
     * Style values stored under STYLE_KEY; getStyle falls back to STYLE_MODERN when nothing was
     * saved.
     */
    public static final int STYLE_CLASSIC=0;
    public static final int STYLE_MODERN=1;
    public static final int STYLE_IPHONE=2;

    /**
     * Default for the enable and recent-locked flags, so both read as off until they are first
     * written.
     */
    public static final boolean DEFAULT_FLAG = false;

    /**
     * Every accessor opens this same file, so renaming it or any key string below loses values
     * already saved under the old name.
     */
    private static final String PREFS_NAME = "pass_code";
    private static final String PASSCODE_KEY = "passcode_key";
    private static final String ENABLE_KEY = "enable_key";
    private static final String WALLPAPER_KEY = "wallpaper_key";
    private static final String STYLE_KEY = "style_key";
    private static final String RECENT_LOCKED_KEY = "recent_locked_key";
    private static final String RECENT_PHONE_STATE_KEY = "recent_phone_state_key";
    private static final String SOUND_STATE_KEY = "sound_state_key";
    private static final String MASK_TYPE_KEY = "mask_type_key";
    private static final String CLEANUP_KEY = "cleanup_key";
    private static final String SLIDE_UNLOCK_KEY = "slide_unlock_key";

    /**
     * Key for the path of the cached blurred wallpaper; unlike the other keys it is public and not
     * final.
     */
    public static String BLUR_WALLPAPER_KEY="blur_wallpaper_key";


    private static final String NUMBER_LOCKER_KEY="number_locker_int";
    /**
     * isNumberLockerActive uses a strict comparison, so a stored count of 30 is inactive and 31 is
     * active.
     */
    private static final int NUMBER_LOCKER_THRESHOLD=30;


    private static String DEFAULT_WALLPAPER = "assets://wallpaper/s3.jpg";

    private static final String SCREEN_OFF_ADMIN_KEY="screen_off_admin";

    public static void setStyle(int style,Context context) {
        // commit() writes to disk synchronously before returning; its boolean success result is
        // not checked here or in any other setter.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putInt(STYLE_KEY, style)
                .commit();
    }

    public static int getStyle(Context context) {
        // Falls back to STYLE_MODERN, not STYLE_CLASSIC, when no style has been saved.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(STYLE_KEY, STYLE_MODERN);
    }

    public static void setPasscode(String passcode,Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(PASSCODE_KEY, passcode)
                .commit();
    }

    public static String getPasscode(Context context) {
        // Returns null when no passcode has ever been set.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                        .getString(PASSCODE_KEY, null);
    }

    public static void enable(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(ENABLE_KEY, true)
                .commit();
    }

    public static boolean isEnabled(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(ENABLE_KEY, DEFAULT_FLAG);
    }

    public static void disable(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(ENABLE_KEY, false)
                .commit();
    }

    public static String getWallpaper(Context context) {
        // Yields DEFAULT_WALLPAPER until setWallpaper is first called.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(WALLPAPER_KEY, DEFAULT_WALLPAPER);
    }

    public static void setWallpaper(String wallpaper,Context context) {
        SharedPreferences prefs=context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);

        //if blur wallpaper exist, set it to null
        if(getBlurWallpaper(context)!=null){
            setBlurWallpaper(null,context);
        }

        // Uri.decode replaces percent-escapes before storing, e.g. "my%20pic.jpg" is saved as "my
        // pic.jpg".
        prefs.edit()
                .putString(WALLPAPER_KEY, Uri.decode(wallpaper))
                .commit();
    }

    public static void setBlurWallpaper(String blurWallpaper,Context context){
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putString(BLUR_WALLPAPER_KEY, blurWallpaper)
                .commit();
    }

    public static String getBlurWallpaper(Context context){
        // Null means no cached blur exists, which is the signal loadBlurBackground uses to create
        // one.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getString(BLUR_WALLPAPER_KEY, null);
    }

    public static boolean isRecentLocked(Context context) {
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .getBoolean(RECENT_LOCKED_KEY,DEFAULT_FLAG);
    }

    public static void setRecentLocked(boolean isLocked,Context context) {
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit()
                .putBoolean(RECENT_LOCKED_KEY, isLocked)
                .commit();
    }

    public static int getRecentPhoneState(Context context){
        // Defaults to TelephonyManager.CALL_STATE_IDLE when no call state has been recorded.
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .getInt(RECENT_PHONE_STATE_KEY, TelephonyManager.CALL_STATE_IDLE);

    }

    public static void setRecentPhoneState(int state,Context context){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit()
                .putInt(RECENT_PHONE_STATE_KEY, state)
                .commit();
    }

    public static void setSoundState(boolean isOn,Context context){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit()
                .putBoolean(SOUND_STATE_KEY, isOn)
                .commit();
    }

    public static boolean isSoundOn(Context context){
        // Sound is on by default, unlike the enable flag.
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .getBoolean(SOUND_STATE_KEY,true);
    }

    public static void setMaskType(int maskType,Context context){
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putInt(MASK_TYPE_KEY, maskType)
                .commit();
    }

    public static int getMaskType(Context context){
        // Defaults to MaskTypes.PLAIN until a mask type is saved.
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .getInt(MASK_TYPE_KEY, MaskTypes.PLAIN);
    }

    public static boolean isCleanupEnabled(Context context) {
        // Cleanup is on by default.
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .getBoolean(CLEANUP_KEY,true);
    }

    public static void setCleanup(boolean isCleanup,Context context) {
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit().putBoolean(CLEANUP_KEY, isCleanup)
                .commit();
    }

    /**
     *@param isUnlock  true:can slide to unlock
     * */
    public static void setSlideUnlock(boolean isUnlock, Context context) {
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit().putBoolean(SLIDE_UNLOCK_KEY, isUnlock)
                .commit();
    }

    /**
     *@return true:can slide to unlock
     * */
    public static boolean isSlideUnlock(Context context) {
        // Slide unlock defaults to true when never set.
        return context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .getBoolean(SLIDE_UNLOCK_KEY,true);
    }


    public static void setScreenOffAdmin(boolean isActive,Context context){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit().putBoolean(SCREEN_OFF_ADMIN_KEY, isActive)
                .commit();
    }

    public static boolean isScreenOffAdmin(Context context){
        // Reads false until setScreenOffAdmin(true) has been called.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getBoolean(SCREEN_OFF_ADMIN_KEY, false);
    }


    public static void setNumberLocker(int number,Context context){
        context.getSharedPreferences(PREFS_NAME,Context.MODE_PRIVATE)
                .edit().putInt(NUMBER_LOCKER_KEY, number)
                .commit();
    }

    public static int getNumberLocker(Context context){
        // The counter starts at 0, which is below the threshold.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .getInt(NUMBER_LOCKER_KEY, 0);
    }

    public static boolean isNumberLockerActive(Context context){

        // Example: a stored count of 31 gives 31 > 30, so true; a count of 0 or 30 gives false.
        return getNumberLocker(context)>NUMBER_LOCKER_THRESHOLD;

    }
}
