/*
 * Adapts EgamePay exit callbacks to the SDK's ExitListener: exit confirms, cancel cancels, and a
 * null listener turns both into no-ops.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame;

import cn.egame.terminal.paysdk.EgameExitListener;

import mobi.zendanix.sdk.billing.exit.ExitListener;

public class ExitListenerAdapter implements EgameExitListener {

	private ExitListener exitListener;

	public ExitListenerAdapter(ExitListener exitListener) {
		this.exitListener = exitListener;
	}

	@Override
	public void exit() {
		if (this.exitListener != null) {
			this.exitListener.onConfirmExit();
		}
	}

	@Override
	public void cancel() {
		if (this.exitListener != null) {
			this.exitListener.onCancelExit();
		}
	}
}
