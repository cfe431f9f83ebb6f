/*
 * Counts down from a set time measured from start, and addTime lengthens it whether or not it has
 * started.
 */
package com.torrolia.bushidoblocks;

/**
 * A countdown. It holds its full time until it is started, so a game does not end before the
 * player begins.
 */
public class GameTimer {

	private long milliseconds;
	private long startTime;
	private boolean started;

	public GameTimer(long milliseconds) {
		this.milliseconds = milliseconds;
	}

	public void start() {
		startTime = System.currentTimeMillis();
		started = true;
	}

	//milliseconds left, 0 or less once the countdown has run out
	public long getTimeRemaining() {
		if (!started) {
			return milliseconds;
		}
		// For example, 15,000 ms started 3,400 ms ago leaves 11,600. Seconds divide toward zero,
		// so -500 ms still shows 0.
		return milliseconds - (System.currentTimeMillis() - startTime);
	}

	public long getTimeRemainingInSeconds() {
		return getTimeRemaining() / 1000;
	}

	public void addTime(int seconds) {
		milliseconds += seconds * 1000L;
	}
}
