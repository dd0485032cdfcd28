package com.elmetia.friends2;

import android.content.Intent;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.friends.FriendRecommendSettings;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.login.LoginManager;
import com.elmetia.response.UsersResponse;
import com.elmetia.widget.ControllerManager;

/**
 * Entry point of the friends tab. It picks the first page: the login prompt when logged out,
 * otherwise the feed or an empty-friends page depending on the friend count.
 */
public class FriendsEntryController extends ControllerLifeCycle {

    public FriendsEntryController(ControllerManager mainControllerManager, ControllerManager secondaryControllerManager) {
        super(mainControllerManager, secondaryControllerManager);
    }

    @Override
    protected void onStart() {

        if (LoginManager.isLoggedIn()) {
            // Recommendations are turned off before the friend list is fetched.
            FriendRecommendSettings.setRecommendEnabled(false);
            // The container-shown notice covers the request; it is undone in the callback before
            // the next page is chosen.
            MainFrameLauncher.notifyContainerShown();
            int reqId = FriendApi.listFriends(new ResponseListener() {

                @Override
                public void onResponse(Request request, boolean isSuccess, Object realData, Object delegate) {
                    MainFrameLauncher.notifyContainerHidden();
                    if (isSuccess) {
                        UsersResponse response = (UsersResponse) realData;
                        // getTotal3 greater than zero is treated as having friends. The response
                        // is cast without a null check.
                        boolean hasFriends = (response.getTotal3() > 0) ? true : false;
                        if (hasFriends) {
                            HomeFeedController controller = new HomeFeedController(AppContext.getAppContext(), null, null);
                            hideIn(controller, null, null, 1);
                        } else {
                            EmptyFriendsController controller = new EmptyFriendsController(AppContext.getAppContext(), null);
                            hideIn(controller, null, null, 1);
                        }
                    } else {
                        // On failure the feed page is shown anyway rather than the empty-friends
                        // page.
                        HomeFeedController controller = new HomeFeedController(AppContext.getAppContext(), null, null);
                        hideIn(controller, null, null, 1);
                    }
                }
            });
            addCancelTag(reqId);

        } else {
            Intent intent = new Intent();
            // Style 1 selects the friends-specific login tip.
            intent.putExtra("style", 1);
            LoginPromptController controller = new LoginPromptController(AppContext.getAppContext(), intent);
            hideIn(controller, null, null, 1);
        }
    }

}
