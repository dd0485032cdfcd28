/*
 * Turns processed JSON response data into model objects for the request pipeline, through one
 * lazily created shared instance. validate accepts only a JSONObject without an "error_code" key.
 * prepare builds the request's response class and lets it parse that JSON. finish turns failure
 * data into a KTError.
 */
package com.elmetia.net.request;

import com.lanvotec.net.Request;
import com.lanvotec.net.RequestHandler;
import com.lanvotec.net.Response;
import com.lanvotec.util.KTLog;
import com.elmetia.model.JsonParser;
import com.elmetia.open.KTError;

import org.json.JSONObject;

/**
 * The default model parser, it will parsing the correct json object {@link JSONObject} to {@link JsonParser} instance
 * <p>
 */
public class DefaultModelParser implements RequestHandler {
	private static DefaultModelParser instance;

	public static synchronized DefaultModelParser getInstance() {
		if (instance == null) {
			instance = new DefaultModelParser();
		}
		return instance;
	}

	@Override
	public boolean validate(Request request, Response response, Object processedData) {
		// Null data, data that is not a JSONObject, and a JSON object carrying an error_code key
		// all fail; for example {"error_code":11101} is rejected.
		return !(processedData == null || !(processedData instanceof JSONObject) || ((JSONObject) processedData).has("error_code"));
	}

	@Override
	public Object prepare(Request request, Response response, Object processedData) {
		if (processedData != null && processedData instanceof JSONObject) {
			JSONObject data = (JSONObject) processedData;
			Class<?> clazz = request.getResponseClass();
			// With no response class, or one that is not a JsonParser, the raw JSONObject is
			// returned unchanged.
			if (clazz == null || !JsonParser.class.isAssignableFrom(clazz)) {
				return processedData;
			}
			try {
				// newInstance needs an accessible no-arg constructor; if it fails, the error is
				// logged and the method falls through to return null.
				JsonParser object = (JsonParser) clazz.newInstance();
				object.parse(data, null);
				return object;
			} catch (InstantiationException e) {
				KTLog.d("KTNetDefaultModelParser", "", e);
			} catch (IllegalAccessException e) {
				KTLog.d("KTNetDefaultModelParser", "", e);
			}
		}
		return null;
	}

	@Override
	public Object finish(Request request, Response response, Object processedData) {
		// 10104 is used only when there is no data; otherwise optInt gives 0 when error_code is
		// absent, and optString gives "" when error is absent.
		int errCode = 10104;
		String errMsg = null;
		if (processedData != null) {
			JSONObject data = (JSONObject) processedData;
			errCode = data.optInt("error_code");
			errMsg = data.optString("error");
		}
		return new KTError(errCode, errMsg);
	}
}
