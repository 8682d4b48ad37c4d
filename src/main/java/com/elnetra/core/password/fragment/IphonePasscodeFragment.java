/*
 * Reuses the modern three-step passcode change flow and layout, but swaps in a
 * ClassicKeypadController for key input.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.classic.ClassicKeypadController;

public class IphonePasscodeFragment extends ModernPasscodeFragment {
    public IphonePasscodeFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    /**
     * The parent casts this result to KeypadController in onViewCreated, so
     * ClassicKeypadController must be usable as one, or the screen fails with a
     * ClassCastException.
     */
    @Override
    protected PasscodeController createLockController() {
        return new ClassicKeypadController(getView());
    }
}
