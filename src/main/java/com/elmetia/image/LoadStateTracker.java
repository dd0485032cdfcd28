package com.elmetia.image;

import com.lanvotec.util.bitmap.BitmapLoadListener;

/**
 * The load state of one image holder: whether its image is asked for, loaded, or released.
 */
class LoadStateTracker {
	private BitmapLoadListener listener;
	private boolean requested;
	private boolean loaded;
	private boolean released;

	void setListener(BitmapLoadListener listener) {
		this.listener = listener;
	}

	BitmapLoadListener getListener() {
		return listener;
	}

	/**
	 * A load has ended, failed or not; unless it gave an image, the image may be asked for again.
	 */
	void setFailed(boolean failed) {
		requested = false;
	}

	void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	boolean isLoaded() {
		return loaded;
	}

	/**
	 * True once for each load to ask for: not while one is on its way, nor once loaded or released.
	 */
	boolean shouldRequest() {
		// released is never cleared, so a released holder never asks again.
		if (requested || loaded || released) {
			return false;
		}
		// Marked before the load is sent, so a second ask while it is on its way gets false.
		requested = true;
		return true;
	}

	void release() {
		released = true;
		// After release the tracker holds no listener.
		listener = null;
	}
}
