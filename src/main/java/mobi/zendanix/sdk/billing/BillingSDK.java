package mobi.zendanix.sdk.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.android.app.AppInfo;
import mobi.zendanix.sdk.android.app.MetaData;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.billing.request.RequestFactory;
import mobi.zendanix.sdk.billing.code.index.IndexCode;
import mobi.zendanix.sdk.billing.code.index.IndexCodes;
import mobi.zendanix.sdk.billing.config.Config;
import mobi.zendanix.sdk.billing.exit.DefaultExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;
import mobi.zendanix.sdk.billing.methods.LoginablePaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.LoginablePaymentMethodInvoker;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.PaymentMethodFactory;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.PaymentMethodInvoker;
import mobi.zendanix.sdk.billing.user.UserInfo;
import mobi.zendanix.sdk.util.StringUtil;

/**
 * 计费SDK，用于发起计费，显示支付信息等，核心类
 * 
 * 基本使用方法： 第一部分：APP初始化 0、创建一个BillingApplication
 * 
 * 在AndroidManifest.xml作如下修改：
 * 
 * <pre>
 * <code>
 * &lt;application android:label="@string/app_name"
 * &lt;!-- android:name = mobi.zendanix.sdk.billing.BillingApplication，com.xxx.yyy为BillingApplication包名 --&gt;
 * android:name="com.xxx.yyy.BillingApplication"
 * &lt;!-- BillingApplication代码如下 --&gt;
 * public class BillingApplication extends Application  {
 * 	
 * 	&#064;Override
 *  public void onCreate() {
 *      super.onCreate();
 *      // 初始化SDK
 *      BillingApplication.init(this);
 *  }
 *  
 * }
 * </code>
 * </pre>
 * 
 * 1、获取BillingSDK实例 在MainActivity.java类中添加如下代码：
 * 
 * <pre>
 * <code>
 * public class MainActivity extends Activity {
 * 	// 定义一个BillingSDK
 * 	private BillingSDK billingSDK;
 * 	&#064;Override
 * 	protected void onCreate(Bundle savedInstanceState) {
 * 		super.onCreate(savedInstanceState);
 * 		setContentView(R.layout.activity_main);
 * 		// 获得BillingSDK实例
 * 		billingSDK = BillingSDK.getInstance(this);
 * 	}
 * }
 * </code>
 * </pre>
 * 
 * 2、在MainActivity.java类的onDestroy中销毁BillingSDK
 * 
 * <pre>
 * <code>
 *  &#064;Override
 * 	protected void onDestroy() {
 * 		super.onDestroy();
 * 		// 销毁BillingSDK
 * 		billingSDK.exit(this);
 * 	}
 * </code>
 * </pre>
 * 
 * 3、在游戏项目的MainActivity.java类中调用init方法
 * 
 * <pre>
 * <code>
 * &#064;Override
 * protected void onCreate(Bundle savedInstanceState) {
 * 	super.onCreate(savedInstanceState);
 * 	setContentView(R.layout.activity_main);
 * 	//在MainActivity初始化billingSDK
 * 	billingSDK.init(this);
 * }
 * </code>
 * </pre>
 * 
 * 
 * 4、在游戏项目的MainActivity.java类中将系统的生命周期事件绑定到BillingSDK上（有些支付方式可能不需要这些信息）
 * <ul>
 * <li>1. 重写 #onResume
 * <li>2. 重写 #onPause
 * <li>3. 重写 #onActivityResult
 * <li>4. 重写 #onKeyDown 处理返回键退出
 * </ul>
 * 
 * 
 * <pre>
 * <code>
 * &#064;Override
 * protected void onResume() {
 * 	super.onResume();
 * 	billingSDK.onResume(this);
 * }
 * 
 * &#064;Override
 * protected void onPause() {
 * 	super.onPause();
 * 	billingSDK.onPause(this);
 * }
 * 
 * &#064;Override
 * protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 * 	super.onActivityResult(requestCode, resultCode, data);
 * 	billingSDK.onActivityResult(this, requestCode, resultCode, data);
 * }
 * 
 * &#064;Override
 * public boolean onKeyDown(int keyCode, KeyEvent event) {
 * 	if (keyCode == KeyEvent.KEYCODE_BACK) {
 * 		billingSDK.onExit(this, new ExitListener() {
 * 			&#064;Override
 * 			public void exit() {
 * 				finish();
 * 			}
 * 		});
 * 		return true;
 * 	}
 * 	return super.onKeyDown(keyCode, event);
 * }
 * </code>
 * </pre>
 * 
 * 第二部分：计费（充值）
 * 
 * 5、在需要充值的地方添加如下代码：
 * 
 * <pre>
 * <code>
 * // 假设在Activity.java类中需要调用
 * &#064;Override
 * public boolean onTouch(View v, MotionEvent event) {
 * 	// 发起计费
 * 	billingSDK.startPay(this, &quot;index&quot;, new BillingSDKListener() {
 * 		&#064;Override
 * 		public void onTransactionSuccess() {}
 * 		&#064;Override
 * 		public void onTransactionError(int code, String msg) {}
 * 	});
 * 	return false;
 * }
 * </code>
 * </pre>
 * 
 * 
 * 第三部分：包月用户业务开发（订阅、取消订阅、查询订阅）
 * 
 * 6、订阅
 * 
 * <pre>
 * <code>
 * // 假设在Activity.java类中需要调用
 * &#064;Override
 * public boolean onTouch(View v, MotionEvent event) {
 * 	// 发起计费
 * 	billingSDK.startPay(this, &quot;index&quot;, new BillingSDKSubscribeListener() {
 * 		&#064;Override
 * 		public void onTransactionSuccess() {}
 * 		&#064;Override
 * 		public void onTransactionError(int errorCode, String message) {}
 * 		&#064;Override
 * 		public void onUnSubscribeFinished(PaymentMethod type, String billingCode) {}
 * 		&#064;Override
 * 		public void onQueryFinished(PaymentMethod type, String billingCode, int status, Map extra) {}
 * 	});
 * 	return false;
 * }
 * </code>
 * </pre>
 * 
 * 7、退订
 * 
 * <pre>
 * <code>
 * // 假设在Activity.java类中需要调用
 * &#064;Override
 * public boolean onTouch(View v, MotionEvent event) {
 * 	// 取消订阅
 * 	billingSDK.unsubscribe(this, &quot;index&quot;, new BillingSDKSubscribeListener() {
 * 		&#064;Override
 * 		public void onTransactionSuccess() {}
 * 		&#064;Override
 * 		public void onTransactionError(int errorCode, String message) {}
 * 		&#064;Override
 * 		public void onUnSubscribeFinished(PaymentMethod type, String billingCode) {}
 * 		&#064;Override
 * 		public void onQueryFinished(PaymentMethod type, String billingCode, int status, Map extra) {}
 * 	});
 * 	return false;
 * }
 * </code>
 * </pre>
 * 
 * 8、查询
 * 
 * <pre>
 * <code>
 * // 假设在Activity.java类中需要调用
 * &#064;Override
 * public boolean onTouch(View v, MotionEvent event) {
 * 	// 查询订阅
 * 	billingSDK.query(this, &quot;index&quot;, new BillingSDKSubscribeListener() {
 * 		&#064;Override
 * 		public void onTransactionSuccess() {}
 * 		&#064;Override
 * 		public void onTransactionError(int errorCode, String message) {}
 * 		&#064;Override
 * 		public void onUnSubscribeFinished(PaymentMethod type, String billingCode) {}
 * 		&#064;Override
 * 		public void onQueryFinished(PaymentMethod type, String billingCode, int status, Map extra) {}
 * 	});
 * 	return false;
 * }
 * </code>
 * </pre>
 */
public class BillingSDK {

	private static BillingSDK instance;

	private static final Object lock = new Object();

	/**
	 * Creation is serialized on lock so only one instance is built; the first context passed wins.
	 */
	public static BillingSDK getInstance(Context context) {
		synchronized (lock) {
			if (instance == null) {
				instance = new BillingSDK(context);
			}

			return instance;
		}
	}

	/**
	 * Reads instance without the lock. Throws when getInstance(Context) has not run yet.
	 */
	public static BillingSDK getInstance() {
		if (instance == null) {
			throw new IllegalArgumentException("You should use getInstance(Context context) to initialize sdk.");
		}
		return instance;
	}

	private Context context;
	// 核心SDK
	private ZendaNixSDK coreSDK;
	// 计费方式
	private PaymentMethodInterface paymentMethod;
	// Payment Code Map
	private Map<String, String> indexCodes = new HashMap<String, String>();
	// 游戏名称，自动获取
	private String gameName;
	// 服务电话
	private String servicePhone;
	// 用户信息
	private UserInfo userInfo;
	// 渠道ID
	private String channelId;

	private BillingSDK(Context context) {
		super();

		// Keeps the application context so the long-lived singleton does not hold an Activity.
		this.context = context.getApplicationContext();
		// The core SDK receives the original context, not the application context.
		coreSDK = ZendaNixSDK.getInstance(context);

		paymentMethod = PaymentMethodFactory.createForOperator(context);
		if (paymentMethod != null) {
			// The chosen method is wrapped in an invoker; the loginable wrapper keeps login
			// support visible to the instanceof checks below.
			paymentMethod = paymentMethod instanceof LoginablePaymentMethodInterface ? //
			new LoginablePaymentMethodInvoker((LoginablePaymentMethodInterface) paymentMethod)
					: new PaymentMethodInvoker(paymentMethod);
			Logger.d("使用计费方式：" + paymentMethod.getName() + "，版本：" + paymentMethod.getVersion());
		} else {
			Logger.d("无可使用的计费方式！");
		}

		// Maps each index, as a string, to its billing code; a later duplicate index overwrites
		// the earlier one.
		IndexCodes indexCodes = IndexCodes.parse(this);
		if (indexCodes != null) {
			for (IndexCode indexCode : indexCodes.getCodes()) {
				this.indexCodes.put(String.valueOf(indexCode.getIndex()), indexCode.getCode());
			}
			Logger.d("加载" + this.indexCodes.size() + "个计费点索引");
		}

		// 初始化真实的游戏名称
		try {
			// gameName is always null at this point in the constructor, so the label is always
			// looked up.
			if (gameName == null) {
				try {
					PackageManager packageManager = context.getPackageManager();
					ApplicationInfo applicationInfo = packageManager.getApplicationInfo(
							context.getApplicationInfo().packageName, 0);
					// The cast assumes the label is a String; any other CharSequence throws and is
					// caught by the outer handler, leaving gameName null.
					gameName = applicationInfo != null ? (String) packageManager.getApplicationLabel(applicationInfo)
							: "";
				} catch (PackageManager.NameNotFoundException e) {
					Logger.e(e);
				}
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	public ZendaNixSDK getCoreSDK() {
		return coreSDK;
	}

	public String getGameName() {
		// Never returns null, so it is safe to concatenate into dialog text.
		return gameName == null ? "" : gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * Resolved once under lock. Order: app info channel, then ZENDANIX_CHANNEL_ID, then
	 * UMENG_CHANNEL, else an empty string. An empty result is cached too.
	 */
	public String getChannelId() {
		synchronized (lock) {
			if (channelId == null) {
				AppInfo appInfo = coreSDK.getAppInfo();
				if (appInfo != null && !StringUtil.isEmpty(appInfo.getChannelId())) {
					channelId = appInfo.getChannelId();
				} else {
					channelId = MetaData.getString(context, "ZENDANIX_CHANNEL_ID", "");
					if (StringUtil.isEmpty(channelId)) {
						channelId = MetaData.getString(context, "UMENG_CHANNEL", "");
					}
				}
				if (channelId == null) {
					channelId = "";
				}
			}
			return channelId;
		}
	}

	/**
	 * 初始化计费SDK
	 * 
	 * @param activity
	 */
	public void init(Activity activity) {
		if (paymentMethod != null) {
			paymentMethod.init(activity);
		}
	}

	/**
	 * 计费点是否可用，未找到索引时直接把payIndex当作计费代码
	 * 
	 * @param payIndex
	 * @return
	 */
	public boolean isPayCodeAvaliable(String payIndex) {
		// An unmapped index is passed through as the billing code itself, e.g. "7" with no entry
		// is checked as code "7".
		boolean available;
		if (paymentMethod == null) {
			available = false;
		} else {
			String payCode = indexCodes.get(payIndex);
			if (payCode == null) {
				payCode = payIndex;
			}
			available = paymentMethod.isPayCodeAvaliable(payCode);
		}
		return available;
	}

	/**
	 * 发起支付，此为主要接口
	 * 
	 * @param activity
	 * @param payIndex
	 * @param billingSDKListener
	 */
	public void startPay(Activity activity, final String payIndex, final BillingSDKListener billingSDKListener) {
		// Every callback is routed through a main-thread wrapper built on the activity.
		final BillingSDKListener listener = new MainThreadBillingListener(activity, billingSDKListener);
		if (paymentMethod == null) {
			BillingErrors.noPaymentMethod(listener);
		} else {
			String payCode = indexCodes.get(payIndex);
			if (payCode == null) {
				payCode = payIndex;
			}
			final String code = payCode;
			// 是否需要登录
			if (isUserLoginSupported() && isPaymentLoginRequired() && userInfo == null) {
				doLogin(activity, new BillingSDKLoginListener() {

					@Override
					public void onLoginSuccess(UserInfo userInfo) {
						paymentMethod.startPay(activity, payIndex, code, listener);
					}

					@Override
					public void onLoginFail(int error, String message) {
						listener.onTransactionError(error, message);
					}
				});
			} else {
				paymentMethod.startPay(activity, payIndex, code, listener);
			}
		}
	}

	/**
	 * 取消订阅接口
	 * 
	 * @param activity
	 * @param payIndex
	 * @param billingSDKSubscribeListener
	 */
	public void unsubscribe(Activity activity, final String payIndex,
			final BillingSDKSubscribeListener billingSDKSubscribeListener) {
		// Same index-to-code and login rules as startPay.
		final BillingSDKSubscribeListener listener = new MainThreadSubscribeListener(activity,
				billingSDKSubscribeListener);
		if (paymentMethod == null) {
			BillingErrors.noPaymentMethod(listener);
		} else {
			String payCode = indexCodes.get(payIndex);
			if (payCode == null) {
				payCode = payIndex;
			}
			final String code = payCode;
			// 是否需要登录
			if (isUserLoginSupported() && isPaymentLoginRequired() && userInfo == null) {
				doLogin(activity, new BillingSDKLoginListener() {

					@Override
					public void onLoginSuccess(UserInfo userInfo) {
						paymentMethod.unsubscribe(activity, payIndex, code, listener);
					}

					@Override
					public void onLoginFail(int error, String message) {
						listener.onTransactionError(error, message);
					}
				});
			} else {
				paymentMethod.unsubscribe(activity, payIndex, code, listener);
			}
		}
	}

	/**
	 * 查询订阅接口
	 * 
	 * @param activity
	 * @param payIndex
	 * @param billingSDKListener
	 */
	public void query(Activity activity, final String payIndex, final BillingSDKSubscribeListener billingSDKListener) {
		// Same index-to-code and login rules as startPay.
		final BillingSDKSubscribeListener listener = new MainThreadSubscribeListener(activity, billingSDKListener);
		if (paymentMethod == null) {
			BillingErrors.noPaymentMethod(listener);
		} else {
			String payCode = indexCodes.get(payIndex);
			if (payCode == null) {
				payCode = payIndex;
			}
			final String code = payCode;
			// 是否需要登录
			if (isUserLoginSupported() && isPaymentLoginRequired() && userInfo == null) {
				doLogin(activity, new BillingSDKLoginListener() {

					@Override
					public void onLoginSuccess(UserInfo userInfo) {
						paymentMethod.query(activity, payIndex, code, listener);
					}

					@Override
					public void onLoginFail(int error, String message) {
						listener.onTransactionError(error, message);
					}
				});
			} else {
				paymentMethod.query(activity, payIndex, code, listener);
			}
		}
	}

	/**
	 * 获取配置信息
	 * 
	 * @param activity
	 * @param configListener
	 */
	public void getConfig(Activity activity, final BillingSDKConfigListener configListener) {
		// Does nothing when either argument is null.
		if (activity != null && configListener != null) {
			// The server callback reaches configListener through this wrapper, on the main thread.
			final BillingSDKConfigListener mainThreadListener = new MainThreadConfigListener(activity, configListener);
			coreSDK.makeServerRequest(RequestFactory.configRequest(activity), new ServerCallback() {
				@Override
				public void onResponse(ServerResponse response) {
					handleConfig((Config) response);
				}

				public void handleConfig(Config config) {
					// Only OK responses reach the listener; failures are dropped silently.
					if (ServerResponse.isOK(config)) {
						mainThreadListener.onBillingConfigChanged(config);
					}
				};
			});
		}
	}

	/**
	 * 显示一个Toast
	 * 
	 * @param msg
	 */
	public void makeToast(String msg) {
		coreSDK.makeToast(msg);
	}

	/**
	 * 是否开启声音，无计费方式时默认开启
	 * 
	 * @return
	 */
	public boolean isSoundEnabled() {
		// With no payment method, sound defaults to on.
		return paymentMethod == null || paymentMethod.isSoundEnabled();
	}

	public boolean isUserLoginSupported() {
		return paymentMethod != null && paymentMethod instanceof LoginablePaymentMethodInterface
				&& ((LoginablePaymentMethodInterface) paymentMethod).isUserLoginSupported();
	}

	public boolean isPaymentLoginRequired() {
		return paymentMethod != null && paymentMethod instanceof LoginablePaymentMethodInterface
				&& ((LoginablePaymentMethodInterface) paymentMethod).isPaymentLoginRequired();
	}

	/**
	 * Fails immediately with ERROR_CODE_LOGIN_NOT_SUPPORTED when the method cannot log users in.
	 */
	public void doLogin(Activity activity, BillingSDKLoginListener loginListener) {
		BillingSDKLoginListener listener = new MainThreadLoginListener(activity, loginListener);
		if (isUserLoginSupported()) {
			LoginablePaymentMethodInterface loginablePaymentMethod = (LoginablePaymentMethodInterface) paymentMethod;
			// UserLoginListener stores the user on the singleton before forwarding success.
			loginablePaymentMethod.doLogin(activity, new UserLoginListener(listener));
		} else {
			listener.onLoginFail(BillingSDKConstants.ERROR_CODE_LOGIN_NOT_SUPPORTED,
					BillingSDKConstants.ERROR_MESSAGE_LOGIN_NOT_SUPPORTED);
		}
	}

	/**
	 * 返回当前安装运营商信息
	 * 
	 * @param activity
	 * @return
	 */
	public Operator getOperator(Activity activity) {
		return Operator.get(activity);
	}

	/**
	 * OnResume方法，请绑定到Activity上
	 * 
	 * @param activity
	 */
	public void onResume(Activity activity) {
		if (paymentMethod != null) {
			paymentMethod.onResume(activity);
		}
	}

	/**
	 * OnPause方法，请绑定到Activity上
	 * 
	 * @param activity
	 */
	public void onPause(Activity activity) {
		if (paymentMethod != null) {
			paymentMethod.onPause(activity);
		}
	}

	/**
	 * onEvent方法，请绑定到Activity上，参数为自定义的EventId
	 * 
	 * @param activity
	 * @param eventId
	 */
	public void onEvent(Activity activity, String eventId) {
		if (paymentMethod != null) {
			paymentMethod.onEvent(activity, eventId);
		}
	}

	/**
	 * OnActivityResult方法，请绑定到Activity上
	 * 
	 * @param activity
	 */
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if (paymentMethod != null) {
			paymentMethod.onActivityResult(activity, requestCode, resultCode, data);
		}
	}

	/**
	 * 请绑定到退出操作上，这里与onPause、onResume和onActivityResult不同
	 * 
	 * @param activity
	 * @param dialog
	 * @param listener
	 */
	public void onExit(Activity activity, ExitDialog dialog, ExitListener listener) {
		// The payment method takes over the exit flow; without one the given dialog is shown
		// directly, and with neither nothing happens.
		if (paymentMethod != null) {
			paymentMethod.onExit(activity, dialog, listener);
		} else if (dialog != null) {
			dialog.show();
		}
	}

	/**
	 * 使用默认退出对话框退出
	 * 
	 * @param activity
	 * @param listener
	 */
	public void onExit(Activity activity, final ExitListener listener) {
		// The prompt embeds the game name, which is an empty string when unknown.
		ExitDialog dialog = new DefaultExitDialog("确定要退出" + getGameName() + "吗？", activity, listener);
		onExit(activity, dialog, listener);
	}

	/**
	 * 销毁计费SDK
	 * 
	 * @param activity
	 * 
	 */
	public void exit(Activity activity) {
		if (paymentMethod != null) {
			paymentMethod.finalize(activity);
		}
	}

	/**
	 * 更多游戏
	 * 
	 * @param activity
	 */
	public void moreGames(Activity activity) {
		if (paymentMethod != null) {
			paymentMethod.viewMoreGames(activity);
		}
	}

	/**
	 * 按类名切换计费方式并初始化
	 * 
	 * @param activity
	 * @param switchPaymentMethod
	 *            计费方式类名
	 * @see PaymentMethod
	 */
	private void switchPaymentMethod(Activity activity, String switchPaymentMethod) {
		// Ignored for a null activity or empty class name; an unknown class leaves the current
		// method in place.
		if (activity == null || StringUtil.isEmpty(switchPaymentMethod)) {
			return;
		}
		PaymentMethodInterface newPaymentMethod = PaymentMethodFactory.createForClassName(switchPaymentMethod);
		if (newPaymentMethod != null) {
			this.paymentMethod = newPaymentMethod;
			this.paymentMethod = this.paymentMethod instanceof LoginablePaymentMethodInterface ? //
			new LoginablePaymentMethodInvoker((LoginablePaymentMethodInterface) paymentMethod) : //
			new PaymentMethodInvoker(paymentMethod);
			Logger.d("切换至计费方式：" + paymentMethod.getName() + "，版本：" + paymentMethod.getVersion());
			paymentMethod.init(activity);
		}
	}

	private class UserLoginListener implements BillingSDKLoginListener {

		private BillingSDKLoginListener listener;

		public UserLoginListener(BillingSDKLoginListener listener) {
			super();
			this.listener = listener;
		}

		@Override
		public void onLoginSuccess(UserInfo userInfo) {
			// Writes to the static instance rather than the enclosing object; both are the same
			// singleton.
			instance.userInfo = userInfo;
			if (listener != null) {
				listener.onLoginSuccess(userInfo);
			}
		}

		@Override
		public void onLoginFail(int error, String message) {
			if (listener != null) {
				listener.onLoginFail(error, message);
			}
		}
	}
}
