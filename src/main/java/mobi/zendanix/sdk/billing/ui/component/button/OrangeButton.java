/*
 * Builds a button whose background is three rounded top-to-bottom gradients passed to
 * Decorator.setStateImage: two oranges in one order, the same oranges reversed, and gray fading to
 * light gray. BillingDialogView uses it as the cancel button.
 */
package mobi.zendanix.sdk.billing.ui.component.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.Button;

import mobi.zendanix.sdk.android.util.Decorator;
import mobi.zendanix.sdk.android.util.MetricUtil;

public class OrangeButton extends Button {

    public OrangeButton(Context context) {
        super(context);

        Decorator.setStateImage(
                this,
                createGradientBackground(context, Color.argb(0xff, 0xff, 0x40, 0x00), Color.argb(0xff,
                        0xd9, 0x36, 0x00)),
                createGradientBackground(context, Color.argb(0xff, 0xd9, 0x36, 0x00), Color.argb(0xff,
                        0xff, 0x40, 0x00)),
                createGradientBackground(context, Color.GRAY, Color.argb(0xff, 0xee, 0xee, 0xee))
        );

    }

    /**
     * Each gradient gets corners from MetricUtil.getDip(context, 5) and a border
     * MetricUtil.getDip(context, 1) wide in the end color, so the outline matches the gradient's
     * bottom edge.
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
