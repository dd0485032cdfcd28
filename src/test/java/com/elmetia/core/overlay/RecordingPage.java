/*
 * Lets tests check the order of lifecycle calls and notifications. Each override records its entry
 * before delegating to the superclass, so the entry comes ahead of anything the superclass's
 * handling causes to be recorded.
 */
package com.elmetia.core.overlay;

import android.content.Context;
import android.view.View;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.res.R.Layout;
import com.lanvotec.notification.Notification;

import java.util.List;

/**
 * A page that writes each lifecycle call and notification it gets into a shared list, as
 * "name:call", under a title bar with a back button; the notification "test.close" makes it leave.
 */
public class RecordingPage extends BaseRegisterController {
	private final String name;
	/**
	 * The list belongs to the caller and may be shared by several pages, so their entries
	 * interleave in call order.
	 */
	private final List<String> calls;

	public RecordingPage(Context context, String name, List<String> calls) {
		super(context);
		this.name = name;
		this.calls = calls;
	}

	@Override
	protected int getLayoutId() {
		return Layout.text_content_page;
	}

	@Override
	protected View createTitleBar(Context context) {
		ListPageBuilder.NavBarOptions options = new ListPageBuilder.NavBarOptions();
		options.showBack = true;
		options.title = name;
		return ListPageBuilder.build(context, this, options);
	}

	@Override
	protected int[] getClickableIds() {
		// Returning null registers no clickable ids, and onClick ignores every click.
		return null;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onShow(Context context) {
		calls.add(name + ":onShow");
		super.onShow(context);
	}

	@Override
	public void onHide(Context context) {
		calls.add(name + ":onHide");
		super.onHide(context);
	}

	@Override
	public void onPause(Context context) {
		calls.add(name + ":onPause");
		super.onPause(context);
	}

	@Override
	public void onResume(Context context) {
		calls.add(name + ":onResume");
		super.onResume(context);
	}

	@Override
	public void onDestroy(Context context) {
		calls.add(name + ":onDestroy");
		super.onDestroy(context);
	}

	@Override
	protected void onNotification(Notification notification) {
		// Every notification is recorded before the close check, so "test.close" is listed too.
		calls.add(name + ":" + notification.name);
		if ("test.close".equals(notification.name)) {
			exitWithAnimation(getContext());
		}
	}
}
