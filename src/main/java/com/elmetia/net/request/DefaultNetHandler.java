/*
 * Runs around each network request as both its response source and its result callback. Before
 * sending, createResponse either returns a canned error Response to cut the request short, or
 * returns null after adding game_id, s_s, user_token and a signature to the request params. The
 * canned responses are built once by synchronized builders and cached in static fields. After a
 * result, onResult swaps each KTError description for a localized message and logs the user out on
 * user token errors. It also copies a returned current User into the stored login.
 */
package com.elmetia.net.request;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvotec.net.Request;
import com.lanvotec.net.Response;
import com.lanvotec.net.ResponseCallback;
import com.lanvotec.net.ResponseListener;
import com.lanvotec.net.ResponseSource;
import com.lanvotec.util.KTLog;
import com.lanvotec.util.SysUtils;
import com.lanvotec.util.HashUtil;
import com.elmetia.core.AppContext;
import com.elmetia.login.LoginManager;
import com.elmetia.model.BaseInfo;
import com.elmetia.model.User;
import com.lanvotec.notification.Notification;
import com.lanvotec.notification.NotificationCenter;
import com.elmetia.open.KTError;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;

import org.json.JSONObject;

/**
 * The default request handler: checks network, base info, portal state and login before a request is sent, adds the common
 * request params and the signature, and handles user token errors and user updates in the result.
 */
public class DefaultNetHandler implements ResponseSource, ResponseCallback {
	/**
	 * Each field holds one cached response, set by its builder on first use; later calls return
	 * that same instance.
	 */
	private static Response noNetworkResponse;
	private static Response needLoginResponse;
	private static Response disabledResponse;
	private static Response unknownErrorResponse;

	@Override
	public void onResult(Request request, Response response, Object processedData, boolean success, Object model, Object error) {
		if (!success && error != null) {
			KTError ktErr = (KTError) error;

			// The server text is kept in failureReason. For 150101, 150102 and 150104,
			// getErrorMessage returns null, so description becomes null here too.
			String msg = ErrorMessages.getErrorMessage(ktErr.code, ktErr.description);
			ktErr.failureReason = ktErr.description;
			ktErr.description = msg;

			try {
				switch (ktErr.code) {
				case 150101:
				case 150102:
				case 150104:
					boolean excluded = false;
					//requests on the excluded paths don't log the user out on a user token error
					if (!TextUtils.isEmpty(request.url)) {
						// Matching is by substring, so any URL containing "query/state/messages"
						// counts as excluded.
						for (int i = 0; i < tokenExpiryExcludedPaths.length; i++) {
							if (request.url.indexOf(tokenExpiryExcludedPaths[i]) != -1) {
								excluded = true;
								break;
							}
						}
					}
					if (!excluded) {
						ktErr.description = null;
						//user token expired
						Handler handler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
							@Override
							public boolean handleMessage(Message msg) {
								LoginManager.logout();
								NotificationCenter.postNotification(new Notification("com.elmetia.notification.usertoken.expired"));
								return false;
							}
						});
						handler.sendEmptyMessage(0);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				KTLog.d("KTNetDefaultHandler", "", e);
			}
		}
		// Only a successful User result marked as the current user while logged in updates the
		// stored user: its fields are copied in and then saved.
		if (LoginManager.isLoggedIn() && success && model != null && model instanceof User) {
			User u = (User) model;
			User user = LoginManager.getCurrentUser();
			if (u.isCurrentUser()) {
				user.copyFrom(u);
				LoginManager.saveCurrentUser(AppContext.getContext());
			}
		}
	}

	@Override
	public Response createResponse(Request request) {
		//1. check network
		if (!SysUtils.isNetworkAvailable(AppContext.getContext())) {
			// The network is checked first; without it, every request gets the canned response
			// with error_code 10101.
			return buildNoNetworkResponse();
		}

		//2. check baseInfo
		if (!BaseInfo.isParsed()) {
			// The base info path is exempt so that the base info request itself is not held up
			// waiting for parsed base info.
			boolean excluded = false;
			if (!TextUtils.isEmpty(request.url)) {
				for (int i = 0; i < baseInfoExcludedPaths.length; i++) {
					if (request.url.indexOf(baseInfoExcludedPaths[i]) != -1) {
						excluded = true;
						break;
					}
				}
			}
			if (!excluded) {
				final SyncResult result = new SyncResult();
				AppContext.requestBaseInfo(AppContext.getContext(), new ResponseListener() {
					@Override
					public void onResponse(Request request, boolean success, Object model, Object error) {
						result.finished = true;
						result.succeeded = success;
					}
				});
				// The calling thread polls every 50 ms until the listener runs; the volatile
				// fields in SyncResult make the listener's writes visible here. An interrupt is
				// only printed, and the wait goes on.
				while (!result.finished) {
					try {
						Thread.sleep(50);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (result.succeeded) {
					NotificationCenter.postNotificationByName("com.elmetia.notification.baseinfo.autoupdated");
					// After a successful fetch, every check reruns from the network check, this
					// time expecting base info to be parsed.
					return createResponse(request);
				}
				return buildUnknownErrorResponse();
			}
		}

		//3. check if ElmeTia enabled in portal
		boolean skip = request.getBooleanAttribute("skip-ktenabled-check", false);
		// A request whose skip-ktenabled-check attribute is true bypasses the portal check.
		if (!skip && !BaseInfo.isEnabled()) {
			return buildDisabledResponse();
		}

		//add game id
		if (BaseInfo.gameId != 0) {
			// These params are added before signing, so game_id is covered by the signature;
			// signRequest drops s_s.
			request.putParam("game_id", "" + BaseInfo.gameId);
		}

		//add server secret
		if (!TextUtils.isEmpty(BaseInfo.serverSecret)) {
			request.putParam("s_s", BaseInfo.serverSecret);
		}

		//4. check auth
		if (request.getBooleanAttribute("auth-required", false)) {
			if (!LoginManager.isLoggedIn()) {
				return buildNeedLoginResponse();
			}
		}

		//5. add user token after checking auth
		if (LoginManager.isLoggedIn()) {
			// The token is added for any logged-in user, even when auth is not required, so it is
			// also signed.
			request.putParam("user_token", LoginManager.getCurrentUser().userToken);
		}

		//6. add signature when required
		if (request.getBooleanAttribute("sign-required", false)) {
			// Signing comes last, so it covers every param added above; the signature param itself
			// is added only after the hash is computed.
			String sign = signRequest(request);
			request.putParam("signature", sign);
		}
		return null;
	}

	private static synchronized Response buildNoNetworkResponse() {
		if (noNetworkResponse == null) {
			noNetworkResponse = new Response();
			byte[] data;
			try {
				JSONObject result = new JSONObject();
				// The body holds only error_code 10101; getErrorMessage maps it to the
				// defaultError string when the result is handled.
				result.put("error_code", 10101);
				data = result.toString().getBytes("utf-8");
				noNetworkResponse.setData(data);
			} catch (Exception e) {
				KTLog.d("KTNetDefaultHandler", "", e);
			}
		}
		return noNetworkResponse;
	}

	private static synchronized Response buildNeedLoginResponse() {
		if (needLoginResponse == null) {
			needLoginResponse = new Response();
			byte[] data;
			try {
				JSONObject result = new JSONObject();
				result.put("error_code", 11101);
				result.put("error", "Need Login");
				data = result.toString().getBytes("utf-8");
				needLoginResponse.setData(data);
			} catch (Exception e) {
				KTLog.d("KTNetDefaultHandler", "", e);
			}
		}
		return needLoginResponse;
	}

	private static synchronized Response buildDisabledResponse() {
		if (disabledResponse == null) {
			disabledResponse = new Response();
			byte[] data;
			try {
				JSONObject result = new JSONObject();
				result.put("error_code", 11102);
				result.put("error", "ElmeTia features is disabled in portal side");
				data = result.toString().getBytes("utf-8");
				disabledResponse.setData(data);
			} catch (Exception e) {
				KTLog.d("KTNetDefaultHandler", "", e);
			}
		}
		return disabledResponse;
	}

	private static synchronized Response buildUnknownErrorResponse() {
		if (unknownErrorResponse == null) {
			unknownErrorResponse = new Response();
			byte[] data;
			try {
				JSONObject result = new JSONObject();
				result.put("error_code", 10104);
				// 10104 resolves to the same defaultError resource string as 10101.
				result.put("error", ErrorMessages.getErrorMessage(10104, null));
				data = result.toString().getBytes("utf-8");
				unknownErrorResponse.setData(data);
			} catch (Exception e) {
				KTLog.d("KTNetDefaultHandler", "", e);
			}
		}
		return unknownErrorResponse;
	}

	private static final String signRequest(Request request) {
		String appSecret = AppContext.getAppSecret();
		// The TreeSet sorts names, so the base string follows name order, whatever order the
		// params were added in.
		Set<String> paramNames = new TreeSet<String>(request.getParamNames());
		if (paramNames.contains("s_s")) {
			paramNames.remove("s_s");
		}
		// File params are not part of the signed string.
		Set<String> fileNames = request.getFileNames();
		if (fileNames != null) {
			Iterator<String> iter = fileNames.iterator();
			while (iter.hasNext()) {
				paramNames.remove(iter.next());
			}
		}

		String baseString = "";
		boolean isFirst = true;
		for (String name : paramNames) {
			// Names and values are joined with "%3D" and "%26", the URL-encoded "=" and "&";
			// values are not encoded. For params b=2 and a=1, this gives "a%3D1%26b%3D2".
			baseString += (isFirst ? "" : "%26") + name + "%3D" + request.getParam(name);
			isFirst = false;
		}
		// The app secret is prepended to the base string before it is hashed with HashUtil.hash.
		return HashUtil.hash(appSecret + baseString);
	}

	/**
	 * the list of request path which needs to be excluded when encountering token expiry issue
	 */
	private final static String[] tokenExpiryExcludedPaths = { "game/msgbox/latest", "friendlist/friendship_requests/check", "query/state/messages" };

	/**
	 * the list of request path which needs to be excluded when baseinfo not parsed
	 */
	private final static String[] baseInfoExcludedPaths = { "game/general/baseinfo" };

	/**
	 * Shared between the base info listener, which writes it, and the polling loop in
	 * createResponse, which reads it.
	 */
	static class SyncResult {
		volatile boolean finished;
		volatile boolean succeeded;
	}
}
