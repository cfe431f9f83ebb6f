/*
 * Measures wall-clock time between start and stop, and the public running flag tells callers
 * whether the round is live.
 */
package com.torrolia.bushidoblocks;

/**
 * A stopwatch: the bonus round runs while it does.
 */
public class BonusTimer {

	public boolean running;
	private long startTime, stopTime;

	//starts, or restarts, from now
	public void start() {
		startTime = System.currentTimeMillis();
		running = true;
	}

	public void stop() {
		stopTime = System.currentTimeMillis();
		running = false;
	}

	//whole seconds since the start, up to the stop once stopped
	public long getElapsedTimeSecs() {
		long end = running ? System.currentTimeMillis() : stopTime;
		// Integer division drops the part second, so 2,500 ms gives 2.
		return (end - startTime) / 1000;
	}
}
