package com.elnetra.core.password.fragment;

import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.classic.ClassicKeypadController;

/**
 * The lock of the iPhone style: the Modern lock with the image keys over the blurred wallpaper.
 */
public class IphoneLockFragment extends ModernLockFragment {

    @Override
    protected PasscodeController createLockController() {
        return new ClassicKeypadController(getView());
    }
}
