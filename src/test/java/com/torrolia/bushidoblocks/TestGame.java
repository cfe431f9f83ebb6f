/*
 * Keeps one LWJGL application alive for the whole test run and runs each test body on its render
 * thread through onGl, where GL calls are allowed. The other helpers seed preferences, build
 * boards, fake taps through the mocked Input, and reach private fields by reflection.
 */
package com.torrolia.bushidoblocks;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * One LWJGL window for all tests. Test code runs on its thread, with a mocked Input in Gdx.input
 * that gives the taps.
 */
final class TestGame {

	static final Input input = mock(Input.class);
	private static boolean started;

	private TestGame() {
	}

	static synchronized <T> T onGl(Callable<T> task) throws Exception {
		// synchronized makes the first caller the only one to open the window. The nested onGl
		// call finds started already true, and the lock is re-entrant, so that call just runs its
		// task.
		if (!started) {
			started = true;
			LwjglApplicationConfiguration config = new LwjglApplicationConfiguration();
			config.width = 480;
			config.height = 800;
			config.useGL20 = true;
			new LwjglApplication(new ApplicationAdapter() {
			}, config);
			onGl(new Callable<Object>() {
				public Object call() {
					// Replaced on the render thread so that screens read taps from the mock.
					Gdx.input = input;
					return null;
				}
			});
		}
		FutureTask<T> future = new FutureTask<T>(task);
		Gdx.app.postRunnable(future);
		try {
			// Waits up to 60 seconds, then throws TimeoutException. An ExecutionException is
			// unwrapped so a failed assertion, which is an Error, reaches JUnit as itself.
			return future.get(60, TimeUnit.SECONDS);
		} catch (ExecutionException e) {
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw (Exception) e.getCause();
		}
	}

	static Preferences prefs() {
		return Gdx.app.getPreferences("BubblePopFrenzyPrefs");
	}

	//a new game of the mode, on its play screen, with the given preferences only
	static BushidoBlocks newGame(String mode, Object... keysAndValues) {
		Preferences prefs = prefs();
		// Cleared first so no key from an earlier test leaks in. Values must come in key-value
		// pairs and be Boolean or Integer, or the casts throw.
		prefs.clear();
		for (int i = 0; i < keysAndValues.length; i += 2) {
			Object value = keysAndValues[i + 1];
			if (value instanceof Boolean) {
				prefs.putBoolean((String) keysAndValues[i], (Boolean) value);
			} else {
				prefs.putInteger((String) keysAndValues[i], (Integer) value);
			}
		}
		prefs.flush();
		BushidoBlocks game = new BushidoBlocks(mode);
		game.create();
		return game;
	}

	//fills the board so that no two neighbours share a colour, and no block is green
	static Grid boardWithoutMatches(Screen screen) throws Exception {
		Grid grid = (Grid) get(screen, "grid");
		COLOURS[] colours = { COLOURS.RED, COLOURS.YELLOW, COLOURS.PINK, COLOURS.BLUE };
		for (GridSpace space : grid.getSpaces()) {
			// (x + 2y) % 4 differs by 1 to the side and by 2 above, so neighbours never match:
			// (0,0) is red, (1,0) yellow and (0,1) pink.
			space.spawnBlock(colours[(space.getX() + 2 * space.getY()) % 4]);
		}
		return grid;
	}

	//a tap on the block at column x, row y, handled by one frame of the screen
	static void tap(Screen screen, int x, int y) {
		float cameraX = Grid.LEFT + x * Grid.BLOCK_SIZE + 32;
		float cameraY = Grid.BOTTOM + y * Grid.BLOCK_SIZE + 32;
		when(input.justTouched()).thenReturn(true);
		when(input.getX()).thenReturn((int) (cameraX * Gdx.graphics.getWidth() / 480));
		// Taps at the block's centre, scaled to the window and flipped, since input y counts from
		// the top; (0,0) at 480x800 becomes touch (48, 736).
		when(input.getY()).thenReturn((int) ((800 - cameraY) * Gdx.graphics.getHeight() / 800));
		screen.render(0);
		// justTouched is true for this one frame only, so later frames see no tap.
		when(input.justTouched()).thenReturn(false);
	}

	static Object get(Object object, String name) throws Exception {
		return field(object, name).get(object);
	}

	static void set(Object object, String name, Object value) throws Exception {
		field(object, name).set(object, value);
	}

	private static Field field(Object object, String name) throws NoSuchFieldException {
		// Walks up the superclasses, so a field inherited from BonusTimer, such as startTime, is
		// found too.
		for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				//look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
