/*
 * Robolectric tests that drive FullscreenActivity as the engine and the player would. A test posts
 * a command code through GL2JNILib.SetCommandType, lets the activity's polling timer take it, and
 * runs the main looper. It then checks the log lines written by GL2JNILib and the TalkingData
 * classes, the saved preferences, or the activity's fields. Engine state and the pay answer are
 * static, so setUp resets them before each test.
 */
package com.selrenia.CarIP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.EvmeNex.Pay.PayBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

import pay.activity.ConnToServer;

@RunWith(RobolectricTestRunner.class)
public class FullscreenActivityTest {
	private ActivityController<FullscreenActivity> controller;
	private FullscreenActivity game;

	@Before
	public void setUp() {
		FullscreenActivity.mUCInit = false;
		GL2JNILib.SetCommandType(0);
		GL2JNILib.s_SaveString = "";
		GL2JNILib.s_CurStageIndex = 0;
		ConnToServer.setAnswerPaid(false);
	}

	@After
	public void tearDown() {
		// Without this, the timer would keep polling the shared command field while later tests
		// run.
		if (game != null && game.m_timer != null) {
			game.m_timer.cancel();
		}
	}

	private void launch() {
		controller = Robolectric.buildActivity(FullscreenActivity.class).setup();
		game = controller.get();
	}

	/** Posts a command as the engine does and waits for the poll to hand it to the UI thread. */
	private static void command(int code) throws InterruptedException {
		GL2JNILib.SetCommandType(code);
		deliver();
	}

	private static void deliver() throws InterruptedException {
		// Polls up to 50 times at 20 ms, one second in all, until the field goes back to 0, which
		// happens once the activity has taken the command. The extra 50 ms gives the poll time to
		// post its work, and idling the main looper runs that work before the assertions.
		for (int i = 0; i < 50 && GL2JNILib.GetCommandType() != 0; i++) {
			Thread.sleep(20);
		}
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> logs(String tag) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			messages.add(item.msg);
		}
		return messages;
	}

	private static String saved() {
		// Reads the string expected under key "info" in the "info" preferences; null when nothing
		// was saved.
		return RuntimeEnvironment.getApplication().getSharedPreferences("info", Context.MODE_PRIVATE).getString("info", null);
	}

	@Test
	public void startReadsTheChannelAndStartsTheCommandLoop() throws Exception {
		launch();
		assertEquals("uc", FullscreenActivity.CHANNELID);
		assertTrue(FullscreenActivity.mUCInit);
		assertTrue(GL2JNIView.m_bStartRending);

		command(201);
		assertTrue(logs("TalkingData").contains("mission onBegin 0"));
	}

	@Test
	public void commandIsHandledOnceAndOnlyWhileResumed() throws Exception {
		launch();
		GL2JNILib.s_CurStageIndex = 2;
		command(203);
		// Waits another 250 ms and idles again; a count of exactly one shows the command was
		// handled once, not again on later polls.
		Thread.sleep(250);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, logs("TalkingData").stream().filter(m -> m.equals("mission onCompleted 2")).count());

		controller.pause();
		assertTrue(logs("GL2JNILib").contains("SetThreadPause"));
		// Posted while paused: after 250 ms the field still holds 201, so a paused activity leaves
		// the command pending.
		GL2JNILib.SetCommandType(201);
		Thread.sleep(250);
		assertEquals(201, GL2JNILib.GetCommandType());

		controller.resume();
		command(201);
		assertTrue(logs("TalkingData").contains("mission onBegin 2"));
	}

	@Test
	public void backKeySavesAndExits() throws Exception {
		launch();
		GL2JNILib.s_SaveString = "lap3";
		game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		deliver();
		assertEquals("lap3", saved());
		assertTrue(game.isFinishing());
	}

	@Test
	public void pausePageShowsAndItsButtonClosesIt() throws Exception {
		launch();
		command(10);
		AlertDialog page = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(page.isShowing());
		page.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(page.isShowing());
	}

	@Test
	public void missionEventsCarryStageCarAndLevel() throws Exception {
		launch();
		GL2JNILib.s_CurStageIndex = 7;
		GL2JNILib.s_CurCarName = "Jeep";
		GL2JNILib.s_CurCarLevel = 3;
		command(201);
		command(202);
		command(203);
		List<String> logs = logs("TalkingData");
		// A failure is expected to carry the car name and level joined by an underscore, so Jeep
		// and 3 give Jeep_3; begin and completion carry only the stage.
		assertTrue(logs.containsAll(Arrays.asList("mission onBegin 7", "mission onFailed 7 Jeep_3", "mission onCompleted 7")));
	}

	@Test
	public void unpaidPurchaseClearsPayingAndANonItemGoesBackToTheEngine() throws Exception {
		launch();
		// Code 3 is the pay ID of Big coin pack, priced "600", and the charge request is expected
		// to show it as 6.0 CNY, the price divided by 100.
		command(3);
		assertTrue(logs("TalkingData").stream().anyMatch(m -> m.startsWith("onEvent ClickIAP") && m.contains("name=Big coin pack") && m.contains("price=600")));
		assertTrue(logs("TalkingData").stream().anyMatch(m -> m.startsWith("onChargeRequest") && m.contains(" Big coin pack 6.0 CNY 6.0 ")));
		// The pay answer is left false by setUp, so the purchase fails, m_bPaying is cleared
		// again, and the item is not handed to the engine.
		assertFalse(game.m_bPaying);
		assertFalse(logs("GL2JNILib").contains("SetCommandTypeIn 3"));

		// 99 is neither a pay ID nor one of the codes the activity handles itself, so it is
		// expected back at the engine through SetCommandTypeIn.
		command(99);
		assertTrue(logs("GL2JNILib").contains("SetCommandTypeIn 99"));
	}

	@Test
	public void paidPurchaseHandsTheItemToTheEngine() throws Exception {
		ConnToServer.setAnswerPaid(true);
		launch();
		command(4);
		assertTrue(logs("GL2JNILib").contains("SetCommandTypeIn 4"));
		assertTrue(logs("TalkingData").contains("onChargeSuccess " + game.m_sPayOrderId));
		assertTrue(logs("TalkingData").stream().anyMatch(m -> m.startsWith("onEvent FinishIAP") && m.contains("id=4")));
	}

	@Test
	public void paySuccessGrantsTheCallbacksItemNotAFailedPurchase() throws Exception {
		launch();
		// A success callback without an item is expected to grant nothing, and so is the failed
		// purchase of 3. The success carrying item 5 then grants exactly 5, not the 3 that was
		// last requested.
		game.paySuccess(null);
		command(3);
		game.paySuccess(new PayBean("5", "Revive", "100"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, logs("GL2JNILib").stream().filter(m -> m.startsWith("SetCommandTypeIn")).count());
		assertTrue(logs("GL2JNILib").contains("SetCommandTypeIn 5"));
	}

	@Test
	public void commandsAreDroppedWhilePaying() throws Exception {
		launch();
		// Set by hand: while it is true, command 1, which would otherwise end the activity, and
		// command 201 are both expected to have no effect.
		game.m_bPaying = true;
		command(1);
		command(201);
		assertFalse(game.isFinishing());
		assertFalse(logs("TalkingData").contains("mission onBegin 0"));
	}

	@Test
	public void touchesReachTheEngine() throws Exception {
		launch();
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 20, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 11, 21, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 12, 22, 0));
		game.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 13, 23, 0));
		// In the expected list, a second pointer going down or up is reported as type 1 or 2 at
		// its own position, 300,400, and a two-pointer move at pointer 1's position.
		// ACTION_POINTER_UP, whose index bits name pointer 0, and a cancel are reported at pointer
		// 0's position, 100,200.
		game.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_2_DOWN));
		game.onTouchEvent(twoPointers(MotionEvent.ACTION_MOVE));
		game.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_2_UP));
		game.onTouchEvent(twoPointers(MotionEvent.ACTION_POINTER_UP));
		game.onTouchEvent(twoPointers(MotionEvent.ACTION_CANCEL));
		// The view hands touches on through the GL thread.
		for (int i = 0; i < 100 && logs("GL2JNILib").size() < 9; i++) {
			Thread.sleep(20);
		}
		assertEquals(Arrays.asList("TouchEvent 10,20 type=1", "TouchEvent 11,21 type=3", "TouchEvent 12,22 type=2",
				"TouchEvent 13,23 type=4", "TouchEvent 300,400 type=1", "TouchEvent 300,400 type=3",
				"TouchEvent 300,400 type=2", "TouchEvent 100,200 type=2", "TouchEvent 100,200 type=4"), logs("GL2JNILib"));
	}

	/** Pointer 0 at (100, 200), pointer 1 at (300, 400). */
	private static MotionEvent twoPointers(int action) {
		MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
		MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
		for (int i = 0; i < 2; i++) {
			properties[i].id = i;
			coords[i].x = 100 + 200 * i;
			coords[i].y = 200 + 200 * i;
		}
		return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	@Test
	public void tiltIsNormalisedSmoothedAndClamped() {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		launch();
		for (int i = 0; i < 100; i++) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {0, 3, 4}).build());
		}
		List<String> logs = logs("GL2JNILib");
		// The first reading is a large change: the rate is clamped to 0.2 of the unit vector (0, 0.6, 0.8).
		assertEquals("SetAccel 0.0,0.120000005,0.16000001", logs.get(0));
		// Near the reading the change is tiny, and the rate is held at 0.02.
		float before = Float.parseFloat(logs.get(98).split(",")[2]);
		float after = Float.parseFloat(logs.get(99).split(",")[2]);
		// Each reading moves the value 2% of the way: new = old + 0.02 × (0.8 − old). The gap to
		// 0.8 therefore shrinks to 0.98 of itself per reading.
		assertEquals(0.98, (0.8 - after) / (0.8 - before), 0.001);
	}

	@Test
	public void saveIsKeptOnPauseAndHandedToTheNextStart() {
		launch();
		GL2JNILib.s_SaveString = "cars=2;coins=90";
		controller.pause();
		assertEquals("cars=2;coins=90", saved());
		game.m_timer.cancel();
		launch();
		// The second start is expected to load the saved string into the view, which hands it to
		// GL2JNILib.init when the surface is sized.
		assertEquals("cars=2;coins=90", game.mView.m_SaveFileInfo);
	}
}
