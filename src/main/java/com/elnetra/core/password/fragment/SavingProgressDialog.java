/*
 * Shows a full-screen progress dialog that cannot be cancelled, with a processing label over a
 * dimmed background, and keeps the screen on while it is visible. The window is styled in
 * onViewCreated and resized to fill the screen in onResume. dimAmount, 0.9 by default, is read
 * only in onViewCreated, so setDimAmount takes effect only when it is called before the view is
 * created.
 */
package com.elnetra.core.password.fragment;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;

public class SavingProgressDialog extends DialogFragment {
    private static final String TAG = SavingProgressDialog.class.getSimpleName();

    //views
    protected TextView percentText;
    protected ProgressBar progressBar;

    private float dimAmount = 0.9f;

    public SavingProgressDialog() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Keeps the display from turning off while the dialog window is visible.
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //Set dim amount
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = dimAmount;
        // FLAG_DIM_BEHIND must be set for dimAmount to darken what lies behind the dialog. At 0.9
        // the content behind is barely visible.
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        // A transparent window background leaves only the layout and the dim visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setAttributes(params);

        // Back presses and outside touches cannot close the dialog, so the code that shows it must
        // also dismiss it.
        setCancelable(false);
        progressBar = (ProgressBar) getView().findViewById(R.id.progress);
        percentText = (TextView) getView().findViewById(R.id.percent_tv);
        percentText.setText(R.string.processing);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.progress_saving_layout, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The size is set in onResume, when the dialog window exists, so the dialog fills the
        // screen.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getDialog().getWindow().setAttributes(params);
    }

    public void setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
