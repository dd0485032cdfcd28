package com.lanvotec.net.multipart;

import java.io.IOException;
import java.io.InputStream;

/**
 * Interface for classes that can provide the content of a {@link Part}.
 */
public interface PartSource {

    /**
     * Gets the current length of the source.
     * 
     * @return the length, in bytes.
     */
    public long getLength();

    /**
     * Gets the name of the file this source represents. For example, a
     * {@link File} source might return "myFile.txt". This method should never
     * return null.
     * 
     * @return the filename
     */
    public String getFileName();

    /**
     * Creates a new {@link InputStream} that can be used to read this source's
     * content.
     * 
     * @return An {@link InputStream}with this source's content. If there is no
     *         content, an empty stream should be returned. Should never return
     *         null.
     * 
     * @throws IOException If an I/O problem occurs.
     */
    public InputStream getInputStream() throws IOException;

}
