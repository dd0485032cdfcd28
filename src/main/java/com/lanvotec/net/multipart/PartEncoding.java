package com.lanvotec.net.multipart;

import java.io.UnsupportedEncodingException;

/**
 * Bytes of the ASCII text in part headers.
 */
public final class PartEncoding {

	public static byte[] toBytes(String text) {
		try {
			// Non-ASCII characters become '?'; every Java platform supports US-ASCII.
			return text.getBytes("US-ASCII");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
