package com.elmetia.d.share;

import android.content.Intent;

import com.elmetia.core.overlay.MainFrameLauncher;

/**
 * This class handles share action.
 */
public class ShareHelper {
	
	/**
	 * Opens the share page with a screenshot.
	 * @param imageDescription the content of the share image.
	 */
	public static void shareScreenshot(String imageDescription) {
		Intent intent = new Intent();
		// Both share methods target module 1001 and differ only by the "action" value. The UI
		// reads that value back through ShareHelper's pending checks.
		intent.putExtra("target-module", 1001);
		intent.putExtra("action", "ui-action-share-screenshot");
		intent.putExtra("ui-description", imageDescription);
		MainFrameLauncher.postShow(intent);
	}

	/**
	 * Opens the share page with the given image.
	 * @param imagePath the absolute path of the image.
	 * @param imageDescription the content of the share image.
	 */
	public static void shareImage(String imagePath,String imageDescription){
		Intent intent = new Intent();
		intent.putExtra("target-module", 1001);
		intent.putExtra("action", "ui-action-share-image");
		intent.putExtra("ui-description", imageDescription);
		intent.putExtra("ui-path", imagePath);
		MainFrameLauncher.postShow(intent);
	}

	/**
	 * True only while the launcher's current intent still carries the share-image action and that
	 * action has not been marked handled. clearPendingShares turns both checks false.
	 */
	public static boolean hasPendingShareImage(){
		return "ui-action-share-image".equals(MainFrameLauncher.getIntent().getStringExtra("action")) 
				&& !MainFrameLauncher.isActionHandled("ui-action-share-image");
	}
	
	public static boolean hasPendingScreenshot(){
		return "ui-action-share-screenshot".equals(MainFrameLauncher.getIntent().getStringExtra("action"))
				&& !MainFrameLauncher.isActionHandled("ui-action-share-screenshot");
	}
	
	/**
	 * Marks both actions handled whichever one was posted, so after one share page has run neither
	 * is reported again.
	 */
	public static void clearPendingShares(){
		MainFrameLauncher.markActionHandled("ui-action-share-screenshot");
		MainFrameLauncher.markActionHandled("ui-action-share-image");
	}
}
