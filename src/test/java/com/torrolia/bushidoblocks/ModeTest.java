/*
 * Drives whole games on the shared test window. Each test seeds preferences with newGame, sets the
 * play screen's private fields by reflection, and renders frames or presses buttons. It then
 * checks the stored preferences and the game over screen's formatted strings. Every test ends by
 * setting the screen to null so the next one starts from a clean game.
 */
package com.torrolia.bushidoblocks;

import static com.torrolia.bushidoblocks.TestGame.boardWithoutMatches;
import static com.torrolia.bushidoblocks.TestGame.get;
import static com.torrolia.bushidoblocks.TestGame.input;
import static com.torrolia.bushidoblocks.TestGame.newGame;
import static com.torrolia.bushidoblocks.TestGame.onGl;
import static com.torrolia.bushidoblocks.TestGame.prefs;
import static com.torrolia.bushidoblocks.TestGame.set;
import static com.torrolia.bushidoblocks.TestGame.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.atLeastOnce;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.Test;
import org.mockito.ArgumentCaptor;

/** How each mode starts and ends, the game over screen and the back key. */
public class ModeTest {

	//the quit button of classic and levels, at (70, 740) and 100x50 on the stage
	private static void pressQuit(Screen screen) throws Exception {
		Stage stage = (Stage) get(screen, "stage");
		// The button centre (120, 765) in stage space is scaled to the window and flipped, since
		// window y counts down from the top; at 480x800 that gives (120, 35).
		int x = 120 * Gdx.graphics.getWidth() / 480;
		int y = (800 - 765) * Gdx.graphics.getHeight() / 800;
		screen.render(0);
		// Down then up at the same point, as a single press of the button.
		stage.touchDown(x, y, 0, 0);
		stage.touchUp(x, y, 0, 0);
	}

	private static InputProcessor lastInputProcessor() {
		ArgumentCaptor<InputProcessor> captor = ArgumentCaptor.forClass(InputProcessor.class);
		// The last captured value is the processor installed most recently, which the newest
		// screen set.
		verify(input, atLeastOnce()).setInputProcessor(captor.capture());
		return captor.getValue();
	}

	private static void assertGameOverShows(BushidoBlocks game, String lastScore, String highScore) throws Exception {
		assertTrue(game.getScreen() instanceof GameOverScreen);
		assertEquals(lastScore, get(game.getScreen(), "lastScore"));
		assertEquals(highScore, get(game.getScreen(), "highScore"));
	}

	@Test
	public void classicQuitStoresTheScoreAndTheHighScoreOnlyWhenBeaten() throws Exception {
		onGl(() -> {
			// The stored 100 beats 60, so only lastScore changes. The second game's 1500 then
			// beats it, and both scores show as 1,500.
			BushidoBlocks game = newGame("classic", "highScoreClassic", 100);
			set(game.getScreen(), "points", 60);
			pressQuit(game.getScreen());
			assertEquals(60, prefs().getInteger("lastScore"));
			assertEquals(100, prefs().getInteger("highScoreClassic"));
			assertGameOverShows(game, "60", "100");

			game.play();
			set(game.getScreen(), "points", 1500);
			pressQuit(game.getScreen());
			assertEquals(1500, prefs().getInteger("highScoreClassic"));
			assertGameOverShows(game, "1,500", "1,500");
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void levelsStartFromTheStoredHighScoreAndQuitStoresIt() throws Exception {
		onGl(() -> {
			BushidoBlocks game = newGame("levels", "highScoreLevels", 500);
			// A levels game opens with its points already at the stored high score.
			assertEquals(500, get(game.getScreen(), "points"));
			set(game.getScreen(), "points", 700);
			pressQuit(game.getScreen());
			assertEquals(700, prefs().getInteger("lastScore"));
			assertEquals(700, prefs().getInteger("highScoreLevels"));
			assertGameOverShows(game, "700", "700");
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void relayCountdownStartsOnTheFirstTouchGrowsWithMatchesAndItsEndStoresTheTime() throws Exception {
		onGl(() -> {
			BushidoBlocks game = newGame("relay");
			Screen screen = game.getScreen();
			GameTimer timer = (GameTimer) get(screen, "timer");
			// Before the first touch the countdown has not started, so it still holds its full 15
			// seconds.
			screen.render(0);
			assertEquals(15000, timer.getTimeRemaining());

			Grid grid = boardWithoutMatches(screen);
			for (int x = 0; x < 4; x++) {
				grid.getSpace(x, 0).spawnBlock(COLOURS.GREEN);
			}
			// Clearing the four greens should leave between 16 and 17 seconds, so the match has
			// lengthened the countdown.
			tap(screen, 0, 0);
			long left = timer.getTimeRemaining();
			assertTrue(left > 16000 && left <= 17000);

			//the countdown runs out 65 seconds after the screen opened
			set(get(screen, "relay_timer"), "startTime", System.currentTimeMillis() - 65000);
			set(screen, "timer", new GameTimer(0));
			// An unstarted GameTimer(0) reports 0 left, so this frame ends the game. The stopwatch
			// then reads 65 seconds, which is stored as 65 and shown as 0:01:05.
			screen.render(0);
			//the frame that ends the game goes no further: no block falls into the cleared row
			assertFalse(grid.getSpace(0, 0).hasBlock());
			assertEquals(65, prefs().getLong("lastScoreRelay"));
			assertEquals(65, prefs().getLong("highScoreRelay"));
			assertGameOverShows(game, "0:01:05", "0:01:05");
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void multiplayerEndStoresTheScores() throws Exception {
		onGl(() -> {
			// Multiplayer keeps its high score under the plain highScore key, and 90 beats the
			// seeded 50.
			BushidoBlocks game = newGame("multiplayer", "highScore", 50);
			Grid grid = (Grid) get(game.getScreen(), "grid");
			set(game.getScreen(), "points", 90);
			set(game.getScreen(), "timer", new GameTimer(0));
			game.getScreen().render(0);
			//the frame that ends the game goes no further: the top row is not refilled
			assertEquals(63, grid.countEmptySpaces());
			assertEquals(90, prefs().getInteger("lastScore"));
			assertEquals(90, prefs().getInteger("highScore"));
			assertGameOverShows(game, "90", "90");
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void aTouchOnTheGameOverScreenStartsTheSameModeAgain() throws Exception {
		onGl(() -> {
			BushidoBlocks game = newGame("levels");
			game.setScreen(new GameOverScreen(game));
			// Game.render passes the frame to the current screen; without a touch, the game over
			// screen stays.
			game.render();
			assertTrue(game.getScreen() instanceof GameOverScreen);

			// Touching through the captured processor sets the flag, and the next frame starts a
			// levels game again.
			lastInputProcessor().touchDown(10, 10, 0, 0);
			game.render();
			assertTrue(game.getScreen() instanceof PlayScreenBubbleLevels);
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void theBackKeyOpensTheGameOverScreen() throws Exception {
		for (final String mode : new String[] { "relay", "multiplayer" }) {
			onGl(() -> {
				BushidoBlocks game = newGame(mode);
				Screen screen = game.getScreen();
				InputProcessor processor = lastInputProcessor();
				// Other keys are left unhandled and leave the screen as it was. Both the back key
				// and Escape are tried, one in each mode.
				assertFalse(processor.keyDown(Keys.SPACE));
				assertSame(screen, game.getScreen());

				assertTrue(processor.keyDown(mode.equals("relay") ? Keys.BACK : Keys.ESCAPE));
				assertTrue(game.getScreen() instanceof GameOverScreen);
				game.setScreen(null);
				return null;
			});
		}
	}

	@Test
	public void musicLoopsOnlyWhenSwitchedOn() throws Exception {
		onGl(() -> {
			// The music flag is stored as a boolean; with no flags set, the screen leaves music
			// null.
			BushidoBlocks game = newGame("relay", "musicOn", true, "soundOn", true);
			Music music = (Music) get(game.getScreen(), "music");
			assertTrue(music.isPlaying() && music.isLooping());
			game.setScreen(null);

			game = newGame("relay");
			assertNull(get(game.getScreen(), "music"));
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void relayTimeReadsHoursMinutesSeconds() {
		// 3725 seconds is 3600 + 120 + 5: one hour, two minutes and five seconds.
		assertEquals("1:02:05", PlayScreenBubbleRelay.convertSecondsToHMmSs(3725));
	}
}
