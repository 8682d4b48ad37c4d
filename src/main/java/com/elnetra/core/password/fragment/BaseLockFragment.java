package com.elnetra.core.password.fragment;

import android.support.v4.app.Fragment;

import com.elnetra.core.password.controller.PasscodeLayout;

/**
 * Base for lock fragments. Each subclass supplies the PasscodeLayout that drives its lock UI.
 */
public abstract class BaseLockFragment extends Fragment {

    protected abstract PasscodeLayout createLockController();


}
