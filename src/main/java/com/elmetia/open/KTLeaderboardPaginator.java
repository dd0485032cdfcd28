/*
 * Holds one fetched page of a leaderboard as plain mutable fields, which are filled through
 * setters and read back through getters. Nothing is computed: itemCount, total and the users list
 * are stored independently, so whoever fills the page must keep them consistent. The two cursors
 * are plain strings stored exactly as given.
 */
package com.elmetia.open;

import java.util.ArrayList;

/**
 * One page of a leaderboard, with the board's details and the player's own rank and score.
 */
public class KTLeaderboardPaginator
{
    private String leaderboardId;
    private String leaderboardName;
    private String leaderboardIcon;
    /**
     * This is the size of the whole board, whereas itemCount describes only this page; neither one
     * is checked against the size of users.
     */
    private int total;
    private int myRank;
    /**
     * The score is kept as text, like KTUser's score, so no numeric format or range is imposed
     * here.
     */
    private String myScore;
    private String periodicalSummaryId;
    private String nextCursor;
    private String previousCursor;
    private int itemCount;
    /**
     * The getter returns this same list rather than a copy, so any change a caller makes to it
     * shows up in the paginator.
     */
    private ArrayList<KTUser> users;

    public String getLeaderboardId()
    {
        return leaderboardId;
    }

    public void setLeaderboardId(String leaderboardId)
    {
        this.leaderboardId = leaderboardId;
    }

    public String getLeaderboardName()
    {
        return leaderboardName;
    }

    public void setLeaderboardName(String leaderboardName)
    {
        this.leaderboardName = leaderboardName;
    }

    public String getLeaderboardIcon()
    {
        return leaderboardIcon;
    }

    public void setLeaderboardIcon(String leaderboardIcon)
    {
        this.leaderboardIcon = leaderboardIcon;
    }

    public int getTotal()
    {
        return total;
    }

    public void setTotal(int total)
    {
        this.total = total;
    }

    public int getMyRank()
    {
        return myRank;
    }

    public void setMyRank(int myRank)
    {
        this.myRank = myRank;
    }

    public String getMyScore()
    {
        return myScore;
    }

    public void setMyScore(String myScore)
    {
        this.myScore = myScore;
    }

    public void setPeriodicalSummaryId(String periodicalSummaryId)
    {
        this.periodicalSummaryId = periodicalSummaryId;
    }

    public String getNextCursor()
    {
        return nextCursor;
    }

    public void setNextCursor(String nextCursor)
    {
        this.nextCursor = nextCursor;
    }

    public String getPreviousCursor()
    {
        return previousCursor;
    }

    public void setPreviousCursor(String previousCursor)
    {
        this.previousCursor = previousCursor;
    }

    public int getItemCount()
    {
        return itemCount;
    }

    public void setItemCount(int itemCount)
    {
        this.itemCount = itemCount;
    }

    public ArrayList<KTUser> getUsers()
    {
        return users;
    }

    public void setUsers(ArrayList<KTUser> users)
    {
        this.users = users;
    }
}
