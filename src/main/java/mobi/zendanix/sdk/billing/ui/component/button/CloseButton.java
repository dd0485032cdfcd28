/*
 * Draws its own close icon, a filled circle with an outlined rim and an X, into bitmaps and hands
 * three color variants to Decorator.setStateImage. The sizes are converted through
 * MetricUtil.getDip into fields before the icons are drawn, because createCloseIcon reads those
 * fields.
 */
package mobi.zendanix.sdk.billing.ui.component.button;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageButton;

import mobi.zendanix.sdk.android.util.Decorator;
import mobi.zendanix.sdk.android.util.MetricUtil;

public class CloseButton extends ImageButton {

    private int width;
    private int height;
    private int strokeWidth;

    public CloseButton(Context context, int width, int height, int stroke) {
        super(context);

        this.width = MetricUtil.getDip(context, width);
        this.height = MetricUtil.getDip(context, height);
        this.strokeWidth = MetricUtil.getDip(context, stroke);

        Decorator.setStateImage(
                this,
                createCloseIcon(context, Color.argb(0xff, 0xee, 0x33, 0x33), Color.argb(0xff, 0xee, 0xaa, 0xaa)),
                createCloseIcon(context, Color.RED, Color.argb(0xff, 0xff, 0xbb, 0xbb)),
                createCloseIcon(context, Color.GRAY, Color.argb(0xff, 0xee, 0xee, 0xee))
        );
    }

    private BitmapDrawable createCloseIcon(Context context, int foreColor, int fillColor) {
        Bitmap bm = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bm);

        Paint strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setColor(foreColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(strokeWidth);

        Paint fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(fillColor);

        int centerX = width / 2;
        int centerY = height / 2;
        // Radius depends on width only, so a non-square size still gives a circle fitted to the
        // width; subtracting the stroke keeps the rim inside the bitmap, e.g. width 44 and stroke
        // 4 give radius 20, and half the stroke reaches 22, the edge.
        int radius = (width - strokeWidth) / 2;

        // Fill goes down first so the stroke rim is drawn over its edge.
        canvas.drawCircle(centerX, centerY, radius, fillPaint);
        canvas.drawCircle(centerX, centerY, radius, strokePaint);

        // The X is inset by about a quarter, e.g. width 44 and stroke 4 give startX 12 and endX
        // 32, with integer division truncating.
        int startX = (width + strokeWidth) / 4;
        int endX = width - startX;
        int startY = (height + strokeWidth) / 4;
        int endY = height - startY;

        canvas.drawLine(startX, startY, endX, endY, strokePaint);
        canvas.drawLine(endX, startY, startX, endY, strokePaint);

        return new BitmapDrawable(context.getResources(), bm);
    }
}
