/*
 * Wraps one payment method and decides on which thread each call reaches it. Calls that may open
 * UI (init, viewMoreGames, startPay, unsubscribe, query, onExit and finalize) run at once when the
 * caller is on the main thread. Otherwise they are posted with Activity.runOnUiThread inside a
 * small Runnable that holds the arguments. Plain getters, transaction state and the events
 * onEvent, onResume, onPause and onActivityResult go straight through on the caller's thread.
 * LoginablePaymentMethodInvoker builds on the same delegate field and isMainThread.
 */
package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKSubscribeListener;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;

/**
 * 支付方式的调用方
 */
public class PaymentMethodInvoker implements PaymentMethodInterface {

	/**
	 * Checked for null in the constructor; LoginablePaymentMethodInvoker casts it to the loginable
	 * interface.
	 */
	protected PaymentMethodInterface delegate;

	public PaymentMethodInvoker(PaymentMethodInterface paymentMethod) {
		// Failing here keeps each forwarding method free of null checks.
		if (paymentMethod == null) {
			throw new IllegalArgumentException("paymentMethod is null");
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
		// On the main thread the delegate runs synchronously; from a worker thread the call
		// returns right away and init runs later, so callers cannot assume initialization has
		// finished when this returns.
		if (isMainThread()) {
			delegate.init(activity);
		} else {
			// activity must not be null on this path, since it is what posts the task.
			activity.runOnUiThread(new InitTask(delegate, activity));
		}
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
		if (isMainThread()) {
			delegate.viewMoreGames(activity);
		} else {
			activity.runOnUiThread(new ViewMoreGamesTask(delegate, activity));
		}
	}

	@Override
	public boolean inTransaction() {
		// Transaction state is read and written directly, so a posted startPay may not yet have
		// changed it when the caller checks.
		return delegate.inTransaction();
	}

	@Override
	public void setTransactionFinish(boolean isFinish) {
		delegate.setTransactionFinish(isFinish);
	}

	@Override
	public void startPay(Activity activity, String originCode,
			String billingCode, BillingSDKListener listener) {

		// A payment started from a worker thread returns before the payment begins; the result
		// arrives only through listener.
		if (isMainThread()) {
			delegate.startPay(activity, originCode, billingCode, listener);
		} else {
			activity.runOnUiThread(new StartPayTask(delegate, activity,
					originCode, billingCode, listener));
		}

	}

	@Override
	public void subscribe(Activity activity, String originCode,
			String billingCode, BillingSDKListener listener) {
		// 订阅请求不转发给支付方式
	}

	@Override
	public void unsubscribe(Activity activity, String originCode,
			String billingCode, BillingSDKSubscribeListener listener) {
		// unsubscribe and query follow the same rule as startPay and report back through their
		// BillingSDKSubscribeListener.
		if (isMainThread()) {
			delegate.unsubscribe(activity, originCode, billingCode, listener);
		} else {
			activity.runOnUiThread(new UnsubscribeTask(delegate, activity,
					originCode, billingCode, listener));
		}
	}

	@Override
	public void query(Activity activity, String originCode, String billingCode,
			BillingSDKSubscribeListener listener) {
		if (isMainThread()) {
			delegate.query(activity, originCode, billingCode, listener);
		} else {
			activity.runOnUiThread(new QueryTask(delegate, activity,
					originCode, billingCode, listener));
		}
	}

	@Override
	public boolean useSDKExitDialog() {
		return delegate.useSDKExitDialog();
	}

	@Override
	public void onExit(Activity activity, ExitDialog exitDialog,
			ExitListener exitListener) {
		// DefaultPaymentMethod.onExit shows the dialog, and Android views may only be touched on
		// the main thread, hence the posting.
		if (isMainThread()) {
			delegate.onExit(activity, exitDialog, exitListener);
		} else {
			activity.runOnUiThread(new ExitTask(delegate, activity, exitDialog,
					exitListener));
		}
	}

	@Override
	public void onEvent(Activity activity, String eventName) {
		// Forwarded on the caller's thread without any thread check.
		delegate.onEvent(activity, eventName);
	}

	@Override
	public void onResume(Activity activity) {
		// Lifecycle callbacks come from the Activity on the main thread, so they are forwarded
		// without posting.
		delegate.onResume(activity);
	}

	@Override
	public void onPause(Activity activity) {
		delegate.onPause(activity);
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent result) {
		delegate.onActivityResult(activity, requestCode, resultCode, result);
	}

	@Override
	public void finalize(Activity activity) {
		// A posted finalize runs after this returns, so cleanup may still be pending when the
		// caller continues.
		if (isMainThread()) {
			delegate.finalize(activity);
		} else {
			activity.runOnUiThread(new FinalizeTask(delegate, activity));
		}
	}

	/**
	 * 检查是否是主线程
	 * 
	 * @return true表示是主线程,否则表示辅助线程
	 */
	protected boolean isMainThread() {
		// Looper.myLooper() is null on a thread that never prepared a looper; null compares
		// unequal to the main looper, so such a thread counts as a worker thread.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/**
	 * Each task stores its arguments when created and replays the single delegate call in run. Its
	 * own field named delegate shadows the outer one, so the task uses the method passed in even
	 * if the outer field changes later.
	 */
	private class InitTask implements Runnable {

		private PaymentMethodInterface delegate;
		private Activity activity;

		public InitTask(PaymentMethodInterface paymentMethod, Activity activity) {
			this.delegate = paymentMethod;
			this.activity = activity;
		}

		@Override
		public void run() {
			delegate.init(activity);
		}
	};

	/**
	 * Both codes are Strings, so the constructor and run must keep originCode before billingCode;
	 * a swap would still compile.
	 */
	private class StartPayTask implements Runnable {
		private PaymentMethodInterface delegate;
		private Activity activity;
		private String originCode;
		private String billingCode;
		private BillingSDKListener listener;

		public StartPayTask(PaymentMethodInterface paymentMethod,
				Activity activity, String originCode, String billingCode,
				BillingSDKListener listener) {
			this.delegate = paymentMethod;
			this.activity = activity;
			this.originCode = originCode;
			this.billingCode = billingCode;
			this.listener = listener;
		}

		@Override
		public void run() {
			delegate.startPay(activity, originCode, billingCode, listener);
		}

	}

	/**
	 * exitDialog may be null; the default delegate then shows nothing.
	 */
	private class ExitTask implements Runnable {
		private PaymentMethodInterface delegate;
		private Activity activity;
		private ExitDialog exitDialog;
		private ExitListener exitListener;

		public ExitTask(PaymentMethodInterface paymentMethod,
				Activity activity, ExitDialog exitDialog,
				ExitListener exitListener) {
			this.delegate = paymentMethod;
			this.activity = activity;
			this.exitDialog = exitDialog;
			this.exitListener = exitListener;
		}

		@Override
		public void run() {
			delegate.onExit(activity, exitDialog, exitListener);
		}
	}

	private class FinalizeTask implements Runnable {
		private PaymentMethodInterface delegate;
		private Activity activity;

		public FinalizeTask(PaymentMethodInterface paymentMethod,
				Activity activity) {
			this.delegate = paymentMethod;
			this.activity = activity;
		}

		@Override
		public void run() {
			delegate.finalize(activity);
		}
	}

	private class SubscribeTask implements Runnable {

		private PaymentMethodInterface delegate;
		private Activity activity;
		private String originCode;
		private String billingCode;
		private BillingSDKListener listener;

		public SubscribeTask(PaymentMethodInterface paymentMethod,
				Activity activity, String originCode, String billingCode,
				BillingSDKListener listener) {
			this.delegate = paymentMethod;
			this.activity = activity;
			this.originCode = originCode;
			this.billingCode = billingCode;
			this.listener = listener;
		}

		@Override
		public void run() {
			delegate.subscribe(activity, originCode, billingCode, listener);
		}

	}

	/**
	 * Holds a BillingSDKSubscribeListener rather than a BillingSDKListener, matching the signature
	 * of unsubscribe.
	 */
	private class UnsubscribeTask implements Runnable {

		private PaymentMethodInterface delegate;
		private Activity activity;
		private String originCode;
		private String billingCode;
		private BillingSDKSubscribeListener listener;

		public UnsubscribeTask(PaymentMethodInterface paymentMethod,
				Activity activity, String originCode, String billingCode,
				BillingSDKSubscribeListener listener) {
			this.delegate = paymentMethod;
			this.activity = activity;
			this.originCode = originCode;
			this.billingCode = billingCode;
			this.listener = listener;
		}

		@Override
		public void run() {
			delegate.unsubscribe(activity, originCode, billingCode, listener);
		}
	}

	private class QueryTask implements Runnable {

		private PaymentMethodInterface delegate;
		private Activity activity;
		private String originCode;
		private String billingCode;
		private BillingSDKSubscribeListener listener;

		public QueryTask(PaymentMethodInterface paymentMethod,
				Activity activity, String originCode, String billingCode,
				BillingSDKSubscribeListener listener) {
			this.delegate = paymentMethod;
			this.activity = activity;
			this.originCode = originCode;
			this.billingCode = billingCode;
			this.listener = listener;
		}

		@Override
		public void run() {
			delegate.query(activity, originCode, billingCode, listener);
		}
	}

	private class ViewMoreGamesTask implements Runnable {

		private PaymentMethodInterface delegate;
		private Activity activity;

		public ViewMoreGamesTask(PaymentMethodInterface paymentMethod,
				Activity activity) {
			this.delegate = paymentMethod;
			this.activity = activity;
		}

		@Override
		public void run() {
			delegate.viewMoreGames(activity);
		}

	}

}
