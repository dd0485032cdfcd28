/*
 * Chooses the page the friends tab opens with. On start, a logged-in user triggers a friend-list
 * request. A total above zero, or a failed request, leads to the home feed, and a total of zero
 * leads to the empty-friends page; showFirstPage then hands that page to hideIn and may push
 * another page over it. A logged-out user gets the login prompt in style 1 instead, and no request
 * is sent. Recommendations are switched off and the container is marked shown before the request,
 * and the callback marks it hidden before anything else.
 */
package com.elmetia.friends2;

import android.content.Context;
import android.content.Intent;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.AppContext;
import com.elmetia.core.overlay.ControllerLifeCycle;
import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.friends.FriendRecommendSettings;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.login.LoginManager;
import com.elmetia.response.UsersResponse;
import com.elmetia.widget.ControllerManager;

public class FriendsEntryController extends ControllerLifeCycle {

    public FriendsEntryController(ControllerManager mainControllerManager, ControllerManager secondaryControllerManager) {
        super(mainControllerManager, secondaryControllerManager);
    }

    @Override
    protected void onStart() {

        // The login state alone picks the branch; only the logged-in path talks to the friend API.
        if (LoginManager.isLoggedIn()) {
            FriendRecommendSettings.setRecommendEnabled(false);
            // Paired with notifyContainerHidden at the top of the callback, which runs on success
            // and failure alike.
            MainFrameLauncher.notifyContainerShown();
            int reqId = FriendApi.listFriends(new ResponseListener() {

                @Override
                public void onResponse(Request request, boolean isSuccess, Object realData, Object error) {
                    MainFrameLauncher.notifyContainerHidden();
                    if (isSuccess) {
                        UsersResponse response = (UsersResponse) realData;
                        // getTotal greater than zero is treated as having friends. The response
                        // is cast without a null check.
                        boolean hasFriends = (response.getTotal() > 0) ? true : false;
                        if (hasFriends) {
                            HomeFeedController controller = new HomeFeedController(AppContext.getContext(), null, null);
                            showFirstPage(controller);
                        } else {
                            EmptyFriendsController controller = new EmptyFriendsController(AppContext.getContext(), null);
                            showFirstPage(controller);
                        }
                    } else {
                        // A failed request falls back to the feed rather than the empty page, so
                        // an error is never shown as having no friends.
                        HomeFeedController controller = new HomeFeedController(AppContext.getContext(), null, null);
                        showFirstPage(controller);
                    }
                }
            });
            // The id returned by listFriends goes to addCancelTag, tying the pending call to this
            // controller.
            addCancelTag(reqId);

        } else {
            Intent intent = new Intent();
            // Style 1 makes LoginPromptController use the friends-tab wording and background
            // instead of the default.
            intent.putExtra("style", 1);
            LoginPromptController controller = new LoginPromptController(AppContext.getContext(), intent);
            hideIn(controller, null, null, 1);
        }
    }

    /**
     * Shows the tab's first page; a pending action of the frame's launch intent (add friends, or
     * the friend requests that KTFriendship.showFriendRequestsView asks for) opens its page over it.
     */
    private void showFirstPage(BaseRegisterController controller) {
        hideIn(controller, null, null, 1);
        Context context = AppContext.getContext();
        // The add-friends flag is cleared before the push, so one pending request opens the
        // recommend page once.
        if (FriendRecommendSettings.isAddFriendsActionPending()) {
            FriendRecommendSettings.clearAddFriendsAction();
            controller.pushController(context, new RecommendController(context, new Intent()));
        } else if ("ui-action-friendrequests".equals(MainFrameLauncher.getIntent().getStringExtra("action"))
                && !MainFrameLauncher.isActionHandled("ui-action-friendrequests")) {
            // The action is marked handled before the push, so a later call with the same launch
            // intent skips the request list.
            MainFrameLauncher.markActionHandled("ui-action-friendrequests");
            controller.pushController(context, new RequestListController(context, new Intent()));
        }
    }

}
