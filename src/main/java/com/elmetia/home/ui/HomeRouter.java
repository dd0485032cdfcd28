package com.elmetia.home.ui;

import android.content.Intent;

import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.msgbox.MsgBoxPage;
import com.elmetia.widget.ControllerManager;
import com.lanvotec.notification.NotificationCenter;

import java.util.Observable;
import java.util.Observer;

/**
 * The home tab: its first page is the message box.
 */
public class HomeRouter extends ControllerLifeCycle implements Observer {

	public HomeRouter(ControllerManager manager) {
		super(manager);
		// The message box leaves on a login change; the tab then shows a new one.
		NotificationCenter.addObserver(this, "elmetia.notification.account.loginstatuschanged");
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any login-change notice restarts the tab, which shows a new message box. The data is
		// ignored.
		start();
	}

	@Override
	protected void onStart() {
		// Each start shows a fresh message box with an empty intent.
		show(new MsgBoxPage(AppContext.getContext(), new Intent()), null, null);
	}
}
