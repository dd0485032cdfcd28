/*
 * Connects the public leaderboard listeners to the request layer. Each method starts one
 * asynchronous request in LeaderboardRequest and adapts its generic response callback to a
 * specific listener. On success the response is cast to LeaderboardResponse and turned into a
 * paginator, passed with a null error. On failure the paginator is null and the error object is
 * cast to KTError. The caller's leaderboard id is echoed back in every callback, so one listener
 * can tell requests apart. Every method except reportScore skips the callback when the listener is
 * null.
 */
package com.elmetia.leaderboard;

import com.lanvotec.net.Request;
import com.lanvotec.net.ResponseListener;
import com.elmetia.leaderboard.request.LeaderboardRequest;
import com.elmetia.login.LoginManager;
import com.elmetia.open.KTError;
import com.elmetia.open.KTLeaderboard;
import com.elmetia.open.KTLeaderboardPaginator;
import com.elmetia.response.LeaderboardResponse;

public class LeaderboardApi {
    /**
     * Sends the current user's id only when logged in; with no login the user_id parameter is left
     * out. The type is null, so no type parameter is sent either.
     */
    public static void getLeaderboard(final String leaderboardId, int pageIndex, int pageSize,
            final KTLeaderboard.OnGetLeaderboardListener listener) {
        String userId = LoginManager.isLoggedIn() ? LoginManager.getCurrentUser().userId : null;
        // The callback fires later, outside this call, which is why leaderboardId and listener are
        // captured as final.
        LeaderboardRequest.fetchUsersList(userId, leaderboardId, null, pageIndex, pageSize, new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object response, Object error) {
                if (success) {
                    if (listener != null) {
                        LeaderboardResponse result = (LeaderboardResponse) response;
                        listener.onGetLeaderboardResult(success, leaderboardId, result.toPaginator(), null);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetLeaderboardResult(success, leaderboardId, null, (KTError) error);
                    }
                }
            }
        });
    }

    /**
     * Uses the friends "last" endpoint with integer paging values. The request layer adds the user
     * id itself when logged in, so none is passed here.
     */
    public static final void getFriendsLeaderboard(final String leaderboardId, int pageIndex, int pageSize,
            final KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
        LeaderboardRequest.fetchFriendsListLast(leaderboardId, pageIndex, pageSize, new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object response, Object error) {
                if (success) {
                    if (listener != null) {
                        LeaderboardResponse result = (LeaderboardResponse) response;
                        listener.onGetFriendsLeaderboardResult(success, leaderboardId, result.toPaginator(), null);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetFriendsLeaderboardResult(success, leaderboardId, null, (KTError) error);
                    }
                }
            }

        });
    }

    public static final void getGameLeaderboard(final String leaderboardId, int pageIndex, int pageSize,
            final KTLeaderboard.OnGetGameLeaderboardListener listener) {
        // Unlike the endpoint used by getLeaderboard, fetchUsersListLast sets user_id
        // unconditionally, so a logged-out caller sends it as null.
        String userId = LoginManager.isLoggedIn() ? LoginManager.getCurrentUser().userId : null;
        LeaderboardRequest.fetchUsersListLast(userId, leaderboardId, pageIndex, pageSize, new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object response, Object error) {
                if (success) {
                    if (listener != null) {
                        LeaderboardResponse result = (LeaderboardResponse) response;
                        listener.onGetGameLeaderboardResult(success, leaderboardId, result.toPaginator(), null);
                    }
                } else {
                    if (listener != null) {
                        listener.onGetGameLeaderboardResult(success, leaderboardId, null, (KTError) error);
                    }
                }
            }

        });
    }

    /**
     * Paging values go to the request as strings: page 2 with size 20 become "2" and "20". The
     * type is null, so no type parameter is sent.
     */
    public static void getFriendsLeaderboardPaginator(final String leaderboardId, int pageIndex, int pageSize,
            final KTLeaderboard.OnGetFriendsLeaderboardListener listener) {
        LeaderboardRequest.fetchFriendsList(leaderboardId, null, "" + pageIndex, "" + pageSize,
                new ResponseListener() {
                    @Override
                    public void onResponse(Request request, boolean success, Object response, Object error) {
                        if (success) {
                            if (listener != null) {
                                LeaderboardResponse pagination = (LeaderboardResponse) response;
                                KTLeaderboardPaginator paginator = pagination.toPaginator();
                                listener.onGetFriendsLeaderboardResult(success, leaderboardId, paginator, null);
                            }
                        } else if (listener != null) {
                            listener.onGetFriendsLeaderboardResult(success, leaderboardId, null, (KTError) error);
                        }

                    }
                });
    }

    /**
     * Routes through the deprecated fetchUsersListLegacy, which names its paging parameters
     * pageindex and pagesize rather than cursor and count.
     */
    public static void getGameLeaderboardPaginator(final String leaderboardId, int pageIndex, int pageSize,
            final KTLeaderboard.OnGetGameLeaderboardListener listener) {
        LeaderboardRequest.fetchUsersListLegacy(leaderboardId, null, "" + pageIndex, "" + pageSize,
                new ResponseListener() {
                    @Override
                    public void onResponse(Request request, boolean success, Object response, Object error) {
                        if (success) {
                            if (listener != null) {
                                LeaderboardResponse pagination = (LeaderboardResponse) response;
                                KTLeaderboardPaginator paginator = pagination.toPaginator();
                                // Passes literal true and false, matching the success flag of each
                                // branch.
                                listener.onGetGameLeaderboardResult(true, leaderboardId, paginator, null);
                            }
                        } else if (listener != null) {
                            listener.onGetGameLeaderboardResult(false, leaderboardId, null, (KTError) error);
                        }
                    }
                });
    }

    /**
     * The score is sent as its decimal string, so 1500 becomes "1500". It is echoed back to the
     * listener as the original long.
     */
    public static void reportScore(final String leaderboardId, final long score,
            final KTLeaderboard.OnReportScoreListener listener) {
        LeaderboardRequest.submitScore(leaderboardId, String.valueOf(score), new ResponseListener() {
            @Override
            public void onResponse(Request request, boolean success, Object response, Object error) {
                // The listener is called without a null check, so callers must pass one.
                if (success) {
                    listener.onReportScoreResult(success, leaderboardId, score, null);
                } else {
                    listener.onReportScoreResult(success, leaderboardId, score, (KTError) error);
                }
            }
        });
    }
}
