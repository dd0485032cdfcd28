package com.elmetia.core.overlay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.elmetia.core.AppContext;
import com.elmetia.core.NewMessageStatus;
import com.elmetia.open.LanvotecFeatureManager;
import com.elmetia.server.ServerTestCase;
import com.elmetia.widget.Controller;
import com.elmetia.widget.ControllerManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

/**
 * Tests that open the overlay frame as the game does (the SDK started, then MainFrameLauncher),
 * with the frame's static state reset around each test.
 */
public abstract class FrameTestCase extends ServerTestCase {

	/**
	 * The launcher's static frame state outlives a test, so it is cleared for the next one to open
	 * a new frame. Zero flags light no badge, and zero features hide parts gated by a feature.
	 */
	@Before
	public void resetFrame() throws Exception {
		setStatic(MainFrameLauncher.class, "frame", null);
		setStatic(MainFrameLauncher.class, "intent", null);
		setStatic(MainFrameLauncher.class, "container", null);
		setStatic(NewMessageStatus.class, "flags", 0);
		LanvotecFeatureManager.features = 0;
		AppContext.getIntegrationErrors().clear();
	}

	@After
	public void closeFrame() {
		// Closing after each test keeps the dialog and its controllers out of the next test.
		MainFrameLauncher.close();
		idle();
	}

	/** Starts the SDK, then opens the frame and runs what the opening posted. */
	protected Dialog openFrame() {
		startSdk();
		MainFrameLauncher.show();
		idle();
		// The latest dialog is the frame, since show opened it.
		return ShadowDialog.getLatestDialog();
	}

	protected static ControllerManager manager() {
		// This is null once the frame is closed.
		return MainFrameLauncher.getControllerManager();
	}

	protected static Controller top() {
		return manager().peek();
	}

	/** The nav bar's item of a tab, in the order home, community, friends, profile. */
	protected static View tab(Dialog frame, int index) {
		return ((ViewGroup) frame.findViewById(com.elmetia.res.R.Id.navbar_container)).getChildAt(index);
	}

	protected static void idle() {
		// Runs the tasks posted to the main looper without moving the clock.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
