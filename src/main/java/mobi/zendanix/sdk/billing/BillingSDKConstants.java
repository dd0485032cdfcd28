/*
 * Pairs each numeric result code with a user-facing Chinese message. Small positive codes cover
 * payment, login and subscription outcomes, and 0 is success. Negative codes (-100, -105, -200,
 * -300) mark SDK-wide conditions such as no payment method or a network error. For example,
 * BillingSDK.doLogin reports ERROR_CODE_LOGIN_NOT_SUPPORTED with its message when login is
 * unavailable.
 */
package mobi.zendanix.sdk.billing;

public class BillingSDKConstants {

	/**
	 * Codes are not listed in numeric order. Check for an existing value before adding one, since
	 * nothing makes these int constants unique.
	 */
	public static final int ERROR_CODE_NOT_SUBSCRIBE = 24;
	public static final String ERROR_MESSAGE_NOT_SUBSCRIBE = "未订阅";
	// ERROR_CODE_NOT_INIT
	public static final int ERROR_CODE_NOT_INIT = 5;
	public static final String ERROR_MESSAGE_NOT_INIT = "支付方式未初始化成功";
	// ERROR_CODE_IN_TRANSACTION
	public static final int ERROR_CODE_IN_TRANSACTION = 3;
	public static final String ERROR_MESSAGE_IN_TRANSACTION = "支付进行中";
	// ERROR_CODE_LOGIN_CANCEL
	public static final int ERROR_CODE_LOGIN_CANCEL = 18;
	public static final String ERROR_MESSAGE_LOGIN_CANCEL = "用户取消登录";
	// ERROR_CODE_LOGIN_IN_PROGRESS
	public static final int ERROR_CODE_LOGIN_IN_PROGRESS = 19;
	public static final String ERROR_MESSAGE_LOGIN_IN_PROGRESS = "登录进行中，不要重复登录";
	// ERROR_CODE_LOGIN_NOT_SUPPORTED
	public static final int ERROR_CODE_LOGIN_NOT_SUPPORTED = 16;
	public static final String ERROR_MESSAGE_LOGIN_NOT_SUPPORTED = "底层SDK不支持用户登录";
	// ERROR_CODE_LOGIN_FALI
	public static final int ERROR_CODE_LOGIN_FALI = 20;
	/**
	 * The code constant is spelled LOGIN_FALI while its message is LOGIN_FAIL; reference each by
	 * its exact name.
	 */
	public static final String ERROR_MESSAGE_LOGIN_FAIL = "登录错误";
	// ERROR_CODE_USER_CANCEL
	public static final int ERROR_CODE_USER_CANCEL = 2;
	public static final String ERROR_MESSAGE_USER_CANCEL = "用户取消支付";
	// ERROR_CODE_NO_BILLING
	public static final int ERROR_CODE_NO_BILLING = 1;
	public static final String ERROR_MESSAGE_NO_BILLING = "无法加载计费代码";
	// ERROR_CODE_NO_SUCH_BILLING
	public static final int ERROR_CODE_NO_SUCH_BILLING = 4;
	public static final String ERROR_MESSAGE_NO_SUCH_BILLING = "无此计费代码";
	// ERROR_CODE_NO_PAYMENT_METHOD
	public static final int ERROR_CODE_NO_PAYMENT_METHOD = -100;
	public static final String ERROR_MESSAGE_NO_PAYMENT_METHOD = "无可用的支付方式";
	// ERROR_CODE_PAYMENT_METHOD_NOT_SUPPORT
	public static final int ERROR_CODE_PAYMENT_METHOD_NOT_SUPPORT = -105;
	public static final String ERROR_MESSAGE_PAYMENT_METHOD_NOT_SUPPORT = "不支持的支付方式";

	public static final int ERROR_CODE_OTHER_ERROR = -300;
	public static final String ERROR_MESSAGE_OTHER_ERROR = "其它错误";
	public static final int ERROR_CODE_NEWORK_ERROR = -200;
	public static final String ERROR_MESSAGE_NEWORK_ERROR = "网络错误";

	public static final int ERROR_CODE_SUBSCRIBE_NOT_SUPPORT = 21;
	public static final String ERROR_MESSAGE_SUBSCRIBE_NOT_SUPPORT = "计费代码不支持订阅";

	public static final int ERROR_CODE_SUBSCRIBE_ERROR = 22;
	public static final String ERROR_MESSAGE_SUBSCRIBE_ERROR = "订阅失败";

	public static final int ERROR_CODE_UNSUBSCRIBE_ERROR = 23;
	public static final String ERROR_MESSAGE_UNSUBSCRIBE_ERROR = "取消订阅失败";
	// ERROR_CODE_QUERY_ERROR
	public static final int ERROR_CODE_QUERY_ERROR = 25;

	public static final int CODE_SUCCESS = 0;
	public static final String MESSAGE_SUCCESS = "支付成功";

	/**
	 * Unlike the code and message pairs above, these two are string constants whose value is their
	 * own name.
	 */
	public static final String SUBSCRIBE_TIME = "SUBSCRIBE_TIME";
	public static final String SUBSCRIBE_ORDER_ID = "SUBSCRIBE_ORDER_ID";
}
