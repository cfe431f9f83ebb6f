/*
 * Checks the mode word before any window opens, then hands it to the game in a window the size of
 * the screens' camera.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.util.Arrays;

/**
 * Starts the game on the desktop in a 480x800 window, in the mode named by the first argument
 * (classic when there is none).
 */
public class DesktopLauncher {

	public static void main(String[] args) {
		String mode = args.length > 0 ? args[0] : "classic";
		if (!Arrays.asList(BushidoBlocks.MODES).contains(mode)) {
			System.err.println("Unknown mode \"" + mode + "\". Choose one of: classic levels relay multiplayer");
			// Exits with status 2 so a bad word never reaches the game; the launcher test checks
			// for a non-zero status and the printed list.
			System.exit(2);
		}

		LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
		config.title = "Bushido Blocks";
		config.width = 480;
		config.height = 800;
		config.useGL20 = true;
		new LwjglApplication(new BushidoBlocks(mode), config);
	}
}
