package com.elmetia.home.ui;

import android.content.Context;
import android.content.Intent;

import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.msgbox.MsgBoxPage;
import com.elmetia.widget.ControllerManager;

/**
 * The home tab: its first page is the message box.
 */
public class HomeRouter extends ControllerLifeCycle {
	private Context context;

	public HomeRouter(ControllerManager manager) {
		super(manager);
		context = manager.getView().getContext();
	}

	@Override
	protected void onStart() {
		show(new MsgBoxPage(context, new Intent()), null, null);
	}
}
