/*
 * Shows a two-button exit confirmation with the given message and passes the choice to the
 * ExitListener: confirm calls onConfirmExit, cancel calls onCancelExit.
 */
package mobi.zendanix.sdk.billing.exit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 默认的退出对话框
 * 
 */
public class DefaultExitDialog implements ExitDialog {

	private Activity activity;
	private ExitListener listener;

	private String message;

	public DefaultExitDialog(String exitMessage, Activity activity,
			ExitListener listener) {
		this.message = exitMessage;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void show() {
		// Without an activity the dialog has nothing to attach to, and without a listener no
		// answer could be delivered, so nothing is shown.
		if (activity == null || listener == null) {
			return;
		}

		AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setTitle("退出").setMessage(message)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onConfirmExit();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onCancelExit();
					}
				}).create();

		alertDialog.show();
	}

}
