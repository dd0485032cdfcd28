package com.elmetia.widget;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * One page of the overlay. A ControllerManager creates its view when it is first pushed and drives
 * its lifecycle: onResume/onShow when it comes on top, onHide/onPause when it is covered,
 * onDestroy once when it is removed.
 */
public abstract class Controller {
	private View rootView;
	private ControllerManager defaultManager;
	private ArrayList<ControllerManager> childManagers;
	private boolean destroyed;
	// a controller counts as paused until it is first shown
	private boolean paused = true;
	private boolean finishing;

	public Controller(Context context) {
	}

	protected abstract View createView(Context context);

	protected void initViews(Context context, View rootView) {
	}

	public void onShow(Context context) {
	}

	public void onHide(Context context) {
	}

	public void onPause(Context context) {
	}

	public void onResume(Context context) {
	}

	public void onDestroy(Context context) {
	}

	/**
	 * Called when a controller already in the stack is pushed again and brought back on top.
	 */
	public void onRestart(Context context) {
	}

	/**
	 * Back by default leaves this page when it is on top of its manager with a page under it.
	 */
	public void onBack(Context context) {
		// The count check keeps the last page from being popped, which would leave the container
		// empty.
		if (defaultManager != null && defaultManager.peek() == this && defaultManager.getControllerCount() > 1) {
			defaultManager.popWithAnimation(context, null, null);
		}
	}

	/**
	 * The view made by createView, or null before the controller is first shown.
	 */
	public View getRootView() {
		return rootView;
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isFinishing() {
		return finishing;
	}

	/**
	 * The manager that holds this controller.
	 */
	public ControllerManager getDefaultManager() {
		return defaultManager;
	}

	/**
	 * A manager nested in this page: its top page is hidden, paused, resumed and shown with this
	 * one, and it is released when this page is destroyed.
	 */
	public void addChildManager(ControllerManager manager) {
		if (childManagers == null) {
			childManagers = new ArrayList<ControllerManager>();
		}
		childManagers.add(manager);
	}

	View attach(Context context, ControllerManager manager) {
		defaultManager = manager;
		finishing = false;
		// The view is made once; later attaches reuse it, so initViews runs once per controller.
		if (rootView == null) {
			rootView = createView(context);
			initViews(context, rootView);
		}
		return rootView;
	}

	void dispatchPause(Context context) {
		// The paused flag makes repeated calls no-ops, so a manager and a parent page may both
		// pause this one without doubled callbacks.
		if (!paused) {
			paused = true;
			onPause(context);
			for (Controller child : childTops()) {
				if (!child.isPaused()) {
					// Children go onHide then pause, the same order ControllerManager.coverTop
					// uses for a top page.
					child.onHide(context);
					child.dispatchPause(context);
				}
			}
		}
	}

	void dispatchResume(Context context) {
		if (paused) {
			paused = false;
			onResume(context);
			for (Controller child : childTops()) {
				if (child.isPaused()) {
					// Children resume then show, mirroring dispatchPause and
					// ControllerManager.showTop.
					child.dispatchResume(context);
					child.onShow(context);
				}
			}
		}
	}

	void dispatchDestroy(Context context) {
		if (!destroyed) {
			// Finishing is set before onDestroy and destroyed only after it, so onDestroy still
			// sees isDestroyed() false.
			finishing = true;
			onDestroy(context);
			destroyed = true;
			if (childManagers != null) {
				// Each child manager destroys its own stack, top first, after this page's
				// onDestroy.
				for (ControllerManager manager : childManagers) {
					manager.release(context);
				}
				childManagers = null;
			}
		}
	}

	private ArrayList<Controller> childTops() {
		// A fresh list, so a child that changes its manager's stack during a callback does not
		// disturb the loop.
		ArrayList<Controller> tops = new ArrayList<Controller>();
		if (childManagers != null) {
			for (ControllerManager manager : childManagers) {
				if (manager.peek() != null) {
					tops.add(manager.peek());
				}
			}
		}
		return tops;
	}

	void setFinishing() {
		finishing = true;
	}
}
