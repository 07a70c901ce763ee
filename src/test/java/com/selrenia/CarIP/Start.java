/*
 * Follows the launch chain by building each activity from the intent the one before it started.
 * Each time it idles 10 ms of main-looper time so timed handoffs fire, and it stops when an
 * activity starts nothing. The last activity is the screen the play steps act on. After each step,
 * 150 ms of real time and an idle let the activity's poll take any posted command and run what it
 * posts.
 */
package com.selrenia.CarIP;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

/**
 * Starts the app as a device would, in Robolectric, with its log on the console: the manifest's
 * launcher activity, then each activity that it starts. On the game screen, -Dplay plays the
 * engine's and the player's part, one step per word: a number posts that engine command; save=,
 * stage=, car= and level= set what the engine reports; touch:x:y taps; tilt:x:y:z tilts; back
 * presses the back key; pause pauses and resumes the game.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		Context app = RuntimeEnvironment.getApplication();
		SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));

		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		ActivityController<? extends Activity> screen = null;
		while (intent != null) {
			System.out.println("start: " + intent.getComponent().getClassName());
			screen = Robolectric.buildActivity(
					Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			intent = shadowOf(screen.get()).getNextStartedActivity();
		}
		String play = System.getProperty("play", "").trim();
		// An empty or unset play property gives no steps, since splitting "" would otherwise give
		// one empty word.
		for (String step : play.isEmpty() ? new String[0] : play.split("\\s+")) {
			System.out.println("play: " + step);
			play(screen, sensors, step);
			Thread.sleep(150);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("start: " + screen.get().getLocalClassName()
				+ (screen.get().isFinishing() ? " finished" : " running"));
	}

	private static void play(ActivityController<? extends Activity> screen, SensorManager sensors, String step) {
		// Splitting on = or : gives the word's parts: "touch:10:20" gives touch, 10, 20, and
		// "stage=3" gives stage, 3. A value stops at the next = or :, so save=a:b sets the save
		// string to a.
		String[] args = step.split("[=:]");
		Activity activity = screen.get();
		// A word made only of digits is checked first and taken as an engine command; "201" posts
		// 201 for the poll to take.
		if (step.matches("\\d+")) {
			GL2JNILib.SetCommandType(Integer.parseInt(step));
		} else if (args[0].equals("save")) {
			GL2JNILib.s_SaveString = args[1];
		} else if (args[0].equals("stage")) {
			GL2JNILib.s_CurStageIndex = Integer.parseInt(args[1]);
		} else if (args[0].equals("car")) {
			GL2JNILib.s_CurCarName = args[1];
		} else if (args[0].equals("level")) {
			GL2JNILib.s_CurCarLevel = Integer.parseInt(args[1]);
		} else if (args[0].equals("touch")) {
			// Down and up share one timestamp, so each touch is an instant tap at (x, y),
			// dispatched through the activity like a real touch.
			long now = SystemClock.uptimeMillis();
			float x = Float.parseFloat(args[1]), y = Float.parseFloat(args[2]);
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		} else if (args[0].equals("tilt")) {
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {Float.parseFloat(args[1]), Float.parseFloat(args[2]), Float.parseFloat(args[3])})
					.build());
		} else if (args[0].equals("back")) {
			activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} else if (args[0].equals("pause")) {
			// Pauses and at once resumes, which exercises saving on pause and the return to
			// handling commands after resume.
			screen.pause().resume();
		} else {
			System.out.println("play: no such step " + step);
		}
	}
}
