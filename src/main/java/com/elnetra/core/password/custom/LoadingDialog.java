/*
 * A ProgressDialog with its own layout: a transparent window holding a spinner tinted with the
 * accent colour and an optional message. The createDialog factories return it indeterminate and
 * not cancelable.
 */
package com.elnetra.core.password.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.readlucky.lockscreen.photobubble.R;

public class LoadingDialog extends ProgressDialog {
	private String message;

	public LoadingDialog(Context context, String message) {
		super(context);
		this.message = message;
	}

	public LoadingDialog(Context context) {
		super(context);
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Clearing the window background leaves only the custom layout visible.
		this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		setContentView(R.layout.custom_progress_dialog);
		TextView tvMessage = (TextView) findViewById(R.id.text_message);

		// Only the constructor taking a message sets it, so the other two show the spinner alone.
		if (message == null)
			tvMessage.setVisibility(View.GONE);
		else
			tvMessage.setText(message);

		ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progress_bar);

		// MULTIPLY tints the spinner's drawable with the accent colour.
		progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(getContext(), R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
	}


	public static ProgressDialog createDialog(Context context) {
		LoadingDialog dialog = new LoadingDialog(context);
		dialog.setIndeterminate(true);
		// Not cancelable: back presses and outside taps won't close it, so the caller must dismiss
		// it.
		dialog.setCancelable(false);

		return dialog;
	}

	public static ProgressDialog createDialog(Context context, String loadingMsg) {
		LoadingDialog dialog = new LoadingDialog(context, loadingMsg);
		dialog.setIndeterminate(true);
		dialog.setCancelable(false);

		return dialog;
	}
}
