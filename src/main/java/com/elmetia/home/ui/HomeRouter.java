package com.elmetia.home.ui;

import android.content.Intent;

import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.msgbox.MsgBoxPage;
import com.elmetia.widget.ControllerManager;

/**
 * The home tab: its first page is the message box.
 */
public class HomeRouter extends ControllerLifeCycle {

	public HomeRouter(ControllerManager manager) {
		super(manager);
	}

	@Override
	protected void onStart() {
		show(new MsgBoxPage(AppContext.getContext(), new Intent()), null, null);
	}
}
