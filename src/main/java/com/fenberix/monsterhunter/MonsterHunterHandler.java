/*
 * Runs, on its looper, the requests posted by MonsterHunter's static methods, choosing by msg.what
 * between payment start, progress dialog, exit prompt, code entry, name entry and toast. Ids
 * without a case fall to default and are dropped. Each case reads or writes MonsterHunter's static
 * state directly.
 */
package com.fenberix.monsterhunter;

import android.os.Handler;
import android.os.Message;

class MonsterHunterHandler extends Handler{

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what)
		 {
			 case MonsterHunter.ID_START_PAY:
			 {
					 
					 		// Creates a new order number, asks native code for the price, then
					 		// picks the item code by mCurPayIndex. An index of -1 throws here, so
					 		// Buy must have set it first.
					 		MonsterHunter.mStrTrade = MonsterHunter.getOutTradeNo();
					 		int price = MonsterHunter.getGoodPrice(MonsterHunter.mCurPayIndex);
							String sQihoo = MonsterHunter.PayId[MonsterHunter.mCurPayIndex];
							// Indices 1 and 21 both map to code "7"; when isBuyAnhei() returns 0,
							// code "16" is sent instead.
							if (MonsterHunter.mCurPayIndex == 1 || MonsterHunter.mCurPayIndex == 21)
							{
								if (MonsterHunter.isBuyAnhei() == 0)
								{
									sQihoo = "16";
								}
							}
							MonsterHunter.mInstance.sdk.startPay(MonsterHunter.mInstance, sQihoo, new PaymentCallback(this));
			 }
			 
			break;
			case MonsterHunter.ID_SHOW_PROGRESS:
			{
				String str = (String)msg.obj;
				MonsterHunter.showProgress(str);
			}
			break;
			case MonsterHunter.ID_DISMISS_PROGRESS:
			{
				MonsterHunter.dissmissProgress();
			}
			break;
			case MonsterHunter.ID_SHOW_EXITGAME:
			{
                          // Saves game data before the SDK shows its exit prompt, so progress is
                          // kept whichever choice the player makes.
                          MonsterHunter.saveData();
				MonsterHunter.mInstance.sdk.onExit(MonsterHunter.mInstance, new ExitCallback(this));
			}
			break;
			case MonsterHunter.ID_SHOW_ACTIVECODE:
			{
				MonsterHunter.showActiveCode();
			}
			break;
			case MonsterHunter.ID_SHOW_INSERTNAME:
			{
				String str = (String)msg.obj;
				MonsterHunter.showInsertName(str);
			}
			break;
			case MonsterHunter.ID_REQUEST_TOAST:
			{
				String str = (String)msg.obj;
				MonsterHunter.showToast(str);
			}
			break;
			 default:
	             break;
		 }
	}
}
