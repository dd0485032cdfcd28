/*
 * Runs the MonsterHunter activity under Robolectric, with ShadowMonsterHunter in place of the
 * engine's natives. It calls the static up-calls by reflection through GameTestSupport.upCall,
 * which runs the main looper afterwards. It then checks dialogs, toasts, log lines and the list of
 * recorded native calls. Every test begins with startGame, which resets the billing SDK, the
 * progress dialog, mCurPayIndex and the shadow's state before building the activity.
 */
package com.fenberix.monsterhunter;

import static com.fenberix.monsterhunter.GameTestSupport.idle;
import static com.fenberix.monsterhunter.GameTestSupport.startGame;
import static com.fenberix.monsterhunter.GameTestSupport.upCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;

import mobi.zendanix.mzw.R;
import mobi.zendanix.sdk.billing.BillingSDK;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxMusic;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MonsterHunterTest {

	/**
	 * Parameter type lists for getDeclaredMethod: one int, one String, or none.
	 */
	private static final Class<?>[] INT = { int.class };
	private static final Class<?>[] STRING = { String.class };
	private static final Class<?>[] NONE = {};

	@Test
	public void startCreatesTheGameAndItsBillingSdk() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The two files are created before the game starts, and the test expects start-up to
		// delete them.
		File odex = app.getDir("odex", Context.MODE_PRIVATE);
		assertTrue(new File(odex, "monster.apk").createNewFile());
		assertTrue(new File(odex, "monster.dex").createNewFile());
		// It is set to false first, so the later check proves that start-up set it to true.
		Cocos2dxMusic.musicenable = false;

		MonsterHunter game = startGame();

		assertSame(game, MonsterHunter.mInstance);
		// game.sdk must be the same singleton BillingSDK hands out for the Application.
		assertSame(BillingSDK.getInstance(app), game.sdk);
		assertTrue(((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0) instanceof Cocos2dxGLSurfaceView);
		assertTrue(Cocos2dxMusic.musicenable);
		assertFalse(new File(odex, "monster.apk").exists());
		assertFalse(new File(odex, "monster.dex").exists());
		// MMLOGVISIABLE is "yes": the logo stays
		assertEquals(Arrays.asList("setLeaderBoardId(mzw)", "openIfExitGame"), ShadowMonsterHunter.calls);
		// the Application set the plain payment method up: no self-check dialog
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void aLogoSettingOtherThanYesHidesTheLogo() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// The meta-data is changed before startGame, so onCreate reads "no" instead of the
		// packaged value.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData
				.putString("MMLOGVISIABLE", "no");

		startGame();

		assertTrue(ShadowMonsterHunter.calls.contains("setNoLogo"));
	}

	@Test
	public void buyEndsInTheExpiryRefusal() throws Exception {
		startGame();
		// Start-up calls are cleared, so the list holds only what the purchases cause.
		ShadowMonsterHunter.calls.clear();

		// Indices 0 and 23, and 1 for BuyQihoo, each end in payCallBack with 0 as the second
		// argument.
		upCall("Buy", INT, 0);
		upCall("Buy", INT, 23);
		upCall("BuyQihoo", INT, 1);

		assertEquals(Arrays.asList("payCallBack(0,0)", "payCallBack(23,0)", "payCallBack(1,0)"),
				ShadowMonsterHunter.calls);
		assertEquals("支付失败!!!", ShadowToast.getTextOfLatestToast());
		// The newest log line under the tag "tag" holds the transaction error.
		assertEquals("onTransactionError:本计费包已过期，请检查网络连接或重新申请！", ShadowLog.getLogsForTag("tag").get(
				ShadowLog.getLogsForTag("tag").size() - 1).msg);
		// After the refusals the pay index is back at -1, the value startGame set.
		assertEquals(-1, MonsterHunter.mCurPayIndex);
	}

	@Test
	public void exitDialogConfirmExitsTheGame() throws Exception {
		startGame();
		ShadowMonsterHunter.calls.clear();

		// upCall runs the looper afterwards, so the dialog posted by showExitDialog is already
		// showing.
		upCall("showExitDialog", NONE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出怪物猎人吗？", shadowOf(dialog).getMessage().toString());
		// The positive button saves and then exits, in that order.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();

		assertFalse(dialog.isShowing());
		assertEquals(Arrays.asList("saveData", "exitGame"), ShadowMonsterHunter.calls);
	}

	@Test
	public void exitDialogCancelOnlyCloses() throws Exception {
		startGame();

		upCall("showExitDialog", NONE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The negative button only closes this dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		assertFalse(dialog.isShowing());
		assertFalse(ShadowMonsterHunter.calls.contains("exitGame"));
	}

	@Test
	public void redeemCodeTheGameAcceptsGetsThePrizeToast() throws Exception {
		startGame();
		// A non-zero answer from excuteDuihuan makes the dialog show the prize toast.
		ShadowMonsterHunter.redeemAnswer = 1;

		upCall("showduihuan", NONE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("奖品兑换", shadowOf(dialog).getTitle().toString());
		((EditText) dialog.findViewById(R.id.edit)).setText("VIP2024");
		// In the redeem dialog the negative button submits the code; the positive button closes
		// the dialog, as the next test shows.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		assertTrue(ShadowMonsterHunter.calls.contains("excuteDuihuan(VIP2024)"));
		assertEquals("恭喜您获得金币5000,血瓶5个,复活卷轴25个!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void emptyRedeemCodeGetsTheErrorToastAndCancelDoesNothing() throws Exception {
		startGame();

		upCall("showduihuan", NONE);
		// Submitting with the field left empty gives the error toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals("激活码错误!!!", ShadowToast.getTextOfLatestToast());

		upCall("showduihuan", NONE);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertFalse(dialog.isShowing());
		// Only the earlier error toast was shown; the close button adds none.
		assertEquals(1, ShadowToast.shownToastCount());
	}

	@Test
	public void nameDialogIsPrefilledAndConfirmSetsTheName() throws Exception {
		startGame();

		// The name passed to the up-call prefills the field.
		upCall("insterName", STRING, "勇者");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		EditText edit = (EditText) dialog.findViewById(R.id.editname);
		assertEquals("勇者", edit.getText().toString());
		edit.setText("猎人");
		// Here too the negative button confirms.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();

		assertTrue(ShadowMonsterHunter.calls.contains("setPlayerName(猎人)"));
	}

	@Test
	public void progressToastTimeAndPackageUpCalls() throws Exception {
		startGame();

		upCall("showMsg", STRING, "加载中");
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// dismissMsg hides the same progress dialog that showMsg opened.
		upCall("dismissMsg", NONE);
		assertFalse(progress.isShowing());

		upCall("requestToast", STRING, "你好");
		assertEquals("你好", ShadowToast.getTextOfLatestToast());

		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR), upCall("getYear", NONE));
		// getMonth uses Calendar's zero-based month (January is 0); getWeekDay is DAY_OF_WEEK
		// minus 1, so Sunday gives 0 and Saturday gives 6.
		assertEquals(now.get(Calendar.MONTH), upCall("getMonth", NONE));
		assertEquals(now.get(Calendar.DAY_OF_WEEK) - 1, upCall("getWeekDay", NONE));
		// compareTime reports the year, then the zero-based month and the day of the month, to the
		// natives.
		upCall("compareTime", NONE);
		assertTrue(ShadowMonsterHunter.calls.contains("setYear(" + now.get(Calendar.YEAR) + ")"));
		assertTrue(ShadowMonsterHunter.calls.contains(
				"getGiftTime(" + now.get(Calendar.MONTH) + "," + now.get(Calendar.DAY_OF_MONTH) + ")"));

		// The trade number is 15 characters long and begins with the month and day; on 5 March it
		// starts with "0305".
		String tradeNo = MonsterHunter.getOutTradeNo();
		assertEquals(15, tradeNo.length());
		assertEquals(new SimpleDateFormat("MMdd").format(now.getTime()), tradeNo.substring(0, 4));

		// a listed tool among the launcher apps: the scan runs over them without failing; it changes
		// nothing visible
		ResolveInfo tool = new ResolveInfo();
		// The test only shows that checkPackage runs without throwing, since upCall would pass on
		// any exception wrapped in InvocationTargetException.
		tool.activityInfo = new ActivityInfo();
		tool.activityInfo.packageName = "com.huluxia.gametools";
		tool.activityInfo.name = "Main";
		tool.nonLocalizedLabel = "葫芦侠";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), tool);
		upCall("checkPackage", NONE);
	}

}
