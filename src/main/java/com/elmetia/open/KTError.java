package com.elmetia.open;

/**
 * Why a request failed: the error code, the text to show, and the server's own text.
 */
public class KTError
{
    public int code;
    /**
     * Not set by the constructor, so it stays null until a caller assigns it.
     */
    public String description;
    public String failureReason;

    public KTError(int code, String description)
    {
        this.code = code;
        this.description = description;
    }
}
