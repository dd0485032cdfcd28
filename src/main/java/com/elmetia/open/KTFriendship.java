package com.elmetia.open;

import android.content.Intent;

import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.friends.FriendActions;

import java.util.ArrayList;

/**
 * The game's friend calls.
 */
public class KTFriendship
{
    /**
     * Gets the outcome of sendFriendRequests; successCount is how many of the requests went out.
     */
    public interface OnAddFriendsListener
    {
        void onAddFriendResult(boolean isSuccess, int successCount, KTError error);
    }

    public interface OnGetFriendsListener
    {
        void onGetFriendsResult(boolean isSuccess, ArrayList<KTUser> friends, int count, KTError error);
    }

    /**
     * Opens the overlay on the friends tab, with the friend requests over its first page.
     */
    public static void showFriendRequestsView()
    {
        Intent intent = new Intent();
        intent.putExtra("target-module", 1002);
        intent.putExtra("action", "ui-action-friendrequests");
        MainFrameLauncher.postShow(intent);
    }

    /**
     * Asks each user for friendship; the listener gets how many requests were sent. The count is the game's and
     * is not needed: the list says it.
     */
    public static void sendFriendRequests(int count, ArrayList<String> targetUserIds, OnAddFriendsListener listener)
    {
        // The count argument is dropped here, so a count that disagrees with the list changes
        // nothing.
        FriendActions.addFriends(targetUserIds, listener);
    }

    public static void friendList(OnGetFriendsListener listener)
    {
        // This only forwards the call. The list, its count and any error all come from
        // FriendActions.
        FriendActions.getFriends(listener);
    }
}
