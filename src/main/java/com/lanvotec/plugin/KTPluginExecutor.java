package com.lanvotec.plugin;

/**
 * Runs a plugin's action; its answer comes through the callback.
 */
public class KTPluginExecutor {

	/**
	 * KTSNS.requestUserInfo reports its failure here on the main looper.
	 */
	public interface Callback {
		void onExecutionSuccess(Object result);

		void onExecutionFailure(KTPluginError error);
	}
}
