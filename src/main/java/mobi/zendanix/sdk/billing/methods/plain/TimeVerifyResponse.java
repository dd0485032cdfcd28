/*
 * Maps the server's time-check reply, holding only its JSON valid field, which PlainPaymentMethod
 * treats as valid when it equals 1.
 */
package mobi.zendanix.sdk.billing.methods.plain;

import mobi.zendanix.sdk.android.server.ServerResponse;
import mobi.zendanix.sdk.json.JSONField;

public class TimeVerifyResponse extends ServerResponse {
    @JSONField("valid")
    private int valid;

    public int getValid() {
        return valid;
    }

    @Override
    public String toString() {
        return "TimeVerifyResponse{" +
                "valid=" + valid +
                '}';
    }
}
