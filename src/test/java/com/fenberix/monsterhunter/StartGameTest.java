package com.fenberix.monsterhunter;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elmetia.core.overlay.MainFrameLauncher;
import com.elmetia.model.BaseInfo;
import com.elmetia.open.ElmeTia;
import com.elmetia.res.R.Id;
import com.elmetia.server.ServerTestCase;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command: runs the program in its host, Robolectric, with the stand-in community
 * server. The Application starts the billing SDK, MonsterHunter goes through onCreate and onResume, and
 * the screen is shown: the views on it with their texts, and target/start/screen.png drawn by
 * Robolectric's native graphics. Then the game opens the community overlay (ElmeTia.show) and each of
 * its four tabs is shown the same way, with target/start/tab-N.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartGameTest extends ServerTestCase {
	/**
	 * Order matches the children of navbar_container, so index i clicks tab TABS[i].
	 */
	private static final String[] TABS = { "Home", "Community", "Friends", "Profile" };

	@Test
	public void start() throws Exception {
		// ServerTestCase's @Before has already reset the SDK and started the server, so the game's
		// SDK calls reach it.
		MonsterHunter game = GameTestSupport.startGame();
		View screen = game.getWindow().getDecorView();

		StringBuilder text = new StringBuilder("MonsterHunter is resumed; the screen holds (the native game, not"
				+ " in this project, would draw in Cocos2dxGLSurfaceView):\n");
		describe(screen, "  ", text);
		System.out.println(text);
		assertTrue(picture(screen, "screen").length() > 0);

		// The base info must be parsed before the overlay can open.
		await(BaseInfo::isParsed);
		ElmeTia.show();
		GameTestSupport.idle();
		Dialog frame = ShadowDialog.getLatestDialog();
		ViewGroup tabs = (ViewGroup) frame.findViewById(Id.navbar_container);
		View loading = frame.findViewById(Id.loading_view);
		for (int i = 0; i < TABS.length; i++) {
			tabs.getChildAt(i).performClick();
			// the tab's first page has its answers from the server once the loading overlay goes
			await(() -> loading.getVisibility() != View.VISIBLE);
			// Runs what the tab posted once its loading view went away, before the views are
			// described.
			GameTestSupport.idle();
			View window = frame.getWindow().getDecorView();
			text = new StringBuilder("The community overlay over the game, tab " + TABS[i] + " ("
					+ MainFrameLauncher.getControllerManager().peek().getClass().getSimpleName() + "):\n");
			describe(window, "  ", text);
			System.out.println(text);
			assertTrue(picture(window, "tab-" + i).length() > 0);
		}
		// Closes the overlay so its dialog does not stay open after the test.
		MainFrameLauncher.close();
		GameTestSupport.idle();
	}

	private static File picture(View view, String name) throws Exception {
		// The view must already be laid out. createBitmap throws when the width or height is 0.
		Bitmap picture = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(picture));
		// The path is relative to the working directory of the test run.
		File png = new File("target/start/" + name + ".png");
		png.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + png.getAbsolutePath());
		return png;
	}

	private static void describe(View view, String indent, StringBuilder out) {
		// Views that are invisible or gone are skipped, along with all their children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		Class<?> type = view.getClass();
		// an anonymous view (the frame's root) goes by the class it extends
		out.append(indent).append(type.isAnonymousClass() ? type.getSuperclass().getSimpleName() : type.getSimpleName());
		// Only non-empty texts are written.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				describe(((ViewGroup) view).getChildAt(i), indent + "  ", out);
			}
		}
	}
}
