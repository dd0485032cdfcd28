package com.elmetia.community.share;

import android.content.Intent;

import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.d.share.TopicMainController;
import com.elmetia.widget.ControllerManager;

/**
 * The community tab: its first page holds the topics and the friends' activity.
 */
public class CommunityRouter extends ControllerLifeCycle {

	public CommunityRouter(ControllerManager manager) {
		super(manager);
	}

	@Override
	protected void onStart() {
		// Each start makes a new topics page, with an empty intent.
		show(new TopicMainController(AppContext.getContext(), new Intent(), null), null, null);
	}
}
