/*
 * Declares three hooks, validate, prepare and finish, each given a request, its response and an
 * extra object.
 */
package com.lanvotec.net;

public interface RequestHandler {

    public boolean validate(Request request, Response response, Object mimeObj);

    public Object prepare(Request request, Response response, Object mimeObj);

    public Object finish(Request request, Response response, Object mimeObj);
}
