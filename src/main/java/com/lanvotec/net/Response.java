/*
 * Holds a response body as raw bytes, null until setData is called.
 */
package com.lanvotec.net;

public class Response {
	private byte[] data;

	public byte[] getData() {
		return data;
	}

	public void setData(byte[] data) {
		this.data = data;
	}

}
