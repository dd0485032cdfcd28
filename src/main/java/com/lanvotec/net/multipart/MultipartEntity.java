/*
 * Builds a multipart/form-data body into a byte array once, in the constructor, under a random
 * boundary that is also put in the content type. Each part gets a boundary line, its headers, a
 * blank line, its data and a line break, and a closing boundary ends the body; the stored bytes
 * then serve the length, the content and every write.
 */
package com.lanvotec.net.multipart;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * A multipart/form-data request body. The parts are written once, when the entity is made, so it knows its length
 * and can be sent again.
 */
public class MultipartEntity extends AbstractHttpEntity {
	private static final byte[] CRLF = PartEncoding.toBytes("\r\n");
	private static final byte[] DASHES = PartEncoding.toBytes("--");

	private byte[] body;

	/**
	 * Null parts are skipped.
	 */
	public MultipartEntity(FormPart[] parts) {
		// A random long in hex keeps the boundary from being a fixed string that part data could
		// contain.
		String boundary = "----ElmeTiaBoundary" + Long.toHexString(new Random().nextLong());
		setContentType("multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			writeParts(out, parts, PartEncoding.toBytes(boundary));
		} catch (IOException e) {
			// Turns the checked exception into an unchecked one, so the constructor declares none.
			throw new IllegalArgumentException(e);
		}
		body = out.toByteArray();
	}

	private static void writeParts(OutputStream out, FormPart[] parts, byte[] boundary) throws IOException {
		for (FormPart part : parts) {
			if (part == null) {
				continue;
			}
			out.write(DASHES);
			out.write(boundary);
			out.write(CRLF);
			part.writeDispositionHeader(out);
			out.write(CRLF);
			if (part.getContentType() != null) {
				// The charset is added only when the part gives one, e.g. "Content-Type:
				// text/plain; charset=UTF-8".
				String charset = part.getCharSet() == null ? "" : "; charset=" + part.getCharSet();
				out.write(PartEncoding.toBytes("Content-Type: " + part.getContentType() + charset));
				out.write(CRLF);
			}
			if (part.getTransferEncoding() != null) {
				out.write(PartEncoding.toBytes("Content-Transfer-Encoding: " + part.getTransferEncoding()));
				out.write(CRLF);
			}
			out.write(CRLF);
			part.writeData(out);
			out.write(CRLF);
		}
		// The closing delimiter is the boundary with two dashes before and after; with no parts it
		// is the whole body.
		out.write(DASHES);
		out.write(boundary);
		out.write(DASHES);
		out.write(CRLF);
	}

	@Override
	public boolean isRepeatable() {
		return true;
	}

	@Override
	public long getContentLength() {
		return body.length;
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body);
	}

	@Override
	public void writeTo(OutputStream out) throws IOException {
		out.write(body);
		out.flush();
	}

	@Override
	public boolean isStreaming() {
		return false;
	}
}
