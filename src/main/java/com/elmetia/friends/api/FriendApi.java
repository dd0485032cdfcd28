/*
 * Builds one network request per friend-list or user endpoint and hands it to KTNetwork, returning
 * whatever sendRequest returns. Each method fills in the URL path, its parameters and, for most,
 * the response class the reply is parsed into, and the listener passed in gets the outcome. The
 * calls that change friendship state (request, remove, accept, deny, deny all) also call
 * setMethod(1). Read calls leave the method as createRequest set it.
 */
package com.elmetia.friends.api;

import android.text.TextUtils;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.model.BatchResult;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.response.ActionsResponse;
import com.elmetia.response.GamesResponse;
import com.elmetia.response.RequestCountResponse;
import com.elmetia.response.RequestsResponse;
import com.elmetia.response.StatusResponse;
import com.elmetia.response.UsersResponse;

public class FriendApi {

	public static int sendFriendRequest(final String target_user_id, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendships/request"), true, listener);
		// Takes the comma-joined id list built by FriendActions.addFriends as a single parameter.
		request.putParam("target_user_id", target_user_id);
		request.setMethod(1);
		request.setResponseClass(BatchResult.class);
		return KTNetwork.sendRequest(request);
	}

	public static int listFriends(ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friends/list_by"), true, listener);
		// joingame is always sent as 0 here and in listFriendsByUser.
		request.putParam("joingame", 0);
		request.setResponseClass(UsersResponse.class);
		return KTNetwork.sendRequest(request);
	}
	
	public static int listFriendsByUser(final String userId, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friends/list_by"), true, listener);
		// A null or empty userId omits target_user_id, making the call the same as listFriends.
		if(!TextUtils.isEmpty(userId)) {
			request.putParam("target_user_id", userId);
		}
		request.putParam("joingame", 0);
		request.setResponseClass(UsersResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * count, user_type and specify are sent as given, with no local checks or defaults.
	 */
	public static int listSpecifiedUsers(final String count, final String user_type, final String specify,
			ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/user/specify"), true, listener);
		request.putParam("count", count);
		request.putParam("user_type", user_type);
		request.putParam("specify", specify);
		request.setResponseClass(UsersResponse.class);
		return KTNetwork.sendRequest(request);
	}

	public static int searchUsers(final String keyword, final String cursor, final String count, final String time,
			ResponseListener listener) {
		// Every parameter is put as given; none is skipped for empty values, unlike
		// listFriendsByUser.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/user/search"), true, listener);
		request.putParam("keyword", keyword);
		request.putParam("cursor", cursor);
		request.putParam("count", count);
		request.putParam("time", time);
		request.setResponseClass(UsersResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * 推荐接口
	 */
	public static int listRecommendedUsers(int count, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/user/recommend"), true, listener);
		// A count of 0 means no count parameter is sent at all.
		if (count != 0) {
			request.putParam("count", count);
		}
		request.setResponseClass(UsersResponse.class);
		return KTNetwork.sendRequest(request);
	}

	public static int showFriendship(String source_user_id, String target_user_id, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendships/show"), true, listener);
		request.putParam("source_user_id", source_user_id);
		request.putParam("target_user_id", target_user_id);
		// The only request in this class that sets the sign-required attribute.
		request.putAttribute("sign-required", true);
		request.setResponseClass(StatusResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * @desc 获取用户游戏列表
	 */
	public static int listUserGames(String uid, ResponseListener listener) {
		// Unlike every other call here, this one passes false as createRequest's second argument,
		// and it asks for the first page of 30 games with zero sort and time values.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("user/game/list"), false, listener);
		request.putParam("user_id", "" + uid);
		request.putParam("pageindex", 0);
		request.putParam("pagesize", 30);
		request.putParam("sortby", 0);
		request.putParam("sorttype", 0);
		request.putParam("time", 0);
		request.setResponseClass(GamesResponse.class);
		return KTNetwork.sendRequest(request);
	}
	
	public static int removeFriend(String target_user_id, ResponseListener listener) {
		// Sets no response class, the only call in this class without one.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendships/remove"), true, listener);
		request.putParam("target_user_id", target_user_id);
		request.setMethod(1);
		return KTNetwork.sendRequest(request);
	}

	public static int listFriendActions(int cursor, int count, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/action/list"), true, listener);
		// cursor is sent as an int but count as a string, built by concatenating with an empty
		// string.
		request.putParam("cursor", cursor);
		request.putParam("count", "" + count);
		request.setResponseClass(ActionsResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * Accept and deny differ only in the endpoint path; both expect an ActionsResponse.
	 */
	public static int acceptFriendRequest(String request_id, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendships/accept"), true, listener);
		request.putParam("request_id", request_id);
		request.setMethod(1);
		request.setResponseClass(ActionsResponse.class);
		return KTNetwork.sendRequest(request);
	}

	public static int denyFriendRequest(String request_id, ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendships/deny"), true, listener);
		request.putParam("request_id", request_id);
		request.setMethod(1);
		request.setResponseClass(ActionsResponse.class);
		return KTNetwork.sendRequest(request);
	}

	/**
	 * The only state-changing call here that puts no parameters.
	 */
	public static int denyAllFriendRequests(ResponseListener listener) {
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendships/denyall"), true, listener);
		request.setMethod(1);
		request.setResponseClass(ActionsResponse.class);
		return KTNetwork.sendRequest(request);
	}

	public static int listFriendRequests(int cursor, int count, long time, ResponseListener listener) {
		// Paged by cursor and count, with time sent alongside.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendship_requests/list"), true, listener);
		request.putParam("cursor", cursor);
		request.putParam("count", count);
		request.putParam("time", time);
		request.setResponseClass(RequestsResponse.class);
		return KTNetwork.sendRequest(request);
	}

	public static int checkFriendRequests(long time, ResponseListener listener) {
		// Sends only time and parses the reply as a RequestCountResponse rather than a request
		// list.
		Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("friendlist/friendship_requests/check"), true, listener);
		request.putParam("time", time);
		request.setResponseClass(RequestCountResponse.class);
		return KTNetwork.sendRequest(request);
	}

}
