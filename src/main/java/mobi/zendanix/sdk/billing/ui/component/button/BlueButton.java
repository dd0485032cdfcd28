/*
 * Builds a button whose background is three rounded top-to-bottom gradients handed to
 * Decorator.setStateImage: the first two use the same two blues in opposite order, and the third
 * is flat gray.
 */
package mobi.zendanix.sdk.billing.ui.component.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import mobi.zendanix.sdk.android.util.Decorator;
import mobi.zendanix.sdk.android.util.MetricUtil;

public class BlueButton extends Button {

    public BlueButton(Context context) {
        super(context);

        Decorator.setStateImage(
                this,
                createGradientBackground(context, Color.argb(0xff, 0x33, 0x66, 0x99), Color.argb(0xff,
                        0x23, 0x56, 0x7c)),
                createGradientBackground(context, Color.argb(0xff, 0x23, 0x56, 0x7c), Color.argb(0xff,
                        0x33, 0x66, 0x99)),
                createGradientBackground(context, Color.GRAY, Color.GRAY)
        );

    }

    /**
     * Makes a rectangle with corners rounded by MetricUtil.getDip(context, 5) and a border
     * MetricUtil.getDip(context, 1) wide in the end color, so the outline blends with the bottom
     * of the gradient.
     */
    private Drawable createGradientBackground(Context context, int start, int end) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                start,
                end
        });

        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(MetricUtil.getDip(context, 5.0F));
        gd.setStroke(MetricUtil.getDip(context, 1.0F), end);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gd;
    }

}
