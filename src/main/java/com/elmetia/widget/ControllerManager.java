package com.elmetia.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import java.util.ArrayList;

/**
 * A stack of controllers shown in one container; only the top controller's view is in it.
 */
public class ControllerManager {
	private FrameLayout container;
	private ArrayList<Controller> stack = new ArrayList<Controller>();

	public ControllerManager(Context context) {
		container = new FrameLayout(context);
		container.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public View getView() {
		return container;
	}

	/**
	 * The controller on top, or null when the stack is empty.
	 */
	public Controller peek() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1);
	}

	public int getControllerCount() {
		return stack.size();
	}

	public void pushController(Context context, Controller controller) {
		pushWithAnimation(context, controller, null, null);
	}

	/**
	 * Puts the controller on top. One that is already in the stack is moved to the top and
	 * restarted instead of being created again.
	 */
	public void pushWithAnimation(Context context, Controller controller, Animation pushFrom, Animation popTo) {
		Controller old = peek();
		// Pushing the page already on top does nothing: no pause, no restart.
		if (old == controller) {
			return;
		}
		coverTop(context);
		// True when the controller was already in the stack; it is then moved, not created again.
		boolean restart = stack.remove(controller);
		stack.add(controller);
		if (restart) {
			controller.onRestart(context);
			// onRestart may itself push or pop; if another page ended on top, that call has
			// already shown it.
			if (peek() != controller) {
				return;
			}
		}
		showTop(context, pushFrom);
	}

	/**
	 * Removes the top controller and shows the one below it.
	 */
	public void popWithAnimation(Context context, Animation pushFrom, Animation popTo) {
		Controller top = peek();
		if (top != null) {
			// Marked before coverTop so its onHide and onPause already see isFinishing() true.
			top.setFinishing();
			coverTop(context);
			// Taken out of the stack before onDestroy, so peek() no longer returns it during its
			// own destruction.
			stack.remove(top);
			top.dispatchDestroy(context);
			showTop(context, popTo);
		}
	}

	public void goBack(Context context) {
		Controller top = peek();
		if (top != null) {
			top.onBack(context);
		}
	}

	/**
	 * Replaces the whole stack with the controller as its only one (a tab's first page).
	 */
	public void showController(Context context, Controller controller, Animation pushFrom, Animation popTo) {
		coverTop(context);
		ArrayList<Controller> removed = new ArrayList<Controller>(stack);
		stack.clear();
		// Destroyed top first; a controller already in the stack is kept alive and shown again
		// with its old view.
		for (int i = removed.size() - 1; i >= 0; i--) {
			if (removed.get(i) != controller) {
				removed.get(i).dispatchDestroy(context);
			}
		}
		stack.add(controller);
		showTop(context, pushFrom);
	}

	/**
	 * Destroys every controller, the top one first, and empties the container.
	 */
	public void release(Context context) {
		// The top page gets onHide and onPause before its onDestroy.
		coverTop(context);
		while (!stack.isEmpty()) {
			Controller top = stack.remove(stack.size() - 1);
			top.dispatchDestroy(context);
		}
		container.removeAllViews();
	}

	private void coverTop(Context context) {
		Controller top = peek();
		if (top != null && !top.isPaused()) {
			top.onHide(context);
			top.dispatchPause(context);
		}
		// Views leave the container even when the top was already paused.
		container.removeAllViews();
	}

	private void showTop(Context context, Animation animation) {
		Controller top = peek();
		if (top != null) {
			View view = top.attach(context, this);
			// addView throws when the view still has a parent, so it is detached first.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			container.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
			if (animation != null) {
				view.startAnimation(animation);
			}
			// Resume comes before show, the reverse of coverTop's hide before pause.
			top.dispatchResume(context);
			top.onShow(context);
		}
	}
}
