package com.elnetra.core.password.fragment;

import android.os.Bundle;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PrefsStore;

/**
 * Base of the set-passcode screens. Steps: 1 verify the old passcode, 2 enter a new one, 3 confirm
 * it. With no passcode stored the flow starts at step 2. The new passcode goes to callback.
 */
public abstract class PasscodeFragment extends BaseLockFragment {
    protected int step;
    protected String pendingPasscode;
    protected PasscodeSetListener callback;
    protected int passcodeLength;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        step = PrefsStore.getPasscode(getActivity()) == null ? 2 : 1;
        passcodeLength = getResources().getInteger(R.integer.max_passcode_length);
    }

    protected abstract void setStep(int step);

    public void setOnPasscodeSetListener(PasscodeSetListener listener) {
        callback = listener;
    }

    public interface PasscodeSetListener {
        void onPasscodeSet(String passcode);
    }
}
