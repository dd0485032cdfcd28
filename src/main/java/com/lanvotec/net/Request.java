/*
 * Describes one network request and delivers its outcome. setUrl stores the url and seeds the
 * parameters from its query string, and encodeParams and getFullUrl rebuild the query from the
 * ordered parameters. dispatchResult posts the outcome to the main thread, where each registered
 * listener is called once and then dropped, and the request is marked finished. cancel only sets a
 * flag that dispatchResult checks before posting and again on the main thread, so cancelling
 * before delivery suppresses every callback.
 */
package com.lanvotec.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.lanvotec.util.KTLog;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在此可以设置
 * -请求类型
 * -url
 * -header & parameters & file
 * -{@link ResponseListener}
 * -{@link ResponseParser}
 * -{@link RequestHandler}
 * -tag, 类似用户自定义的key
 */
public class Request {

    public String url;
    private int tag;
    /**
     * Always 0 or 1; setMethod maps any other value to 0, e.g. 2 or -1 both become 0.
     */
    private int method;
    /**
     * Set by cancel and never cleared, so a cancelled request stays cancelled.
     */
    private boolean cancelled;

    /**
     * Never non-null at the same time as listeners, so dispatchResult calls each listener exactly
     * once; both are cleared after delivery.
     */
    private ResponseListener listener;

    private ArrayList<ResponseListener> listeners;

    private ResponseParser parser;

    private RequestHandler handler;

    /**
     * True once listeners were called on the main thread, or at once when dispatchResult found
     * none; stays false if the request was cancelled first.
     */
    private boolean finished;

    private String contentType;

    /**
     * Created on first put, so the getters return null instead of an empty set until then;
     * insertion order fixes the order of encoded parameters, and a repeated name keeps its first
     * position.
     */
    private LinkedHashMap<String, Object> params;
    private LinkedHashMap<String, Object> files;

    private LinkedHashMap<String, String> headers;

    private HashMap<String, Object> attributes;

    private Class responseClass;

    public void setTag(int tag) {
        this.tag = tag;
    }

    public int getTag() {
        return tag;
    }

    /**
     * 取消请求
     */
    public void cancel() {
        NetUtils.logRequest(this, "cancelFromRequest");
        cancelled = true;
    }

    /**
     * 请求是否已被取消
     */
    public boolean isCancelled() {
        return cancelled;
    }

    /**
     * 请求结果是否已分发完毕
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 设置请求类型，仅接受0或1，其他值按0处理
     * @param method
     */
    public void setMethod(int method) {
        if (method >= 0 && method <= 1) {
            this.method = method;
        } else {
            this.method = 0;
        }
    }

    /**
     * 获取当前请求类型
     */
    public int getMethod() {
        return method;
    }

    /**
     * True when the content type starts with multipart/form-data or at least one file was stored
     * through putFile.
     */
    public boolean isMultipart() {
        return ((contentType != null && contentType.startsWith("multipart/form-data")) || (files != null && !files.isEmpty()));
    }

    /**
     * 将参数{@link #params}拼接成GET格式的字符串
     */
    public String encodeParams() {
        // Returns null, not an empty string, when no parameter was ever stored; each value's
        // toString is UTF-8 form-encoded in insertion order, e.g. a=1 then b=2 gives "a=1&b=2".
        String params = null;
        if (this.params != null) {
            ArrayList<NameValuePair> lst = new ArrayList<NameValuePair>();
            Set<String> set = this.params.keySet();
            for (String key : set) {
                lst.add(new BasicNameValuePair(key, this.params.get(key)
                        .toString()));
            }
            params = URLEncodedUtils.format(lst, "utf-8");
        }
        return params;
    }

    /**
     * Also copies every query pair of url into params, replacing same-named ones, so getFullUrl
     * can rebuild the query; a url that is not a valid URI is logged and only stored.
     */
    public void setUrl(String url) {
        this.url = url;
        Uri.parse(url);
        List<NameValuePair> list = null;
        try {
            list = URLEncodedUtils.parse(new URI(url), "utf-8");
        } catch (URISyntaxException e) {
            KTLog.d("KTNetRequest", "", e);
        }
        if (list != null) {
            for (NameValuePair n : list) {
                putParam(n.getName(), n.getValue());
            }
        }
    }

    public String getUrl() {
        return url;
    }

    /**
     * 返回包含参数的完整url
     */
    public String getFullUrl() {
        if (url != null) {
            String params = encodeParams();
            if (params != null) {
                // Everything after the first ? is replaced by the encoded params, e.g. "/p?a=1"
                // after setUrl plus putParam("b", 2) gives "/p?a=1&b=2"; with no params the url
                // comes back unchanged.
                int index = url.indexOf("?");
                if (index != -1) {
                    return url.substring(0, index + 1) + params;
                } else {
                    return url + "?" + params;
                }
            }
        }
        return url;
    }

    /**
     * 添加文件参数，添加后请求按multipart处理
     * @param name
     * @param value
     */
    public void putFile(String name, byte[] value) {
        // Empty names and null arrays are ignored; a repeated name replaces the earlier bytes, and
        // any stored file makes isMultipart true.
        if (!TextUtils.isEmpty(name) && value != null) {
            if (files == null) {
                files = new LinkedHashMap<String, Object>();
            }
            files.put(name, value);
        }
    }

    /**
     * 添加请求参数，name或value为null时忽略
     * @param name
     * @param value
     */
    public void putParam(String name, Object value) {
        if (name != null && value != null) {
            if (params == null) {
                params = new LinkedHashMap<String, Object>();
            }
            params.put(name, value);
        }
    }

    public Object getParam(String name) {
        return params != null? params.get(name): null;
    }

    public Set<String> getParamNames() {
        return params != null? params.keySet(): null;
    }

    public Object getFile(String name) {
        return files != null? files.get(name): null;
    }

    public Set<String> getFileNames() {
        return files != null? files.keySet(): null;
    }

    /**
     * 设置header
     * @param name
     * @param value
     */
    public void putHeader(String name, String value) {
        if (name != null && value != null) {
            if (headers == null) {
                headers = new LinkedHashMap<String, String>();
            }
            headers.put(name, value);
        }
    }

    public Set<String> getHeaderNames() {
        return headers != null? headers.keySet(): null;
    }

    public String getHeader(String name) {
        return headers != null? headers.get(name): null;
    }

    public void addListener(ResponseListener listener) {
        if (listener != null) {
            // A single listener is held in listener; a second distinct one moves both into the
            // list and clears the single slot. Adding a listener already held again does nothing.
            if (listeners == null) {
                if (this.listener == null) {
                    this.listener = listener;
                } else if (this.listener != listener) {
                    listeners = new ArrayList<ResponseListener>();
                    listeners.add(this.listener);
                    listeners.add(listener);
                    this.listener = null;
                }
            } else if (!listeners.contains(listener)) {
                // Once the list exists, new listeners are appended to it.
                listeners.add(listener);
            }
        }
    }

    /**
     * 设置{@link RequestHandler}
     * @param handler
     */
    public void setResponseHandler(RequestHandler handler) {
        this.handler = handler;
    }

    public RequestHandler getResponseHandler() {
        return handler;
    }

    /**
     * 设置{@link ResponseParser}
     * @param parser
     */
    public void setResponseParser(ResponseParser parser) {
        this.parser = parser;
    }

    public ResponseParser getResponseParser() {
        return parser;
    }

    /**
     * May be called from any thread; listeners always run on the main thread through a Handler
     * bound to the main looper.
     */
    protected void dispatchResult(final boolean success, final Object result, final Object error) {
        if (!cancelled) {
            if (listener != null || (listeners != null && !listeners.isEmpty())) {
                Handler h = new Handler(Looper.getMainLooper(), new Handler.Callback() {

                    @Override
                    public boolean handleMessage(Message msg) {
                        if (!cancelled) {
                            // arg1 carries success as 1 or 0 and obj carries either the result or
                            // the error, so they are split back here.
                            final boolean success = msg.arg1 > 0;
                            final Object result = success ? msg.obj : null;
                            final Object error = !success ? msg.obj : null;
                            // Listeners are dropped after their call so each is notified once; a
                            // later dispatch finds none and only marks the request finished.
                            if (listeners != null) {
                                for (ResponseListener listner : listeners) {
                                    NetUtils.logRequest(Request.this, "dispatchResponseToListener");
                                    listner.onResponse(Request.this, success, result, error);
                                }
                                listeners.clear();
                                listeners = null;
                            }
                            if (listener != null) {
                                NetUtils.logRequest(Request.this, "dispatchResponseToListener");
                                listener.onResponse(Request.this, success, result, error);
                                listener = null;
                            }
                            finished = true;
                        }
                        return false;
                    }

                });
                // Only one of result and error is sent, chosen by success.
                h.obtainMessage(0, success ? 1 : 0, 0, success ? result : error).sendToTarget();
            } else {
                // With no listener there is nothing to post, so the request is finished at once on
                // the calling thread.
                finished = true;
            }
        }
    }

    /**
     * 设置一个属性
     * <p>这个属性仅供使用该框架的内部代码使用
     * <p>用户不需要使用也不该使用
     * @param name
     * @param value
     */
    public synchronized void putAttribute(String name, Object value) {
        // Null names or values are ignored, so a later getBooleanAttribute for that name returns
        // its default.
        if (name != null && value != null) {
            if (attributes == null) {
                attributes = new HashMap<String, Object>();
            }
            attributes.put(name, value);
        }
    }

    /**
     * 获取boolean属性
     * @param name
     * @param def
     * @see {@link #putAttribute(String, Object)}
     */
    public boolean getBooleanAttribute(String name, boolean def) {
        // The stored value must be a Boolean for the cast; with no map, an empty name or no entry,
        // def is returned.
        return (attributes != null && !TextUtils.isEmpty(name) && attributes.containsKey(name)) ? (Boolean) attributes.get(name) : def;
    }
    
    /**
     * 设置响应类
     * @param klass
     */
    public void setResponseClass(Class klass) {
        this.responseClass = klass;
    }

    public Class getResponseClass() {
        return this.responseClass;
    }
}
