/*
 * Converts dp to pixels with the display density; for example, 10dp at density 1.5 gives (int)(15
 * + 0.5) = 15.
 */
package mobi.zendanix.sdk.android.util;

import android.content.Context;

/**
 * 尺寸换算
 */
public class MetricUtil {

	/**
	 * dp转为像素，四舍五入
	 */
	public static int getDip(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
