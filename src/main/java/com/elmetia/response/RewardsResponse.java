/*
 * Parses a message id, a signature and reward items from JSON. verifySignature rebuilds a digest
 * from the id and items and compares it with the received signature.
 */
package com.elmetia.response;

import com.lanvotec.util.HashUtil;
import com.lanvotec.util.KTLog;
import com.elmetia.core.AppContext;
import com.elmetia.open.KTRewardItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RewardsResponse implements PagedResponse
{
	private static JSONObject			lastJson;
	public String						msgId;
	public String						signature;
	public ArrayList<KTRewardItem>	rewards;

	public ArrayList<KTRewardItem> getRewards()
	{
		return rewards;
	}

	@Override
	public int getItemCount()
	{
		return getRewards() == null ? 0 : getRewards().size();
	}

	@Override
	public long getTime()
	{
		return 0;
	}

	@Override
	public int getTotal()
	{
		return rewards.size();
	}

	@Override
	public void parse(JSONObject jsonObj, String jsonStr)
	{
		lastJson = jsonObj;

		msgId = jsonObj.optString("msg_id");
		signature = jsonObj.optString("signature");

		JSONArray contentArray = jsonObj.optJSONArray("contents");
		int len = contentArray == null ? 0 : contentArray.length();
		rewards = new ArrayList<KTRewardItem>();
		KTRewardItem model;
		for (int i = 0; i < len; i++)
		{
			try
			{
				// getJSONObject throws for a non-object entry. The catch logs it and skips that
				// entry, so rewards can be shorter than contents.
				model = KTRewardItem.createFromJSON(contentArray.getJSONObject(i));
				rewards.add(model);
			}
			catch (Exception e)
			{
				KTLog.e("YpGameRewardsPagination", "parse failed", e);
			}
		}
	}

	public boolean verifySignature()
	{
		ArrayList<KTRewardItem> contents = getRewards();
		String str = "";
		boolean isFirst = true;
		for (KTRewardItem item : contents)
		{
			// Builds typeId%3Dvalue pairs joined by %26. For example, (gold,5) and (gem,2) give
			// gold%3D5%26gem%3D2.
			str = str + (isFirst ? "" : "%26") + item.getTypeId() + "%3D" + item.getValue();
			isFirst = false;
		}

		String baseString = this.msgId + str;
		String signedAppSecret = AppContext.getSignedAppSecret();
		// Digest input is the signed app secret, then msgId, then the pair string. The comparison
		// ignores letter case.
		String signString = HashUtil.digest(signedAppSecret + baseString);
		return signString.equalsIgnoreCase(this.signature);
	}
}
