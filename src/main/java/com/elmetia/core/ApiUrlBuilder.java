package com.elmetia.core;

/**
 * Makes the url of a community server endpoint. The server's base url is the one setting
 * {@value #SERVER_URL_PROPERTY}; it defaults to the stand-in server on this machine.
 */
public final class ApiUrlBuilder {
	public static final String SERVER_URL_PROPERTY = "elmetia.server.url";

	/**
	 * @param path an endpoint path without a leading slash, e.g. "game/topic/list"
	 */
	public static String buildUrl(String path) {
		String base = System.getProperty(SERVER_URL_PROPERTY, "http://127.0.0.1:8080/");
		// The result has exactly one slash between base and path whether or not the base ends with
		// one; a path with a leading slash would give two.
		return base.endsWith("/") ? base + path : base + "/" + path;
	}
}
