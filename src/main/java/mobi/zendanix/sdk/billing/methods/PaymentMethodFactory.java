/*
 * Builds payment methods in two ways. One maps the carrier reported by Operator.get: mobile or
 * unknown gives PlainPaymentMethod, telecom gives the eGame method and unicom gives the Wostore
 * method. The other creates an instance by reflection from a fully qualified class name. Both
 * return null instead of throwing when no method fits.
 */
package mobi.zendanix.sdk.billing.methods;

import android.content.Context;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.methods.plain.PlainPaymentMethod;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.egame.ChinaTelecomEGamePaymentMethod;
import mobi.zendanix.sdk.billing.methods.sms.chinaunicom.wostore.ChinaUnicomWostorePaymentMethod;

/**
 * 支付方法工厂。
 */
public class PaymentMethodFactory {
    /**
     * 创建支付接口。
     * 
     * @param context
     *            创建上下文。
     * @return 创建的支付接口。
     */
    public static PaymentMethodInterface createForOperator(Context context) {
        PaymentMethodInterface method = null;
        // Any operator value other than the four tested below leaves the result null, so callers
        // must handle null.
        Operator operator = Operator.get(context);

        // 中国移动，无法获取运营商时默认使用移动支付
        if (operator.equals(Operator.CHINA_MOBILE)
                || operator.equals(Operator.UNKNOWN)) {
            method = new PlainPaymentMethod();
        } else if (operator.equals(Operator.CHINA_TELECOM)) {
            method = new ChinaTelecomEGamePaymentMethod();
        } else if (operator.equals(Operator.CHINA_UNICOM)) {
            method = new ChinaUnicomWostorePaymentMethod();
        }

        return method;
    }

    /**
     * 创建支付接口。
     * 
     * @param className
     *            支付的类名。
     * @return 创建的支付接口。
     */
    public static PaymentMethodInterface createForClassName(String className) {

        PaymentMethodInterface paymentMethod = null;

        try {
            // The class needs a public no-argument constructor and must implement
            // PaymentMethodInterface. A missing class, a failing constructor or a failed cast are
            // all caught and logged, and give null.
            Class<?> paymentClass = Class.forName(className);
            paymentMethod = (PaymentMethodInterface) paymentClass.newInstance();
        } catch (Exception e) {
            Logger.e("找不到支付方法类：" + className);
        }

        return paymentMethod;
    }

}
