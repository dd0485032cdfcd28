/*
 * Builds ServerRequest objects for the billing backend. Each request starts from a shared map of
 * app info, device info and channel id taken from the BillingSDK singleton. It then adds its own
 * fields and pairs the map with a URL looked up in ServerUrls and the response class to parse
 * into.
 */
package mobi.zendanix.sdk.billing.request;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.server.ServerRequest;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.config.Config;
import mobi.zendanix.sdk.billing.methods.plain.TimeVerifyResponse;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response.SmsCodeResponse;
import mobi.zendanix.sdk.billing.paymentswitch.PaymentSwitchResponse;

public class RequestFactory {
	
	/**
	 * A new HashMap is built on every call, so fields added by one request never leak into
	 * another.
	 */
	private static Map<String,Object> baseParams(Context context){
		BillingSDK billingSDK = BillingSDK.getInstance(context);
		Map<String,Object> map = new HashMap<String,Object>();
		map.put("app_info", billingSDK.getCoreSDK().getAppInfo());
		map.put("device", billingSDK.getCoreSDK().getDeviceInfo());
		map.put("channel_id", billingSDK.getChannelId());
		
		return map;
	}
	
	public static ServerRequest initRequest(Context context) {
		
		Map<String,Object> map = baseParams(context);
		
		// This sends only the base fields, and the response is parsed as PaymentSwitchResponse.
		return new ServerRequest(ServerUrls.get(ServerUrls.initCode),map,
				PaymentSwitchResponse.class);
	}

	public static ServerRequest configRequest(Context context) {
		
		
		Map<String,Object> map = baseParams(context);
		

		// configCode maps to a path outside the SDK base path in ServerUrls, and the response is
		// parsed straight into Config.
		return new ServerRequest(ServerUrls.get(ServerUrls.configCode),
				map, Config.class);
	}

	/**
	 * A null billingCode or errorMessage becomes an empty string and a null paymentMethod becomes
	 * TEST's value, so every report key is always present. For example, reportRequest(ctx, null,
	 * null, true, false, 0, null) sends billing_code "", payment_method TEST, start 1, success 0,
	 * error_code 0 and error_message "".
	 */
	public static ServerRequest reportRequest(Context context, String billingCode, String paymentMethod,
			boolean start, boolean success, int errorCode, String errorMessage) {
		
		if (billingCode == null) {
			billingCode = "";
		}
		
		if (paymentMethod == null) {
			paymentMethod = PaymentMethod.TEST.getValue();
		}
		
		if (errorMessage == null) {
			errorMessage = "";
		}
		
		Map<String,Object> map = baseParams(context);
		
		map.put("billing_code", billingCode);
		map.put("payment_method", paymentMethod);
		// The booleans are sent as the integers 1 and 0 rather than true and false.
		map.put("start", start ? 1 : 0);
		map.put("success", success ? 1 : 0);
		map.put("error_code", errorCode);
		map.put("error_message", errorMessage);
		
		// Report replies are parsed only as the generic ServerResponse.
		return new ServerRequest(ServerUrls.get(ServerUrls.reportCode),map,
				ServerResponse.class);
	}

	/**
	 * Time verification sends only the base fields and parses the reply as TimeVerifyResponse.
	 */
	public static ServerRequest timeVerifyRequest(Context context) {
		return new ServerRequest(ServerUrls.get(ServerUrls.timeVerifyCode), baseParams(context),
				TimeVerifyResponse.class);
	}

	/**
	 * Every factory method from here down returns null, except requestSmsCodeRequest. Callers must
	 * check for null before using the result.
	 */
	public static ServerRequest googleVerifyRequest(Context context) {
		return null;
	}

	public static ServerRequest createOrderRequest(Context context, String appId,
			String billingCode) {
		return null;
	}

	public static ServerRequest queryOrderRequest(Context context, String appId, String billingCode) {
		return null;
	}

	public static ServerRequest subscribeRequest(Context context, String billingCode) {
		return null;
	}

	public static ServerRequest unsubscribeRequest(Context context, String billingCode) {
		return null;
	}

	public static ServerRequest orderStatusRequest(Context context, String orderId) {
		return null;
	}

	public static ServerRequest skuRequest(Context context, String sku) {
		return null;
	}

	public static ServerRequest purchaseVerifyRequest(Context context, String purchaseData,
			String dataSignature) {
		return null;
	}

	public static ServerRequest tokenRequest(Context context, String token) {
		return null;
	}

	public static ServerRequest tvInitRequest(Context context) {
		return null;
	}

	public static ServerRequest tvOrderRequest(Context context) {
		return null;
	}

	public static ServerRequest tvQueryRequest(Context context) {
		return null;
	}

	public static ServerRequest tvCheckRequest(Context context) {
		return null;
	}

	/**
	 * Adds the phone and billing code to the base fields without any null substitution, so a null
	 * argument goes into the map as null. The URL is the china_telecom request_smscode path on the
	 * API host.
	 */
	public static ServerRequest requestSmsCodeRequest(Context context, String phone, String billingCode) {
		Map<String,Object> map = baseParams(context);
		map.put("phone", phone);
		map.put("billing_code", billingCode);
		return new ServerRequest(ServerUrls.get(ServerUrls.chinaTelecomSmsCode), map, SmsCodeResponse.class);
	}

	public static ServerRequest confirmSmsRequest(Context context, String orderId, String smsCode) {
		return null;
	}

	public static ServerRequest subscribePhoneRequest(Context context, String phone, String billingCode) {
		return null;
	}

	public static ServerRequest cancelRequest(Context context, String billingCode) {
		return null;
	}

	public static ServerRequest queryRequest(Context context, String billingCode) {
		return null;
	}

	public static ServerRequest statusRequest(Context context, String billingCode) {
		return null;
	}

}
