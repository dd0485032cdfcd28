package mobi.zendanix.sdk.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.telephony.TelephonyManager;

import com.fenberix.monsterhunter.GameTestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mobi.zendanix.sdk.billing.methods.ConfigPaymentMethodLoader;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.plain.PlainPaymentMethod;
import mobi.zendanix.sdk.billing.user.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BillingSDKTest {

	private final List<String> results = new ArrayList<String>();

	private final BillingSDKSubscribeListener recorder = new BillingSDKSubscribeListener() {

		@Override
		public void onTransactionFinished(PaymentMethod method, String payCode, double amount) {
			results.add("finished " + method + " " + payCode);
		}

		@Override
		public void onTransactionError(int code, String message) {
			results.add("error " + code + " " + message);
		}

		@Override
		public void onUnSubscribeFinished(PaymentMethod method, String extra) {
			results.add("unsubscribed " + method + " " + extra);
		}

		@Override
		public void onQueryFinished(PaymentMethod method, String mainCode, int invalidTime, Map<String, String> extra) {
			results.add("query " + method + " " + mainCode + " " + invalidTime);
		}
	};

	private static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	private static void setSim(String mccMnc) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(mccMnc);
	}

	private static void setDeviceId(String imei) {
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(imei);
	}

	@Test
	public void loginUsesTheDeviceIdAndFailsWithoutOne() throws Exception {
		setDeviceId("860000000000001");
		Activity game = GameTestSupport.startGame();
		BillingSDK sdk = BillingSDK.getInstance(game);
		final List<Object> login = new ArrayList<Object>();
		BillingSDKLoginListener listener = new BillingSDKLoginListener() {

			@Override
			public void onLoginSuccess(UserInfo userInfo) {
				login.add(userInfo);
			}

			@Override
			public void onLoginFail(int errorCode, String errorMessage) {
				login.add(errorCode + " " + errorMessage);
			}
		};

		sdk.doLogin(game, listener);
		assertSame(sdk.getUserInfo(), login.get(0));
		assertNotNull(login.get(0));

		setDeviceId(null);
		GameTestSupport.resetBilling();
		BillingSDK.getInstance(game).doLogin(game, listener);
		assertEquals("20 无法获取用户ID！", login.get(1));
	}

	@Test
	public void subscriptionCallsAndPayCodesGoThroughThePaymentMethod() throws Exception {
		Activity game = GameTestSupport.startGame();
		BillingSDK sdk = BillingSDK.getInstance(game);

		sdk.unsubscribe(game, "7", recorder);
		sdk.query(game, "7", recorder);

		assertEquals("unsubscribed TEST 7", results.get(0));
		assertEquals("query TEST 7 1", results.get(1));
		assertTrue(sdk.isPayCodeAvaliable("7"));
		assertFalse(sdk.isPayCodeAvaliable("0"));
		assertEquals(Operator.UNKNOWN, sdk.getOperator(game));
	}

	@Test
	public void operatorComesFromTheSimAndPicksTheCarrierMethod() throws Exception {
		String[][] sims = { { "46000", "CHINA_MOBILE" }, { "46001", "CHINA_UNICOM" }, { "46003", "CHINA_TELECOM" },
				{ "31026", "UNKNOWN" } };
		for (String[] sim : sims) {
			setSim(sim[0]);
			assertEquals(sim[0], Operator.valueOf(sim[1]), Operator.get(app()));
		}

		// a China Telecom SIM: the EGame method, which refuses without its code table; the stand-in
		// carrier SDK is never asked
		setSim("46003");
		shadowOf(app()).grantPermissions(Manifest.permission.SEND_SMS);
		Activity game = GameTestSupport.startGame();
		BillingSDK.getInstance(game).startPay(game, "7", recorder);
		assertEquals("error 5 支付方式未初始化成功", results.get(0));

		shadowOf(app()).denyPermissions(Manifest.permission.SEND_SMS);
		BillingSDK.getInstance(game).startPay(game, "7", recorder);
		assertEquals("error -300 没有发送短信的权限", results.get(1));
	}

	@Test
	public void channelIdFallsBackToNumericMetaData() throws Exception {
		shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).applicationInfo.metaData
				.putInt("UMENG_CHANNEL", 10086);
		GameTestSupport.resetBilling();

		assertEquals("10086", BillingSDK.getInstance(app()).getChannelId());
	}

	private static int failedSends() {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ZendaNixSDK")) {
			if (item.throwable instanceof IOException) {
				count++;
			}
		}
		return count;
	}

	private static void assertFailedSends(int count) throws Exception {
		for (int i = 0; i < 500 && failedSends() < count; i++) {
			Thread.sleep(10);
		}
		assertEquals(count, failedSends());
	}

	@Test
	public void trackingListenerReportsAndForwards() throws Exception {
		// no game: nothing else sends. Each report goes to the billing host, which never resolves,
		// and Logger records the failed send
		GameTestSupport.resetBilling();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		BillingSDKListener tracking = new TrackingBillingListener(activity, PaymentMethod.CHINA_MOBILE, "7", recorder);
		assertFailedSends(1);
		tracking.onTransactionError(2, "用户取消支付");
		assertFailedSends(2);
		tracking.onTransactionFinished(PaymentMethod.CHINA_MOBILE, "7", 2.0);
		assertFailedSends(3);

		assertEquals("error 2 用户取消支付", results.get(0));
		assertEquals("finished CHINA_MOBILE 7", results.get(1));
	}

	@Test
	public void aConfigWithAnEmptyClassLoadsThePlainMethod() throws Exception {
		File apk = File.createTempFile("sdk_config", ".apk");
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk));
		out.putNextEntry(new ZipEntry("assets/" + ConfigPaymentMethodLoader.CONFIG_FILE_NAME));
		out.write("<BillingConfig>\n    <class></class>\n</BillingConfig>\n".getBytes("UTF-8"));
		out.close();
		final AssetManager assets = AssetManager.class.getConstructor().newInstance();
		AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());

		assertTrue(ConfigPaymentMethodLoader.loadFromConfig(new ContextWrapper(app()) {

			@Override
			public AssetManager getAssets() {
				return assets;
			}
		}) instanceof PlainPaymentMethod);
	}
}
