package com.torrolia.bushidoblocks;

/**
 * The relay score: the stopwatch that runs from the relay screen's start.
 */
public class RelayTimer extends BonusTimer {
}
