/*
 * A text form field whose value is encoded to UTF-8 bytes once, when constructed, and then written
 * as the part's data.
 */
package com.lanvotec.net.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

/**
 * A text field, sent as UTF-8.
 */
public class StringPart extends Part {
	private byte[] content;

	public StringPart(String name, String value) {
		super(name, "text/plain", "UTF-8", "8bit");
		try {
			this.content = value.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	@Override
	protected void writeData(OutputStream out) throws IOException {
		out.write(content);
	}

	@Override
	protected long getDataLength() {
		// A count of bytes, not characters: "é" takes 2.
		return content.length;
	}
}
