/*
 * Builds a StateListDrawable background so that one view shows different drawables when disabled,
 * pressed or focused, and by default otherwise.
 */
package mobi.zendanix.sdk.android.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * 为控件设置按状态变化的背景
 */
public class Decorator {

	/**
	 * 禁用时为disabled，按下或获得焦点时为pressed，其余为normal
	 */
	public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable disabled) {
		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first entry that matches, so disabled wins over pressed, and
		// the empty set placed last is the fallback.
		states.addState(new int[] { -android.R.attr.state_enabled }, disabled);
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_focused }, pressed);
		states.addState(new int[] {}, normal);
		view.setBackgroundDrawable(states);
	}
}
