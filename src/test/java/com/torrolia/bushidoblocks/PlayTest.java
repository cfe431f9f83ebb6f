/*
 * Exercises each play screen through taps and frames. inEveryMode gives every mode a fresh game
 * whose board holds no matches and no greens, so the greens a test places form the only group.
 * Scores and popups are read from the screen's private points field and from its stage's labels.
 */
package com.torrolia.bushidoblocks;

import static com.torrolia.bushidoblocks.TestGame.boardWithoutMatches;
import static com.torrolia.bushidoblocks.TestGame.get;
import static com.torrolia.bushidoblocks.TestGame.newGame;
import static com.torrolia.bushidoblocks.TestGame.onGl;
import static com.torrolia.bushidoblocks.TestGame.set;
import static com.torrolia.bushidoblocks.TestGame.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import org.junit.Test;

/** Play, super blocks and the bonus round, through each mode's own screen. */
public class PlayTest {

	private interface ScreenCheck {
		void check(Screen screen, Grid grid) throws Exception;
	}

	private static void inEveryMode(final ScreenCheck check) throws Exception {
		for (final String mode : BushidoBlocks.MODES) {
			onGl(() -> {
				BushidoBlocks game = newGame(mode);
				check.check(game.getScreen(), boardWithoutMatches(game.getScreen()));
				game.setScreen(null);
				return null;
			});
		}
	}

	/**
	 * Greens go on row 0, replacing the board's blocks there.
	 */
	private static void greens(Grid grid, int... columns) {
		for (int x : columns) {
			grid.getSpace(x, 0).spawnBlock(COLOURS.GREEN);
		}
	}

	private static int points(Screen screen) throws Exception {
		return (Integer) get(screen, "points");
	}

	private static boolean popupShows(Screen screen, String text) throws Exception {
		for (Actor actor : ((Stage) get(screen, "stage")).getActors()) {
			// A popup counts as shown when any label on the stage has exactly this text.
			if (actor instanceof Label && ((Label) actor).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void aTapClearsAGroupOfThreeAndScoresButNotAPair() throws Exception {
		inEveryMode((screen, grid) -> {
			greens(grid, 0, 1, 2, 5, 6);

			tap(screen, 5, 0);
			// The pair at columns 5 and 6 is too small: it scores no points and the block stays.
			assertEquals(0, points(screen));
			assertTrue(grid.getSpace(5, 0).hasBlock());

			tap(screen, 1, 0);
			// The group of three scores 60, and its three spaces are still empty at the end of
			// that frame.
			assertEquals(60, points(screen));
			assertTrue(popupShows(screen, "60"));
			assertEquals(3, grid.countEmptySpaces());
			assertFalse(grid.getSpace(0, 0).hasBlock());
		});
	}

	@Test
	public void aFrameThatFailsWhileDrawingIsDroppedAndTheNextOneDraws() throws Exception {
		inEveryMode((screen, grid) -> {
			grid.getSpace(0, 8).deleteBlock();
			Object background = get(screen, "background");
			set(screen, "background", null);
			screen.render(0);
			assertFalse(grid.getSpace(0, 8).hasBlock());

			set(screen, "background", background);
			screen.render(0);
			assertTrue(grid.getSpace(0, 8).hasBlock());
		});
	}

	@Test
	public void theTopRowRefillsEachFrameAndBlocksFallToTheBottom() throws Exception {
		onGl(() -> {
			BushidoBlocks game = newGame("classic");
			Grid grid = (Grid) get(game.getScreen(), "grid");

			game.getScreen().render(0);
			// The first frame fills only the top row, with each block drawn at least 60 pixels
			// above its place.
			assertEquals(7, 63 - grid.countEmptySpaces());
			for (GridSpace space : grid.getTopRow()) {
				assertTrue(space.getBlock().getYOffset() >= 60);
			}

			game.getScreen().render(0);
			for (int x = 0; x < 7; x++) {
				assertTrue(grid.getSpace(x, 0).hasBlock() && grid.getSpace(x, 8).hasBlock());
			}
			// By the next frame those seven have reached row 0 and a new top row has filled, 14
			// blocks in all.
			assertEquals(14, 63 - grid.countEmptySpaces());
			game.setScreen(null);
			return null;
		});
	}

	@Test
	public void superBlocksClearTheirRowTheirColumnOrBoth() throws Exception {
		inEveryMode((screen, grid) -> {
			for (COLOURS kind : new COLOURS[] { COLOURS.SUPER_HORIZONTAL, COLOURS.SUPER_VERTICAL, COLOURS.SUPER_2WAYS }) {
				boardWithoutMatches(screen).getSpace(3, 4).spawnBlock(kind);
				tap(screen, 3, 4);

				int rowLeft = 0, columnLeft = 0;
				for (GridSpace space : grid.getRow(4)) {
					rowLeft += space.hasBlock() ? 1 : 0;
				}
				for (GridSpace space : grid.getColumn(3)) {
					columnLeft += space.hasBlock() ? 1 : 0;
				}
				// Row 4 holds 7 spaces and column 3 holds 9. A vertical block leaves 6 of the row,
				// since only its own space goes, and a horizontal one leaves 8 of the column. A
				// 2-ways block empties both.
				assertEquals(kind.toString(), kind == COLOURS.SUPER_VERTICAL ? 6 : 0, rowLeft);
				assertEquals(kind.toString(), kind == COLOURS.SUPER_HORIZONTAL ? 8 : 0, columnLeft);
			}
		});
	}

	@Test
	public void superClearWithMatchesStartsATimedBonusRound() throws Exception {
		inEveryMode((screen, grid) -> {
			greens(grid, 0, 1, 2);
			grid.getSpace(6, 8).spawnBlock(COLOURS.super_clear);

			tap(screen, 6, 8);
			//60 for the match, then 30 for each of the 7 + 9 spaces of its row and column
			assertEquals(540, points(screen));
			assertTrue(popupShows(screen, "BONUS: 540"));
			// 15 spaces are empty, not 16, because the row and the column share the tapped space.
			assertEquals(7 + 8, grid.countEmptySpaces());
			BonusTimer bonusTimer = (BonusTimer) get(screen, "bonus_timer");
			assertTrue(bonusTimer.running);

			boardWithoutMatches(screen);
			greens(grid, 0, 1, 2);
			tap(screen, 0, 0);
			// A group of three during the round is expected to raise the score by 810, far more
			// than the 60 it scores outside the round.
			assertEquals(540 + 250 + 280 + 280, points(screen));

			set(bonusTimer, "startTime", System.currentTimeMillis() - 22000);
			screen.render(0);
			assertFalse(bonusTimer.running);
		});
	}

	@Test
	public void superClearWithoutMatchesEmptiesTheBoard() throws Exception {
		inEveryMode((screen, grid) -> {
			grid.getSpace(6, 8).spawnBlock(COLOURS.super_clear);

			tap(screen, 6, 8);
			// With no group on the board, the super clear empties all 63 spaces and starts no
			// round.
			assertEquals(63, grid.countEmptySpaces());
			assertTrue(popupShows(screen, "NO MATCHES: 0"));
			assertFalse(((BonusTimer) get(screen, "bonus_timer")).running);
		});
	}
}
