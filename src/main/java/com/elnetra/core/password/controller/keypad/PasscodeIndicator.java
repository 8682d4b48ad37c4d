/*
 * Shows one dot per passcode digit inside a container view: the constructor inflates maxLength
 * dots, fillNext and unfillLast move a filled boundary up and down, and reset empties all of them.
 * A container that is GONE gets no dots, and every method then does nothing.
 */
package com.elnetra.core.password.controller.keypad;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.readlucky.lockscreen.photobubble.R;

public class PasscodeIndicator
{
	private static final String TAG = PasscodeIndicator.class.getSimpleName();
	final int maxLength;
	private ViewGroup container;
	/**
	 * Index of the last filled dot, -1 when none; with a maximum of 4 it runs from -1 to 3, and
	 * further fillNext calls are ignored.
	 */
	int state;
	
	public PasscodeIndicator (View view)
	{
		container = (ViewGroup) view;
		maxLength = view.getContext().getResources().getInteger(R.integer.max_passcode_length);
		
		if (isVisible())
		{
			state = -1;
			for (int i = 1; i <= maxLength; i++)
			{
				ImageView indicator = (ImageView) LayoutInflater.from(view.getContext()).inflate(R.layout.item_indicator, container, false);
				container.addView(indicator);
			}
		}
	}
	
	private boolean isVisible()
	{
		return container.getVisibility() != View.GONE;
	}
	
	public void fillNext ()
	{
		if (isVisible() && state < maxLength - 1)
		{
			state++;
			// Dots are the container's children in order, so the container must hold only the
			// inflated dots.
			ImageView stateView = (ImageView) container.getChildAt(state);
			stateView.setImageResource(R.drawable.circle_shape_filled);
			Log.d(TAG, "increase state = " + state);
		}
	}
	
	public void unfillLast ()
	{
		if (isVisible() && state > -1)
		{
			ImageView stateView = (ImageView) container.getChildAt(state);
			stateView.setImageResource(R.drawable.circle_shape);
			Log.d(TAG, "decrease state = " + state);
			state--;
		}
	}
	
	public void shake ()
	{
		if (isVisible())
		{
			Animation anim = AnimationUtils.loadAnimation(container.getContext(), R.anim.shake);
			container.startAnimation(anim);
		}
	}
	
	public void reset()
	{
		if (isVisible())
		{
			for (int i = 0; i < container.getChildCount(); i++)
			{
				ImageView item = (ImageView) container.getChildAt(i);
				item.setImageResource(R.drawable.circle_shape);
			}
			state = -1;
		}
	}
}
