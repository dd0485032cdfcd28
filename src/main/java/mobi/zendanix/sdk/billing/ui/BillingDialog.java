/*
 * Shows a BillingDialogView as a full-window translucent dialog and turns its three button taps
 * and the back key into two caller callbacks. Every tap or back press dismisses the dialog first
 * and only then calls a listener, so the listener runs with the dialog already closing.
 */
package mobi.zendanix.sdk.billing.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import mobi.zendanix.sdk.billing.code.BillingCode;
import mobi.zendanix.sdk.billing.ui.view.BillingDialogView;

public class BillingDialog extends Dialog implements View.OnClickListener {

    private BillingDialogView dialogView;
    private View.OnClickListener confirmListener; // 绿色按钮监听
    private View.OnClickListener cancelListener; // 橙色按钮和关闭按钮监听

    public BillingDialog(Context context, String gameName, BillingCode billingCode) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);

        dialogView = new BillingDialogView(context, gameName, billingCode);
        setContentView(dialogView);

        dialogView.getCloseButton().setOnClickListener(this);
        dialogView.getGreenButton().setOnClickListener(this);
        dialogView.getOrangeButton().setOnClickListener(this);

    }

    /**
     * Returns this so both setters can be chained; a listener left null means the tap only
     * dismisses the dialog.
     */
    public BillingDialog setConfirmListener(View.OnClickListener listener) {

        confirmListener = listener;

        return this;
    }

    public BillingDialog setCancelListener(View.OnClickListener listener) {

        cancelListener = listener;

        return this;
    }

    /**
     * Reports back as a cancel by passing the close button as the view, so the cancel listener
     * cannot tell a back press from a close tap.
     */
    @Override
    public void onBackPressed() {

        this.dismiss();

        if (cancelListener != null) {
            cancelListener.onClick(dialogView.getCloseButton());
        }
    }

    /**
     * Buttons are matched by identity against the view's own instances; the orange and close
     * buttons share the cancel path.
     */
    @Override
    public void onClick(View v) {

        this.dismiss();

        if (v == dialogView.getCloseButton()) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }

        } else if (v == dialogView.getGreenButton()) {
            if (confirmListener != null) {
                confirmListener.onClick(v);
            }

        } else if (v == dialogView.getOrangeButton()) {
            if (cancelListener != null) {
                cancelListener.onClick(v);
            }

        }
    }
}
