/*
 * Runs one timed round of a falling-block matching game on a 480 by 800 camera, showing the
 * player's score beside an opponent score. The constructor loads textures, fonts, sounds and
 * optional looping music, and each render call does the rest in one pass: it draws the frame, lets
 * blocks fall, refills the top row and handles one tap. A tap on three or more same-coloured
 * blocks removes them for points, and a tap on a special block clears a row, a column, both, or
 * every matched group. Scores float up as stage labels. When the game timer runs out, the score
 * goes to preferences and GameOverScreen replaces this screen, whose hide releases every resource.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class PlayScreenMultiPlayer implements Screen {
	private BushidoBlocks game;

	private Stage stage;

	private Preferences prefs;

	/**
	 * Starts true and flips to false on the first tap, which is also what starts the game timer,
	 * so the countdown only begins once the player touches the board.
	 */
	private boolean paused;
	
	private Texture background, bar, pb_bg, pb_left, pb_middle, pb_right;
	private Texture[] blockImages;
	private Texture blockPointer;
	private BitmapFont font, numbersFont, scoreFont, scorePopupFont;
	private Label.LabelStyle labelStyle;
	private Sound whoosh, crack, bonus;
	private Music music;

	private OrthographicCamera camera;
	private SpriteBatch batch;
	private Grid grid;

	private List<GridSpace> gridSpaces;
	private GridSpace space;

	/**
	 * Both totals start at zero; opponentPoints is only formatted and drawn in the right-hand
	 * column.
	 */
	private int points, opponentPoints;

	private GameTimer timer;
	/**
	 * Started when a super_clear block clears matches; while it runs, every ordinary match earns
	 * extra points and a shrinking bar is drawn.
	 */
	private BonusTimer bonus_timer;

	public PlayScreenMultiPlayer(final BushidoBlocks game) {
		this.game = game;

		// The stage uses the same 480 by 800 size as the camera, so labels placed at unprojected
		// touch coordinates appear where the finger was.
		stage = new Stage(480, 800, false);

		// The back key is captured here so it reaches the GameInputProcessor installed at the end
		// of the constructor.
		Gdx.input.setCatchBackKey(true);
		
		prefs = Gdx.app.getPreferences("BubblePopFrenzyPrefs");
		paused = true;
		background = new Texture(Gdx.files.internal("bg_blue.png"));
		bar = new Texture(Gdx.files.internal("bar.png"));
		pb_bg = new Texture(Gdx.files.internal("pb_bg.png"));
		pb_left = new Texture(Gdx.files.internal("pb_left.png"));
		pb_middle = new Texture(Gdx.files.internal("pb_middle.png"));
		pb_right = new Texture(Gdx.files.internal("pb_right.png"));

		// indexed by COLOURS ordinal
		blockImages = new Texture[]{
				new Texture(Gdx.files.internal("GREEN.png")),
				new Texture(Gdx.files.internal("RED.png")),
				new Texture(Gdx.files.internal("YELLOW.png")),
				new Texture(Gdx.files.internal("PINK.png")),
				new Texture(Gdx.files.internal("BLUE.png")),
				new Texture(Gdx.files.internal("super_horizontal.png")),
				new Texture(Gdx.files.internal("super_vertical.png")),
				new Texture(Gdx.files.internal("super_2ways.png")),
				new Texture(Gdx.files.internal("super_clear.png"))
		};

		font = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		numbersFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_neon_orange.png"), false);
		scoreFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_green.png"), false);
		scorePopupFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);

		// Popup labels are drawn in white at an alpha of 50/255, about 0.2, so score text floats
		// faintly over the blocks.
		Color color = new Color(1,1,1,50/255f);
		labelStyle = new Label.LabelStyle(scorePopupFont, color);
		
		whoosh = Gdx.audio.newSound(Gdx.files.internal("pop.ogg"));
		crack = Gdx.audio.newSound(Gdx.files.internal("bong.ogg"));
		bonus = Gdx.audio.newSound(Gdx.files.internal("bonus.ogg"));
		//music
		if (prefs.getBoolean("musicOn")) {
			// musicNum is 0 to 3; even values load aftertherain.ogg and odd values load
			// chungababe.ogg.
			int musicNum = (int) (Math.random()*4);
			if (musicNum == 0) {
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			}
			else if (musicNum == 1) {
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			else if (musicNum == 2) {
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			}
			else if (musicNum == 3) {
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			else {
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
		}
		System.err.println("here");
		
		// music exists only when musicOn was true above, so the same preference guards every later
		// use of it, here and in render and dispose.
		if (prefs.getBoolean("musicOn")) {
			music.setLooping(true);
			music.play();
		}

		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		batch = new SpriteBatch();

		grid = new Grid();

		points = 0;
		opponentPoints = 0;

		// Only getTimeRemaining and getTimeRemainingInSeconds are read from this timer, and render
		// ends the round once the remaining time reaches zero.
		timer = new GameTimer(99000);
		bonus_timer = new BonusTimer();
		
		Gdx.input.setCatchBackKey(true);

		GameInputProcessor inputProcessor = new GameInputProcessor(game);
		Gdx.input.setInputProcessor(inputProcessor);
	}

	public void render(float delta) {
		try {
			Gdx.gl.glClearColor(0, 0, 0.2f, 1);
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			// Stopping the bonus timer after 21 seconds also hides its bar, because the bar is
			// drawn only while the timer is running.
			if (bonus_timer.getElapsedTimeSecs() > 21) {
				bonus_timer.stop();
			}
			if (timer.getTimeRemaining() <= 0) {
				if (prefs.getBoolean("musicOn")) {
					music.stop();
				}
				// lastScore is always written, while highScore is replaced only when this round
				// beats it; getInteger yields 0 when no high score has been stored yet.
				prefs.putInteger("lastScore", points);
				prefs.flush();
				
				if (points > prefs.getInteger("highScore")) {
					prefs.putInteger("highScore", points);
					prefs.flush();
				}
				// setScreen hides and so disposes this screen, so the frame ends here.
				game.setScreen(new GameOverScreen(game));
				return;
			}

			camera.update();
			batch.setProjectionMatrix(camera.combined);

			batch.begin();
			batch.draw(background, 0, 0);
			
			batch.draw(bar, 0, 725);
			
			//bonus timer display
			if (bonus_timer.running) {
				// The bar empties from the right, losing one 20-pixel segment per elapsed second;
				// for example, at 5 elapsed seconds pb_left at 29 and the middle pieces from 49
				// through 329 are drawn, because 5 < 6 holds but 5 < 5 does not.
				batch.draw(pb_bg, 30, 650);
				
				if (bonus_timer.getElapsedTimeSecs() < 21) {
					batch.draw(pb_left, 29, 650);
				}
				
				if (bonus_timer.getElapsedTimeSecs() < 20) {
					batch.draw(pb_middle, 49, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 19) {
					batch.draw(pb_middle, 69, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 18) {
					batch.draw(pb_middle, 89, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 17) {
					batch.draw(pb_middle, 109, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 16) {
					batch.draw(pb_middle, 129, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 15) {
					batch.draw(pb_middle, 149, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 14) {
					batch.draw(pb_middle, 169, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 13) {
					batch.draw(pb_middle, 189, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 12) {
					batch.draw(pb_middle, 209, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 11) {
					batch.draw(pb_middle, 229, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 10) {
					batch.draw(pb_middle, 249, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 9) {
					batch.draw(pb_middle, 269, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 8) {
					batch.draw(pb_middle, 289, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 7) {
					batch.draw(pb_middle, 309, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 6) {
					batch.draw(pb_middle, 329, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 5) {
					batch.draw(pb_middle, 349, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 4) {
					batch.draw(pb_middle, 369, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 3) {
					batch.draw(pb_middle, 389, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 2) {
					batch.draw(pb_middle, 409, 650);
				}
				if (bonus_timer.getElapsedTimeSecs() < 1) {
					batch.draw(pb_right, 429, 650);
				}

				font.draw(batch, "Bonus Round", 150, 683);
			}

			// Each text is centred on x 120 or 360 by subtracting half the width that scoreFont
			// measures for the given string.
			font.draw(batch, "TIME", 120 - scoreFont.getBounds("TIME").width/2, 690);
			numbersFont.draw(batch, String.valueOf(timer.getTimeRemainingInSeconds()), 
					120 - scoreFont.getBounds(String.valueOf(timer.getTimeRemainingInSeconds())).width/2, 
					658);

			// Groups thousands, so 12345 points is shown as 12,345.
			DecimalFormat df = new DecimalFormat("#,###");
			String strPoints = df.format(points);
			String strOpponentPoints = df.format(opponentPoints);
			font.draw(batch, "YOUR SCORE", 120 - scoreFont.getBounds("SCORE").width/2, 790);
			scoreFont.draw(batch, strPoints, 120 - scoreFont.getBounds(strPoints).width/2, 758);
			font.draw(batch, "OPP SCORE", 360 - scoreFont.getBounds("SCORE").width/2, 790);
			scoreFont.draw(batch, strOpponentPoints, 360 - scoreFont.getBounds(strOpponentPoints).width/2, 758);

			gridSpaces = grid.getSpaces();
			for (Iterator<GridSpace> it = gridSpaces.iterator(); it.hasNext(); ) {
				space = it.next();

				if (space.hasBlock()) {
					// Gravity moves a block down one space per frame whenever the space below is
					// empty, so a tall gap closes over several frames.
					if (!space.onBottomRow() && !space.getGridSpaceBelow().hasBlock()) {
						space.getGrid().moveBlock(space, space.getGridSpaceBelow());
					}
				}

				// Draw blocks
				if (space.hasBlock()) {
					// The block's colour ordinal picks its texture from blockImages, and its Y
					// offset is added to the drawn y, so a freshly spawned block appears above its
					// space.
					blockPointer = blockImages[space.getBlock().getColour().ordinal()];
					space.getBlock().update();
					batch.draw(blockPointer, space.getBlock().getRectangle().getX(), 
							space.getBlock().getRectangle().getY() + space.getBlock().getYOffset());
				}
			}

			batch.end();

			// Walking along the topmost row
			for (GridSpace space : grid.getTopRow()) {
				if (!space.hasBlock()) {
					boolean hasSuperBlock = grid.hasSuperBlock();
					// With no super block present, only one empty space left and no match
					// available, a SUPER_2WAYS block is placed so the player still has something
					// to tap.
					if (!hasSuperBlock && grid.countEmptySpaces() == 1 && !grid.hasMatch()) {
						space.spawnBlock(COLOURS.SUPER_2WAYS);
					} else if (!hasSuperBlock) {
						int chance = 18;
						// c runs from 0 to 17, so c == 1 gives a 1 in 18 chance of a special
						// block; a super block needs spaces below, left and right of this space,
						// or else SUPER_2WAYS is used.
						int c = (int) (Math.random()*chance);
						if (c == 1) {
							if (space.hasGridSpaceBelow() && space.hasGridSpaceLeft() && space.hasGridSpaceRight()) {
								space.spawnSuperBlock();
							}
							else {
								space.spawnBlock(COLOURS.SUPER_2WAYS);
							}
						} else {
							space.spawnBlock();
						}
					} else {
						space.spawnBlock();
					}

					// A second attempt for when the space is still empty, with the same rules but
					// super_clear as the fallback and a 1 in 24 chance.
					if (!space.hasBlock()) {
						boolean hasSuperBlockNow = grid.hasSuperBlock();
						if (!hasSuperBlockNow && grid.countEmptySpaces() == 1 && !grid.hasMatch()) {
							space.spawnBlock(COLOURS.super_clear);
						} else if (!hasSuperBlockNow) {
							int chance = 24;
							int c = (int) (Math.random()*chance);
							if (c == 1) {
								if (space.hasGridSpaceBelow() && space.hasGridSpaceLeft() && space.hasGridSpaceRight()) {
									space.spawnSuperBlock();
								}
								else {
									space.spawnBlock(COLOURS.super_clear);
								}
							} else {
								space.spawnBlock();
							}
						} else {
							space.spawnBlock();
						}
					}

					
					// The new block is lifted 60 above its space, or to 200 above the block below
					// it, so it is drawn entering from above rather than appearing in place.
					space.getBlock().setYOffset(space.getBlock().getYOffset() + 60);
					if (space.getGridSpaceBelow().hasBlock()) {
						space.getBlock().setYOffset(space.getGridSpaceBelow().getBlock().getYOffset() + 200);
					}
				}
			}

			if (Gdx.input.justTouched()) {
				// User starts playing - if this is the first touch of the game
				if (paused) {
					paused = false;
					timer.start();
				}

				Vector3 touchPos = new Vector3();
				touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
				// Turns the screen position, whose y grows downward, into camera coordinates, so
				// it can be tested against block rectangles.
				camera.unproject(touchPos);
				
				// Check for pressed blocks
				gridSpaces = grid.getSpaces();
				for (Iterator<GridSpace> it = gridSpaces.iterator(); it.hasNext(); ) {
					space = it.next();

					if (space.hasBlock()) {
						if (space.getBlock().getRectangle().contains(touchPos.x, touchPos.y)) {
							// Horizontal and vertical super blocks empty their whole row or column
							// and award no points.
							if (space.getBlock().getColour() == COLOURS.SUPER_HORIZONTAL) {
								if (prefs.getBoolean("soundOn")) {
									crack.play();
								}
								Gdx.input.vibrate(200);
								for (GridSpace targetSpace: grid.getRow(space.getY())) {
									targetSpace.deleteBlock();
								}
							}
							else if (space.getBlock().getColour() == COLOURS.SUPER_VERTICAL) {
								if (prefs.getBoolean("soundOn")) {
									crack.play();
								}
								Gdx.input.vibrate(200);
								for (GridSpace targetSpace: grid.getColumn(space.getX())) {
									targetSpace.deleteBlock();
								}
							}
							// Row and column clear
							else if (space.getBlock().getColour() == COLOURS.SUPER_2WAYS) {
								if (prefs.getBoolean("soundOn")) {
									crack.play();
								}
								Gdx.input.vibrate(200);
								for (GridSpace targetSpace: grid.getRow(space.getY())) {
									targetSpace.deleteBlock();
								}
								for (GridSpace targetSpace: grid.getColumn(space.getX())) {
									targetSpace.deleteBlock();
								}
								Gdx.input.vibrate(200);
							}
							else if (space.getBlock().getColour() == COLOURS.super_clear) {
								// this.space is the tapped space held in the field; the loop
								// variables named space below hide that field.
								if (this.space.getGrid().countMatches() == 0) {
									// no matches left -> clear everything
									for (int x = 0; x < Grid.COLUMNS; x++) {
										for (GridSpace space: grid.getColumn(x)) {
											space.deleteBlock();
										}
									}
									
									// The count is taken after the grid has been cleared.
									Label label = new Label("NO MATCHES: " + this.space.getGrid().countMatches(), labelStyle);
									label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
									MoveToAction action = new MoveToAction();
									action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y + 800);
									action.setDuration(1.2f); // how long in seconds the action should run
									label.addAction(Actions.sequence(action, new RemoveActorAction())); // gives label the action, then deletes the label
									stage.addActor(label);
								}
								else {
									// clear any block that has matches
									int superClean = 0;
									int rowClean = 0;
				
									// Walks the list fetched for this tap; groups removed earlier
									// in the walk no longer have blocks, so no group is scored
									// twice.
									for (GridSpace space: gridSpaces) {
										if (space.hasBlock()) {
				
											HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>(); // so that something is never added twice to the set
											HashSet<GridSpace> matches = space.getGrid().getMatches(space.getX(), space.getY(), space.getBlock().getColour(), emptyMatches);
				
											if (matches.size() >= 3) {
												if (prefs.getBoolean("soundOn")) {
													this.bonus.play();
												}
												Gdx.input.vibrate(50);
												for (GridSpace space1: matches) {
													space1.deleteBlock();
												}
												// Scored like an ordinary match without the
												// bonus-round extra: for example, a group of 4 gives
												// amount 40 and bonus 40*2 = 80, adding 120 points.
												int amount = matches.size()*10;
												
												int bonus = amount*(matches.size()-2);
												
												points += amount + bonus;
												superClean += amount + bonus;
											
												// get row and column scores
												for (GridSpace space1: grid.getRow(space.getY())) {
													space1.deleteBlock();
													rowClean += matches.size()*10;
												}
												for (GridSpace space1: grid.getColumn(space.getX())) {
													space1.deleteBlock();
													rowClean += matches.size()*10;
												}
											}
										}
									}
									// rowClean is added to points only once the whole grid has
									// been walked, while superClean was already added inside the
									// loop.
									points += rowClean;
									Label label = new Label("BONUS: " + (superClean + rowClean), labelStyle);
									// Starting the bonus timer here is what turns on the 250-point
									// extra and the shrinking bar for the following seconds.
									bonus_timer.start();
									label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
									MoveToAction action = new MoveToAction();
									action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y + 800);
									action.setDuration(1.2f); // how long in seconds the action should run
									label.addAction(Actions.sequence(action, new RemoveActorAction())); // gives label the action, then deletes the label
									stage.addActor(label);
								}
							}
							else {
								// A plain coloured block scores only when its connected group
								// holds at least three blocks; a smaller group leaves the grid
								// unchanged.
								HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>(); // so that something is never added twice
								HashSet<GridSpace> matches = space.getGrid().getMatches(space.getX(), space.getY(), space.getBlock().getColour(), emptyMatches);

								if (matches.size() >= 3) {
									if (prefs.getBoolean("soundOn")) {
										whoosh.play();
									}
									Gdx.input.vibrate(50);
									
									// During a bonus round, 250 is added straight to points and
									// another 250 to amount before the group-size multiplier.
									if (bonus_timer.running) {
										points += 250;
									}
									
									for (GridSpace space: matches) {
										space.deleteBlock();
									}

									int amount = matches.size()*10;
									// points for a match as the bonus is running
									if (bonus_timer.running) {
										amount += 250;
									}
									
									// The multiplier grows with group size: a group of 3 with no
									// bonus gives amount 30 and bonus 30, 60 in all, and during a
									// bonus it gives amount 280 and bonus 280, 560 in the label
									// plus the separate 250, so points rises by 810.
									int bonus = amount*(matches.size()-2);
									
									points += amount + bonus;

									// The label shows amount + bonus, so the separate 250 added
									// during a bonus round is not part of it.
									Label label = new Label(String.valueOf(amount + bonus), labelStyle);
									label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
									MoveToAction action = new MoveToAction();
									action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y + 800);
									action.setDuration(1.2f); // how long in seconds the action should run
									label.addAction(Actions.sequence(action, new RemoveActorAction())); // gives label the action, then deletes the label
									stage.addActor(label);
								}
							}
						}
					}
				}
			}
			// The stage acts and draws after the batch has ended, so score labels float above the
			// blocks and finish their 800-pixel rise before they are removed.
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();

		} catch (Exception e) {
			// A frame that fails is dropped, and the next one starts again from the top with the
			// batch ended if the failure left it drawing.
			Gdx.app.error("PlayScreenMultiPlayer", "frame dropped", e);
			try {
				batch.end();
			} catch (IllegalStateException notDrawing) {
				// the failure came after the batch was ended
			}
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
		// Hiding frees every texture, sound, font and the stage, so a screen instance serves one
		// round, and a new round needs a new PlayScreenMultiPlayer.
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
		// The textures, fonts and sounds were all created in the constructor, so each one is
		// released here exactly once.
		background.dispose();
		bar.dispose();
		pb_bg.dispose();
		pb_left.dispose();
		pb_middle.dispose();
		pb_right.dispose();
		batch.dispose();

		// Checked again against the preference because music was only created when musicOn was
		// set.
		if (prefs.getBoolean("musicOn")) {
			music.stop();
			music.dispose();
		}

		whoosh.stop();
		whoosh.dispose();
		
		crack.stop();
		crack.dispose();
		
		bonus.stop();
		bonus.dispose();

		// Releases all nine block textures, the five colours and four specials, that render
		// indexes by ordinal.
		for (Texture t : blockImages) {
			t.dispose();
		}

		font.dispose();
		numbersFont.dispose();
		scoreFont.dispose();
		scorePopupFont.dispose();
		
		// Clearing removes any score labels still moving before the stage itself is released.
		stage.clear();
		stage.dispose();
	}
}
