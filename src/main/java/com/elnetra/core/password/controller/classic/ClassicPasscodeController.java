/*
 * Passcode controller for the classic style. Entry happens in a PassCodeView: once the text
 * reaches maxPasscodeLength it is passed to the listener and checked, and every key-down is also
 * fed to a sequence matcher that can report acceptance by itself. The background is a blurred
 * wallpaper cached as a file. Its URI is stored through PrefsStore, and because setWallpaper
 * clears that URI, the next load blurs the new image again.
 */
package com.elnetra.core.password.controller.classic;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.util.AppUtils;

import in.elnetra.passcodeview.PassCodeView;
import jp.wasabeef.blurry.Blurry;

import java.io.File;

/**
 * The {@code ClassicPasscodeController} shows the passcode
 * in a {@link PassCodeView} over a blurred wallpaper.
 */

public class ClassicPasscodeController extends PasscodeController{
    private PassCodeView passCodeView;

    public ClassicPasscodeController(View view){
        super(view);
    }

    public ClassicPasscodeController(View view,boolean dotsHidden){
        super(view,dotsHidden);
    }

    @Override
    protected void initViews () {

    }

    @Override
    protected void initPasscodeView () {
        passCodeView = (PassCodeView) rootView.findViewById(R.id.passcode_view);
        passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener() {
            @Override
            public void onTextChanged (String text) {
                // Acts only when the length equals maxPasscodeLength exactly; the listener hears
                // about the typed text before checkPasscode runs.
                if (text.length() == maxPasscodeLength) {
                    if (listener != null) {
                        listener.onPasscodeTyped(text);
                    }
                    checkPasscode(text);
                }
            }
        });

        passCodeView.setOnKeypadPressListener(new PassCodeView.OnKeypadPressListener() {
            @Override
            public void onKeyDown (char key) {
                // Every key-down goes to the sequence matcher, separately from the passcode text;
                // a match accepts with a null argument.
                sequenceMatcher.append(key);
                if (sequenceMatcher.isMatched()) {
                    if (listener != null) {
                        listener.onPasscodeAccepted(null);
                    }
                }
            }

            @Override
            public void onKeyPressed (char key) {
                // passcodeManager is notified on every key press.
                passcodeManager.onKeyPressed();
            }
        });
    }

    @Override
    public void clearInput () {
        // passCodeView is null until initPasscodeView has run.
        if (passCodeView != null) {
            passCodeView.clearText();
        }
    }

    /**
     * Shows the cached blurred wallpaper, or blurs the current wallpaper
     * and caches the result unless {@code dotsHidden} is set.
     */
    public static void loadBlurBackground(final ImageView wallpaperView,boolean dotsHidden){
        final String blurWallpaperPath=PrefsStore.getBlurWallpaper(wallpaperView.getContext());
        // No cached blur exists, so one is built from the current wallpaper.
        if(blurWallpaperPath==null){
            Log.d("classic","create blur image");
            String wallpaper=PrefsStore.getWallpaper(wallpaperView.getContext());

            int[] phoneSize= AppUtils.getScreenSize(wallpaperView.getContext());
            ImageLoader loader= ImageLoader.getInstance();
            // Decodes at 60% of the screen size, e.g. 1080×1920 becomes 648×1152, which gives a
            // smaller bitmap to blur.
            Bitmap image=loader.loadImageSync(wallpaper,
                    new ImageSize((int)(phoneSize[0]*0.6f),(int)(phoneSize[1]*0.6f)),
                    AppUtils.getDisplayOptions());

            if(image!=null){
                // Blurs with radius 16 and sampling 1 (no extra downscaling) and puts the result
                // straight into the view.
                Blurry.with(wallpaperView.getContext())
                        .radius(16)
                        .sampling(1)
                        .from(image)
                        .into(wallpaperView);

                // Reads back the bitmap that into() has just set, which must be a BitmapDrawable
                // for this cast to work.
                Bitmap resultImage=((BitmapDrawable)wallpaperView.getDrawable()).getBitmap();
                // With dotsHidden set, the blur is shown but not cached, so it is rebuilt on every
                // load.
                if(!dotsHidden){
                    final File blurWallpaperFile = new File(
                            wallpaperView.getContext().getFilesDir() + "/blur",
                            "blurBackup.jpg"
                    );

                    // Creates the files/blur directory if it is missing, so the save has somewhere
                    // to write.
                    blurWallpaperFile.getParentFile().mkdirs();

                    // Saves as JPEG at quality 80. The blur path is recorded only in the Runnable
                    // given to saveBitmap, not at this point.
                    AppUtils.saveBitmap(resultImage,80,blurWallpaperFile.getPath(),new Runnable(){
                        @Override
                        public void run() {
                            Log.d("classic","save save");
                            PrefsStore.setBlurWallpaper(Uri.fromFile(blurWallpaperFile).toString(),
                                    wallpaperView.getContext());
                        }
                    });
                }
            }

        }else{
            Log.d("classic","load blur path");
            // Cache hit: the stored file URI is loaded synchronously and shown without blurring
            // again.
            wallpaperView.setImageBitmap(
                    ImageLoader.getInstance().loadImageSync(blurWallpaperPath,
                            AppUtils.getDisplayOptions() ));

        }
    }

    @Override
    public void loadBackground () {
        // Uses the same blur-and-cache path as ClassicKeypadController.
        loadBlurBackground(wallpaperView,dotsHidden);


    }
}
