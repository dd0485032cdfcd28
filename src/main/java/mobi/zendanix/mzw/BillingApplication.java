package mobi.zendanix.mzw;

/**
 * 本应用的Application：按BillingSDK的说明放在应用包名下并命名为BillingApplication，
 * 计费包白包据此校验Application类名。初始化由父类的onCreate完成。
 */
public class BillingApplication extends mobi.zendanix.sdk.billing.BillingApplication {
}
