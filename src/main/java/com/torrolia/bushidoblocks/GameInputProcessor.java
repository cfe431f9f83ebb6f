/*
 * Acts only on keyDown: a back key swaps in a new game over screen, whose constructor then
 * installs its own processor, so this one hears no more events. Returning true marks the event as
 * handled, and every other method returns false so the event counts as not handled.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;

/**
 * Catches the back key (Escape on a desktop) so it leaves the play screen for the game over
 * screen instead of closing the app. Every other event is left unhandled.
 */
public class GameInputProcessor implements InputProcessor {

	private BushidoBlocks game;

	public GameInputProcessor(BushidoBlocks game) {
		this.game = game;
	}

	@Override
	public boolean keyDown(int keycode) {
		if (keycode == Keys.BACK || keycode == Keys.ESCAPE) {
			game.setScreen(new GameOverScreen(game));
			return true;
		}
		return false;
	}

	@Override
	public boolean keyUp(int keycode) {
		return false;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(int amount) {
		return false;
	}
}
