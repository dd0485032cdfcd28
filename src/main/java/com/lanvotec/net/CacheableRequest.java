/*
 * Adds cache settings to a Request: caching on or off, lifetime in milliseconds, skipping cache
 * reads, and a flag mask.
 */
package com.lanvotec.net;

public class CacheableRequest extends Request {
	private boolean cacheable;
	
	private long aliveTime;
	
	private boolean skipCacheRead;
	
	private int flags;
	
	public boolean isCacheable() {
		return cacheable;
	}
	public long getAliveTime() {
		return aliveTime;
	}
	public boolean isSkipCacheRead() {
		return skipCacheRead;
	}
	public int getFlags() {
		return flags;
	}
}
