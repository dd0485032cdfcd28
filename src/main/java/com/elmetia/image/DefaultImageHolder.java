/*
 * Implements the image holder for a plain ImageView: the view passed in is cast to ImageView for
 * every operation, so any other view type fails with ClassCastException. On a cache miss it shows
 * the placeholder drawable, read from the application resources by the holder's placeholder id.
 */
package com.elmetia.image;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanvotec.util.bitmap.BitmapLoader;
import com.elmetia.core.AppContext;
import com.elmetia.core.ListItem;

public class DefaultImageHolder extends BaseImageHolder {

    public DefaultImageHolder(ListItem adapterItem, BitmapLoader iconsLoader) {
        super(adapterItem, iconsLoader);
    }

    public DefaultImageHolder(ImageView imageView, BitmapLoader iconsLoader) {
        super(imageView, iconsLoader);
    }

    @Override
    protected void showLoadResult(View imageSwitcher, boolean memoryExist) {
        if (!memoryExist) {
            showPlaceholder(imageSwitcher);
        }
    }

    @Override
    protected void showBitmap(View imageSwitcher, Bitmap bitmap) {
        ImageView iv = (ImageView) imageSwitcher;
        iv.setImageBitmap(bitmap);
    }

    @Override
    protected void showPlaceholder(View imageSwitcher) {
        ImageView iv = (ImageView) imageSwitcher;
        // getPlaceholderResId substitutes the default icon when no positive id was set.
        Drawable defaultdrawable = AppContext.getContext().getResources().getDrawable(this.getPlaceholderResId());
        iv.setImageDrawable(defaultdrawable);
    }

    @Override
    protected ImageView getImageView(View imageSwitcher) {
        return (ImageView) imageSwitcher;
    }
}
