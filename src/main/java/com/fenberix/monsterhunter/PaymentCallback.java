/*
 * Receives the billing SDK's result for the purchase that the handler started. It reports the
 * result to native payCallBack, with mCurPayIndex as the item and 1 for success or 0 for failure.
 * Both paths then reset mCurPayIndex to -1, closing the purchase.
 */
package com.fenberix.monsterhunter;

import android.util.Log;
import android.widget.Toast;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.PaymentMethod;

/**
 * 支付流程回调
 */

class PaymentCallback implements BillingSDKListener {
	final MonsterHunterHandler handler;

	PaymentCallback(MonsterHunterHandler handler){
		this.handler = handler;
	}
	
	@Override
	public void onTransactionFinished(PaymentMethod paymentMethod,
			String order, double coins) {
		MonsterHunter.payCallBack(MonsterHunter.mCurPayIndex, 1);
		Toast.makeText(MonsterHunter.mInstance, "恭喜您，支付成功!!!", Toast.LENGTH_LONG).show();
		
		
        // A success at any of these indices also calls eventVip; other indices only notify native
        // code.
        if (MonsterHunter.mCurPayIndex == 0 || MonsterHunter.mCurPayIndex == 1 ||
        		MonsterHunter.mCurPayIndex == 2 || MonsterHunter.mCurPayIndex == 8 ||
        		MonsterHunter.mCurPayIndex == 11 || MonsterHunter.mCurPayIndex == 12 || MonsterHunter.mCurPayIndex == 18
        		 || MonsterHunter.mCurPayIndex == 21
        		 || MonsterHunter.mCurPayIndex == 26 || MonsterHunter.mCurPayIndex == 27)
        {
        	MonsterHunter.eventVip();
        }
        // Reset only after eventVip's check has read the index.
        MonsterHunter.mCurPayIndex = -1;
	}

	@Override
	public void onTransactionError(int errorCode, String errorMessage) {
		Toast.makeText(MonsterHunter.mInstance, "支付失败!!!", Toast.LENGTH_LONG).show();
		Log.i("tag", "onTransactionError:" + errorCode);
		Log.i("tag", "onTransactionError:" + errorMessage);
		
		// Reports failure as 0 for the same index before clearing it.
		MonsterHunter.payCallBack(MonsterHunter.mCurPayIndex, 0);
        MonsterHunter.mCurPayIndex = -1;
		
	}
}
