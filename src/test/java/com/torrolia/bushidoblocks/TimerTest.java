/*
 * Drives two timers with real sleeps: a countdown that holds until started, then falls and takes
 * added time, and a count-up that reports whole seconds and freezes once stopped.
 */
package com.torrolia.bushidoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class TimerTest {

	@Test
	public void countdownHoldsUntilStartedThenFallsAndTakesAddedTime() throws InterruptedException {
		GameTimer timer = new GameTimer(15000);
		Thread.sleep(30);
		assertEquals(15000, timer.getTimeRemaining());
		assertEquals(15, timer.getTimeRemainingInSeconds());

		timer.start();
		Thread.sleep(30);
		long left = timer.getTimeRemaining();
		assertTrue(left < 15000 && left > 14000);

		timer.addTime(2);
		// Left was under 15000, so passing 16000 shows addTime(2) added seconds, not milliseconds.
		assertTrue(timer.getTimeRemaining() > 16000);
	}

	@Test
	public void bonusRoundCountsWholeSecondsUntilStopped() throws InterruptedException {
		BonusTimer timer = new BonusTimer();
		assertEquals(0, timer.getElapsedTimeSecs());

		timer.start();
		assertTrue(timer.running);
		Thread.sleep(1050);
		// Sleeping 1050 ms leaves a 50 ms margin past one whole second.
		assertEquals(1, timer.getElapsedTimeSecs());

		timer.stop();
		assertFalse(timer.running);
		Thread.sleep(1000);
		// A further second passes while stopped, yet the count must stay at 1.
		assertEquals(1, timer.getElapsedTimeSecs());
	}
}
