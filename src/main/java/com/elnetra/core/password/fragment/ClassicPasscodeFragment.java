/*
 * Runs a three-step passcode change on a PassCodeView widget: check the current passcode, enter a
 * new one, then repeat it. Each text change is measured against the inherited passcodeLength, and
 * an entry of full length goes to handleInput. handleInput compares it with PrefsStore's stored
 * passcode or with the inherited pendingPasscode, and moves between steps through setStep. setStep
 * and updateTitle share the inherited step field, so the title follows the step being asked for.
 * On a confirmed match the new code is saved, the fragment pops itself off the back stack, and the
 * inherited callback is notified.
 */
package com.elnetra.core.password.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.controller.classic.ClassicPasscodeController;
import com.elnetra.core.password.manager.LockManager;
import com.elnetra.core.password.util.AppUtils;

import in.elnetra.passcodeview.PassCodeView;

public class ClassicPasscodeFragment extends PasscodeFragment {
    private LockManager lockManager = null;
    private TextView titleText;
    private PassCodeView passCodeView;


    public ClassicPasscodeFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout_ver2, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The lock manager is fetched here, once the activity is attached, because the key presses
        // below are forwarded to it.
        lockManager = LockManager.getInstance(getActivity());
        titleText = (TextView) view.findViewById(android.support.design.R.id.title);
        passCodeView = (PassCodeView) view.findViewById(R.id.passcode_view);
        passCodeView.setOnKeypadPressListener(new PassCodeView.OnKeypadPressListener() {
            @Override
            public void onKeyDown(char c) {

            }

            @Override
            public void onKeyPressed(char c) {
                // Only completed presses are forwarded; onKeyDown above does nothing.
                lockManager.onKeyPressed();
            }
        });
        passCodeView.setOnTextChangeListener(new PassCodeView.OnTextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // Only an entry of exactly passcodeLength characters is handled. With a length of
                // 4, typing "123" does nothing and "1234" triggers handleInput.
                if (s.length() == passcodeLength) {
                    // process input
                    handleInput(s);
                }
            }
        });
        updateTitle();
    }

    // steps: 1 = verify the old passcode, 2 = enter a new one, 3 = confirm it
    private void updateTitle() {
        switch (step) {
            case 1: {
                titleText.setText(R.string.text_07);
                break;
            }
            case 2: {
                titleText.setText(R.string.text_05);
                break;
            }
            case 3: {
                titleText.setText(R.string.text_06);
                break;
            }
        }
    }

    private void handleInput(String input) {
        switch (step) {
            case 1: {
                String savedPin = PrefsStore.getPasscode(getActivity());
                // The input is trimmed before the comparison. A wrong code keeps the fragment at
                // step 1 and clears the entry.
                if (input.trim().equals(savedPin)) {
                    setStep(2);
                } else {
                    AppUtils.signalError(getActivity());
                    AppUtils.showMessage(getActivity(), R.string.error_old_passcode);
                    passCodeView.clearText();
                }
                break;
            }
            case 2: {
                pendingPasscode = input;
                setStep(3);
                break;
            }
            case 3: {
                // A mismatch drops back to step 2, so both new entries must be typed again. The
                // saved value is the input as typed, not the trimmed form.
                if (input.trim().equals(pendingPasscode)) {
                    PrefsStore.setPasscode(input, getActivity());
                    AppUtils.showMessage(getActivity(), R.string.msg_change_passcode_successfully);
                    getFragmentManager().popBackStack();
                    if (callback != null) {
                        callback.onPasscodeSet(input);
                        // Clearing the callback means it is notified at most once.
                        callback = null;
                    }
                } else {
                    AppUtils.signalError(getActivity());
                    AppUtils.showMessage(getActivity(), R.string.error_new_passcode_not_match);
                    setStep(2);
                }
                break;
            }
        }
    }

    @Override
    protected void setStep(int step) {
        this.step = step;
        passCodeView.clearText();
        updateTitle();
    }

    @Override
    protected PasscodeController createLockController() {
        // getView() is null until onCreateView has returned, so this controller can only be built
        // once the layout exists.
        return new ClassicPasscodeController(getView());
    }
}
