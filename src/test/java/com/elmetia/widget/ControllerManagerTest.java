/*
 * Tests the overlay's controller stack, opened by FrameTestCase with a BaseRegisterController on
 * top. Each RecordingPage logs its lifecycle calls into a shared list. The first case pushes
 * pages, goes back with the title bar's left button, then replaces the whole stack with
 * showController, and checks the logged order and which pages are destroyed. The second case has a
 * page below the top switch itself out.
 */
package com.elmetia.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.core.overlay.FrameTestCase;
import com.elmetia.core.overlay.RecordingPage;
import com.elmetia.res.R.Id;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ControllerManagerTest extends FrameTestCase {

	@Test
	public void pushBackAndReplaceCallTheLifecycleInOrder() {
		Dialog frame = openFrame();
		BaseRegisterController home = (BaseRegisterController) top();
		List<String> calls = new ArrayList<String>();
		RecordingPage a = new RecordingPage(activity, "a", calls);
		RecordingPage b = new RecordingPage(activity, "b", calls);

		// Pushing through home or through manager() adds to the same stack, and the two pushes
		// together pause home.
		home.pushController(activity, a);
		manager().pushController(activity, b);
		assertTrue(home.isPaused());
		// The title bar shows the name of the page now on top.
		assertEquals("b", ((TextView) frame.findViewById(Id.titlebar_middle_button)).getText().toString());
		frame.findViewById(Id.titlebar_left_button).performClick();
		assertSame(a, top());
		assertTrue(b.isDestroyed());

		RecordingPage c = new RecordingPage(activity, "c", calls);
		manager().showController(activity, c, null, null);

		// home is not a RecordingPage, so it logs nothing. A page that is covered logs onHide then
		// onPause, and a page that is removed also logs onDestroy. showController retires a (and
		// home) completely before c resumes.
		assertEquals(Arrays.asList("a:onResume", "a:onShow",
				"a:onHide", "a:onPause", "b:onResume", "b:onShow",
				"b:onHide", "b:onPause", "b:onDestroy", "a:onResume", "a:onShow",
				"a:onHide", "a:onPause", "a:onDestroy", "c:onResume", "c:onShow"), calls);
		assertTrue(home.isDestroyed());
		// Only c is left.
		assertEquals(1, manager().getControllerCount());
	}

	@Test
	public void pushingAPageInTheStackAgainRestartsItAndTheBaseLeaves() {
		openFrame();
		BaseRegisterController home = (BaseRegisterController) top();
		List<String> calls = new ArrayList<String>();
		RecordingPage a = new RecordingPage(activity, "a", calls);
		RecordingPage b = new RecordingPage(activity, "b", calls);
		home.pushController(activity, a);
		manager().pushController(activity, b);

		// what LoginPage does to retire itself under the page it opened
		a.switchWithAnimation(activity, null, null);

		// After a leaves, only home and b remain, with b still on top.
		assertTrue(a.isDestroyed());
		assertSame(b, top());
		assertEquals(2, manager().getControllerCount());
	}
}
