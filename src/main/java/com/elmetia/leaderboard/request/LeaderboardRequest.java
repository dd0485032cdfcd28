/*
 * Builds and sends each leaderboard network request. Every method creates a request for one
 * endpoint path through ApiUrlBuilder and KTNetwork, adds its parameters, sets LeaderboardResponse
 * as the class to parse the reply into, and returns what KTNetwork.sendRequest returns. The
 * boolean passed to createRequest is true for both friends endpoints and for score submission, and
 * false for the user list endpoints. Parameter names differ by endpoint: the plain list calls and
 * the friends "last" call send cursor and count, while the users "last" call and the deprecated
 * call send pageindex and pagesize. Optional values such as type are added only when non-null.
 */
package com.elmetia.leaderboard.request;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.core.ApiUrlBuilder;
import com.elmetia.login.LoginManager;
import com.elmetia.net.request.KTNetwork;
import com.elmetia.response.LeaderboardResponse;

public class LeaderboardRequest {
    /**
     * 获取用户自身的排行榜信息
     * 
     * @param user_id
     *            用户ID
     * @param leaderboard_id
     *            排行榜ID
     * @param type
     *            类型
     * @param cursor
     *            分页
     * @param count
     *            分页
     * @param responseListeners
     *            回调
     */
    public static int fetchUsersList(String user_id, String leaderboard_id, String type, int cursor, int count,
            ResponseListener responseListeners) {
        Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("leaderboard/users/list"), false,
                responseListeners);
        if ((user_id != null)) {
            request.putParam("user_id", user_id);
        }
        request.putParam("leaderboard_id", leaderboard_id);
        if ((type != null)) {
            request.putParam("type", type);
        }
        // The ints become strings here, so cursor 0 is sent as "0". fetchFriendsListLast instead
        // passes ints straight to putParam.
        request.putParam("cursor", cursor + "");
        request.putParam("count", count + "");
        request.setResponseClass(LeaderboardResponse.class);
        // Returns the int from KTNetwork.sendRequest unchanged; LeaderboardApi does not use it.
        return KTNetwork.sendRequest(request);
    }

    /**
     * 获取用户好友的排行榜详情
     * 
     * @param leaderboard_id
     *            排行榜Id
     * @param cursor
     *            分页
     * @param count
     *            分页
     * @param responseListeners
     *            回调
     */
    public static int fetchFriendsListLast(String leaderboard_id, int cursor, int count,
            ResponseListener responseListeners) {
        Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("leaderboard/friends/list/last"), true,
                responseListeners);
        // The user id comes from the login state, not from a parameter, and is left out when
        // logged out.
        if ((LoginManager.isLoggedIn())) {
            request.putParam("user_id", LoginManager.getCurrentUser().userId);
        }
        request.putParam("leaderboard_id", leaderboard_id);
        request.putParam("cursor", cursor);
        request.putParam("count", count);
        request.setResponseClass(LeaderboardResponse.class);
        return KTNetwork.sendRequest(request);
    }

    /**
     * 获取用户自身的排行榜信息
     * 
     * @param user_id
     *            用户ID
     * @param leaderboard_id
     *            排行榜ID
     * @param cursor
     *            分页
     * @param count
     *            分页
     * @param responseListeners
     *            回调
     */
    public static int fetchUsersListLast(String user_id, String leaderboard_id, int cursor, int count,
            ResponseListener responseListeners) {
        Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("leaderboard/users/list/last"), false,
                responseListeners);
        // user_id is set even when null, unlike in fetchUsersList, which skips it.
        request.putParam("user_id", user_id);
        request.putParam("leaderboard_id", leaderboard_id);
        // The cursor and count arguments go out under the names pageindex and pagesize.
        request.putParam("pageindex", cursor);
        request.putParam("pagesize", count);
        request.setResponseClass(LeaderboardResponse.class);
        return KTNetwork.sendRequest(request);
    }

    /**
     * 获取用户好友的排行榜详情
     * 
     * @param leaderboard_id
     *            排行榜id
     * @param type
     *            类型
     * @param cursor
     *            分页 pagination
     * @param count
     *            分页
     * @param responseListeners
     *            回调
     */
    public static int fetchFriendsList(String leaderboard_id, String type, String cursor, String count,
            ResponseListener responseListeners) {
        Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("leaderboard/friends/list"), true,
                responseListeners);
        if ((LoginManager.isLoggedIn())) {
            request.putParam("user_id", LoginManager.getCurrentUser().userId);
        }
        request.putParam("leaderboard_id", leaderboard_id);
        if ((type != null)) {
            request.putParam("type", type);
        }
        // Cursor and count arrive as strings and are passed through unchanged.
        request.putParam("cursor", cursor);
        request.putParam("count", count);
        request.setResponseClass(LeaderboardResponse.class);
        return KTNetwork.sendRequest(request);
    }

    /**
     * 获取排行榜信息
     * 
     * @param leaderboard_id
     *            排行榜ID
     * @param type
     *            类型
     * @param cursor
     *            分页
     * @param count
     *            分页
     * @param responseListeners
     *            回调
     */
    @Deprecated
    public static int fetchUsersListLegacy(String leaderboard_id, String type, String cursor, String count,
            ResponseListener responseListeners) {
        // Same path as fetchUsersList, but the user id is read from the login state and paging is
        // sent as pageindex and pagesize.
        Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("leaderboard/users/list"), false,
                responseListeners);
        if ((LoginManager.isLoggedIn())) {
            request.putParam("user_id", LoginManager.getCurrentUser().userId);
        }
        request.putParam("leaderboard_id", leaderboard_id);
        if ((type != null)) {
            request.putParam("type", type);
        }

        request.putParam("pageindex", cursor);
        request.putParam("pagesize", count);
        request.setResponseClass(LeaderboardResponse.class);
        return KTNetwork.sendRequest(request);
    }

    /**
     * 提交用户的排行榜信息
     * 
     * @param leaderboard_id
     *            排行榜id
     * @param scores
     *            分数
     * @param responseListeners
     *            回调
     */
    public static int submitScore(String leaderboard_id, String scores, ResponseListener responseListeners) {

        Request request = KTNetwork.createRequest(ApiUrlBuilder.buildUrl("leaderboard/score/submit"), true,
                responseListeners);
        request.putParam("leaderboard_id", leaderboard_id);
        // The score travels as a string under the plural name scores.
        request.putParam("scores", scores);
        // Only submitScore sets a request method; the other requests keep the request's default.
        request.setMethod(1);
        request.setResponseClass(LeaderboardResponse.class);
        return KTNetwork.sendRequest(request);
    }
}
