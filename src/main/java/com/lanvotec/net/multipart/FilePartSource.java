/*
 * Serves part content from a file. At construction, a path that is not a regular file or is not
 * readable is rejected with FileNotFoundException. A null file is accepted and acts as empty
 * content named "noname".
 */
package com.lanvotec.net.multipart;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 * A PartSource for File.
 */
public class FilePartSource implements PartSource {
    private File file = null;
    private String fileName = null;
    
    public FilePartSource(File file) throws FileNotFoundException {
        this.file = file;
        if(file != null) {
            if(!file.isFile()) 
                throw new FileNotFoundException("File is not a normal file.");
            
            if(!file.canRead()) {
                throw new FileNotFoundException("File is not readable.");
            }

            this.fileName = file.getName();
        }
    }

    @Override
    public long getLength() {
        // The length is read from the file on each call, so it reflects the file's size at call
        // time rather than at construction.
        return this.file != null ? this.file.length() : 0L;
    }

    @Override
    public String getFileName() {
        return this.fileName == null ? "noname" : this.fileName;
    }
    
    @Override
    public InputStream getInputStream() throws IOException {
        return this.file != null ? new FileInputStream(this.file) : new ByteArrayInputStream(new byte[0]);
    }

}
