package com.lanvotec.net;

import com.lanvotec.util.KTLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Keeps up to 10 responses in memory in access order, keyed by full URL. Older entries go to a
 * PersistentStore when there is one, and are dropped when there is none.
 */
class CacheHandler implements ResponseSource, ResponseCallback{

	private static PersistentStore store;
	
	/**
	 * Static, so every handler instance shares one map and one store. The map has no locking of
	 * its own.
	 */
	private static LinkedHashMap<String, CacheEntry> entries = new LinkedHashMap<String, CacheEntry>();
	
	class CacheEntry {
		
		String key;
		
		byte[] data;
		
		long expiresAt;
		
		boolean stale;
		
	}
	
	private void evictEntries() {
		// Eviction runs when the size is 10 or more, before an insert; entries loaded from the store
		// skip it, so the map may have grown past 10 meanwhile.
		if(entries.size() >= 10) {
			Iterator<String> iter=entries.keySet().iterator(); 
			while(iter.hasNext()){ 
				String key = iter.next(); 
				CacheEntry entry = entries.get(key);
				if (entry.stale) {
					iter.remove();
				}
			}
			
			if(entries.size() >= 10) {
				iter = entries.keySet().iterator();
				int idx = 0;
				ArrayList<CacheEntry> entriesToSaveToPersistence = new ArrayList<CacheEntry>();
				while(iter.hasNext() && idx < 5) { 
					// Ordering: getEntry re-inserts hits at the end, so the front of the map holds
					// the least recently used entries.
					String key = iter.next();
					CacheEntry entry = entries.get(key);
					entriesToSaveToPersistence.add(entry);
					entry.stale = true;
					iter.remove();
					idx ++;
				}
				persistEntries(entriesToSaveToPersistence);
			}
		}
	}
	
	private boolean putEntry(String key, byte[] data, long aliveTime) {
		boolean stored = false;
		if (key != null && data != null) {
			CacheEntry entry = getEntry(key, false);
			if (entry == null) {
				entry = new CacheEntry();
			}
			entry.data = data;
			entry.key = key;
			// The expiry is absolute time in milliseconds: for example, now plus an aliveTime of
			// 60000 is one minute ahead. createResponse serves the entry only until then.
			entry.expiresAt = System.currentTimeMillis() + aliveTime;
			entry.stale = false;
			stored = storeEntry(entry);
		}
		return stored;
	}
	
	private boolean storeEntry(CacheEntry entry) {
		boolean stored = false;
		if (entry != null) {
			evictEntries();
			entries.put(entry.key, entry);
			stored = true;
		}
		return stored;
	}
	
	private boolean persistEntries(ArrayList<CacheEntry> entries){
		return store != null && store.saveEntries(entries);
	}
	
	private CacheEntry loadFromStore(String key) {
		CacheEntry entry = null;
		if (store != null) {
			entry = store.loadEntry(key);
		}
		return entry;
	}
	
	private CacheEntry getEntry(String key, boolean allowLoadFromPersistence) {
		if (key != null) {
			CacheEntry cached = entries.get(key);
			if (cached != null) {
				// re-insert to keep the most recently used entry last
				entries.remove(key);
				entries.put(key, cached);
				return cached;
			}
			if (allowLoadFromPersistence) {
				cached = loadFromStore(key);
				if (cached != null) {
					entries.put(key, cached);
					return cached;
				}
			}
		}
		return null;
	}
	
	@Override
	public void onResult(Request request, Response response, Object mimeObj,
			boolean success, Object successObj, Object failureObj) {
		if (request instanceof CacheableRequest) {
			CacheableRequest cacheableRequest = (CacheableRequest) request;
			if (cacheableRequest.isCacheable()) {
				int flag = cacheableRequest.getFlags();
				// Bit 1 of the flags limits caching to successful results. Without that bit,
				// failed responses are cached too.
				boolean successOnly = (flag & 1) != 0;
				if (!successOnly || (successOnly && success)) {
					String key = request.getFullUrl();
					// The key is the full URL, the same key createResponse uses for lookups.
					putEntry(key, response.getData(), cacheableRequest.getAliveTime());
				}
			}
		}
	}

	@Override
	public Response createResponse(Request request) {
		if (request instanceof CacheableRequest) {
			CacheableRequest cacheableRequest = (CacheableRequest) request;
			if (cacheableRequest.isCacheable()) {
				// skipCacheRead bypasses lookup only. onResult still writes the fresh response.
				if (!cacheableRequest.isSkipCacheRead()) {
					String key = request.getFullUrl();
					CacheEntry entry = getEntry(key, true);
					if (entry != null && entry.expiresAt > System.currentTimeMillis()) {
						Response cachedResponse = new Response();
						cachedResponse.setData(entry.data);
						KTLog.d("KTNetCacheHandler", "Use cache for " + request.getUrl());
						return cachedResponse;
					}
				}
			}
		}
		return null;
	}

	interface PersistentStore {
		CacheHandler.CacheEntry loadEntry(String key);
		boolean saveEntries(ArrayList<CacheHandler.CacheEntry> entries);
	}
}
