/*
 * Hands createResponse to the wrapped source, or returns null without one, and ignores results.
 * RequestDispatcher wraps an ApacheConnector for its network calls.
 */
package com.lanvotec.net;

class ForwardingConnector implements ResponseSource, ResponseCallback {

	private ResponseSource delegate;
	
	public ForwardingConnector(ResponseSource connector) {
		this.delegate = connector;
	}
	
	@Override
	public Response createResponse(Request request) {
		return delegate != null ? delegate.createResponse(request) : null;
	}

	@Override
	public void onResult(Request request, Response response, Object MIMEObj, boolean success, Object successObj, Object failureObj) {
		// results are not handled here
	}
}
