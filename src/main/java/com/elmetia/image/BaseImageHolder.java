/*
 * Manages one image slot that shows a cached bitmap or a placeholder while fetching the real image
 * through a BitmapLoader. A holder is bound either to a list item, whose adapter is asked to
 * refresh that row when the bitmap arrives, or to an ImageView that receives the bitmap directly.
 * Subclasses decide how a view shows the placeholder, the bitmap and the cache result. A
 * LoadStateTracker records loaded and failed states and decides whether to fetch; release drops
 * all references so late callbacks are ignored.
 */
package com.elmetia.image;

import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapLoadListener;
import com.lanvotec.util.bitmap.BitmapLoader;
import com.elmetia.core.ListItem;
import com.elmetia.res.R.DrawableRes;

public abstract class BaseImageHolder {

    protected LoadStateTracker loader;
    protected ImageView imageView;
    private ListItem adapterItem;
    private BitmapLoadListener bitmapListener;
    private BitmapLoader iconsLoader;
    /**
     * Set by release; the callbacks check it first because a fetch already waiting in the loader
     * can still call back after loader has been nulled.
     */
    private boolean released;
    private View.OnTouchListener touchListener;
    private boolean pressFeedbackEnabled;
    protected int placeholderResId;

    public BaseImageHolder(ListItem adapterItem, BitmapLoader iconsLoader) {
        this.adapterItem = adapterItem;
        this.iconsLoader = iconsLoader;
        setupLoader();
    }

    public BaseImageHolder(ImageView imageView, BitmapLoader iconsLoader) {
        this.imageView = imageView;
        this.iconsLoader = iconsLoader;
        setupLoader();
    }

    public void setPlaceholderResId(int replaceResId) {
        this.placeholderResId = replaceResId;
    }

    protected int getPlaceholderResId() {
        // Zero or negative falls back to DrawableRes.defaultIcon and stores it, so later calls
        // skip this check.
        if (placeholderResId <= 0) {
            placeholderResId = DrawableRes.defaultIcon;
        }

        return placeholderResId;
    }

    private void setupLoader() {
        loader = new LoadStateTracker();
        loader.setListener(new BitmapLoadListener() {

            @Override
            public void onLoadFailed() {
                if (!released) { //may enter this method due to it is in request queue, while release has called.
                    if (bitmapListener != null) {
                        bitmapListener.onLoadFailed();
                    }
                    loader.setFailed(true);
                }
            }

            @Override
            public void onLoaded(Bitmap image) {
                //may enter this method due to it is in request queue, while release has called.
                if (!released) {
                    if (bitmapListener != null) {
                        bitmapListener.onLoaded(image);
                    }

                    // A null image clears the failed flag but does not mark the slot loaded.
                    loader.setFailed(false);
                    if (image != null) {

                        loader.setLoaded(true);

                        if (adapterItem != null) {
                            if (adapterItem.getAdapter() != null) {
                                // Only the row refresh is requested here, the bitmap is not set,
                                // and onImageApplied runs only when the item has an adapter.
                                adapterItem.getAdapter().refreshItem(adapterItem.getPosition());
                                onImageApplied();
                            }
                        } else if (imageView != null) {
                            imageView.setImageBitmap(image);
                            onImageApplied();
                        }
                    }
                }
            }
        });
    }

    protected void onImageApplied() {
    }

    public boolean loadImage(String url, View imageSwitcher) {
        return loadImageWithSource(url, imageSwitcher, true);
    }

    /**
     * @param isLoadFromNetOrSdCard 是否从网络或者sd卡中获取图片, 否则只从缓存中获取内容 <br>
     * @return true if image was found in memory, otherwise false.      <br>
     */
    public boolean loadImageWithSource(String url, View imageSwitcher, boolean isLoadFromNetOrSdCard) {
        Bitmap bitmap = iconsLoader.getCachedBitmap(url);

        boolean memoryExist = bitmap != null;

        showLoadResult(imageSwitcher, memoryExist);

        applyTouchFeedback(imageSwitcher);

        // A cached bitmap is drawn only if the tracker also records a finished load; a cache hit
        // on a fresh holder still gets the placeholder and goes through shouldRequest.
        if (loader.isLoaded() && bitmap != null) {
            showBitmap(imageSwitcher, bitmap);

        } else {

            showPlaceholder(imageSwitcher);

            // With isLoadFromNetOrSdCard false the placeholder stays; the tracker's listener is
            // passed so results return through the callbacks built in setupLoader.
            if (isLoadFromNetOrSdCard && loader.shouldRequest()) {
                iconsLoader.loadBitmap(url, loader.getListener());
            }
        }

        return memoryExist;
    }

    /**
     * @param imageSwitcher
     * @param memoryExist   true bitmap is loaded, otherwise not loaded in memory.
     */
    protected abstract void showLoadResult(View imageSwitcher, boolean memoryExist);

    protected abstract void showPlaceholder(View imageSwitcher);

    protected abstract void showBitmap(View imageSwitcher, Bitmap bitmap);

    protected abstract ImageView getImageView(View imageSwitcher);


    private void applyTouchFeedback(View imageSwitcher) {
        if (pressFeedbackEnabled) {
            imageSwitcher.setOnTouchListener(getTouchListener());
        }
    }

    private View.OnTouchListener getTouchListener() {
        if (touchListener == null) {
            touchListener = new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					ImageView imageView = getImageView(v);

					int action = event.getAction();
					// Press halves the drawable's alpha (128 of 255); up, cancel or outside
					// restores 255. Returning false leaves the event unconsumed, so click handling
					// still runs.
					if (action == MotionEvent.ACTION_DOWN) {
						imageView.getDrawable().setAlpha(128);
						v.invalidate();
					} else if (action == MotionEvent.ACTION_UP
							|| action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_OUTSIDE) {
						imageView.getDrawable().setAlpha(255);
						v.invalidate();
					}

					return false;
				}
			};
        }
        return touchListener;
    }

    /**
     * 释放内存资源等
     */

    public void release() {
        // The null check makes a second release harmless; loadImage afterwards is unsupported
        // because iconsLoader and loader are null.
        if (loader != null) {
            loader.release();
            loader = null;
        }
        iconsLoader = null;
        bitmapListener = null;
        adapterItem = null;
        touchListener = null;
        imageView = null;
        released = true;
    }
}
