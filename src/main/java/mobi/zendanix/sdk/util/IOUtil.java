/*
 * Copies a stream in 4096-byte chunks until read returns -1, writing only the bytes each read
 * filled.
 */
package mobi.zendanix.sdk.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IOUtil {

	/**
	 * 复制到输入流结束，两个流都不关闭
	 */
	public static void copyStream(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
	}
}
