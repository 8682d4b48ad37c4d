/*
 * Builds the lock's controller in onViewCreated through createLockController, which the Classic
 * and iPhone styles override, then gives it the stored passcode and this fragment as its listener.
 * The controller reports back through the listener methods: a rejected code vibrates, and an
 * accepted one pops the back stack or finishes the activity. The clock is filled on each resume
 * and refreshed by the minute tick until pause. The controller's sound resources are freed on
 * destroy.
 */
package com.elnetra.core.password.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;
import com.elnetra.core.password.controller.PasscodeController;
import com.elnetra.core.password.controller.PrefsStore;
import com.elnetra.core.password.controller.keypad.KeypadController;
import com.elnetra.core.password.util.AppUtils;

import java.util.Date;

/**
 * The lock of the Modern style: the photo keypad over the wallpaper, with the clock, checking the
 * stored passcode. The right code closes it: it leaves the back stack when it was opened as a
 * preview, else it finishes the lock activity. The other styles swap the layout and controller.
 */
public class ModernLockFragment extends BaseLockFragment implements PasscodeController.PasscodeListener {
    /**
     * Set in onViewCreated; it stays null when the fragment is destroyed without a view, which is
     * why onDestroy checks it.
     */
    private PasscodeController controller;
    private final BroadcastReceiver clockReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            updateClock();
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.change_passcode_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(android.support.design.R.id.title)).setText(R.string.enter_passcode);
        view.findViewById(R.id.datetime_layout).setVisibility(View.VISIBLE);
        controller = createLockController();
        // With no stored passcode this is null, and PasscodeController then checks nothing, so no
        // code closes the lock.
        controller.setPasscode(PrefsStore.getPasscode(getActivity()));
        controller.setListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Filled now because the tick only comes on the next minute; without this the time from
        // before the pause would show until then.
        updateClock();
        getActivity().registerReceiver(clockReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    @Override
    public void onPause() {
        // Unregistered on every pause so that each resume registers it exactly once.
        getActivity().unregisterReceiver(clockReceiver);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (controller != null) {
            // Frees the shared LockManager's tone generator; the next key sound makes a new one.
            controller.release();
        }
        super.onDestroy();
    }

    private void updateClock() {
        Date now = new Date();
        ((TextView) getView().findViewById(R.id.clock_time)).setText(DateFormat.getTimeFormat(getActivity()).format(now));
        ((TextView) getView().findViewById(R.id.clock_date)).setText(DateFormat.getLongDateFormat(getActivity()).format(now));
    }

    @Override
    protected PasscodeController createLockController() {
        return new KeypadController(getView());
    }

    @Override
    public void onKeyClicked(int key) {
    }

    @Override
    public void onPasscodeAccepted(String passcode) {
        // Both the key sequence and the finished code can accept; only the first closes.
        if (!isAdded()) {
            return;
        }
        // This is false when there is no back stack entry, as when LockActivity shows the lock as
        // its root, so the activity is finished; for a preview pushed over another screen, the pop
        // returns to that screen.
        if (!getFragmentManager().popBackStackImmediate()) {
            getActivity().finish();
        }
    }

    @Override
    public void onPasscodeRejected(String passcode) {
        AppUtils.signalError(getActivity());
    }

    @Override
    public void onPasscodeTyped(String passcode) {
    }
}
