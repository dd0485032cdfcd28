package com.elmetia.widget;

import android.view.MotionEvent;
import android.view.View;

/**
 * Pressed feedback for a button: half transparent while it is held. It returns false, so the
 * click still reaches the view.
 */
public class ButtonTouchListener implements View.OnTouchListener {

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// CANCEL comes when a parent, such as a scrolling list, takes the gesture; without it the
		// button would stay half transparent.
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL
				|| action == MotionEvent.ACTION_OUTSIDE) {
			v.setAlpha(1f);
		}
		return false;
	}
}
