/*
 * Maps integer request codes to full HTTPS URLs. The table is filled once in a static initializer
 * and read through get. Many URLs are the shared SDK base path plus a suffix, while others use
 * different paths on the same host or a separate host, and each code declared here has an entry.
 */
package mobi.zendanix.sdk.billing.request;

import android.util.SparseArray;

public class ServerUrls {
	
	/**
	 * This host is used by the base URL and by all non-base entries except the two Google ones.
	 */
	public static final String apiHost = "api.payments.example";

	/**
	 * These codes are the keys into the URL table; get returns null for a code without an entry.
	 */
	public static final int initCode = 1;
	public static final int reportCode = 2;
	public static final int timeVerifyCode = 3;
	public static final int configCode = 4;
	
	/**
	 * Code values only need to be distinct from one another, since they serve purely as table
	 * keys.
	 */
	public static final int chinaTelecomCodesCode = 0x4001;

	public static final int wechatOrderCode = 0x8001;
	public static final int vivoOrderCode = 0x8002;

	public static final int hitvGetOrderCode = 0x9001;
	public static final int hitvCheckOrderCode = 0x9002;

	public static final int googleVerifyCode = 0x7002;
	public static final int googlePayloadCode = 0x7001;
	public static final int alipayMinigameCode = 0x7003;
	public static final int ipaynowMinigameCode = 0x7004;

	public static final int qihooInitCode = 0x10001;
	public static final int qihooUserCode = 0x10002;
	public static final int anzhiInitCode = 0x10003;
	public static final int sisanInitCode = 0x10004;
	public static final int vivoInitCode = 0x10005;
	
	public static final int chinaTelecomSmsCode = 0x4002;
	public static final int chinaTelecomSubscribeCode = 0x40003;
	public static final int chinaTelecomUnsubscribeCode = 0x40004;
	public static final int chinaTelecomQueryCode = 0x40005;
	
	public static final int tvWoStoreOrderCode = 0x6001;

	/**
	 * The static initializer reads baseUrl, so this declaration must stay above the static block,
	 * because static initializers run in textual order. The value ends in a slash, so suffixes
	 * such as init are appended with no separator.
	 */
	private static final String baseUrl = String.format("%s://%s/billing/sdk/","https",apiHost);

	/**
	 * SparseArray maps int keys without boxing. Its append method is tuned for ascending keys and
	 * falls back to a normal insert when a key is out of order, so the unordered appends below
	 * still give correct lookups.
	 */
	private static SparseArray<String> urls = new SparseArray<String>();

	static {
		urls.append(initCode, baseUrl + "init");
		urls.append(reportCode, baseUrl + "report");
		urls.append(timeVerifyCode, baseUrl + "time_verify");
		// Config lives under /billing/config on the API host, outside the SDK base path.
		urls.append(configCode, String.format("%s://%s/billing/config","https",apiHost));

		urls.append(tvWoStoreOrderCode, baseUrl + "tv_wo_store_orderid");

		urls.append(chinaTelecomCodesCode, baseUrl + "china_telecom_codes");

		// The two Google entries use a fixed separate host instead of apiHost.
		urls.append(googlePayloadCode, String.format("%s://globalapi.payments.example/billing/sdk/google_payload","https"));
		urls.append(googleVerifyCode, String.format("%s://globalapi.payments.example/billing/sdk/google_verify","https"));

		urls.append(alipayMinigameCode, String.format("%s://%s/pay/alipay/minigame","https",apiHost));
		urls.append(ipaynowMinigameCode, String.format("%s://%s/pay/ipaynow/minigame","https",apiHost));
		
		urls.append(wechatOrderCode, baseUrl + "wechat_orderid");
		urls.append(vivoOrderCode, baseUrl + "vivo_orderid");

		// The HiTV and china_telecom entries use their own paths on apiHost rather than the SDK
		// base path.
		urls.append(hitvGetOrderCode, String.format("%s://%s/tv/hitv/get_order_id","https",apiHost));
		urls.append(hitvCheckOrderCode, String.format("%s://%s/tv/hitv/check_order","https",apiHost));
		
		urls.append(qihooInitCode, baseUrl + "qihoo_init");
		urls.append(qihooUserCode, baseUrl + "qihoo_user");
		urls.append(anzhiInitCode, baseUrl + "anzhi_init");
		urls.append(sisanInitCode, baseUrl + "sisan_init");
		urls.append(vivoInitCode, baseUrl + "vivo_init");
		
		urls.append(chinaTelecomSmsCode, String.format("%s://%s/billing/china_telecom/request_smscode","https",apiHost));
		urls.append(chinaTelecomSubscribeCode, String.format("%s://%s/billing/china_telecom/subscribe","https",apiHost));
		urls.append(chinaTelecomUnsubscribeCode, String.format("%s://%s/billing/china_telecom/unsubscribe","https",apiHost));
		urls.append(chinaTelecomQueryCode, String.format("%s://%s/billing/china_telecom/query","https",apiHost));
	}

	/**
	 * Delegates to SparseArray.get, which does a binary search over the keys that are kept sorted.
	 */
	public static String get(int key) {
		return urls.get(key);
	}

}
