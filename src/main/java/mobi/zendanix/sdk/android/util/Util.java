/*
 * Neither method has any effect: init ignores its context, and decrypt returns null for every
 * input.
 */
package mobi.zendanix.sdk.android.util;

import android.content.Context;

/**
 * 计费资源的解密。
 *
 * 加密资源的算法与密钥不属于本项目，这里不提供解密，也不随包发布这些资源：decrypt总是返回null，
 * 调用方按“读取失败”处理，计费代码表保持未加载。
 */
public class Util {

	public static void init(Context context) {
	}

	public static String decrypt(String contentBase64) {
		return null;
	}
}
