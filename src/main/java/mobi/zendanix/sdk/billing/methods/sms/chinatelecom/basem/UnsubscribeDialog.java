/*
 * Asks for the phone number to unsubscribe with. Confirm checks the number, stores it in phone,
 * dismisses and then calls the confirm listener, which can read getPhone; an invalid number only
 * shows a toast and keeps the dialog open. Close, cancel and the back key dismiss and then call
 * the cancel listener.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import mobi.zendanix.sdk.billing.BillingSDK;
import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.util.PhoneValidator;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.view.ChinaTelecomBaseUnSubscribeDialogView;

public class UnsubscribeDialog extends Dialog implements View.OnClickListener {
	private ChinaTelecomBaseUnSubscribeDialogView dialogView;

	private View.OnClickListener confirmListener, cancelListener;

	/**
	 * Null until a confirm with a valid number.
	 */
	private String phone;

	public UnsubscribeDialog(Context context, String gameName,
			BillingCode billingCode) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);

		dialogView = new ChinaTelecomBaseUnSubscribeDialogView(context,
				gameName, billingCode);
		setContentView(dialogView);

		this.dialogView.getCloseButton().setOnClickListener(this);
		this.dialogView.getConfirmButton().setOnClickListener(this);
		this.dialogView.getCancelButton().setOnClickListener(this);
	}

	public String getPhone() {
		return phone;
	}

	public UnsubscribeDialog setOnConfirmListener(View.OnClickListener onConfirmListener) {
		this.confirmListener = onConfirmListener;
		return this;
	}

	public UnsubscribeDialog setOnCancelListener(View.OnClickListener onCancelListener) {
		this.cancelListener = onCancelListener;
		return this;
	}

	@Override
	public void onBackPressed() {
		this.dismiss();
		if (cancelListener != null) {
			// Passes the close button so back and close look the same to the cancel listener.
			cancelListener.onClick(dialogView.getCloseButton());
		}
	}

	@Override
	public void onClick(View v) {
		Context context = getContext();
		BillingSDK.getInstance(context);

		if (v == dialogView.getCloseButton()) {
			this.dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		} else if (v == dialogView.getConfirmButton()) {
			String phone = dialogView.getPhoneInput().getText().toString();
			if (PhoneValidator.isValidPhone(phone)) {
				// Saved before dismissing and before the listener runs, so getPhone already
				// returns it there.
				this.phone = phone;
				this.dismiss();
				if (confirmListener != null) {
					confirmListener.onClick(v);
				}
			} else {
				// The stored phone keeps its previous value here.
				Toast.makeText(getContext(), "请输入正确的手机号码",
						Toast.LENGTH_SHORT).show();
			}
		} else if (v == dialogView.getCancelButton()) {
			this.dismiss();
			if (cancelListener != null) {
				cancelListener.onClick(v);
			}
		}

	}
}
