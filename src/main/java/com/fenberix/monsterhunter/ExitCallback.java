/*
 * Receives the billing SDK's exit prompt result: confirming lets the SDK exit and then calls
 * native exitGame, while cancelling leaves the game running.
 */
package com.fenberix.monsterhunter;

import mobi.zendanix.sdk.billing.exit.ExitListener;

class ExitCallback implements ExitListener {
	final MonsterHunterHandler handler;

	ExitCallback(MonsterHunterHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onConfirmExit() {
		MonsterHunter.mInstance.sdk.exit(MonsterHunter.mInstance);
		MonsterHunter.exitGame();
	}

	@Override
	public void onCancelExit() {
	}

}
