/*
 * Sends a request synchronously over HttpURLConnection. The parameters become one JSON object
 * posted as UTF-8, and a 2xx body is read in full and handed to JSONParser to build the request's
 * response class. Parameter values that are neither strings nor numbers are flattened by
 * reflection through their JSONField fields. Every failure path returns null, and the finally
 * block disconnects every connection it opened.
 */
package mobi.zendanix.sdk.android.server;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.json.JSONField;
import mobi.zendanix.sdk.json.JSONParser;
import mobi.zendanix.sdk.util.IOUtil;

/**
 * 执行请求：参数以JSON对象POST到请求地址，响应的JSON解析为请求指定的响应类
 */
public class ServerRequestFactory {

	/**
	 * In milliseconds; it serves as both the connect and the read timeout, so a stalled server
	 * fails after 15 seconds in either phase.
	 */
	private static final int TIMEOUT = 15000;

	/**
	 * 同步执行。空请求、网络错误、非2xx状态或解析失败时返回null。
	 */
	public static ServerResponse execute(ServerRequest request) {
		if (request == null || request.url == null) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(request.url).openConnection();
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			OutputStream out = connection.getOutputStream();
			// The whole body is written and the stream closed before getResponseCode, which waits
			// for the server's answer.
			out.write(toJSON(request.params).toString().getBytes("UTF-8"));
			out.close();

			int status = connection.getResponseCode();
			// For example, a 404 or a 500 is logged with the url and yields null without reading
			// the body.
			if (status < 200 || status >= 300) {
				Logger.e("服务器返回" + status + "：" + request.url);
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			IOUtil.copyStream(in, body);
			in.close();
			return JSONParser.parse(request.responseClass, new String(body.toByteArray(), "UTF-8"));
		} catch (Exception e) {
			Logger.e(e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 字符串和数字原样写入；其他对象（AppInfo、DeviceInfo）按其JSONField字段写成对象。
	 */
	private static JSONObject toJSON(Map<String, Object> params) throws Exception {
		JSONObject jso = new JSONObject();
		if (params != null) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				Object value = entry.getValue();
				// A null value is passed straight to put, and JSONObject.put with null removes the
				// key, so null parameters are left out of the body.
				if (value != null && !(value instanceof String || value instanceof Number)) {
					JSONObject fields = new JSONObject();
					// Only fields declared on the value's own class are read, not inherited ones,
					// whereas JSONParser also walks superclasses.
					for (Field field : value.getClass().getDeclaredFields()) {
						JSONField jsonField = field.getAnnotation(JSONField.class);
						if (jsonField != null) {
							field.setAccessible(true);
							fields.put(jsonField.value(), field.get(value));
						}
					}
					value = fields;
				}
				jso.put(entry.getKey(), value);
			}
		}
		return jso;
	}
}
