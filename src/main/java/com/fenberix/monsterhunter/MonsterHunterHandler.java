package com.fenberix.monsterhunter;

import android.os.Handler;
import android.os.Message;

class MonsterHunterHandler extends Handler{

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what)
		 {
			 case 1110:
			 {
					 
					 		MonsterHunter.mStrTrade = MonsterHunter.getOutTradeNo();
					 		int price = MonsterHunter.getGoodPrice(MonsterHunter.mCurPayIndex);
					 		String tradeNo = MonsterHunter.mStrTrade;
					 		String payName = MonsterHunter.PayId2[MonsterHunter.mCurPayIndex];
							double amount = price / 100;
							String sQihoo = MonsterHunter.PayId[MonsterHunter.mCurPayIndex];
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
			case 1112:
			{
				String str = (String)msg.obj;
				MonsterHunter.showProgress(str);
			}
			break;
			case 1113:
			{
				MonsterHunter.dissmissProgress();
			}
			break;
			case 1114:
			{
                          MonsterHunter.saveData();
				MonsterHunter.mInstance.sdk.onExit(MonsterHunter.mInstance, new ExitCallback(this));
			}
			break;
			case 1115:
			{
				MonsterHunter.showActiveCode();
			}
			break;
			case 1116:
			{
				String str = (String)msg.obj;
				MonsterHunter.showInsertName(str);
			}
			break;
			case 1117:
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
