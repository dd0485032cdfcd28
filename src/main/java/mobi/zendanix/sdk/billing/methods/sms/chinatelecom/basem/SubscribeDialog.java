/*
 * Runs a two-step subscribe prompt: the user enters a phone number and taps the code button, which
 * sends a server request for an SMS verification code, and a successful reply puts its order id in
 * orderId. Confirm then needs that order id plus a non-empty typed code; it saves the code in
 * verifyCode and calls the confirm listener, leaving the dialog open for the caller to dismiss.
 * Close, cancel and the back key each dismiss first and then call the cancel listener. Callers
 * read getOrderId and getVerifyCode from inside the confirm listener.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.response.SmsCodeResponse;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.util.PhoneValidator;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.view.ChinaTelecomBaseSubscribeDialogView;
import mobi.zendanix.sdk.billing.request.RequestFactory;
import mobi.zendanix.sdk.util.StringUtil;

public class SubscribeDialog extends Dialog implements View.OnClickListener {
	private ChinaTelecomBaseSubscribeDialogView dialogView;

	/**
	 * Null until a code request succeeds; confirm is refused while it is null.
	 */
	private String orderId;
	/**
	 * Set only on a valid confirm, just before the confirm listener runs.
	 */
	private String verifyCode;

	private View.OnClickListener confirmListener, cancelListener;

	private BillingCode billingCode;

	public SubscribeDialog(Context context, String gameName,
			BillingCode billingCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		this.billingCode = billingCode;

		dialogView = new ChinaTelecomBaseSubscribeDialogView(context, gameName,
				billingCode);
		setContentView(dialogView);

		this.dialogView.getCloseButton().setOnClickListener(this);
		this.dialogView.getConfirmButton().setOnClickListener(this);
		this.dialogView.getCancelButton().setOnClickListener(this);
		this.dialogView.getCodeButton().setOnClickListener(this);
		// The watcher prompts for a code and hides the keyboard once the typed number passes
		// validation.
		this.dialogView.getPhoneInput().addTextChangedListener(
				new PhoneTextWatcher());
	}

	public SubscribeDialog setOnConfirmListener(View.OnClickListener onConfirmListener) {
		this.confirmListener = onConfirmListener;
		return this;
	}

	public SubscribeDialog setOnCancelListener(View.OnClickListener onCancelListener) {
		this.cancelListener = onCancelListener;
		return this;
	}

	@Override
	public void onBackPressed() {
		this.dismiss();
		if (cancelListener != null) {
			// Passes the close button so the cancel listener gets the same view as a tap on close.
			cancelListener.onClick(dialogView.getCloseButton());
		}
	}

	public String getOrderId() {
		return orderId;
	}

	public String getVerifyCode() {
		return verifyCode;
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		BillingSDK sdk = BillingSDK.getInstance(context);

		if (v == dialogView.getCloseButton()) {
			//如果点击关闭，则Dismiss
			this.dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		} else if (v == dialogView.getConfirmButton()) {
			// 检测验证码是否已经输入

			if (orderId == null) {
				sdk.makeToast("请先获取验证码");
			} else {
				String code = dialogView.getCodeInput().getText().toString();
				if(StringUtil.isEmpty(code)){
					sdk.makeToast("请输入验证码");
				}else{
					// Stored before the listener runs so getVerifyCode already returns it there.
					this.verifyCode = code;
					//检测到获取了验证码，而且用户输入数据，则返回用户点了确认
					if (confirmListener != null) {
						confirmListener.onClick(v);
					}
				}
			}
		} else if (v == dialogView.getCancelButton()) {
			this.dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		} else if (v == dialogView.getCodeButton()) {
			String phone = dialogView.getPhoneInput().getText().toString();
			if (PhoneValidator.isValidPhone(phone)) {//验证手机号码是否正确

				//ProgressDialog提示用户正在发送验证码
				final ProgressDialog pd = new ProgressDialog(context);
				pd.setMessage("正在获取验证码...");
				pd.show();

				// 请求服务器下发验证码短信
				sdk.getCoreSDK().makeServerRequest(RequestFactory.requestSmsCodeRequest(context, phone, billingCode.getBillingCode()),
						new ServerCallback() {

							@Override
							public void onResponse(ServerResponse response) {
								// Casts to SmsCodeResponse, so the server layer must deliver that
								// type for this request.
								handleResponse((SmsCodeResponse) response);
							}

							public void handleResponse(
									SmsCodeResponse response) {
								// The progress dialog closes first, on success and on every
								// failure.
								pd.dismiss();
								if (ServerResponse.isOK(response)) {
									orderId = response.getOrderId();

									sdk.makeToast("请输入短信发送的验证码");
									// Disabling the button blocks another request, so orderId
									// keeps the first successful value.
									dialogView.getCodeButton().setEnabled(false);
								} else {
									// A null response is reported as a network error; otherwise
									// the server's own message is shown.
									if (response != null) {
										sdk.makeToast(response.getMessage());
									} else {
										sdk.makeToast("网络错误");
									}
								}
							}
						});
			}else{
				Toast.makeText(getContext(), "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				// The dialog stays open with focus back on the phone field.
				dialogView.getPhoneInput().requestFocus();
			}
		}
	}

	/**
	 * Reacts after each edit, and every edit that leaves a valid number repeats the toast.
	 */
	private class PhoneTextWatcher implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String phone = s.toString();
			if (PhoneValidator.isValidPhone(phone)) {
				Toast.makeText(getContext(), "请获取验证码", Toast.LENGTH_SHORT)
						.show();
				try {
					InputMethodManager imm = (InputMethodManager) getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					// Hides the keyboard only while the input method is active; any failure is
					// logged and ignored.
					if (imm.isActive()) {
						imm.hideSoftInputFromWindow(dialogView.getPhoneInput()
								.getWindowToken(), 0);
					}
				} catch (Exception ex) {
					Logger.e(ex);
				}
			}
		}

	}
}
