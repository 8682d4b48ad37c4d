/*
 * Gives the Classic style its own layout and passcode controller; the title, the clock, the check
 * against the stored passcode and the closing on the right code all come from ModernLockFragment.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.classic.ClassicPasscodeController;

/**
 * The lock of the Classic style: the Modern lock with a PassCodeView over the blurred wallpaper.
 */
public class ClassicLockFragment extends ModernLockFragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout_ver2, container, false);
    }

    @Override
    protected PasscodeController createLockController() {
        // Called from ModernLockFragment.onViewCreated, where getView() already returns the layout
        // inflated above, so the controller finds its views in it.
        return new ClassicPasscodeController(getView());
    }
}
