/*
 * Implements a test payment method that charges nothing. After init has checked the app's setup
 * and loaded billing codes, startPay self-checks the lifecycle calls the game must forward. It
 * then shows a BillingDialog and reports a confirmed purchase as PaymentMethod.TEST. The lifecycle
 * overrides only set flags that startPay reads later. A server time check started from init must
 * answer valid before any payment goes ahead. A failed check shows an error dialog instead of
 * paying, and login uses the device IMEI as the user id.
 */
package mobi.zendanix.sdk.billing.methods.plain;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.android.device.DeviceInfo;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.billing.BillingErrors;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKLoginListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.request.RequestFactory;
import mobi.zendanix.sdk.billing.code.DefaultBillingCode;
import mobi.zendanix.sdk.billing.code.DefaultBillingCodes;
import mobi.zendanix.sdk.billing.methods.DefaultLoginablePaymentMethod;
import mobi.zendanix.sdk.billing.methods.LoginablePaymentMethodInterface;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.ui.BillingDialog;
import mobi.zendanix.sdk.billing.user.UserInfo;

/**
 * 计费包白包：不真实扣费，以测试支付方式完成交易。
 */
public class PlainPaymentMethod extends DefaultLoginablePaymentMethod
        implements LoginablePaymentMethodInterface {

    /**
     * Writes a static value shared by every instance. init treats 0 as the application class not
     * being registered, so this must be called with a nonzero value before init.
     */
    public static void setApplicationStatus(int appStatus) {
        PlainPaymentMethod.applicationStatus = appStatus;
    }

    private static int applicationStatus = 0;

    /**
     * Keyed by each code's billing code string; init fills it and startPay reads it.
     */
    private Map<String, DefaultBillingCode> billingCodes = new HashMap<String, DefaultBillingCode>();
    /**
     * Set at the end of the init checks even when no billing codes were parsed; the inherited
     * initialized flag is set only when they were.
     */
    private boolean initialized2 = false;
    /**
     * This flag and the next three only go from false to true, each set the first time the game
     * forwards the matching call; startPay reads them as its self-check.
     */
    private boolean soundEnabledChecked = false;
    private boolean resumed = false;
    private boolean paused = false;
    private boolean activityResultReceived = false;
    /**
     * Stays false until the server's time check answers OK with valid 1, so payments fail as
     * expired before that reply arrives, or if it never does.
     */
    private boolean timeValid = false;

    @Override
    public String getName() {
        return "计费包白包";
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public Operator getType() {
        return Operator.UNKNOWN;
    }

    @Override
    public boolean isUserLoginSupported() {
        return true;
    }

    @Override
    public boolean isPaymentLoginRequired() {
        return false;
    }

    @Override
    public boolean isSoundEnabled() {
        soundEnabledChecked = true;
        return super.isSoundEnabled();
    }

    @Override
    public void doLogin(Activity activity, BillingSDKLoginListener listener) {
        // Login always succeeds when an IMEI is available and uses it as the id; without device
        // info or IMEI the listener gets code 20.
        BillingSDK billingSDK = BillingSDK.getInstance(activity);
        DeviceInfo deviceInfo = billingSDK.getCoreSDK().getDeviceInfo();
        if (null != deviceInfo) {
            String userId = deviceInfo.getImei();
            if (null != userId) {
                UserInfo userInfo = new UserInfo();
                userInfo.setId(userId);
                userInfo.setName("测试用户");

                listener.onLoginSuccess(userInfo);
                return;
            }
        }

        listener.onLoginFail(20, "无法获取用户ID！");
    }

    @Override
    public void onResume(Activity activity) {
        this.resumed = true;
    }

    @Override
    public void onPause(Activity activity) {
        this.paused = true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
            int resultCode, Intent data) {
        this.activityResultReceived = true;
    }

    @Override
    public void init(Activity activity) {
        // 校验BillingApplication
        if (applicationStatus == 0) {
            // The error dialog replaces the rest of init, so initialized2 stays false and startPay
            // will report init as not called.
            showErrorDialog(activity,
                    "BillingApplication未在AndroidManifest.xml配置！");
        } else {
            // 校验Application命名
            final String findName = activity.getPackageName() + "."
                    + activity.getApplicationContext().getClass().getSimpleName();
            final String realName = activity.getApplicationContext().getClass()
                    .getName();
            // For package com.demo.game and class com.demo.game.GameApp, both names are
            // com.demo.game.GameApp; a class in com.demo.game.app would give a mismatch and this
            // error.
            if (!findName.equals(realName)) {
                showErrorDialog(activity,
                        "Application类名错误，根据移动基地规范应为：" + findName);
            } else {

                final DefaultBillingCodes billingCodesData;
                // If parsing returns null, the map stays empty and initialized is not set.
                if ((billingCodesData = DefaultBillingCodes.parse(activity)) != null) {
                    for (DefaultBillingCode billingCode : billingCodesData.getCodes()) {
                        this.billingCodes.put(billingCode.getBillingCode(),
                                billingCode);
                    }
                    initialized = true;
                    Logger.d(this.getName() + "加载" + this.billingCodes.size()
                            + "个计费点");
                }

                BillingSDK billingSDK = BillingSDK.getInstance(activity);
                // The reply comes asynchronously and may arrive after init returns; timeValid
                // changes only inside this callback.
                billingSDK.getCoreSDK().makeServerRequest(RequestFactory.timeVerifyRequest(activity),
                        new ServerCallback() {
                            @Override
                            public void onResponse(ServerResponse response) {
                                verifyTime((TimeVerifyResponse) response);
                            }

                            public void verifyTime(
                                    TimeVerifyResponse timeVerifyResponse) {
                                if (ServerResponse.isOK(timeVerifyResponse)) {
                                    // 1为合法
                                    timeValid = timeVerifyResponse.getValid() == 1;
                                }
                            }
                        });

                this.initialized2 = true;
            }

        }

    }

    @Override
    public boolean isPayCodeAvaliable(String payIndex) {
        // Every code except the string "0" counts as available, including null and codes missing
        // from the map.
        return !"0".equals(payIndex);
    }

    @Override
    public void startPay(final Activity activity, final String originCode,
            String payIndex, final BillingSDKListener listener) {

        // Checks run in this order. The first failure shows a dialog and ends the call without
        // notifying the listener.
        if (!this.initialized2) {
            showErrorDialog(activity, "SDK的init方法未调用！");
        } else if (!this.soundEnabledChecked) {
            showErrorDialog(activity, "SDK的isSoundEnabled方法未调用！");
        } else if (!this.resumed) {
            showErrorDialog(activity, "SDK的onResume方法未调用！");
        } else {
            if (!this.paused) {
                // getDeclaredMethod sees only methods the activity's own class declares. An
                // inherited onPause throws NoSuchMethodException, which is logged, and payment
                // then continues without this check.
                try {
                    // 注意此处的模拟有涉级风险；可能会对游戏调用onPause/onResume造成不可控的影响
                    Method pause = activity.getClass().getDeclaredMethod(
                            "onPause");
                    pause.setAccessible(true);
                    // If the activity forwards onPause to this method, the call sets paused;
                    // onResume follows at once to restore the activity's state.
                    pause.invoke(activity);

                    Method resume = activity.getClass().getDeclaredMethod(
                            "onResume");
                    resume.setAccessible(true);
                    resume.invoke(activity);

                    if (!this.paused) {
                        showErrorDialog(activity, "SDK的onPause方法未调用！");
                        return;
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }
            }
            if (!this.activityResultReceived) {
                try {
                    // 注意此处的模拟有涉级风险；可能会对游戏调用onActivityResult造成不可控的影响
                    Method onActivityResult = activity.getClass()
                            .getDeclaredMethod("onActivityResult", int.class,
                                    int.class, Intent.class);
                    onActivityResult.setAccessible(true);
                    // Sends request code 0 and result code 0 with an empty Intent; an activity
                    // that forwards the call sets activityResultReceived.
                    onActivityResult.invoke(activity, 0, 0, new Intent());

                    if (!this.activityResultReceived) {
                        showErrorDialog(activity, "SDK的onActivityResult方法未调用！");
                        return;
                    }
                } catch (Exception e) {
                    Logger.e(e);
                }

            }
            if (!this.timeValid) {
                BillingErrors
                        .transactionFailed("本计费包已过期，请检查网络连接或重新申请！", listener);
                return;
            }

            // Either inherited check returning true ends the call here; both are given the
            // listener.
            if (checkInitialized(listener) || checkNotInTransaction(listener)) {
                return;
            }

            final DefaultBillingCode billingCode = this.billingCodes
                    .get(payIndex);

            if (null == billingCode) {
                BillingErrors.unknownBillingCode(listener, payIndex);
            } else {
                final BillingSDK billingSDK = BillingSDK.getInstance(activity);

                final String gameName = billingSDK.getGameName();

                // Marks a transaction as open while the dialog waits; each button closes it again
                // before calling the listener.
                this.setTransactionFinish(false);

                BillingDialog dialog = new BillingDialog(activity, gameName,
                        billingCode);
                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setTransactionFinish(true);
                        listener.onTransactionError(2, "用户取消支付");
                    }
                }).setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setTransactionFinish(true);
                        // 以测试支付方式上报交易完成
                        listener.onTransactionFinished(PaymentMethod.TEST,
                                originCode, billingCode.getFee());
                    }
                });
                dialog.show();

            }
        }

    }

    /**
     * Builds a titled alert with no buttons and shows it without blocking; each caller decides
     * whether to return afterwards.
     */
    private void showErrorDialog(Activity activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("自检错误").setMessage(message);
        builder.show();
    }
}
