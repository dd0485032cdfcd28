package mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;

import com.fenberix.monsterhunter.GameTestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.billing.code.DefaultBillingCode;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.view.ChinaTelecomBaseSubscribeDialogView;
import mobi.zendanix.sdk.billing.methods.sms.chinatelecom.basem.view.ChinaTelecomBaseUnSubscribeDialogView;
import mobi.zendanix.sdk.json.JSONParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SubscriptionDialogsTest {

	private final List<String> clicks = new ArrayList<String>();

	private View.OnClickListener record(final String name) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				clicks.add(name);
			}
		};
	}

	private static DefaultBillingCode monthly() {
		return JSONParser.parse(DefaultBillingCode.class,
				"{\"BILLING_CODE\":\"M1\",\"ITEM_NAME\":\"月卡\",\"FEE\":10,\"TYPE\":1}");
	}

	private static Object view(Object dialog) throws Exception {
		Field field = dialog.getClass().getDeclaredField("dialogView");
		field.setAccessible(true);
		return field.get(dialog);
	}

	@Test
	public void unsubscribeDialogTakesOnlyAPhoneNumber() throws Exception {
		Activity game = GameTestSupport.startGame();
		UnsubscribeDialog dialog = new UnsubscribeDialog(game, "怪物猎人", monthly());
		dialog.setOnConfirmListener(record("confirm")).setOnCancelListener(record("cancel")).show();
		ChinaTelecomBaseUnSubscribeDialogView view = (ChinaTelecomBaseUnSubscribeDialogView) view(dialog);

		view.getPhoneInput().setText("1380000");
		view.getConfirmButton().performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());

		view.getPhoneInput().setText("13800000000");
		view.getConfirmButton().performClick();
		assertFalse(dialog.isShowing());
		assertEquals("13800000000", dialog.getPhone());

		dialog.show();
		view.getCancelButton().performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[confirm, cancel]", clicks.toString());
	}

	@Test
	public void subscribeDialogAsksForAnSmsCodeBeforeConfirming() throws Exception {
		Activity game = GameTestSupport.startGame();
		SubscribeDialog dialog = new SubscribeDialog(game, "怪物猎人", monthly());
		dialog.setOnConfirmListener(record("confirm")).setOnCancelListener(record("cancel")).show();
		ChinaTelecomBaseSubscribeDialogView view = (ChinaTelecomBaseSubscribeDialogView) view(dialog);

		view.getConfirmButton().performClick();
		assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());

		view.getPhoneInput().setText("13800000000");
		assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
		view.getCodeButton().performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		// the billing host never resolves: the request ends as a network error on the main thread
		for (int i = 0; i < 500 && !"网络错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(10);
			GameTestSupport.idle();
		}
		assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
		assertFalse(progress.isShowing());
		assertTrue(view.getCodeButton().isEnabled());
		assertTrue(clicks.isEmpty());

		view.getCloseButton().performClick();
		assertFalse(dialog.isShowing());
		assertEquals("[cancel]", clicks.toString());
	}
}
