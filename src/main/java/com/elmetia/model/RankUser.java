/*
 * A ranking entry parsed from the object that JsonUtils.toJsonObject supplies, with rank and score
 * kept as strings. toKtUser converts it into a KTUser.
 */
package com.elmetia.model;

import android.text.TextUtils;

import com.lanvotec.util.JsonUtils;
import com.elmetia.core.Identifiable;
import com.elmetia.open.KTUser;

import org.json.JSONObject;

public class RankUser implements Identifiable, JsonParser {
	public String userId;
	public String nickname;
	public String rank;
	public String friendRank;
	public String headUrl;
	public String score;
	public String gameUserId;
	public int gender;

	private int isFriend;

	/**
	 * The friend rank, not the user id, serves as the identifier.
	 */
	@Override
	public String getId() {
		return friendRank;
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr) {
		JSONObject obj = JsonUtils.toJsonObject(jsonStr, jsonObj);
		if (obj != null) {
			friendRank = obj.optString("friend_rank");
			rank = obj.optString("rank");
			score = obj.optString("score");
			userId = obj.optString("user_id");
			nickname = obj.optString("nick_name");
			headUrl = obj.optString("head_url");
			gameUserId = obj.optString("login_user_id");
			gender = obj.optInt("gender");
			isFriend = obj.optInt("is_friend");
		}
	}

	public KTUser toKtUser() {
		KTUser user = new KTUser();
		user.setUserId(userId);
		user.setNickname(nickname);
		user.setHeaderUrl(headUrl);
		user.setScore(score);
		// The overall rank takes priority. When it is empty the friend rank is used, and when both
		// are empty the rank is 0. For example, rank "" and friendRank "12" give setRank(12).
		String rankStr = rank;
		if (TextUtils.isEmpty(rank)) {
			rankStr = friendRank;
		}
		long r = 0l;
		if (!TextUtils.isEmpty(rankStr)) {
			r = Long.parseLong(rankStr);
		}
		user.setRank(r);
		user.setGameUserId(gameUserId);
		user.setGender(gender);
		return user;
	}
}
