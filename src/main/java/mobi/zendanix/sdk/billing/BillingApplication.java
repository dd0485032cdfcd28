/*
 * Runs the billing start-up steps, either as the app's Application or through init from a custom
 * one. It installs the Helper, starts the Unicom SDK for China Unicom users, sets the plain
 * payment status to 1, then creates the BillingSDK singleton.
 */
package mobi.zendanix.sdk.billing;

import android.app.Application;

import com.secneo.mmb.Helper;
import com.unicom.dcLoader.Utils;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.methods.Operator;
import mobi.zendanix.sdk.billing.methods.plain.PlainPaymentMethod;
import mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore.UnicomInitListener;

/**
 * 计费程序的全局初始化代码
 */
public class BillingApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
    }
    
    public static void init(Application application) {
        try {
            // Failures here and in the Unicom setup are only logged, so the later steps still run.
            Helper.install(application);
        } catch (Exception e) {
            Logger.e(e);
        }
        // 联通用户时初始化联通SDK
        Operator operator = Operator.get(application);
        if (Operator.CHINA_UNICOM.equals(operator)) {
            try {
                UnicomInitListener listener = new UnicomInitListener();
                Utils.getInstances().initSDK(application, listener);
            } catch(Exception e){
                Logger.e(e);
            }
        }
        // 标记BillingApplication已初始化，计费包白包的自检需要
        PlainPaymentMethod.setApplicationStatus(1);
        // 初始化计费SDK
        BillingSDK.getInstance(application);
    }
}
