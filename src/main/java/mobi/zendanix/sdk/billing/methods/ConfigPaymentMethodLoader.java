/*
 * Chooses the game's payment method from an optional asset file. It pull-parses sdk_config.xml for
 * text inside a class element, then either builds that class through
 * PaymentMethodFactory.createForClassName or falls back to PlainPaymentMethod when the text is
 * empty. A missing file, a parse error or any other exception is logged and also yields
 * PlainPaymentMethod, while a named class that cannot be created yields null.
 */
package mobi.zendanix.sdk.billing.methods;

import android.content.Context;
import android.util.Xml;

import java.io.InputStream;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.billing.methods.plain.PlainPaymentMethod;
import mobi.zendanix.sdk.util.StringUtil;

import org.xmlpull.v1.XmlPullParser;

/**
 * 根据配置文件加载支付方法。
 * 
 * <p>
 * 文件名：sdk_config.xml
 * </p>
 * 
 * <p>
 * MORE INFO：
 * </p>
 * 
 * <pre>
 * &lt;?xml version="1.0" encoding="utf-8"?&gt;
 * &lt;BillingConfig&gt;
 *     &lt;class&gt;com.demo.billing.YOURPAYMENT&lt;/class&gt;
 * &lt;/BillingConfig&gt;
 * </pre>
 * 
 * 如果不指定class或指定为空，则默认使用中国移动黑白包支付
 */
public class ConfigPaymentMethodLoader {

    /**
     * 配置文件名
     */
    public static final String CONFIG_FILE_NAME = "sdk_config.xml";

    /**
     * Any element named class counts, at any depth, and the root element's name is never checked;
     * the text is passed on as parsed, without trimming.
     */
    public static PaymentMethodInterface loadFromConfig(Context context) {
        PaymentMethodInterface pmi = null;
        InputStream is = null;

        try {
            is = context.getAssets().open(CONFIG_FILE_NAME);

            String tagName = null;
            String paymentClassName = null;

            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(is, "UTF-8");
            int eventType = parser.getEventType();

            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    // Keeps only the open tag; its end clears it, so text after it is not taken.
                    tagName = parser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    tagName = null;
                    break;
                case XmlPullParser.TEXT:
                    // Only the first text under a class tag is kept.
                    if ("class".equals(tagName) && paymentClassName == null) {
                        paymentClassName = parser.getText();
                    }
                }
                eventType = parser.next();
            }

            is.close();

            // 如果没有，默认使用中国移动黑白包支付
            if (StringUtil.isEmpty(paymentClassName)) {
                pmi = new PlainPaymentMethod();
            } else {

                // A class that cannot be loaded or instantiated gives null here; only the
                // exception path below falls back to the test method.
                pmi = PaymentMethodFactory
                        .createForClassName(paymentClassName);
            }
        } catch (Exception e) {
            Logger.e(e);
            // A missing sdk_config.xml asset also ends up here, so a game without the file gets
            // the test method.
            pmi = new PlainPaymentMethod();
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ignored) {
                }
            }
        }

        return pmi;
    }

}
