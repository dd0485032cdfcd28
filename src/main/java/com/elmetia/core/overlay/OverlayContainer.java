package com.elmetia.core.overlay;

import android.content.Context;
import android.view.View;

/**
 * The window the frame is shown in, with a loading overlay over the frame.
 */
public interface OverlayContainer {
	/**
	 * Sets the frame as the window's content with the loading overlay over it.
	 */
	void setContentWithLoading(View content);

	void showLoading();

	void hideLoading();

	void release(Context context);
}
