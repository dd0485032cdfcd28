/*
 * Gives a text field a rounded, bordered background in three variants passed to
 * Decorator.setStateImage: gray border on white, blue border on white, and dark gray border on
 * gray.
 */
package mobi.zendanix.sdk.billing.ui.component.text;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.EditText;

import mobi.zendanix.sdk.android.util.Decorator;
import mobi.zendanix.sdk.android.util.MetricUtil;

public class SimpleEditText extends EditText {

    public SimpleEditText(Context context) {
        super(context);

        Decorator.setStateImage(
                this,
                createBorderDrawable(context, Color.GRAY, Color.WHITE),
                createBorderDrawable(context, Color.argb(0xff, 0x33, 0x66, 0x99), Color.WHITE),
                createBorderDrawable(context, Color.DKGRAY, Color.GRAY)
        );
    }

    /**
     * Passing the same color twice turns the gradient into a flat fill; the border is
     * MetricUtil.getDip(context, 1) wide and the corners are rounded by MetricUtil.getDip(context,
     * 3).
     */
    private Drawable createBorderDrawable(Context context, int borderColor, int backGroundColor) {
        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                backGroundColor,
                backGroundColor
        });

        gd.setShape(GradientDrawable.RECTANGLE);
        gd.setCornerRadius(MetricUtil.getDip(context, 3.0F));
        gd.setStroke(MetricUtil.getDip(context, 1.0F), borderColor);
        gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);

        return gd;
    }
}
