package mobi.zendanix.sdk.billing.methods;

import android.app.Activity;
import android.content.Intent;

import mobi.zendanix.sdk.billing.BillingSDKListener;
import mobi.zendanix.sdk.billing.BillingSDKSubscribeListener;
import mobi.zendanix.sdk.billing.exit.ExitDialog;
import mobi.zendanix.sdk.billing.exit.ExitListener;

/**
 * 计费操作的基本功能
 * 
 */
public interface PaymentMethodInterface {

	/**
	 * 获取运营商的类型
	 */
	public Operator getType();

	/**
	 * 获取计费方式的名称
	 */
	public String getName();

	/**
	 * 获取支付实现类的名称
	 */
	public String getClassName();

	/**
	 * 获取计费方式的版本号
	 */
	public String getVersion();

	/**
	 * 初始化计费方式
	 * 
	 * @param activity
	 */
	public void init(Activity activity);

	/**
	 * 检查指定计费点是否可用
	 * 
	 * @param billingCode
	 *            计费点
	 * @return true 可用 <br>
	 *         false 不可用
	 */
	public boolean isPayCodeAvaliable(String billingCode);

	/***
	 * 是否开启声音
	 * 
	 * @return true 表示开启声音<br>
	 *         false 表示关闭声音
	 */
	public boolean isSoundEnabled();

	/**
	 * 显示更多游戏界面
	 * 
	 * @param activity
	 *            显示更多游戏界面的
	 */
	public void viewMoreGames(Activity activity);

	/**
	 * 当前的交易事务是否结束
	 * 
	 * @return true 当前存在未完成的支付任务 (不允许进行下一个支付任务) <br>
	 *         false 当前 支付任务已经完成(可以继续进行下一个支付流程)
	 */
	public boolean inTransaction();

	/**
	 * 标示当前必须交易已经完成
	 * 
	 * @param isFinish
	 *            true 支付任务已经完成 <br>
	 *            false 支付流程正在进行(不可以继续开始下一任务)
	 */
	public void setTransactionFinish(boolean isFinish);

	/**
	 * 请求计费请求
	 * 
	 * @param activity
	 *            显示计费请求的界面
	 * @param originCode
	 *            客户传递过来的计费点
	 * @param billingCode
	 *            用户选择的真实计费点
	 * @param listener
	 *            计费监听器
	 */
	public void startPay(Activity activity, String originCode,
			String billingCode, BillingSDKListener listener);

	/**
	 * 订阅请求
	 * 
	 * @param activity
	 *            显示订阅请求的界面
	 * @param originCode
	 *            客户传递过来的订阅点
	 * @param billingCode
	 *            用户选择的真实计费点
	 * @param listener
	 *            订阅监听器
	 */
	public void subscribe(Activity activity, String originCode,
			String billingCode, BillingSDKListener listener);

	/**
	 * 退定.
	 * 
	 * @param activity
	 *            显示退订接口的界面
	 * @param originCode
	 *            客户传递过来的退订点
	 * @param billingCode
	 *            用户选择的真实计费点
	 * @param listener
	 *            订阅监听器
	 */
	public void unsubscribe(Activity activity, String originCode,
			String billingCode, BillingSDKSubscribeListener listener);

	/***
	 * 订阅查询
	 * 
	 * @param activity
	 *            显示查询的界面
	 * @param originCode
	 *            客户传递过来的计费点
	 * @param billingCode
	 *            用户选择的真实计费点
	 * @param listener
	 *            订阅查询监听器
	 */
	public void query(Activity activity, String originCode,
			String billingCode, BillingSDKSubscribeListener listener);

	/**
	 * 此计费方式是否使用了SDK的额外自定义退出对话框.
	 * 
	 * @return 如果返回true，则不调用SDK的ExitDialog进行显示弹出对话框 <br>
	 *         如果返回false，则调用SDK的ExitDialog进行显示弹出对话框
	 */
	public boolean useSDKExitDialog();

	/**
	 * 点击了退出键，显示退出确认对话框
	 * 
	 * @param activity
	 *            显示退出确认对话框的界面
	 * @param exitDialog
	 *            退出对话框实例
	 * @param listener
	 *            点击退出确定后的回调
	 */
	public void onExit(Activity activity, ExitDialog exitDialog,
			ExitListener listener);

	/**
	 * 发送事件
	 * 
	 * @param activity
	 *            显示界面的
	 * @param eventName
	 *            事件的名称
	 */
	public void onEvent(Activity activity, String eventName);

	/**
	 * onResume事件触发
	 * 
	 * @param activity
	 *            触发该事件的Activity
	 */
	public void onResume(Activity activity);

	/**
	 * onPause事件触发
	 * 
	 * @param activity
	 *            触发该事件的Activity
	 */
	public void onPause(Activity activity);

	/**
	 * 当Activity调用了startActivityForResult时回调该方法返回UI结果
	 * 
	 * @param activity
	 *            用户请求的Activity
	 * @param requestCode
	 *            请求代码
	 * @param resultCode
	 *            请求的结果
	 * @param result
	 *            请求结果的数据
	 */
	public void onActivityResult(Activity activity, int requestCode,
			int resultCode, Intent result);

	/**
	 * 当SDK移除的时候.用于释放空间.
	 * 
	 * @param activity
	 */
	public void finalize(Activity activity);

}
