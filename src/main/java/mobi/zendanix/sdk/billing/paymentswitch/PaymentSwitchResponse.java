/*
 * Server response that adds a single string, mapped by @JSONField to the "switch_payment_method"
 * key, with a plain getter and setter for it.
 */
package mobi.zendanix.sdk.billing.paymentswitch;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

/**
 * 切换支付方式的服务器响应
 */
public class PaymentSwitchResponse extends ServerResponse {

    @JSONField("switch_payment_method")
    private String switchPaymentMethod;

    public String getSwitchPaymentMethod() {
        return switchPaymentMethod;
    }

    public void setSwitchPaymentMethod(String switchPaymentMethod) {
        this.switchPaymentMethod = switchPaymentMethod;
    }

}
