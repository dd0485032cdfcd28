/*
 * Declares one factory method that builds a Response for a given Request.
 */
package com.lanvotec.net;

/**
 * 创建{@link Response}的来源
 *
 */
public interface ResponseSource {
    public Response createResponse(Request request);
}
