/*
 * Enumerates the payment channels the SDK can name. Each constant carries a string value equal to
 * its own constant name, and both toString and getValue return that value.
 */
package mobi.zendanix.sdk.billing;

public enum PaymentMethod {
	CHINA_MOBILE("CHINA_MOBILE"), // 移动
	CHINA_UNICOM_WO_STORE("CHINA_UNICOM_WO_STORE"), // 联通
	CHINA_TELECOM_EGAME("CHINA_TELECOM_EGAME"), // 天翼Egame
	CHINA_TELECOM("CHINA_TELECOM"), // 天翼电信支付
	CHINA_TELECOM_EWING("CHINA_TELECOM_EWING"),
	CHINA_MOBILE_CMGAME("CHINA_MOBILE_CMGAME"), // 移动游戏基地
	CHINA_MOBILE_CMGAME_YJ("CHINA_MOBILE_CMGAME_YJ"),
	CHINA_TELECOM_21CN("CHINA_TELECOM_21CN"),
	BAIDU("BAIDU"), // 百度支付
	TV_ZENDANIX("TV_ZENDANIX"),
	TV_CHINA_UNICOM_WO_STORE("TV_CHINA_UNICOM_WO_STORE"),
	TV_XIAOMI("TV_XIAOMI"), // 小米电视支付
	TV_PUTAO("TV_PUTAO"), // 葡萄电视支付
	TV_LETV("TV_LETV"), // 乐视tv支付
	TV_HITV("TV_HITV"),
	TV_ALITV("TV_ALITV"), // 阿里TV
	TV_KUKAI("TV_KUKAI"), // 酷开
	TV_WOQIN("TV_WOQIN"),
	TV_VCHENG("TV_VCHENG"),
	TV_CYBERCLOUD("TV_CYBERCLOUD"),
	TV_DANGBEI("TV_DANGBEI"),  
	TV_TCL("TV_TCL"),  
	TV_EGAME("TV_EGAME"),
	TV_WANGSU("TV_WANGSU"),  // 网宿电视
	TV_YST("TV_YST"),
	TV_LIANTONG("TV_LIANTONG"),  // 联通电视
	WECHAT("WECHAT"), // Wechat支付
	GOOGLEPLAY("GOOGLEPLAY"),
	ALIPAY("ALIPAY"),  // 支付宝
	IPAYNOW("IPAYNOW"),
	UC("UC"),
	QIHOO("QIHOO"),
	OPPO("OPPO"),
	MILI("MILI"),
	SKYMOBI("SKYMOBI"),
	YIJIE("YIJIE"),
	ANZHI("ANZHI"),
	XIAOMI("XIAOMI"),
	SISAN("SISAN"),
	GIONEE("GIONEE"),
	HUIYU("HUIYU"),
	VIVO("VIVO"),
	MEIZU("MEIZU"),
	/**
	 * RequestFactory.reportRequest sends TEST's value when it is given no payment method string.
	 */
	TEST("TEST");
	/**
	 * Returns the stored value rather than name(). Since each constant passes its own name, the
	 * two give the same text for every constant listed here.
	 */
	@Override
	public String toString() {
		return value;
	}
	private PaymentMethod(String value) {
		this.value = value;
	}
	private String value;
	public String getValue(){
		return value;
	}

}
