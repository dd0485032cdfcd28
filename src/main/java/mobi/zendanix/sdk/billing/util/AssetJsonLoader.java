/*
 * Reads a named asset through the core SDK's decryptAssetString and parses the text into the
 * requested class with JSONParser; DefaultBillingCodes.parse uses it.
 */
package mobi.zendanix.sdk.billing.util;

import android.content.Context;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.json.JSONParser;

/**
 * 一个工厂类.可通过assets文件加载json数据并解析为指定类型的对象.
 */
public class AssetJsonLoader {

	/**
	 * 装载assets中的json
	 * 
	 * @param context
	 * @param objClass
	 *            需要解析的类型
	 * @param fileName
	 *            assets中的文件名称
	 * @return 指定类型的对象
	 */
	public static <E> E loadAsset(Context context, Class<E> objClass,
			String fileName) {
		BillingSDK billingSDK = BillingSDK.getInstance(context);
		String jsonContent = billingSDK.getCoreSDK()
				.decryptAssetString(fileName);
		// A null text yields null, so callers must check the result.
		if (jsonContent != null) {
			return JSONParser.parse(objClass, jsonContent);
		}
		return null;
	}

}
