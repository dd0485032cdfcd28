package com.elmetia.core;

import com.lanvotec.util.PreferenceUtils;
import com.elmetia.open.ElmeTia;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

/**
 * The distribution channel this build of the game reports to the server, and what the overlay tells the game
 * (through ElmeTia) or keeps: whether the frame shows, how the user logged in, the rewards to hand out.
 */
public class ChannelConfig {
	public static String channelId;
	/** Whether the frame takes the touches that fall outside it. */
	public static boolean interceptTouches;

	private static ChannelConfig instance;

	/**
	 * Made on first use; synchronized so that every thread gets the same instance.
	 */
	public static synchronized ChannelConfig getInstance() {
		if (instance == null) {
			instance = new ChannelConfig();
		}
		return instance;
	}

	public static void setChannelId(String id) {
		channelId = id;
	}

	/**
	 * The frame opens or closes: ElmeTia.isShowing follows, and the game hears of it.
	 */
	public void setFrameShowing(boolean showing) {
		ElmeTia.dispatchFrameShowing(showing);
	}

	/**
	 * The user logged in through this SNS (read back by Tools.getLoginSnsType).
	 */
	public void setUserSns(String uid, String snsType) {
		// Both keys go in one commit, so they are written together.
		PreferenceUtils.commit(PreferenceUtils.getEditor(AppContext.getContext()).putString("kt_login_sns_uid", uid)
				.putString("kt_login_sns_type", snsType));
	}

	/**
	 * Keeps how the user logged in ("type_sns" after an SNS registration).
	 */
	public void setLoginType(String loginType) {
		PreferenceUtils.commit(PreferenceUtils.getEditor(AppContext.getContext()).putString("kt_login_type", loginType));
	}

	/**
	 * Rewards the server granted go to the game through ElmeTia's dispatch-rewards listener.
	 */
	public void addRewards(ArrayList<KTRewardItem> rewards) {
		ElmeTia.dispatchRewards(rewards);
	}
}
