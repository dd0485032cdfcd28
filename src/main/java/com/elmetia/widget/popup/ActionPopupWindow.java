/*
 * Builds a focusable popup from a layout inflated by the static factory and a PopupConfig. It
 * fills an optional title, wires an optional cancel button, caps the height of a list or grid and
 * attaches a PopupAdapter that is handed this window. onMenuItemClicked is package-private and
 * detaches the dismiss listener before dismissing, so the Listener gets a single callback:
 * onItemClicked for an item, onDismissed for cancel. Any other dismissal, such as from the key
 * handler, reports onDismissed through the dismiss listener.
 */
package com.elmetia.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmetia.widget.ButtonTouchListener;
import com.lanvotec.common.ui.R;

public class ActionPopupWindow extends PopupWindow  {
	private Listener listener;

	private ActionPopupWindow(Context context, View v, PopupConfig config, int width, int height, Listener listener) {
		super(v, width, height, true);
		this.listener = listener;
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// A view id of zero in the config means the default popup_title view; the title is set
		// only when config.title is non-null.
		int titleId = config.titleViewId;
		if(titleId == 0)
			titleId = R.id.popup_title;
		if (config.title != null && titleId != 0) {
			TextView tv = (TextView) v.findViewById(titleId);
			tv.setText(config.title);
		}
		
		int cancelId = config.cancelViewId;
		if(cancelId == 0)
			cancelId = R.id.popup_cancel;
		if (config.cancelText != null && cancelId != 0) {
			// A tap on the cancel view goes through onMenuItemClicked as a cancel, so the listener
			// hears onDismissed once.
			TextView tv = (TextView) v.findViewById(cancelId);
			tv.setText(config.cancelText);
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					onMenuItemClicked(null, true);
				}
			});
			tv.setOnTouchListener(new ButtonTouchListener());
		}

		setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if (ActionPopupWindow.this.listener != null) {
					ActionPopupWindow.this.listener.onDismissed(ActionPopupWindow.this);
				}
			}
		});

		PopupAdapter adapter = new PopupAdapter(context, config, this);
		
		int listId = config.listViewId;
		if(listId == 0)
			listId = R.id.popup_list;
		AbsListView list = (AbsListView) v.findViewById(listId);
		// Example: 4 items at 48px is 192px, which is below a 300px maximum and gives
		// WRAP_CONTENT; 8 items is 384px and is clamped to 300px. An empty item list leaves the
		// layout height unchanged.
		if(config.items.size() != 0){
			ViewGroup.LayoutParams params =  list.getLayoutParams(); 
			int itemHeightListview = context.getResources().getDimensionPixelSize(R.dimen.popup_item_height);
			int itemSizeListview = config.items.size();
			int maxHeightListview = context.getResources().getDimensionPixelSize(R.dimen.popup_max_height);
			if(itemSizeListview*itemHeightListview < maxHeightListview){
				params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
				list.setLayoutParams(params);  
			}else{				
				params.height = maxHeightListview;
				list.setLayoutParams(params);				
			}
		}
		
		if (list instanceof ListView) {
			((ListView) list).setAdapter(adapter);
		} else if (list instanceof GridView) {
			((GridView) list).setAdapter(adapter);
		}
		list.setFocusable(true);

		if (list instanceof GridView) {
			((GridView) list).setNumColumns(config.numColumns);
		}
		list.setSelection(config.selection);
		
		v.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back, menu and search dismiss on key-down, which fires onDismissed through the
				// dismiss listener. Returning false lets the event go on to other handlers.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {					
					case KeyEvent.KEYCODE_BACK:
					case KeyEvent.KEYCODE_MENU:
					case KeyEvent.KEYCODE_SEARCH:
						dismiss();
						break;
					}
				}
				return false;
			}
		});
	}

	/**
	 * Returns null when config is null, so callers must check the result.
	 */
	public static final ActionPopupWindow create(Context context, PopupConfig config, int width, int height, Listener listener) {
		ActionPopupWindow popupWindow = null;
		if (config != null) {
			View v = LayoutInflater.from(context).inflate(config.layoutId, null);
			popupWindow = new ActionPopupWindow(context, v, config, width, height, listener);
		}
		return popupWindow;
	}

	void onMenuItemClicked(MenuItem item, boolean isCancelItem) {
		// Removing the dismiss listener first keeps dismiss() from also reporting onDismissed,
		// which would repeat the callback below.
		setOnDismissListener(null);
		this.dismiss();
		if (listener != null) {
			if (isCancelItem) {
				listener.onDismissed(this);
			} else {
				listener.onItemClicked(this, item);
			}
		}
	}

	public static interface Listener {
		void onItemClicked(ActionPopupWindow popupWindowWrapper, MenuItem item);

		void onDismissed(ActionPopupWindow popupWindowWrapper);
	}
}
