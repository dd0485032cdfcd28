/*
 * Immutable holder for the SNS type, user id and nickname of one user, set at construction and
 * only read afterwards.
 */
package com.lanvotec.plugin.sns;

/**
 * A user as an SNS plugin reports them.
 */
public class KTSNSUser {
	private final String snsType;
	private final String userId;
	private final String nickname;

	public KTSNSUser(String snsType, String userId, String nickname) {
		this.snsType = snsType;
		this.userId = userId;
		this.nickname = nickname;
	}

	public String getSnsType() {
		return snsType;
	}

	public String getUserId() {
		return userId;
	}

	public String getNickname() {
		return nickname;
	}
}
