/*
 * Wraps a dialog's content in a frame with a loading overlay stacked on top, and shows or hides
 * that overlay on request. The constructor makes the window untitled, transparent and not
 * cancelable. setContentWithLoading must run before showLoading or hideLoading, because those two
 * look the overlay up by id.
 */
package com.elmetia.core.overlay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;

public abstract class BaseLoadingDialog extends Dialog implements OverlayContainer {

	
	public BaseLoadingDialog(Context context) {
		super(context);
		Window window = getWindow();
		// requestFeature must come before any content is set, so it is done here rather than in
		// setContentWithLoading.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setCancelable(false);
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
			}
		});
	}

	@Override
	public void setContentWithLoading(View content) {
		FrameLayout fl = new FrameLayout(getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		fl.setLayoutParams(lp);
		fl.addView(content);
		View loadingView = getLayoutInflater().inflate(Layout.loading_overlay, null);
		loadingView.setVisibility(View.GONE);
		// The overlay is added after the content, so it is drawn over it.
		fl.addView(loadingView);
		setContentView(fl);
	}

	@Override
	public void showLoading() {
		// This throws if no view with this id is in the content, for example before
		// setContentWithLoading has run.
		findViewById(Id.loading_view).setVisibility(View.VISIBLE);
	}

	@Override
	public void hideLoading() {
		findViewById(Id.loading_view).setVisibility(View.GONE);
	}
}
