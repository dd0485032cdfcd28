/*
 * Runs ServerRequestFactory.execute on a new thread for each request and, when a callback is
 * given, posts the result to the main looper.
 */
package mobi.zendanix.sdk.android.server;

import android.os.Handler;
import android.os.Looper;

/**
 * 在后台线程执行请求，回调在主线程进行
 */
public class ServerRequestSender {

	/**
	 * 只发送，不关心结果
	 */
	public static void send(ServerRequest request) {
		send(request, null);
	}

	/**
	 * 请求失败时回调收到null
	 */
	public static void send(final ServerRequest request, final ServerCallback callback) {
		// A null request that comes with a callback still starts the thread, and the callback then
		// receives null.
		if (request == null && callback == null) {
			return;
		}
		new Thread(new Runnable() {

			@Override
			public void run() {
				final ServerResponse response = ServerRequestFactory.execute(request);
				if (callback != null) {
					new Handler(Looper.getMainLooper()).post(new Runnable() {

						@Override
						public void run() {
							callback.onResponse(response);
						}
					});
				}
			}
		}).start();
	}
}
