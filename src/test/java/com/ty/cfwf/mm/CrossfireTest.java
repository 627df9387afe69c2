/*
 * Launches the crossfire activity under Robolectric and checks what reaches the game by capturing
 * lines printed to standard output. Each test launches with a device id, triggers a purchase index
 * or callPhone code, idles the main looper so posted work runs, then asserts on captured text,
 * toasts, dialogs or started intents.
 */
package com.ty.cfwf.mm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import codeserver.CodeServer;
import mm.sms.purchasesdk.SMSPurchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/** Launches crossfire as a phone would; the game library's stand-in prints what it received. */
@RunWith(RobolectricTestRunner.class)
public class CrossfireTest {
	/**
	 * Toast text expected when a code is rejected by the server or left empty, and also from
	 * callPhone(3).
	 */
	private static final String REDEEM_FAILED = "兑换失败，无效的激活码或网络连接失败！";

	private final PrintStream console = System.out;
	/**
	 * Holds everything printed since the last reset; tests reset it before a second step so
	 * asserts see only that step.
	 */
	private final ByteArrayOutputStream seen = new ByteArrayOutputStream();
	private ActivityController<crossfire> controller;

	@Before
	public void watchOutput() throws IOException {
		// Tees standard output to the real console through out and into seen; autoflush and UTF-8
		// let Chinese text land at once and decode in output().
		System.setOut(new PrintStream(new FilterOutputStream(console) {
			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				out.write(b, off, len);
				seen.write(b, off, len);
			}
		}, true, "UTF-8"));
	}

	@After
	public void restore() {
		System.setOut(console);
		// The paid flag in SMSPurchase is static, so it is cleared here or later orders would keep
		// answering PAID.
		SMSPurchase.payForTest(false);
	}

	private String output() {
		return seen.toString(StandardCharsets.UTF_8);
	}

	private crossfire launch(String deviceId) {
		controller = Robolectric.buildActivity(crossfire.class);
		// Set on the shadow TelephonyManager before setup runs the lifecycle, so the id is there
		// when the activity starts.
		shadowOf((TelephonyManager) controller.get().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(deviceId);
		controller.setup();
		idle();
		return controller.get();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startHandsTheDeviceToTheGameAndShowsBillingInit() {
		ShadowBuild.setModel("MI 2 S");
		RuntimeEnvironment.setQualifiers("w480dp-h320dp-mdpi");
		launch("861234567890123");
		// "MI 2 S" is expected to reach the game as MI2S, and the landscape 480x320 qualifier to
		// give userResolution(1).
		assertTrue(output().contains("game: cellphoneIMEI(861234567890123)\n"));
		assertTrue(output().contains("game: callhonePhoneType(MI2S)\n"));
		assertTrue(output().contains("game: userResolution(1)\n"));
		assertEquals("初始化结果：" + SMSPurchase.getReason(SMSPurchase.INIT_OK), ShadowToast.getTextOfLatestToast());

		seen.reset();
		RuntimeEnvironment.setQualifiers("w320dp-h480dp-mdpi");
		launch("861234567890123");
		assertTrue(output().contains("game: cellphoneIMEI(861234567890123)\n"));
		// Portrait qualifiers are expected to skip userResolution; the earlier reset keeps the
		// first launch's call from matching.
		assertFalse(output().contains("userResolution"));
	}

	@Test
	public void buyingGoodsTellsTheGameWhetherItWasPaid() {
		crossfire game = launch("0");
		game.mmBuyGoodsWithIndex(3);
		idle();
		// With payForTest left false the order answers NOT_PAID, expected to reach the game as
		// smsReturn(0).
		assertTrue(output().contains("SMSPurchase.smsOrder(30000804062609)\n"));
		assertTrue(output().contains("game: smsReturn(0)\n"));

		seen.reset();
		SMSPurchase.payForTest(true);
		game.mmBuyGoodsWithIndex(11);
		idle();
		assertTrue(output().contains("SMSPurchase.smsOrder(30000804062617)\n"));
		assertTrue(output().contains("game: smsReturn(1)\n"));
	}

	@Test
	public void onlyAnIndexWithAPaycodeOrdersAndASavedPaycodeWins() {
		crossfire game = launch("0");
		// Index 9 is expected to have no paycode, so neither an order nor a return is printed.
		game.mmBuyGoodsWithIndex(9);
		idle();
		assertFalse(output().contains("smsOrder"));
		assertFalse(output().contains("smsReturn"));

		// commit writes synchronously, so the saved Paycode is in place and expected to win over
		// index 1's own code.
		game.getSharedPreferences("data", Context.MODE_PRIVATE).edit().putString("Paycode", "30000804069999").commit();
		game.mmBuyGoodsWithIndex(1);
		idle();
		assertTrue(output().contains("SMSPurchase.smsOrder(30000804069999)\n"));
	}

	@Test
	public void serviceCallOpensTheDialer() {
		crossfire game = launch("0");
		game.callPhone(1);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:01000000000", intent.getDataString());
	}

	@Test
	public void activationCodeIsRedeemedOnlyWhenTheServerKnowsIt() throws Exception {
		HttpServer server = CodeServer.start(8090, Map.of("20261212", "黄金武器*1"));
		try {
			crossfire game = launch("0");
			enterActivationCode(game, "20261212");
			waitFor(() -> output().contains("game: mmBuySuccessResult(黄金武器*1)\n"));

			for (String code : new String[] {"1", ""}) {
				// The latest toast may already read REDEEM_FAILED from the last round, so the wait
				// is on the toast count growing.
				int toasts = ShadowToast.shownToastCount();
				enterActivationCode(game, code);
				waitFor(() -> ShadowToast.shownToastCount() > toasts);
				assertEquals(REDEEM_FAILED, ShadowToast.getTextOfLatestToast());
			}
		} finally {
			// Stops the server even when an assertion fails, freeing port 8090.
			server.stop(0);
		}
	}

	private void enterActivationCode(crossfire game, String code) {
		game.callPhone(2);
		idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请输入激活码", shadowOf(dialog).getTitle());
		((EditText) shadowOf(dialog).getView()).setText(code);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/**
	 * Polls up to 200 times with 25 ms sleeps, about 5 seconds, idling the main looper so results
	 * posted from a network thread run; the final assert fails on timeout.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			idle();
		}
		assertTrue(done.getAsBoolean());
	}

	@Test
	public void noticesShowTheirToasts() {
		crossfire game = launch("0");
		game.callPhone(3);
		idle();
		assertEquals(REDEEM_FAILED, ShadowToast.getTextOfLatestToast());
		game.callPhone(4);
		idle();
		assertEquals("领取成功 黄金武器*1，飞机轰炸*10，手雷*50,AK47*1领取成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void gameCallbackReachesTheGame() {
		launch("0");
		crossfire.runNativeCallback(7, "done");
		assertTrue(output().contains("game: NativeCallback(7, done)\n"));
	}

	@Test
	public void focusChangesReachTheGame() {
		launch("0");
		seen.reset();
		controller.windowFocusChanged(false);
		// Losing focus is expected to print menuClicked then didCloseUnlock, in that order.
		assertTrue(output().contains("game: menuClicked()\ngame: didCloseUnlock()\n"));
		controller.windowFocusChanged(true);
		assertTrue(output().endsWith("game: didOpenUnlock()\n"));
	}
}
