/*
 * Binds itself to the main frame's controller manager when built and sends the taps on its one
 * clickable id to FriendRecommendSettings, which opens the next page.
 */
package com.elmetia.friends2;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.friends.FriendRecommendSettings;
import mobi.zendanix.mzw.R;

/**
 * The friends page of a user with no friends yet; its button opens the add-friends page.
 */
public class EmptyFriendsController extends BaseRegisterController {

    public EmptyFriendsController(Context context, Intent intent) {
        super(context, intent);
        // Binds the page to the main frame's controller manager, as the other frame pages here do.
        setControllerManager(MainFrameLauncher.getControllerManager());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.empty_friends;
    }

    @Override
    protected int[] getClickableIds() {
        return new int[] { R.id.add_friends_button };
    }

    @Override
    public void onClick(View v) {
        // Which view was tapped is not checked; the add button is the only clickable id.
        FriendRecommendSettings.openAddFriendsPage();
    }
}
