package com.lanvotec.image;

import android.graphics.Bitmap;
import android.os.Environment;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Manages image cache. Support store images to SD card cache temporally
 */
public class ImageCache {
	
	/**
	 * Both paths start with "/" so that appending them to the external storage directory gives a
	 * proper absolute path.
	 */
	private static String cacheDir;
	private static String cacheRoot;
	
	private static ArrayList<String> cachedKeys;
	
	/**
	 * A store that finds at least this many keys starts a background trim before adding its own
	 * key.
	 */
	private static int maxCacheSize = 1000;
	
	static {
		// Runs at class load, so cachedKeys is set up before any public method runs. That only
		// holds if cacheRoot is set here.
		setDirectory("elmetia/images");
	}
	
	public static void setDirectory(String relativePath) {
		// Normalizes to a leading and trailing slash. For example, "elmetia/images" becomes
		// "/elmetia/images/" and cacheDir becomes "/elmetia/images/image_cache/".
		if(!relativePath.startsWith("/")) relativePath = "/" + relativePath;
		cacheRoot = relativePath.endsWith("/") ? relativePath : (relativePath + "/");
		cacheDir = cacheRoot + "image_cache/";
		// Replaces cachedKeys with a fresh list, so any keys known under the previous directory
		// are dropped.
		loadExistingKeys();
	}

	/**
	 * Rebuilds the key list from the ".cache" files on external storage. If storage is not
	 * mounted, the list stays empty.
	 */
	private static void loadExistingKeys() {
		if (cacheRoot != null) {
			cachedKeys = new ArrayList<String>();
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				String dir = Environment.getExternalStorageDirectory() + cacheDir;
				File fDir = new File(dir);
				if (!fDir.exists()) {
					// The ".nomedia" marker is written only when this call creates the directory,
					// not when the directory already exists.
					boolean createdDir = fDir.mkdirs();
					if (createdDir) {
						// touch ".nomedia" file
						try {
							OutputStream os = new FileOutputStream(new File(fDir, ".nomedia"));
							os.close();
						} catch (Exception e) {
						}
					}
				} else {
					File[] images = fDir.listFiles();
					for (int i = 0, len = images == null ? 0 : images.length; i < len; i++) {
						String name = images[i].getName();
						if (name.endsWith(".cache")) {
							// Strips the ".cache" suffix, so for "abc.cache" the key is "abc", the
							// same form that BitmapUtil.generateKey produces.
							cachedKeys.add(name.substring(0, name.length() - ".cache".length()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Cache image
	 * 
	 * @param url
	 *            the image URL, used as the cache key.
	 * @param bitmap
	 *            the bitmap to cache.
	 * @param async
	 *            cache image in an asynchronized way.
	 */
	public static void cacheImage(final String url, final Bitmap bitmap, boolean async) {
		// With async set, the write runs on its own thread and the caller returns before the file
		// exists.
		if (async) {
			new Thread() {

				@Override
				public void run() {
					storeImage(url, bitmap);
				}
			}.start();
		} else {
			storeImage(url, bitmap);
		}
	}
	
	private static void trimCache() {
		// Copies the keys under the lock so that file deletion can run on another thread without
		// holding the lock on cachedKeys.
		final ArrayList<String> tmp = new ArrayList<String>();
		synchronized (cachedKeys) {
			tmp.addAll(cachedKeys);
		}
		new Thread() {
			@Override
			public void run() {
				// Deletes at least 200 keys, or more if the list exceeds maxCacheSize by more. For
				// 1000 keys that is max(200, 0) = 200. The oldest entries in list order go first.
				int imagesToDelete = Math.max(200, tmp.size() - maxCacheSize);
				ArrayList<String> tmp2 = new ArrayList<String>();
				for (int i = 0; i < imagesToDelete; i++) {
					String key = tmp.get(i);
					String filePath = getCachePath(key);
					File f = new File(filePath);
					if (f.exists()) {
						boolean deleted = f.delete();
						if (deleted && KTLog.isLogOn()) {
							if (deleted) {
								KTLog.v("KTImageCache", "deleted cached file: " + filePath);
							} else {
								KTLog.v("KTImageCache", "delete cached file failed: " + filePath);
							}
						}
					}
					// The key is dropped from the list even when the file was missing or could not
					// be deleted.
					tmp2.add(key);
				}
				// Removes only the keys this pass handled. Keys added while the deletion ran are
				// kept.
				synchronized (cachedKeys) {
					for (String key : tmp2) {
						cachedKeys.remove(key);
					}
				}
			}
		}.start();
	}
	
	private static void storeImage(String url, Bitmap bitmap) {
		if (cacheRoot != null) {
			String name = null;
			try{
				KTLog.v("KTImageCache","cacheImage,url->"+url);
				name = BitmapUtil.generateKey(url);
				KTLog.v("KTImageCache","cacheImage,fileName->"+name);
				// The key is reserved under the lock before the file is written, so a second store
				// of the same URL returns early. A reader may see the key before the file is
				// complete.
				synchronized (cachedKeys) {
					if (cachedKeys.contains(name)) {
						return;
					}else if (cachedKeys.size() >= maxCacheSize) {
						trimCache();
					}
					cachedKeys.add(name);
				}
				
				String dir = Environment.getExternalStorageDirectory() + cacheDir;
				File fDir = new File(dir);
				if(!fDir.exists())
					fDir.mkdirs();
				// The file name is the generated key plus ".cache", the same pattern
				// loadExistingKeys and getCachePath use.
				String file = fDir + "/" + name + ".cache";
				FileOutputStream fos = new FileOutputStream(file);
				try {
					// Stored as PNG. The quality value 100 has no effect on PNG, which is lossless.
					if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
						throw new IOException("compress failed: " + file);
					}
				} finally {
					fos.close();
				}
			}catch(Exception e){
				// A failed write leaves neither its key nor a partial file behind.
				if (name != null) {
					new File(getCachePath(name)).delete();
					synchronized (cachedKeys) {
						cachedKeys.remove(name);
					}
				}
			}
		}
	}
	
	private static String getCachePath(String key) {
		// cacheDir already ends with "/", so the path contains "//" before the key. The file
		// system treats this as a single separator.
		return Environment.getExternalStorageDirectory() + cacheDir + "/" + key + ".cache";
	}
	
	/**
	 * Load cached image for given URL.
	 * 
	 * @param url
	 *            the image URL to load.
	 * 
	 * @param maxW
	 *            the user expected max bitmap width.
	 * 
	 * @param maxH
	 *            the user expected max bitmap height.
	 * @return the optimized bitmap.
	 */
	public static Bitmap loadCachedImage(String url, int maxW, int maxH) {
		Bitmap bitmap = null;
		KTLog.v("KTImageCache", "loadCachedImage,url->"+url+",maxW->" +  maxW + ",maxH->"+maxH);
		if(cacheRoot != null) {
			String fileName = BitmapUtil.generateKey(url);
			KTLog.v("KTImageCache","loadCachedImage,fileName->"+fileName);
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				try {
					File f = new File(getCachePath(fileName));
					// Keeps the key list in step with the disk: a missing file drops its key, and
					// a file present on disk re-adds its key.
					if (!f.exists()) {
						synchronized (cachedKeys) {
							cachedKeys.remove(fileName);
						}
					}else{
						synchronized (cachedKeys) {
							if (!cachedKeys.contains(fileName)) {
								cachedKeys.add(fileName);
							}	
						}
						bitmap = BitmapUtil.optimizeBitmap(f.toString(), maxW, maxH);
					}
		
				} catch (Exception e) {}
			}
		}
		return bitmap;
	}
	
	/**
	 * Check whether remote image is cached.
	 * 
	 * @param url
	 *            the remote image's URL.
	 * @return the cached filename. If image is not cached, an empty string will
	 *         be returned.
	 */
	public static String getCachedPath(String url) {
		synchronized (cachedKeys) {
			String key = BitmapUtil.generateKey(url);
			String path;
			// Returns a path only when the key is listed and the file exists. Stale keys are
			// removed along the way. Every other outcome gives "".
			if (cacheRoot != null && cachedKeys != null && cachedKeys.contains(key)) {
				if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
					try {
						File f = new File(Environment.getExternalStorageDirectory() + cacheDir + "/" + key + ".cache");
						if (!f.exists()) {
							cachedKeys.remove(key);
							path = "";
						}else{
							path = f.toString();
						}
					} catch (Exception e) {
						KTLog.d("KTImageCache", "isImageCached failed", e);
						path = "";
					}
				}else{
					path = "";
				}
			}else{
				path = "";
			}	
			return path;
		}	
	}
}
