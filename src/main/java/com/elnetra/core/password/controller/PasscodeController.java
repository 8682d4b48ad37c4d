package com.elnetra.core.password.controller;

import android.view.View;
import android.widget.ImageView;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.manager.LockManager;

/**
 * Base of the passcode controllers. The constructor runs the hooks initViews, initPasscodeView and
 * loadBackground, so the view is ready when it returns. A finished code is checked against the
 * passcode given to setPasscode; with none given, nothing is checked.
 */
public abstract class PasscodeController {
    protected View rootView;
    protected ImageView wallpaperView;
    protected boolean dotsHidden;
    protected PasscodeListener listener;
    protected SequenceMatcher sequenceMatcher = new SequenceMatcher();
    protected LockManager passcodeManager;
    protected int maxPasscodeLength;
    private String passcode;

    public PasscodeController(View view) {
        this(view, false);
    }

    public PasscodeController(View view, boolean dotsHidden) {
        this.rootView = view;
        this.dotsHidden = dotsHidden;
        wallpaperView = (ImageView) view.findViewById(R.id.wallpaper);
        passcodeManager = LockManager.getInstance(view.getContext());
        maxPasscodeLength = view.getResources().getInteger(R.integer.max_passcode_length);
        initViews();
        initPasscodeView();
        loadBackground();
    }

    protected abstract void initViews();

    protected abstract void initPasscodeView();

    public abstract void loadBackground();

    public abstract void clearInput();

    /**
     * Accepts the code when it equals the passcode; otherwise reports it rejected and clears the
     * input through rejectInput.
     */
    protected void checkPasscode(String code) {
        if (passcode == null) {
            return;
        }
        if (passcode.equals(code)) {
            if (listener != null) {
                listener.onPasscodeAccepted(code);
            }
        } else {
            if (listener != null) {
                listener.onPasscodeRejected(code);
            }
            rejectInput();
        }
    }

    protected void rejectInput() {
        clearInput();
    }

    public void setListener(PasscodeListener listener) {
        this.listener = listener;
    }

    public void setDotsHidden(boolean dotsHidden) {
        this.dotsHidden = dotsHidden;
    }

    public void setPasscode(String passcode) {
        this.passcode = passcode;
        sequenceMatcher.setPasscode(passcode);
    }

    public void release() {
        passcodeManager.release();
    }

    public interface PasscodeListener {
        /** A key was pressed; the value is the key's digit, or -1 for delete. */
        void onKeyClicked(int key);

        void onPasscodeAccepted(String passcode);

        void onPasscodeRejected(String passcode);

        /** A code of full length was typed. */
        void onPasscodeTyped(String passcode);
    }
}
