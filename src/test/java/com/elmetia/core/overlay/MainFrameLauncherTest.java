/*
 * Drives opening and closing of the overlay frame. On opening, the frame is expected to show four
 * nav items with a MsgBoxPage on top. The back key should first pop a pushed page, then ask for a
 * second press, then close the frame. The close button should destroy the top page and leave no
 * controller manager. With no network, show should only toast.
 */
package com.elmetia.core.overlay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.ViewGroup;

import com.elmetia.authui.BaseRegisterController;
import com.elmetia.authui.TextContentPage;
import com.elmetia.msgbox.MsgBoxPage;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R.Id;
import com.elmetia.res.R.StringRes;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainFrameLauncherTest extends FrameTestCase {

	@Test
	public void opensOnHomeTabBackPopsThenClosesOnSecondBack() {
		Dialog frame = openFrame();

		assertTrue(frame.isShowing());
		assertTrue(ElmeTia.isShowing());
		assertEquals(4, ((ViewGroup) frame.findViewById(Id.navbar_container)).getChildCount());
		assertTrue(top() instanceof MsgBoxPage);

		TextContentPage page = new TextContentPage(activity, "text", new com.elmetia.login.LoginSettings());
		((BaseRegisterController) top()).pushController(activity, page);
		assertEquals(2, manager().getControllerCount());
		// With two controllers on the stack, back is expected to destroy the pushed page and leave
		// just the home page.
		frame.onBackPressed();
		assertTrue(page.isDestroyed());
		assertEquals(1, manager().getControllerCount());

		// On the last page, the first back only toasts a hint and the frame stays open. The second
		// back closes it.
		frame.onBackPressed();
		assertEquals(activity.getString(StringRes.press_back_again), ShadowToast.getTextOfLatestToast());
		assertTrue(frame.isShowing());
		frame.onBackPressed();
		assertFalse(frame.isShowing());
		assertFalse(ElmeTia.isShowing());
	}

	@Test
	public void closeButtonClosesTheFrame() {
		Dialog frame = openFrame();
		MsgBoxPage home = (MsgBoxPage) top();

		frame.findViewById(Id.close_button).performClick();

		assertFalse(frame.isShowing());
		assertTrue(home.isDestroyed());
		assertNull(manager());
	}

	@Test
	public void withoutNetworkShowsTheToastAndOpensNothing() {
		startSdk();
		// A null active network info makes the device look offline before show is called.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

		MainFrameLauncher.show();
		idle();

		assertEquals(activity.getString(StringRes.network_unavailable), ShadowToast.getTextOfLatestToast());
		// No dialog and no controller manager show that the frame was never built.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(manager());
	}
}
