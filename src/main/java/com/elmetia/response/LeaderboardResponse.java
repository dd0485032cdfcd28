/*
 * Holds one leaderboard page parsed from JSON. That covers the board's id, name and icon, the
 * total, the caller's rank and score, cursors in int and string form, and the ranked users from
 * the leaderboards array. toPaginator copies these into a KTLeaderboardPaginator and converts each
 * RankUser to a KTUser, so parse must run first to fill users.
 */
package com.elmetia.response;

import com.elmetia.model.RankUser;
import com.elmetia.open.KTLeaderboardPaginator;
import com.elmetia.open.KTUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LeaderboardResponse implements PagedResponse
{
	/**
	 * Public and static: the object from the latest parse by any instance, replaced on each parse.
	 */
	public static JSONObject lastJson;

	public String					leaderboardId;
	public String					leaderboardName;
	public String					leaderboardIcon;
	public int						total;
	public int						myRank;
	public String					myScore;
	public String					periodicalSummaryId;
	public int						previousCursor;
	public int						nextCursor;
	public String					previousCursorStr;
	public String					nextCursorStr;
	private String					gameId;

	public ArrayList<RankUser>	users;

	@Override
	public int getItemCount()
	{
		return users == null ? 0 : users.size();
	}

	@Override
	public long getTime()
	{
		return 0;
	}

	@Override
	public int getTotal()
	{
		return total;
	}

	public KTLeaderboardPaginator toPaginator()
	{
		KTLeaderboardPaginator paginator = new KTLeaderboardPaginator();
		paginator.setLeaderboardIcon(leaderboardIcon);
		paginator.setLeaderboardId(leaderboardId);
		paginator.setLeaderboardName(leaderboardName);
		// Only the string cursors go to the paginator. The int cursors and gameId stay in this
		// object.
		paginator.setNextCursor(nextCursorStr);
		paginator.setPreviousCursor(previousCursorStr);
		paginator.setTotal(total);
		paginator.setMyRank(myRank);
		paginator.setMyScore(myScore);
		paginator.setPeriodicalSummaryId(periodicalSummaryId);

		ArrayList<KTUser> ktUsers = new ArrayList<KTUser>();
		for (RankUser rankUser : users)
		{
			KTUser user = rankUser.toKtUser();
			ktUsers.add(user);
		}
		
		// Item count is the size of the converted list. For example, 3 parsed users give 3,
		// whatever total says.
		paginator.setItemCount(ktUsers.size());
		paginator.setUsers(ktUsers);

		return paginator;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr)
	{
		lastJson = jsonObj;

		leaderboardId = jsonObj.optString("leaderboard_id");
		leaderboardName = jsonObj.optString("leaderboard_name");
		leaderboardIcon = jsonObj.optString("leaderboard_icon");
		total = jsonObj.optInt("total");
		myRank = jsonObj.optInt("my_rank");
		myScore = jsonObj.optString("my_score");
		periodicalSummaryId = jsonObj.optString("periodical_summary_id");

		previousCursor = jsonObj.optInt("previous_cursor");
		nextCursor = jsonObj.optInt("next_cursor");
		previousCursorStr = jsonObj.optString("previous_cursor_str");
		nextCursorStr = jsonObj.optString("next_cursor_str");
		gameId = jsonObj.optString("game_id");

		// Ranked users come from the leaderboards key. If that key is absent, users is empty.
		JSONArray userArray = jsonObj.optJSONArray("leaderboards");
		int len = userArray == null ? 0 : userArray.length();
		users = new ArrayList<RankUser>();
		RankUser model;
		for (int i = 0; i < len; i++)
		{
			model = new RankUser();
			// Each entry parses itself, with null passed for the raw string.
			model.parse(userArray.optJSONObject(i), null);
			users.add(model);
		}
	}
}
