/*
 * Serves part content from a byte array: getLength reports the array length, and each
 * getInputStream call opens a new stream at its start, so the content can be read more than once.
 * The array must not be null.
 */
package com.lanvotec.net.multipart;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A PartSource that reads from a byte array.
 */
public class ByteArrayPartSource implements PartSource {
    private String fileName;
    private byte[] data;
    
    public ByteArrayPartSource(String fileName, byte[] bytes) {
        this.fileName = fileName;
        this.data = bytes;
    }

    @Override
    public long getLength() {
        return this.data.length;
    }

    @Override
    public String getFileName() {
        return this.fileName;
    }
    
    @Override
    public InputStream getInputStream() throws IOException {
        return new ByteArrayInputStream(this.data);
    }

}
