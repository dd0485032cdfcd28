package cn.egame.terminal.paysdk;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for the China Telecom (EGame) billing SDK. There is no carrier here: every payment
 * answers unpaid (payFailed).
 */
public class EgamePay {

	public static void init(Activity activity) {
	}

	public static void pay(Activity activity, Map<String, String> params, EgamePayListener listener) {
		listener.payFailed(params, -1);
	}

	public static void moreGame(Activity activity) {
	}
}
