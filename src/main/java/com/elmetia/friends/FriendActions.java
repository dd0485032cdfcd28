/*
 * Wraps two FriendApi calls and turns their raw ResponseListener callbacks into the KTFriendship
 * listener results callers receive.
 */
package com.elmetia.friends;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.AppContext;
import com.elmetia.friends.api.FriendApi;
import com.elmetia.model.BatchResult;
import com.elmetia.model.User;
import com.elmetia.open.KTError;
import com.elmetia.open.KTFriendship;
import com.elmetia.open.KTUser;
import com.elmetia.res.R.StringRes;
import com.elmetia.response.UsersResponse;

import java.util.ArrayList;

public class FriendActions {

	/**
	 * add friends
	 * 
	 * @param targetUserIds
	 *            user ids of the users you want to add as friends
	 * @param listener
	 */
	public static void addFriends(ArrayList<String> targetUserIds, final KTFriendship.OnAddFriendsListener listener) {
		// Joins ids with commas and drops the trailing one, so [7, 9] becomes "7,9"; an empty list
		// sends an empty string.
		String targetUserIdsString = "";
		for (String id : targetUserIds) {
			targetUserIdsString += id + ",";
		}
		if (targetUserIdsString.length() > 0) {
			targetUserIdsString = targetUserIdsString.substring(0, targetUserIdsString.length() - 1);
		}

		FriendApi.sendFriendRequest(targetUserIdsString, new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object successObj, Object failureObj) {
				BatchResult model = (BatchResult) successObj;
				if (success) {
					// On success the response body is taken to be a non-null BatchResult.
					listener.onAddFriendResult(success, model.successCount, null);
				} else {
					KTError ktError = (KTError) failureObj;
					// A default error with code 0 and a localized message is built only when none
					// came back and the result shows zero successes; otherwise the error can stay
					// null.
					if (ktError == null) {	
						if (model != null && model.successCount == 0) {
							ktError = new KTError(0, AppContext.getContext().getResources()
									.getString(StringRes.add_friends_failed));
						}
					}
					int successCount = 0;
					// The failure path reports 0 successes when no BatchResult arrived.
					if (model != null) {
						successCount = model.successCount;
					}
					listener.onAddFriendResult(false, successCount, ktError);
				}
			}
		});
	}

	/**
	 * get friend list
	 * 
	 * @param listener
	 * 
	 */
	public static void getFriends(final KTFriendship.OnGetFriendsListener listener) {
		FriendApi.listFriends(new ResponseListener() {
			@Override
			public void onResponse(Request request, boolean success, Object successObj, Object failureObj) {
				if (success) {
					UsersResponse pagination = (UsersResponse) successObj;
					ArrayList<KTUser> users = new ArrayList<KTUser>();
					for (User user : pagination.getUsers()) {
						KTUser ktUser = user.toKtUser();
						users.add(ktUser);
					}
					// The count passed is the size of the converted list.
					listener.onGetFriendsResult(success, users, users.size(), null);
				} else {
					listener.onGetFriendsResult(success, null, 0, (KTError) failureObj);
				}
			}
		});
	}
}
