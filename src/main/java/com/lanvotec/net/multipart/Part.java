/*
 * Base for multipart parts that fixes the part name, content type, charset and transfer encoding
 * at construction and returns them through FormPart's accessors; subclasses such as FilePart add
 * the data. A null name is rejected, while the other three may be null.
 */
package com.lanvotec.net.multipart;

/**
 * Abstract class for multiparts.
 */
public abstract class Part extends FormPart {
    private String name;
    private String contentType;
    private String charSet;
    private String transferEncoding;

    public Part(String name, String contentType, String charSet, String transferEncoding) {
        if(name == null) {
            throw new IllegalArgumentException("Name must not be null");
        }
        this.name = name;
        this.contentType = contentType;
        this.charSet = charSet;
        this.transferEncoding = transferEncoding;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getContentType() {
        return this.contentType;
    }

    @Override
    public String getCharSet() {
        return this.charSet;
    }

    @Override
    public String getTransferEncoding() {
        return this.transferEncoding;
    }

}
