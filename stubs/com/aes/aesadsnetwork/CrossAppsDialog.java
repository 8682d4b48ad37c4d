// Stand-in for the AES ads network library, which is not available here: a dialog listing promoted apps (none here).
package com.aes.aesadsnetwork;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

public class CrossAppsDialog extends DialogFragment {
    public CrossAppsDialog() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setMessage("No apps to offer")
                .setPositiveButton(android.R.string.ok, null) // a null listener still dismisses
                .create();
    }
}
