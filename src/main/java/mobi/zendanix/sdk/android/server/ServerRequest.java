/*
 * Holds one request: the target url, the parameter map and the response class that JSONParser
 * instantiates, so that class needs a no-argument constructor.
 */
package mobi.zendanix.sdk.android.server;

import java.util.Map;

/**
 * 一次服务器请求：地址、参数，以及响应要解析成的类
 */
public class ServerRequest {

	final String url;
	final Map<String, Object> params;
	final Class<? extends ServerResponse> responseClass;

	public ServerRequest(String url, Map<String, Object> params, Class<? extends ServerResponse> responseClass) {
		this.url = url;
		this.params = params;
		this.responseClass = responseClass;
	}
}
