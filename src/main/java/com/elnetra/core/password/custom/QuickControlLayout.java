/*
 * A quick-settings panel that toggles Wi-Fi, Bluetooth, the camera flash as a torch and
 * auto-rotation, and sets screen brightness from a seek bar. initView inflates the buttons, reads
 * the current state of each setting to tint its button with the accent or disabled colour, and
 * registers this class as the click and seek bar listener. Clicks flip the setting and retint the
 * button; the flash uses the legacy Camera API, whose camera is held between attach and detach.
 */
package com.elnetra.core.password.custom;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.readlucky.lockscreen.photobubble.R;

public class QuickControlLayout extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
	private WifiManager wifiManager;
	private BluetoothAdapter bluetoothAdapter;
	private AppCompatImageView wifiButton;
	private AppCompatImageView bluetoothButton;
	private AppCompatImageView rotationButton;
	private AppCompatImageView flashlightButton;

	/**
	 * Open camera with its last read parameters; null when the device has no flash, opening failed
	 * or the view was detached.
	 */
	private Camera camera;
	private Camera.Parameters cameraParameters;
	/**
	 * Tracks whether this class turned the torch on; cleared on detach.
	 */
	private boolean flashOn;

	public QuickControlLayout(Context context) {
		super(context);
		initView(context);
	}

	public QuickControlLayout(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public QuickControlLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	private void initView(Context context) {
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		// The camera is opened only on devices with a flash, and it is kept until the view is
		// detached; onAttachedToWindow opens it again.
		if (context.getPackageManager().hasSystemFeature
				(PackageManager.FEATURE_CAMERA_FLASH)) {
			getCamera();
		}

		// layout
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.quick_control_layout, this,
				true);
		wifiButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_wifi);
		bluetoothButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_bluetooth);
		flashlightButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_flashlight);
		rotationButton = (AppCompatImageView) view.findViewById(R.id.btn_toggle_rotation);
		SeekBar brightnessSB = (SeekBar) view.findViewById(R.id.brightness_seek_bar);

		//listeners
		wifiButton.setOnClickListener(this);
		bluetoothButton.setOnClickListener(this);
		flashlightButton.setOnClickListener(this);
		rotationButton.setOnClickListener(this);
		brightnessSB.setOnSeekBarChangeListener(this);

		//init device 
		brightnessSB.setMax(255);
		// The listener is already set, but onProgressChanged ignores this non-user change, so
		// reading the current value doesn't write it back.
		brightnessSB.setProgress(Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 0));
		//check wifi
		if (wifiManager.isWifiEnabled()) {
			wifiButton.setColorFilter(getActiveColor(context));
		} else {
			wifiButton.setColorFilter(getInactiveColor(context));
		}
		//check bluetooth
		if (bluetoothAdapter.isEnabled()) {
			bluetoothButton.setColorFilter(getActiveColor(context));
		} else {
			bluetoothButton.setColorFilter(getInactiveColor(context));
		}

		//check flashlight 
		if (isFlashOn()) {
			flashlightButton.setColorFilter(getActiveColor(context));
		} else {
			flashlightButton.setColorFilter(getInactiveColor(context));
		}
		//check rotation
		int rotation = Settings.System.getInt(context.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
		if (rotation == 1) {
			rotationButton.setColorFilter(getActiveColor(context));
		} else {
			rotationButton.setColorFilter(getInactiveColor(context));
		}
	}

	private int getActiveColor(Context context) {
		return ContextCompat.getColor(context, R.color.colorAccent);
	}

	private int getInactiveColor(Context context) {
		return ContextCompat.getColor(context, R.color.colorControlDisable);
	}

	// get the camera
	private void getCamera() {
		// Opening is skipped while a camera is held, so the attach callback after initView doesn't
		// open it twice; a failed open is printed and leaves camera null, which makes turnOnFlash
		// return early.
		if (camera == null) {
			try {
				camera = Camera.open();
				cameraParameters = camera.getParameters();

			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	// turning On flash
	private void turnOnFlash() {
		if (!flashOn) {
			// Without a camera the tap does nothing and the button keeps its inactive tint.
			if (camera == null || cameraParameters == null) {
				return;
			}

			try {
				// Parameters are read fresh from the camera before the flash mode changes, and the
				// result replaces the cached copy that isFlashOn reads.
				cameraParameters = camera.getParameters();
				cameraParameters
						.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
				camera.setParameters(cameraParameters);
				// Torch mode is set and then the preview is started; turning off reverses this
				// with FLASH_MODE_OFF and stopPreview.
				camera.startPreview();
				flashOn = true;
				flashlightButton.setColorFilter(getActiveColor(getContext()));
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	// turning Off flash
	private void turnOffFlash() {
		if (flashOn) {
			if (camera == null || cameraParameters == null) {
				return;
			}
			try {
				cameraParameters = camera.getParameters();
				cameraParameters
						.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				camera.setParameters(cameraParameters);
				flashlightButton.setColorFilter(getInactiveColor(getContext()));
				camera.stopPreview();
				flashOn = false;
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Reads the cached parameters rather than the camera, so it reflects the last mode this class
	 * set or read; with no camera it reports off.
	 */
	private boolean isFlashOn() {
		boolean isOn = false;
		if (camera != null && cameraParameters != null) {
			try {
				isOn = Camera.Parameters.FLASH_MODE_TORCH.equals(cameraParameters.getFlashMode());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return isOn;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Opens the camera again if a detach released it.
		if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
			getCamera();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Gives the camera back to the system once the panel leaves the window; the torch goes
		// off with it.
		if (camera != null) {
			camera.release();
			camera = null;
			flashOn = false;
			flashlightButton.setColorFilter(getInactiveColor(getContext()));
		}
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		// Buttons are told apart by view id; other ids fall to the default and do nothing.
		switch (v.getId()) {
			case R.id.btn_toggle_wifi:
				if (wifiManager.isWifiEnabled()) {
					// The tint follows the requested state straight away, without waiting for the
					// adapter to finish switching.
					wifiManager.setWifiEnabled(false);
					wifiButton.setColorFilter(getInactiveColor(context));
				} else {
					wifiManager.setWifiEnabled(true);
					wifiButton.setColorFilter(getActiveColor(context));
				}
				break;
			case R.id.btn_toggle_bluetooth:
				if (bluetoothAdapter.isEnabled()) {
					bluetoothAdapter.disable();
					bluetoothButton.setColorFilter(getInactiveColor(context));
				} else {
					bluetoothAdapter.enable();
					bluetoothButton.setColorFilter(getActiveColor(context));
				}
				break;
			case R.id.btn_toggle_flashlight:
				// Turning On or Off
				if (isFlashOn()) {
					turnOffFlash();
				} else {
					turnOnFlash();
				}
				break;
			case R.id.btn_toggle_rotation:
				final ContentResolver contentResolver = context.getContentResolver();
				int rotation = Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
				if (rotation == 1) {
					// Settings.System writes here and for brightness need the app to hold
					// permission to change system settings.
					Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
					rotationButton.setColorFilter(getInactiveColor(context));
				} else {
					Settings.System.putInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1);
					rotationButton.setColorFilter(getActiveColor(context));
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Each user step is written at once, so the screen follows the thumb while dragging.
		if (fromUser) {
			Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Manual mode is set as soon as a drag starts, since SCREEN_BRIGHTNESS is only used as the
		// level while automatic brightness is off.
		Settings.System.putInt(getContext().getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}
}
