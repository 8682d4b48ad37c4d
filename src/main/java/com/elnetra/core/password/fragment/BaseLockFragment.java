package com.elnetra.core.password.fragment;

import android.support.v4.app.Fragment;

import com.elnetra.core.password.controller.PasscodeController;

/**
 * Base for lock fragments. Each subclass supplies the PasscodeController that drives its lock UI.
 */
public abstract class BaseLockFragment extends Fragment {

    protected abstract PasscodeController createLockController();


}
