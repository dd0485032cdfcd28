package com.lanvotec.net;

/**
 * 将{@link Response}的byte[]转换为更有意义的Object
 */
public interface ResponseParser {

    /**
     * 解析Response的body
     */
    public Object parse(Request request, Response response);
}
