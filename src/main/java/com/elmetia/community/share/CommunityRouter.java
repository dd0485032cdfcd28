package com.elmetia.community.share;

import android.content.Context;
import android.content.Intent;

import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.d.share.TopicMainController;
import com.elmetia.widget.ControllerManager;

/**
 * The community tab: its first page holds the topics and the friends' activity.
 */
public class CommunityRouter extends ControllerLifeCycle {
	private Context context;

	public CommunityRouter(ControllerManager manager) {
		super(manager);
		context = manager.getView().getContext();
	}

	@Override
	protected void onStart() {
		show(new TopicMainController(context, new Intent(), null), null, null);
	}
}
