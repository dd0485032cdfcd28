/*
 * Forwards each of the game's leaderboard requests to LeaderboardApi unchanged, along with the
 * caller's listener. The result arrives on that listener later, together with the board id that
 * was asked for. The three board queries share one parameter shape: a board id, a start index and
 * an entry count. They differ only in which LeaderboardApi method they call and which listener
 * type they accept.
 */
package com.elmetia.open;

import com.elmetia.leaderboard.LeaderboardApi;

/**
 * The game's leaderboard calls: a page of a board (from a start index, count entries) and score reports.
 */
public class KTLeaderboard
{
    public interface OnGetFriendsLeaderboardListener
    {
        void onGetFriendsLeaderboardResult(boolean isSuccess, String leaderboardId, KTLeaderboardPaginator leaderboard, KTError error);
    }

    public interface OnGetGameLeaderboardListener
    {
        void onGetGameLeaderboardResult(boolean isSuccess, String leaderboardId, KTLeaderboardPaginator leaderboard, KTError error);
    }

    /**
     * Only globalLeaderboard uses this listener, while the other two listener types each belong to
     * one of the other board queries; all three result signatures are otherwise the same.
     */
    public interface OnGetLeaderboardListener
    {
        void onGetLeaderboardResult(boolean isSuccess, String leaderboardId, KTLeaderboardPaginator leaderboard, KTError error);
    }

    public interface OnReportScoreListener
    {
        void onReportScoreResult(boolean isSuccess, String leaderboardId, long score, KTError error);
    }

    /**
     * The logged-in user's friends on the board.
     */
    public static void friendsLeaderboard(String leaderboardId, int startIndex, int count, OnGetFriendsLeaderboardListener listener)
    {
        LeaderboardApi.getFriendsLeaderboard(leaderboardId, startIndex, count, listener);
    }

    /**
     * The board's latest period.
     */
    public static void gameLeaderboard(String leaderboardId, int startIndex, int count, OnGetGameLeaderboardListener listener)
    {
        LeaderboardApi.getGameLeaderboard(leaderboardId, startIndex, count, listener);
    }

    public static void globalLeaderboard(String leaderboardId, int startIndex, int count, OnGetLeaderboardListener listener)
    {
        LeaderboardApi.getLeaderboard(leaderboardId, startIndex, count, listener);
    }

    public static void reportScore(long score, String leaderboardId, OnReportScoreListener listener)
    {
        // The game passes the score first but LeaderboardApi takes the board id first, so the two
        // arguments are swapped here.
        LeaderboardApi.reportScore(leaderboardId, score, listener);
    }
}
