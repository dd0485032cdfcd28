/*
 * Puts a hidden ProgressBar above the wrapped content and takes over a touch that moves down past
 * the touch slop while the content cannot scroll further up. A release more than 48 dp below the
 * down point marks it refreshing, keeps the spinner visible and calls the listener; until
 * onRefreshComplete no new pull starts.
 */
package com.elmetia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Wraps a list: pulling it down from its top and letting go shows a spinner above it and calls
 * the listener; onRefreshComplete hides the spinner. Without a listener it does not pull.
 */
public class PullRefreshView extends LinearLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private ProgressBar header;
	private float downY;
	private boolean pulling;
	private boolean refreshing;
	private int touchSlop;
	private int pullDistance;

	public PullRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		header = new ProgressBar(context);
		header.setVisibility(View.GONE);
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// 48 dp in pixels; at density 2 this is 96.
		pullDistance = (int) (48 * context.getResources().getDisplayMetrics().density);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	public void onRefreshComplete() {
		refreshing = false;
		header.setVisibility(View.GONE);
	}

	private boolean contentAtTop() {
		// The header is child 0, so the wrapped content is the child after it.
		View content = getChildCount() > 1 ? getChildAt(1) : null;
		return content == null || !content.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulling = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshing && listener != null
				&& event.getY() - downY > touchSlop && contentAtTop()) {
			pulling = true;
		}
		// Once true, the later events of this gesture go to onTouchEvent instead of the content.
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (listener == null) {
			return false;
		}
		int action = event.getAction();
		if (action == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			return true;
		}
		// pulled far enough: letting go refreshes
		boolean farEnough = event.getY() - downY > pullDistance;
		// Shows the spinner only while the pull is past the threshold; while refreshing it is left
		// as it is.
		if (action == MotionEvent.ACTION_MOVE && !refreshing) {
			header.setVisibility(farEnough ? View.VISIBLE : View.GONE);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			pulling = false;
			// A cancel never refreshes; it only ends the pull.
			if (farEnough && action == MotionEvent.ACTION_UP && !refreshing) {
				refreshing = true;
				header.setVisibility(View.VISIBLE);
				listener.onRefresh();
			} else if (!refreshing) {
				header.setVisibility(View.GONE);
			}
		}
		return true;
	}
}
