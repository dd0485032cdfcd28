package mobi.zendanix.sdk.billing.code;

import java.io.Serializable;

/**
 * 计费点的基本属性，各个支付接口自己员可以扩展
 *
 */
public interface BillingCode extends Serializable {

    /**
     * 获取切换计费点到的编号
     *
     * @return 计费点编号
     */
    public String getBillingCode();

    /**
     * 获取计费点道具名称
     *
     * @return 计费点道具名称
     */
    public String getItemName();

    /**
     * 计费点的道具描述
     *
     * @return 计费点的道具描述
     */
    public String getDescription();

    /**
     * 获取计费点的费用
     *
     * @return 计费点的费用
     */
    public double getFee();

    /**
     * 获取计费点的包的类型
     *
     * @return 计费点的包的类型
     */
    public int getType();

}
