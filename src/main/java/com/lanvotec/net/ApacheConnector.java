/*
 * Turns a Request into a Response over HTTP with Apache HttpClient. createResponse sends method
 * code 1 as POST and anything else as GET, and builds a new client for each call. For POST,
 * buildEntity makes a multipart or form-encoded body, and the Content-Type header is put on the
 * Request before all of its headers are copied onto the HTTP request. The body is read fully into
 * a byte array, and any exception along the way yields a Response with no data.
 */
package com.lanvotec.net;

import com.lanvotec.net.multipart.ByteArrayPartSource;
import com.lanvotec.net.multipart.FilePart;
import com.lanvotec.net.multipart.FormPart;
import com.lanvotec.net.multipart.MultipartEntity;
import com.lanvotec.net.multipart.StringPart;
import com.lanvotec.util.KTLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.SingleClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class ApacheConnector implements ResponseSource {
	
	/**
	 * Registers plain sockets on port 80 and the platform SSL factory on 443, with HTTP/1.1 and a
	 * UTF-8 content charset. The single-connection manager serves one connection at a time. If
	 * setup throws, a DefaultHttpClient with default settings is used. netRequest is not read.
	 */
	private HttpClient createClient(Request netRequest){
		DefaultHttpClient client;
    	try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
			HttpParams params = new BasicHttpParams();
			//设置http版本号
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			//设置链接编码
			HttpProtocolParams.setContentCharset(params, "UTF-8");
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory .getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
			ClientConnectionManager ccm = new SingleClientConnManager(params, registry);
			client =  new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			KTLog.d("KTNetConnectorApache","",e);
			client =  new DefaultHttpClient();
		}
    	return client;
	}
	
	/**
	 * Returns null when the request has neither params nor files. Multipart bodies hold params
	 * first and then files. Otherwise the params are form-encoded through encodeParams and the
	 * files are not sent.
	 */
	private HttpEntity buildEntity(Request netRequest) throws UnsupportedEncodingException, FileNotFoundException {
		HttpEntity entity;
		Set<String> paramNames = netRequest.getParamNames();
		Set<String> files = netRequest.getFileNames();
		if ((paramNames != null && !paramNames.isEmpty()) || (files != null && !files.isEmpty())) {
			if (netRequest.isMultipart()) {
				int size = 0;
				if(paramNames != null) {
					// The part count comes from the set sizes. A file that throws
					// FileNotFoundException fails the request rather than leave its part out.
					size += paramNames.isEmpty() ? 0 : paramNames.size();
				}
				if (files != null) {
					size += files.isEmpty() ? 0 : files.size();
				}
				
				// For example, 2 params and 1 file give an array of 3: the params fill slots 0 and
				// 1 and the file fills slot 2.
				FormPart[] parts = new FormPart[size];
				int pos = 0;
				if (paramNames != null) {
					for (Iterator<String> it = paramNames.iterator(); it.hasNext();) {
						String key = it.next();
						Object value = netRequest.getParam(key);
						// A param whose value is null throws here, and createResponse then returns
						// an empty Response.
						parts[pos] = new StringPart(key, value.toString());
						pos++;
					}
				}
				
				if (files != null) {
					for (Iterator<String> it = files.iterator(); it.hasNext();) {
						String key = it.next();
						Object fileObj = netRequest.getFile(key);
						if (fileObj instanceof byte[]) {
							parts[pos] = new FilePart(key, new ByteArrayPartSource("f", (byte[])fileObj));
							pos++;
						}else {
							try {
								// Any file value that is not a byte array is taken as a path
								// string.
								parts[pos] = new FilePart(key,new File((String)fileObj));
								pos++;
							} catch (FileNotFoundException e) {
								KTLog.d("KTNetConnectorApache","",e);
								throw e;
							}		
						}
					}
				}
				entity = new MultipartEntity(parts);				
			}else {
				entity = new StringEntity(netRequest.encodeParams());
			}
		}else {
			entity = null;
		}
		return entity;
	}
	
	@Override
	public Response createResponse(Request netRequest) {
		Response netResponse;
		try {
			// POST uses the bare url and carries the params in the body. GET uses getFullUrl,
			// which puts the params in the URL.
			boolean isPost = netRequest.getMethod() == 1;
			String url = isPost ? netRequest.url : netRequest.getFullUrl();
			HttpUriRequest request = isPost ? new HttpPost(url) : new HttpGet(url);
			HttpClient client = createClient(netRequest);
			if (KTLog.isLogOn()) {
				String label = isPost ? "[post]" : "[get]";
				KTLog.v("KTNetConnectorApache",label + url);
				if (isPost) {
					KTLog.v("KTNetConnectorApache", label + netRequest.encodeParams());
				}
			}
			if (isPost) {
				HttpPost post = (HttpPost) request;
				HttpEntity httpEntity = buildEntity(netRequest);
				if (httpEntity != null) {
					post.setEntity(httpEntity);	
				}
				// A multipart entity supplies its own content type value. A POST with no entity,
				// or with a non-multipart one, gets form-urlencoded. The header is stored on the
				// Request itself, so it is copied with the other headers below and stays on the
				// Request afterwards.
				if (httpEntity != null && netRequest.isMultipart()) {
					netRequest.putHeader("Content-Type", httpEntity.getContentType().getValue());
				}else {
					netRequest.putHeader("Content-Type", "application/x-www-form-urlencoded");
				}
			}
			
			// This runs after Content-Type is put, so that header is included. setHeader replaces
			// any earlier header of the same name.
			Set<String> headerNames = netRequest.getHeaderNames();
			if (headerNames != null) {
				for (Iterator<String> keys = headerNames.iterator(); keys.hasNext();) {
					String key = keys.next();
					String value = netRequest.getHeader(key);
					request.setHeader(key, value);
				}
			}
			if (request != null && request.getURI() != null) {
			}
			// Connect and socket-read timeouts are both 30000 ms, set on the client's params just
			// before executing.
			client.getParams().setParameter("http.connection.timeout", 30000);
			client.getParams().setParameter("http.socket.timeout", 30000);
			HttpResponse response = client.execute(request);
			response.getStatusLine().getStatusCode();
			InputStream is = response.getEntity().getContent();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The buffer follows available() but is capped at 2048. A report of 0 also uses 2048,
			// so 500 gives a 500-byte buffer and 5000 gives 2048.
			int bufSize = is.available();
			if (bufSize == 0 || bufSize > 2048) {
				bufSize = 2048;
			}
			byte[] buf = new byte[bufSize];
			int size;
			while ((size = is.read(buf)) != -1) {
				bos.write(buf, 0, size);
			}
			is.close();
			byte[] data = bos.toByteArray();
			bos.close();
			netResponse = new Response();
			netResponse.setData(data);
		} catch (Exception e) {
			KTLog.d("KTNetConnectorApache", "",e);
			netResponse = new Response();
		}
		return netResponse;
	}
}
