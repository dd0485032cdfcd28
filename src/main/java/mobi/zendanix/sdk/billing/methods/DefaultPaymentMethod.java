/*
 * Default behavior of a payment method: fixed identity values, empty lifecycle hooks and a test
 * payment that succeeds immediately at zero cost. Subclasses override what they need and can use
 * checkInitialized and checkNotInTransaction as guards that already report the error to the
 * listener. The transactionInProgress flag is the state shared by startPay, subscribe,
 * inTransaction and setTransactionFinish.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;
import android.content.Intent;

import mobi.zendanix.sdk.billing.BillingSDKConstants;
import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKSubscribeListener;
import mobi.zendanix.sdk.billing.PaymentMethod;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;

/**
 * 默认的计费方式行为.
 *
 */
public class DefaultPaymentMethod implements PaymentMethodInterface {

    /**
     * Starts false and is not changed in this class; checkInitialized and isInit read it.
     */
    protected boolean initialized = false;

    /**
     * True while a payment is running; setTransactionFinish stores the negation of its argument.
     */
    protected boolean transactionInProgress = false;

    @Override
    public Operator getType() {
        return Operator.UNKNOWN;
    }

    @Override
    public String getName() {
        return "计费包";
    }

    @Override
    public String getClassName() {
        // Uses the runtime class, so a subclass reports its own name without overriding.
        return getClass().getName();
    }

    @Override
    public String getVersion() {
        return "1.0";
    }

    @Override
    public void init(Activity activity) {

    }

    @Override
    public boolean isPayCodeAvaliable(String billingCode) {
        return true;
    }

    public boolean isInit() {
        return initialized;
    }

    @Override
    public boolean isSoundEnabled() {
        return true;
    }

    @Override
    public void viewMoreGames(Activity activity) {

    }

    @Override
    public boolean inTransaction() {
        return transactionInProgress;
    }

    @Override
    public void setTransactionFinish(boolean isFinish) {
        // setTransactionFinish(true) leaves the flag false (idle); setTransactionFinish(false)
        // makes it true (busy).
        transactionInProgress = !isFinish;
    }

    @Override
    public void startPay(Activity activity, String originCode,
                         String billingCode, BillingSDKListener listener) {

        // When a transaction is already running, the call is ignored and the listener is not
        // called at all. Otherwise the listener gets a TEST result with fee 0.0 before the flag is
        // cleared.
        if (!transactionInProgress) {
            listener.onTransactionFinished(PaymentMethod.TEST, billingCode, 0.0);
            setTransactionFinish(true);
        }

    }

    @Override
    public void subscribe(Activity activity, String originCode,
                          String billingCode, BillingSDKListener listener) {
        if (!transactionInProgress) {
            listener.onTransactionFinished(PaymentMethod.TEST, billingCode, 0.0);
            setTransactionFinish(true);
        }

    }

    @Override
    public void unsubscribe(Activity activity, String originCode,
                            String billingCode, BillingSDKSubscribeListener listener) {
        listener.onUnSubscribeFinished(PaymentMethod.TEST, originCode);
    }

    @Override
    public void query(Activity activity, String originCode, String billingCode,
                      BillingSDKSubscribeListener listener) {
        listener.onQueryFinished(PaymentMethod.TEST, originCode,
                1, null);

    }

    @Override
    public boolean useSDKExitDialog() {
        return false;
    }

    @Override
    public void onExit(Activity activity, ExitDialog exitDialog,
                       ExitListener exitListener) {
        // Only the dialog is shown here; a null dialog means nothing happens.
        if (exitDialog != null) {
            exitDialog.show();
        }

    }

    @Override
    public void onEvent(Activity activity, String eventName) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent result) {

    }

    @Override
    public void finalize(Activity activity) {

    }

    /**
     * 检查是否已经初始化成功,如果未成功,则回调监听器提示用户
     *
     * @return true 未初始化(不可继续操作) <br>
     * false 已经初始化(可以继续处理)
     */
    protected boolean checkInitialized(BillingSDKListener listener) {
        // A null listener skips the callback, but the return value is still computed from the
        // flag.
        if (!initialized && listener != null) {
            listener.onTransactionError(BillingSDKConstants.ERROR_CODE_NOT_INIT,
                    "支付方式未初始化成功");
        }

        // Callers stop when this returns true; for example, initialized false gives true.
        return !initialized;
    }

    /**
     * 检查是否处于交易过程中
     *
     * @return true 处于交易过程中<br>
     * false 未处于交易过程
     */
    protected boolean checkNotInTransaction(BillingSDKListener listener) {
        if (transactionInProgress && listener != null) {
            listener.onTransactionError(BillingSDKConstants.ERROR_CODE_IN_TRANSACTION,
                    "支付进行中");
        }

        // Same shape as checkInitialized: true means the caller must stop, and the error has
        // already been sent when a listener was given.
        return transactionInProgress;
    }

}
