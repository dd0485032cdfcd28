/*
 * Receives the parsed reply, or null, of a request sent by ServerRequestSender.
 */
package mobi.zendanix.sdk.android.server;

/**
 * 异步请求的回调，在主线程调用；请求失败时response为null
 */
public interface ServerCallback {
	void onResponse(ServerResponse response);
}
