package com.fenberix.monsterhunter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.billing.BillingApplication;
import mobi.zendanix.sdk.billing.BillingSDK;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Helpers for tests that run the game: a fresh billing SDK for this test's Application, the
 * engine's up-calls by reflection, and the main looper.
 */
public class GameTestSupport {

	/**
	 * The SDK singletons outlive a test; drop them and run the Application's init again.
	 */
	public static void resetBilling() throws Exception {
		// Both singletons are cleared before init, so init builds new ones bound to this test's
		// Application.
		setStatic(BillingSDK.class, "instance", null);
		setStatic(ZendaNixSDK.class, "instance", null);
		BillingApplication.init(RuntimeEnvironment.getApplication());
	}

	public static MonsterHunter startGame() throws Exception {
		resetBilling();
		// A progress dialog kept from an earlier test would belong to a destroyed activity.
		setStatic(MonsterHunter.class, "mProgress", null);
		// -1 is the start value. buyEndsInTheExpiryRefusal expects it back after a failed payment.
		MonsterHunter.mCurPayIndex = -1;
		// The shadow's statics are shared by all tests and are reset here.
		ShadowMonsterHunter.calls.clear();
		ShadowMonsterHunter.redeemAnswer = 0;
		MonsterHunter game = Robolectric.buildActivity(MonsterHunter.class).setup().get();
		// Runs what onCreate and onResume posted to the main looper.
		idle();
		return game;
	}

	/**
	 * Calls a static method of MonsterHunter as the native engine does, then runs what it posted.
	 */
	public static Object upCall(String name, Class<?>[] types, Object... args) throws Exception {
		Method method = MonsterHunter.class.getDeclaredMethod(name, types);
		// The engine's up-calls need not be public.
		method.setAccessible(true);
		// The receiver is null because these methods are static.
		Object result = method.invoke(null, args);
		idle();
		return result;
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
