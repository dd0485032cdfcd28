/*
 * A single method, show, which presents the exit confirmation.
 */
package mobi.zendanix.sdk.billing.exit;

/**
 * 退出确认对话框
 */
public interface ExitDialog {
	void show();
}
