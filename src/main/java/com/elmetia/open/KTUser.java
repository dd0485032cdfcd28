/*
 * Carries one user's profile and ranking data as plain fields, with getters for all of them and
 * setters for most. The friends listener and the leaderboard paginator both hand lists of these to
 * the game.
 */
package com.elmetia.open;

/**
 * A user as the game sees it.
 */
public class KTUser
{
    private String userId;
    private String headerUrl;
    private String nickname;
    /**
     * The getter's comment gives the meaning of 0, 1 and 2; nothing in this class rejects other
     * values.
     */
    private int gender;
    private String city;
    /**
     * The score is text while the rank is a long, so a score is passed along as given rather than
     * being compared numerically here.
     */
    private String score;
    private long rank;
    /**
     * snsUserId and loginType have getters but no setters, so only code inside this class can set
     * them.
     */
    private String snsUserId;
    private String loginType;
    private String gameUserId;

    public String getUserId()
    {
        return userId;
    }

    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public String getHeaderUrl()
    {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl)
    {
        this.headerUrl = headerUrl;
    }

    public String getNickname()
    {
        return nickname;
    }

    public void setNickname(String nickname)
    {
        this.nickname = nickname;
    }

    /**
     * 0 unknown, 1 male, 2 female.
     */
    public int getGender()
    {
        return gender;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public String getCity()
    {
        return city;
    }

    public void setCity(String city)
    {
        this.city = city;
    }

    public String getScore()
    {
        return score;
    }

    public void setScore(String score)
    {
        this.score = score;
    }

    public long getRank()
    {
        return rank;
    }

    public void setRank(long rank)
    {
        this.rank = rank;
    }

    public String getSnsUserId()
    {
        return snsUserId;
    }

    public String getLoginType()
    {
        return loginType;
    }

    public String getGameUserId()
    {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId)
    {
        this.gameUserId = gameUserId;
    }
}
