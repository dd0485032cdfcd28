/*
 * A multipart part whose body comes from a PartSource. It defaults the content type to
 * application/octet-stream and the charset to ISO-8859-1, and uses binary transfer encoding. It
 * adds the file name to the disposition header and copies the source's stream to the output.
 */
package com.lanvotec.net.multipart;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {
    private static final byte[] FILENAME_HEADER = PartEncoding.toBytes("; filename=");
    
    private PartSource source;
    
    public FilePart(String name, PartSource partSource, String contentType, String charset) {
        super(name, contentType == null ? "application/octet-stream" : contentType, 
                charset == null ? "ISO-8859-1" : charset, "binary");

        // Checked after the super call, which Java requires to come first, so a missing source
        // fails here.
        if(partSource == null) {
            throw new IllegalArgumentException("Source may not be null");
        }
        this.source = partSource;
    }

    public FilePart(String name, PartSource partSource) {
        this(name, partSource, null, null);
    }

    public FilePart(String name, File file) throws FileNotFoundException {
        this(name, new FilePartSource(file), null, null);
    }

    @Override
    protected void writeDispositionHeader(OutputStream out) throws IOException {
        super.writeDispositionHeader(out);
        String filename = this.source.getFileName();
        // Appends ; filename="name" to the inherited header, e.g. a source name of a.txt gives ;
        // filename="a.txt".
        if (filename != null) {
            out.write(FILENAME_HEADER);
            out.write(QUOTE);
            out.write(PartEncoding.toBytes(filename));
            out.write(QUOTE);
        }
    }

    @Override
    protected void writeData(OutputStream out) throws IOException {
        // A zero-length source writes no bytes and opens no stream.
        if(getDataLength() == 0L) 
            return;
        
        byte[] tmp = new byte[4096];
        int len;
        InputStream instream = this.source.getInputStream();

        try {
            // Copies in 4096-byte chunks until read returns -1; the finally block closes the
            // stream even if a write fails.
            while((len = instream.read(tmp)) >= 0) {
                out.write(tmp, 0, len);
            }
        } finally {
            instream.close();
        }
    }

    @Override
    protected long getDataLength() throws IOException {
        return this.source.getLength();
    }

}
