/*
 * Robolectric shadow for MonsterHunter. Each implemented static method appends its name to calls,
 * with its arguments in parentheses when it has any. For example, payCallBack(23, 0) records
 * "payCallBack(23,0)". Tests compare that list, in call order, against what they expect.
 */
package com.fenberix.monsterhunter;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * The native game is not here: this shadow records the natives the Java side calls, and answers
 * excuteDuihuan with {@link #redeemAnswer}. Other natives return defaults. GameTestSupport.startGame
 * clears both.
 */
@Implements(value = MonsterHunter.class, isInAndroidSdk = false)
public class ShadowMonsterHunter extends ShadowActivity {

	/**
	 * A static list shared by all tests; it is filled by the activity's calls and read and cleared
	 * from the test.
	 */
	public static final List<String> calls = new ArrayList<String>();
	/**
	 * The value excuteDuihuan returns; it stays 0 unless a test sets it.
	 */
	public static int redeemAnswer;

	@Implementation
	protected static void payCallBack(int idx, int ok) {
		calls.add("payCallBack(" + idx + "," + ok + ")");
	}

	@Implementation
	protected static void saveData() {
		calls.add("saveData");
	}

	@Implementation
	protected static void exitGame() {
		calls.add("exitGame");
	}

	@Implementation
	protected static void setLeaderBoardId(String id) {
		calls.add("setLeaderBoardId(" + id + ")");
	}

	@Implementation
	protected static void setYear(int year) {
		calls.add("setYear(" + year + ")");
	}

	@Implementation
	protected static void getGiftTime(int month, int day) {
		calls.add("getGiftTime(" + month + "," + day + ")");
	}

	@Implementation
	protected static int excuteDuihuan(String code) {
		calls.add("excuteDuihuan(" + code + ")");
		return redeemAnswer;
	}

	@Implementation
	protected static void setPlayerName(String name) {
		calls.add("setPlayerName(" + name + ")");
	}

	@Implementation
	protected static void setNoLogo() {
		calls.add("setNoLogo");
	}

	@Implementation
	protected static void openIfExitGame() {
		calls.add("openIfExitGame");
	}
}
