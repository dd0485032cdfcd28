/*
 * Lays every item the adapter gives side by side from left to right and shifts them left by a
 * scroll offset that dragging changes. Touches go first to the items; the view takes over once the
 * finger has moved sideways past the touch slop, and a release within the slop becomes a click on
 * the item under the finger. Any change in the adapter rebuilds all item views.
 */
package com.elmetia.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A row of the adapter's views side by side, scrolled by dragging; a tap reports the item clicked.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels the row is shifted to the left, kept between 0 and the content width minus the view
	 * width.
	 */
	private int scrollOffset;
	private float downX;
	private float lastX;
	private int touchSlop;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillViews();
		}

		@Override
		public void onInvalidated() {
			fillViews();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (adapter != null) {
			adapter.unregisterDataSetObserver(observer);
		}
		adapter = newAdapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollOffset = 0;
		fillViews();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/**
	 * Asks the adapter for each view anew with no view to reuse; an item without layout params
	 * gets wrap-content width and the full height.
	 */
	private void fillViews() {
		removeAllViewsInLayout();
		if (adapter != null) {
			for (int i = 0; i < adapter.getCount(); i++) {
				View child = adapter.getView(i, null, this);
				LayoutParams lp = child.getLayoutParams();
				if (lp == null) {
					lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
				}
				addViewInLayout(child, -1, lp, true);
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int height = 0;
		int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
				? heightMeasureSpec : MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.AT_MOST);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified so each item takes its own width; height is capped by the
			// available height unless that is unspecified.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			height = Math.max(height, child.getMeasuredHeight());
		}
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// Starting at minus the offset puts items scrolled past the left edge at negative x; e.g.
		// offset 30 with items 100 wide puts them at -30, 70 and 170.
		int x = -scrollOffset;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downX = lastX = event.getX();
		}
		// True only for a move more than the touch slop from the down point, so taps and small
		// moves still reach the items.
		return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			int contentWidth = 0;
			for (int i = 0; i < getChildCount(); i++) {
				contentWidth += getChildAt(i).getMeasuredWidth();
			}
			// Moving the finger left grows the offset: going from lastX 100 to x 80 adds 20.
			scrollOffset += (int) (lastX - event.getX());
			// With content 500 wide in a view 300 wide the offset stays within 0..200; content
			// narrower than the view keeps it at 0.
			scrollOffset = Math.max(0, Math.min(scrollOffset, contentWidth - getWidth()));
			lastX = event.getX();
			requestLayout();
			break;
		case MotionEvent.ACTION_UP:
			if (Math.abs(event.getX() - downX) <= touchSlop) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					// onLayout set the child bounds with the offset already applied, so they
					// compare directly with the touch x.
					if (event.getX() >= child.getLeft() && event.getX() < child.getRight()) {
						performItemClick(child, i, adapter.getItemId(i));
						break;
					}
				}
			}
			break;
		}
		return true;
	}
}
