/*
 * Gives the SDK one shared entry point to app and device details, permission and network checks,
 * assets, decryption, toasts and server requests. Most methods forward to a static helper with the
 * stored Context. App and device info are fetched once and cached in fields. decryptAssetString
 * chains getAsset, a full read into memory, and decrypt.
 */
package mobi.zendanix.sdk;

import android.content.Context;
import android.content.res.AssetManager;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import mobi.zendanix.sdk.android.app.AppInfo;
import mobi.zendanix.sdk.android.app.AppManager;
import mobi.zendanix.sdk.android.app.PermissionChecker;
import mobi.zendanix.sdk.android.device.DeviceInfo;
import mobi.zendanix.sdk.android.device.DeviceManager;
import mobi.zendanix.sdk.android.log.Logger;
import mobi.zendanix.sdk.android.server.ServerCallback;
import mobi.zendanix.sdk.android.server.ServerRequest;
import mobi.zendanix.sdk.android.server.ServerRequestSender;
import mobi.zendanix.sdk.android.server.ServerRequestFactory;
import mobi.zendanix.sdk.android.util.Util;
import mobi.zendanix.sdk.util.IOUtil;

/**
 * 核心SDK，提供应用与设备信息、资源读取、解密、网络请求等方法
 */
public class ZendaNixSDK {

	/**
	 * Set by the first getInstance call. Later calls return it and ignore their Context argument,
	 * so the first caller's Context is the one every method uses.
	 */
	private static ZendaNixSDK instance;

	public static ZendaNixSDK getInstance(Context context) {
		if (instance == null) {
			instance = new ZendaNixSDK(context);
		}
		return instance;
	}

	private Context context;

	private ZendaNixSDK(Context context) {
		super();

		this.context = context;
	}

	private AppInfo appInfo;

	public AppInfo getAppInfo() {
		// Fetched on the first call only; later calls return that same object without asking
		// AppManager again.
		if (appInfo == null) {
			appInfo = AppManager.getSelfInfo(context);
		}

		return appInfo;
	}

	private DeviceInfo deviceInfo;

	public DeviceInfo getDeviceInfo() {
		if (deviceInfo == null) {
			deviceInfo = DeviceManager.getDeviceInfo(context);
		}

		return deviceInfo;
	}

	public boolean hasPermission(String permission) {
		return PermissionChecker.hasPermission(context, permission);
	}

	public boolean isNetworkAvaliable() {
		return DeviceManager.isNetworkAvaliable(context);
	}

	public boolean isWifiAvaliable() {
		return DeviceManager.isUsingWifi(context);
	}

	public boolean isApkInstalled(String packageName) {
		return DeviceManager.isApkInstalled(context, packageName);
	}

	public InputStream getAsset(String name) {
		// Stays null when name is null or the asset cannot be opened, so callers check for null
		// instead of catching an exception.
		InputStream is = null;
		if (name != null) {
			try {
				AssetManager assets = context.getAssets();
				is = assets.open(name);
			} catch (IOException e) {
				// No asset with that name; null is returned
			}
		}
		return is;
	}

	/**
	 * 读取并解密资源文件
	 * 
	 * @param name
	 *            文件名称
	 * @return 解密后的内容，读取失败时为null
	 */
	public String decryptAssetString(String name) {
		String decrypted = null;
		InputStream is = getAsset(name);
		if (is != null) {
			try {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				IOUtil.copyStream(is, bos);
				// The whole asset is buffered in memory and decoded as UTF-8 before decrypt sees
				// it; a missing asset or a read error yields null.
				String fileContent = new String(bos.toByteArray(), "UTF-8");
				decrypted = decrypt(fileContent);
			} catch (IOException e) {
				Logger.e("Error decrypting asset:" + name);
			}
		}
		return decrypted;
	}

	public String decrypt(String contentBase64) {
		// Util receives the stored context on every call, so decrypt needs no separate setup
		// before its first use.
		Util.init(context);
		return Util.decrypt(contentBase64);
	}

	/**
	 * 显示一个Toast
	 * 
	 * @param msg
	 *            显示的内容，为null时不显示
	 */
	public void makeToast(String msg) {
		if (msg != null) {
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public void makeServerRequest(ServerRequest request) {
		ServerRequestSender.send(request);
	}

	public void makeServerRequest(ServerRequest request, ServerCallback serverCallback) {
		ServerRequestSender.send(request, serverCallback);
	}

	public <T> T makeSyncRequest(ServerRequest request) {
		// The cast is unchecked, so T is whatever the caller assigns the result to. A mismatch
		// with the real response type fails with ClassCastException at the caller.
		return (T) ServerRequestFactory.execute(request);
	}
}
