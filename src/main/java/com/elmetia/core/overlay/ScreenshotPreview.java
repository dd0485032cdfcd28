/*
 * Shows one image full screen in a YoMoveImage and closes with an animation on tap. The image
 * comes from the image_data byte array in paramObjects if given, else from the image_path file,
 * else from a resized image_url loaded through the large image cache. onDestroy drops all three
 * sources and releases that cache.
 */
package com.elmetia.core.overlay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;

import com.lanvotec.util.KTLog;
import com.lanvotec.util.bitmap.BitmapUtil;
import com.elmetia.authui.BaseRegisterController;
import com.elmetia.cache2.ImageCacheManager;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.Layout;
import com.elmetia.image.DefaultImageHolder;
import com.elmetia.tools.ImageFetcher;
import com.elmetia.tools.ImageResizer;
import com.elmetia.widget.YoMoveImage;

import java.util.HashMap;

public class ScreenshotPreview extends BaseRegisterController {

	private byte[] imageData;
	private String imagePath;
	private String imageUrl;
	/**
	 * intent must not be null. paramObjects may be null, which leaves only the path and the URL as
	 * sources.
	 */
	public ScreenshotPreview(final Context context, Intent intent, HashMap<String, Object> paramObjects) {
		super(context, intent, paramObjects);
		if(paramObjects != null){
			imageData = (byte[])paramObjects.get("image_data");
		}
		imageUrl = intent.getStringExtra("image_url");
		imagePath = intent.getStringExtra("image_path");
	}

	@Override
	protected int getLayoutId() {
		return Layout.screenshot_preview;
	}
	
	@Override
	protected void initViews(final Context context, View parentView){
		super.initViews(context, parentView);
		// This is black at alpha 245 of 255, so nearly opaque.
		parentView.setBackgroundColor(Color.argb(245,0,0,0));
		YoMoveImage moveImage = (YoMoveImage)parentView.findViewById(Id.move_image);
		// Clears any bitmap left on the view before a source is chosen; with no source, the view
		// stays empty.
		moveImage.setImageBitmap(null);
		moveImage.setOnGestureListener(new YoMoveImage.OnGestureListener() {
			
			@Override
			public void onScale(float scale) {
				
			}
			
			@Override
			public void onTap() {
				exitWithAnimation(context);
			}
		});
		if(imageData != null){
			// decodeByteArray returns null for data it cannot decode, which leaves the view empty.
			Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			moveImage.setImageBitmap(bitmap);
		}else if(imagePath != null){
			// The file is scaled to fit within 1024 by 1024; a file that does not decode shows
			// nothing.
			Bitmap bitmap = BitmapUtil.optimizeBitmap(imagePath , 1024, 1024);
			if (bitmap != null) {
				KTLog.d("LanvotecScreenshot", "Preview screenshot,size="+bitmap.getWidth()+"x"+bitmap.getHeight());
			}
			moveImage.setImageBitmap(bitmap);
		} else if(imageUrl != null && imageUrl.length() > 0) {
			ImageCacheManager.getInstance();
			ImageFetcher cache = ImageCacheManager.getLargeCache();
			DefaultImageHolder imageTool = new DefaultImageHolder(moveImage, cache);
			// The image is requested at 768 by 1024 before loading.
			String url = ImageResizer.getResizedUrl(imageUrl, 768, 1024);
			imageTool.loadImage(url, moveImage);
		}
	}

	@Override
	public void onDestroy(Context context) {
		imageData = null;
		imagePath = null;
		imageUrl = null;
		// The large cache is released even when the image came from bytes or a file.
		ImageCacheManager.getInstance().releaseLargeCache();
		super.onDestroy(context);
	}

	@Override
	public int[] getClickableIds() {
		return null;
	}

	@Override
	public void onClick(View v) {
	}
}
