/*
 * Checks the launcher's mode handling: a bad word is refused in a child JVM, and each good word is
 * matched to its play screen class in MODES order.
 */
package com.torrolia.bushidoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Screen;

import java.io.File;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class LauncherTest {

	@Test
	public void anUnknownWordIsRefusedWithoutOpeningAWindow() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		// Runs in a separate process, because the launcher's System.exit would otherwise end the
		// test run.
		Process process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"),
				DesktopLauncher.class.getName(), "chess").redirectErrorStream(true).start();

		assertTrue(process.waitFor(30, TimeUnit.SECONDS));
		assertNotEquals(0, process.exitValue());
		// Delimiting by the start of input reads the whole output as a single token.
		String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
		assertTrue(output, output.contains("classic levels relay multiplayer"));
	}

	@Test
	public void eachModeWordOpensItsPlayScreen() throws Exception {
		final Class<?>[] screens = { PlayScreenClassic.class, PlayScreenBubbleLevels.class, PlayScreenBubbleRelay.class,
				PlayScreenMultiPlayer.class };
		for (int i = 0; i < screens.length; i++) {
			final String mode = BushidoBlocks.MODES[i];
			final Class<?> screen = screens[i];
			TestGame.onGl(() -> {
				BushidoBlocks game = new BushidoBlocks(mode);
				game.create();
				Screen opened = game.getScreen();
				// Setting null calls hide on the play screen before the next mode is tried.
				game.setScreen(null);
				assertEquals(screen, opened.getClass());
				return null;
			});
		}
	}
}
