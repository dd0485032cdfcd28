/*
 * Base for one part of a multipart body: subclasses supply the name, header values and data, and
 * the shared disposition header puts the name in quotes.
 */
package com.lanvotec.net.multipart;

import java.io.IOException;
import java.io.OutputStream;

/**
 * One part of a multipart/form-data body; {@link MultipartEntity} writes the parts.
 */
public abstract class FormPart {
	protected static final byte[] QUOTE = PartEncoding.toBytes("\"");

	public abstract String getName();

	public abstract String getContentType();

	public abstract String getCharSet();

	public abstract String getTransferEncoding();

	protected abstract void writeData(OutputStream out) throws IOException;

	protected abstract long getDataLength() throws IOException;

	/**
	 * Writes no line break; the caller ends the header line.
	 */
	protected void writeDispositionHeader(OutputStream out) throws IOException {
		out.write(PartEncoding.toBytes("Content-Disposition: form-data; name="));
		out.write(QUOTE);
		out.write(PartEncoding.toBytes(getName()));
		out.write(QUOTE);
	}
}
