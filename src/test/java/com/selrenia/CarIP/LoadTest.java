/*
 * Checks the splash screen's handoff. After 10 ms of main-looper time, Load is expected to have
 * started FullscreenActivity and be finishing, and that same intent must bring the game screen up
 * to resumed. The game's timer is cancelled at the end so it does not keep running after the test.
 */
package com.selrenia.CarIP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	@Test
	public void splashHandsOverToTheGameScreen() {
		Load load = Robolectric.buildActivity(Load.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));

		Intent next = shadowOf(load).getNextStartedActivity();
		assertEquals(FullscreenActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(load.isFinishing());
		FullscreenActivity game = Robolectric.buildActivity(FullscreenActivity.class, next).setup().get();
		assertTrue(game.isResumed());
		game.m_timer.cancel();
	}
}
