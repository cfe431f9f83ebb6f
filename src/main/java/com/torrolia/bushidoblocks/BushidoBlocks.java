/*
 * Holds the chosen mode word for the whole run. create and the game over screen both go through
 * play, which builds a fresh play screen each time, so every new game starts from that screen's
 * constructor.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.Game;

/**
 * The game. It keeps the mode it was started with and opens that mode's play screen, at the start
 * and again from the game over screen.
 */
public class BushidoBlocks extends Game {

	//the modes, by the words the launcher takes
	public static final String[] MODES = { "classic", "levels", "relay", "multiplayer" };

	private String mode;

	public BushidoBlocks(String mode) {
		this.mode = mode;
	}

	public String getMode() {
		return mode;
	}

	@Override
	public void create() {
		play();
	}

	//open a new play screen of this game's mode
	public void play() {
		// Any word other than levels, relay or multiplayer, classic included, falls through to the
		// classic screen.
		if (mode.equals("levels")) {
			setScreen(new PlayScreenBubbleLevels(this));
		} else if (mode.equals("relay")) {
			setScreen(new PlayScreenBubbleRelay(this));
		} else if (mode.equals("multiplayer")) {
			setScreen(new PlayScreenMultiPlayer(this));
		} else {
			setScreen(new PlayScreenClassic(this));
		}
	}
}
