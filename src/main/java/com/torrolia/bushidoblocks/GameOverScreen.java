/*
 * Reads the ended game's scores from the preferences the play screens write, formats them once in
 * the constructor, then draws them every frame until a touch restarts the mode. Resources live
 * only as long as the screen: hide disposes them, and Game.setScreen calls hide when play swaps in
 * the next screen.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import java.text.DecimalFormat;

/**
 * Shown when a game ends: the last score and the high score of the mode that ended. A touch
 * starts a new game of the same mode.
 */
public class GameOverScreen implements Screen {

	private BushidoBlocks game;

	private OrthographicCamera camera;
	private SpriteBatch batch;

	private Texture background, bar;
	private BitmapFont font, scoreFont, numbersFont;

	private String lastScore, highScore;
	private boolean touched;

	public GameOverScreen(BushidoBlocks game) {
		this.game = game;

		// A missing key reads as 0 through the library's default.
		Preferences prefs = Gdx.app.getPreferences("BubblePopFrenzyPrefs");

		background = new Texture(Gdx.files.internal("bg_blue.png"));
		bar = new Texture(Gdx.files.internal("bar.png"));

		font = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		numbersFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_neon_orange.png"), false);
		scoreFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_green.png"), false);

		//the relay stores its time in seconds, the other modes their points
		if (game.getMode().equals("relay")) {
			// The time is stored as seconds, so 65 reads as 0:01:05.
			lastScore = PlayScreenBubbleRelay.convertSecondsToHMmSs(prefs.getLong("lastScoreRelay"));
			highScore = PlayScreenBubbleRelay.convertSecondsToHMmSs(prefs.getLong("highScoreRelay"));
		} else {
			// The last score key is shared by every points mode, and only the high score key
			// depends on the mode. Multiplayer matches neither branch, so it keeps highScore.
			String highScoreKey = "highScore";
			if (game.getMode().equals("classic")) {
				highScoreKey = "highScoreClassic";
			} else if (game.getMode().equals("levels")) {
				highScoreKey = "highScoreLevels";
			}
			// Groups thousands with commas, so 1500 shows as 1,500.
			DecimalFormat df = new DecimalFormat("#,###");
			lastScore = df.format(prefs.getInteger("lastScore"));
			highScore = df.format(prefs.getInteger(highScoreKey));
		}

		camera = new OrthographicCamera();
		// A fixed 480x800 view with y pointing up, so every coordinate below is in that space
		// whatever the window size.
		camera.setToOrtho(false, 480, 800);
		batch = new SpriteBatch();

		//only a touch that begins on this screen counts, not the one that ended the game
		Gdx.input.setInputProcessor(new InputAdapter() {
			@Override
			public boolean touchDown(int screenX, int screenY, int pointer, int button) {
				// Only sets a flag; render starts the new game, so the swap happens after the
				// frame has been drawn.
				touched = true;
				return true;
			}
		});
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0, 0, 0.2f, 1);
		Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

		camera.update();
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		batch.draw(background, 0, 0);
		batch.draw(bar, 0, 725);
		// Each line is centred on x = 240 by subtracting half its measured width. The title sits
		// inside the bar drawn from y = 725.
		font.draw(batch, "GAME OVER", 240 - font.getBounds("GAME OVER").width / 2, 772);
		font.draw(batch, "SCORE", 240 - font.getBounds("SCORE").width / 2, 520);
		scoreFont.draw(batch, lastScore, 240 - scoreFont.getBounds(lastScore).width / 2, 490);
		font.draw(batch, "HIGH SCORE", 240 - font.getBounds("HIGH SCORE").width / 2, 420);
		numbersFont.draw(batch, highScore, 240 - numbersFont.getBounds(highScore).width / 2, 390);
		font.draw(batch, "TOUCH TO PLAY AGAIN", 240 - font.getBounds("TOUCH TO PLAY AGAIN").width / 2, 250);
		batch.end();

		//a touch starts a new game of the same mode, which takes its first touch from the next frame
		if (touched) {
			// play must be the last step: setScreen hides this screen, hide disposes the fonts and
			// textures, and any drawing after it would use freed resources.
			game.play();
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() {
	}

	@Override
	public void hide() {
		// Each game over screen is built fresh, so leaving it releases everything it loaded.
		dispose();
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		background.dispose();
		bar.dispose();
		font.dispose();
		numbersFont.dispose();
		scoreFont.dispose();
		batch.dispose();
	}
}
