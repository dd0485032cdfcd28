/*
 * Wraps another PaymentMethodInterface and forwards each call to it with the arguments unchanged,
 * returning whatever it returns. Subclasses can override single methods to add behaviour around a
 * call and inherit plain forwarding for the rest. They reach the wrapped object through the
 * protected delegate field. The constructor refuses null, so a new wrapper always starts with a
 * delegate.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;
import android.content.Intent;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKSubscribeListener;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;

public class PaymentMethodWrapper implements PaymentMethodInterface {
    /**
     * Protected and not final, so subclasses can read or replace the wrapped method; every
     * forwarding call below reads it at the moment of the call.
     */
    protected PaymentMethodInterface delegate;

    public PaymentMethodWrapper(PaymentMethodInterface paymentMethod) {
        // Failing here, rather than on the first forwarded call, ties the error to the place where
        // the wrapper was built.
        if (paymentMethod == null) {
            throw new RuntimeException("paymentMethod is null");
        }

        delegate = paymentMethod;
    }

    @Override
    public Operator getType() {
        return delegate.getType();
    }

    @Override
    public String getName() {
        return delegate.getName();
    }

    @Override
    public String getClassName() {
        return delegate.getClassName();
    }

    @Override
    public String getVersion() {
        return delegate.getVersion();
    }

    @Override
    public void init(Activity activity) {
        delegate.init(activity);
    }

    @Override
    public boolean isPayCodeAvaliable(String billingCode) {
        return delegate.isPayCodeAvaliable(billingCode);
    }

    @Override
    public boolean isSoundEnabled() {
        return delegate.isSoundEnabled();
    }

    @Override
    public void viewMoreGames(Activity activity) {
        delegate.viewMoreGames(activity);
    }

    /**
     * The wrapper keeps no state of its own, so the transaction flag it reports and sets is
     * whatever the delegate holds.
     */
    @Override
    public boolean inTransaction() {
        return delegate.inTransaction();
    }

    @Override
    public void setTransactionFinish(boolean finished) {
        delegate.setTransactionFinish(finished);
    }

    @Override
    public void startPay(Activity activity, String originCode, String billingCode, BillingSDKListener listener) {
        // originCode and billingCode pass through untouched; any mapping between them is left to
        // the delegate.
        delegate.startPay(activity, originCode, billingCode, listener);
    }

    @Override
    public void subscribe(Activity activity, String originCode,
                          String billingCode, BillingSDKListener listener) {
        delegate.subscribe(activity, originCode, billingCode, listener);
    }

    @Override
    public void unsubscribe(Activity activity, String originCode,
                            String billingCode, BillingSDKSubscribeListener listener) {
        delegate.unsubscribe(activity, originCode, billingCode, listener);
    }

    @Override
    public void query(Activity activity, String originCode,
                      String billingCode, BillingSDKSubscribeListener listener) {
        delegate.query(activity, originCode, billingCode, listener);
    }

    @Override
    public boolean useSDKExitDialog() {
        return delegate.useSDKExitDialog();
    }

    @Override
    public void onExit(Activity activity, ExitDialog dialog,
                       ExitListener exitListener) {
        delegate.onExit(activity, dialog, exitListener);
    }

    @Override
    public void onEvent(Activity activity, String eventId) {
        delegate.onEvent(activity, eventId);
    }

    @Override
    public void onResume(Activity activity) {
        delegate.onResume(activity);
    }

    @Override
    public void onPause(Activity activity) {
        delegate.onPause(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode,
                                 int resultCode, Intent data) {
        delegate.onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * This finalize takes an Activity, so it is an overload from the interface and not
     * Object.finalize; the garbage collector never calls it.
     */
    @Override
    public void finalize(Activity activity) {
        delegate.finalize(activity);
    }

}
