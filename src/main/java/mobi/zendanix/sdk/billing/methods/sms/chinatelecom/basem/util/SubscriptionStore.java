/*
 * Persists one subscription record per billing code as a single comma-separated text line, in a
 * private app directory split into one subfolder per IMSI. The constructor creates both folders,
 * loadSubscription reads and parses the file's first line, and saveSubscription overwrites the
 * file with SubscriptionInfo.toString(). toString and parse must keep the same field order:
 * billing code, order id, subscribe time, unsubscribe time, state.
 */
package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;

import mobi.zendanix.sdk.android.log.Logger;

public class SubscriptionStore {
	private File directory;

	public SubscriptionStore(Context context, String imsi) {
		File dir = context.getDir("subscription", Context.MODE_PRIVATE);
		if (!dir.exists()) {
			dir.mkdirs();
		}

		// One subfolder per IMSI value keeps records for different values apart.
		this.directory = new File(dir, imsi);
		if (!directory.exists()) {
			directory.mkdirs();
		}
	}

	public SubscriptionInfo loadSubscription(String billingCode) {
		// Billing code B1 maps to file B1.dat in this folder.
		File file = new File(directory, billingCode + ".dat");
		if (file.exists()) {
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line = reader.readLine();
				reader.close();
				// An empty file gives a null line and so a null result; a line with fewer than
				// five fields or a non-numeric state throws and is caught here.
				return SubscriptionInfo.parse(line);
			} catch (Exception ex) {

			}
		}

		// Null means no file, or a file that could not be read or parsed.
		return null;
	}

	public void saveSubscription(SubscriptionInfo subscriptionInfo) {
		if (subscriptionInfo != null) {
			File file = new File(directory, subscriptionInfo.getBillingCode()
					+ ".dat");
			try {
				// FileWriter opens without append, so each save replaces the earlier record.
				PrintWriter writer = new PrintWriter(new FileWriter(file));
				writer.println(subscriptionInfo.toString());
				writer.close();
			} catch (Exception ex) {
				Logger.e(ex);
			}
		}
	}

	public static class SubscriptionInfo {
		private String billingCode;
		private String orderId;
		private String subscribeTime;
		private String unsubscribeTime;
		private int state;

		/**
		 * 返回计费代码
		 * 
		 * @return 计费代码
		 */
		public String getBillingCode() {
			return billingCode;
		}

		/**
		 * 设置计费代码
		 * 
		 * @param billingCode
		 *            计费代码
		 */
		public void setBillingCode(String billingCode) {
			this.billingCode = billingCode;
		}

		/**
		 * 返回订单号
		 * 
		 * @return 订单号
		 */
		public String getOrderId() {
			return orderId;
		}

		/**
		 * 设置订单号
		 * 
		 * @param orderId
		 *            订单号
		 */
		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		/**
		 * 返回订购时间
		 * 
		 * @return 订购时间
		 */
		public String getSubscribeTime() {
			return subscribeTime;
		}

		/**
		 * 设置订购时间
		 * 
		 * @param subscribeTime
		 *            订购时间
		 */
		public void setSubscribeTime(String subscribeTime) {
			this.subscribeTime = subscribeTime;
		}

		/**
		 * 返回退订时间
		 * 
		 * @return 退订时间
		 */
		public String getUnsubscribeTime() {
			return unsubscribeTime;
		}

		/**
		 * 设置退订时间
		 * 
		 * @param unSubscribeTime
		 *            退订时间
		 */
		public void setUnsubscribeTime(String unSubscribeTime) {
			this.unsubscribeTime = unSubscribeTime;
		}

		/**
		 * 返回订购状态
		 * 
		 * @return 订购状态
		 */
		public int getState() {
			return state;
		}

		/**
		 * 设置订购状态
		 * 
		 * @param state
		 *            订购状态
		 */
		public void setState(int state) {
			this.state = state;
		}

		@Override
		public String toString() {
			// Example: B1, O1, t1, t2 and state 1 give "B1,O1,t1,t2,1".
			return billingCode + "," + orderId + "," + subscribeTime + ","
					+ unsubscribeTime + "," + state;
		}

		public static SubscriptionInfo parse(String text) {
			if (text == null) {
				return null;
			}

			// Fields must not contain commas, or later fields shift out of place.
			String[] info = text.split(",");
			SubscriptionInfo subscriptionInfo = new SubscriptionInfo();
			subscriptionInfo.billingCode = info[0];
			subscriptionInfo.orderId = info[1];
			subscriptionInfo.subscribeTime = info[2];
			subscriptionInfo.unsubscribeTime = info[3];
			subscriptionInfo.state = Integer.parseInt(info[4]);

			return subscriptionInfo;
		}
	}

}
