/*
 * Runs the same three-step passcode change as the classic screen (check the old code, enter a new
 * one, confirm it), but takes input from a KeypadController instead of a PassCodeView.
 * onViewCreated builds the controller through createLockController, casts it, and listens only for
 * complete typed codes. handleInput checks each code against PrefsStore's stored passcode or the
 * inherited pendingPasscode. setStep moves the inherited step field forward or back, clears the
 * keypad and updates the title. A subclass may swap the controller by overriding
 * createLockController, as long as the result is a KeypadController.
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
import com.elnetra.core.password.controller.keypad.KeypadController;
import com.elnetra.core.password.util.AppUtils;

public class ModernPasscodeFragment extends PasscodeFragment {
    private StringBuilder inputBuilder = new StringBuilder();
    private KeypadController passcodeController;
    private static final long DELAY = 200;
    private TextView titleText;

    public ModernPasscodeFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleText = (TextView) view.findViewById(android.support.design.R.id.title);
        // The cast throws a ClassCastException if an override returns something other than a
        // KeypadController. getView() is already set at this point, so the controller can bind to
        // the inflated layout.
        passcodeController = (KeypadController) createLockController();
        passcodeController.setListener(new PasscodeController.PasscodeListener() {
            @Override
            public void onKeyClicked(int key) {
            }

            @Override
            public void onPasscodeAccepted(String passcode) {
            }

            @Override
            public void onPasscodeRejected(String passcode) {
            }

            @Override
            public void onPasscodeTyped(String passcode) {
                // Only complete typed codes drive the flow; key, accept and reject events are
                // ignored.
                handleInput(passcode);
            }
        });
        // Must run after titleText is found; the starting step comes from the inherited field.
        updateTitle();
    }

    /**
     * Relies on passcodeController, so it can only be called after onViewCreated has run.
     */
    @Override
    protected void setStep(int step) {
        this.step = step;
        passcodeController.clearInput();
        updateTitle();
    }


    // steps: 1 = verify the old passcode, 2 = enter a new one, 3 = confirm it
    private void handleInput(String input) {
        inputBuilder = new StringBuilder();
        switch (step) {
            case 1: {
                String savedPin = PrefsStore.getPasscode(getActivity());
                // Trimmed input is compared with the stored code. A wrong code stays on step 1 and
                // clears the keypad.
                if (input.trim().equals(savedPin)) {
                    setStep(2);
                } else {
                    AppUtils.signalError(getActivity());
                    AppUtils.showMessage(getActivity(), R.string.error_old_passcode);
                    passcodeController.clearInput();
                }
                break;
            }
            case 2: {
                pendingPasscode = input;
                setStep(3);
                break;
            }
            case 3: {
                // On a match the fragment pops itself, notifies the callback once and then drops
                // it, and only after that shows the success message. A mismatch returns to step 2,
                // so both new entries must be typed again.
                if (input.trim().equals(pendingPasscode)) {
                    PrefsStore.setPasscode(input, getActivity());
                    getFragmentManager().popBackStack();
                    if (callback != null) {
                        callback.onPasscodeSet(input);
                        callback = null;
                    }
                    AppUtils.showMessage(getActivity(), R.string.msg_change_passcode_successfully);
                } else {
                    AppUtils.signalError(getActivity());
                    AppUtils.showMessage(getActivity(), R.string.error_new_passcode_not_match);
                    setStep(2);
                }
                break;
            }
        }
    }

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


    @Override
    protected PasscodeController createLockController() {
        // Built on the fragment's root view, which exists only after onCreateView has returned.
        return new KeypadController(getView());
    }

}
