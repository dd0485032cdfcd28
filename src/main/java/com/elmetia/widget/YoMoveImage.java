/*
 * Draws the image through a matrix: fitImage resets it to fit the image centered in the view, a
 * pinch scales it around the fingers' focus, and a one-finger scroll moves it. The listener hears
 * the running scale after each pinch step, and each confirmed single tap.
 */
package com.elmetia.widget;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image fitted to the view that two fingers zoom and one finger moves; a tap is reported.
 */
public class YoMoveImage extends ImageView {

	public interface OnGestureListener {
		void onScale(float scale);

		void onTap();
	}

	private OnGestureListener listener;
	private Matrix matrix = new Matrix();
	/**
	 * Product of all pinch factors since the last fit; e.g. factors 1.2 then 1.5 give 1.8.
	 */
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public YoMoveImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				scale *= factor;
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				if (listener != null) {
					listener.onScale(scale);
				}
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The detector's distances are the last position minus the new one, so they are
				// negated to move the image with the finger.
				matrix.postTranslate(-distanceX, -distanceY);
				setImageMatrix(matrix);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				if (listener != null) {
					listener.onTap();
				}
				return true;
			}
		});
	}

	public void setOnGestureListener(OnGestureListener listener) {
		this.listener = listener;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		fitImage();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	private void fitImage() {
		Drawable drawable = getDrawable();
		// setImageDrawable can run from the ImageView constructor before the matrix field is set,
		// and before layout the width is 0, so both cases wait for a later call.
		if (matrix == null || drawable == null || getWidth() == 0) {
			return;
		}
		scale = 1f;
		// CENTER keeps the aspect ratio: a 200 by 100 image in a 400 by 400 view is scaled by 2
		// and moved down 100.
		matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Pinch events are kept from the gesture detector so a pinch does not also pan.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}
