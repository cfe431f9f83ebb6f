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

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Relay mode screen: the score is how long the relay timer has run, and the game ends when the
 * countdown timer runs out.
 */
public class PlayScreenBubbleRelay implements Screen
{
	private BushidoBlocks game;
	private Stage stage;
	private Preferences prefs;
	private boolean paused;

	private Texture background;
	private Texture bar;
	private Texture pb_bg;
	private Texture pb_left;
	private Texture pb_middle;
	private Texture pb_right;
	private Texture[] blockImages;
	private Texture blockPointer;

	private BitmapFont font;
	private BitmapFont numbersFont;
	private BitmapFont scoreFont;
	private BitmapFont scorePopupFont;

	private Label.LabelStyle labelStyle;

	private Sound whoosh;
	private Sound crack;
	private Sound bonus;

	private Music music;

	private OrthographicCamera camera;
	private SpriteBatch batch;

	private Grid grid;
	private GridSpace space;
	private List<GridSpace> gridSpaces;
	private Iterator<GridSpace> it;

	private int points;
	private GameTimer timer;
	private BonusTimer bonus_timer;
	private RelayTimer relay_timer;

	public PlayScreenBubbleRelay(BushidoBlocks g){
		game = g;

		// create stage
		stage = new Stage(480, 800, false);

		Gdx.input.setCatchBackKey(true);

		// get our shared preferences
		prefs = Gdx.app.getPreferences("BubblePopFrenzyPrefs");

		// The relay timer starts at the end of the constructor, but the countdown only starts on
		// the first touch, when paused is cleared.
		paused = true;

		// load images
		background 		= new Texture(Gdx.files.internal("bg_blue.png"));
		bar				= new Texture(Gdx.files.internal("bar.png"));
		
		// progress bar
		pb_bg			= new Texture(Gdx.files.internal("pb_bg.png"));
		pb_left			= new Texture(Gdx.files.internal("pb_left.png"));
		pb_middle		= new Texture(Gdx.files.internal("pb_middle.png"));
		pb_right		= new Texture(Gdx.files.internal("pb_right.png"));
		
		blockImages		= new Texture[]{
				new Texture(Gdx.files.internal("GREEN.png")), new Texture(Gdx.files.internal("RED.png")), new Texture(Gdx.files.internal("YELLOW.png")), new Texture(Gdx.files.internal("PINK.png")), new Texture(Gdx.files.internal("BLUE.png")), new Texture(Gdx.files.internal("super_horizontal.png")), new Texture(Gdx.files.internal("super_vertical.png")), new Texture(Gdx.files.internal("super_2ways.png")), new Texture(Gdx.files.internal("super_clear.png"))
		};		

		// set up fonts
		font = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		numbersFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_neon_orange.png"), false);
		scoreFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_green.png"), false);
		scorePopupFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		Color color = new Color(1, 1, 1, 50 / 255f);
		labelStyle = new Label.LabelStyle(scorePopupFont, color);

		// load sounds
		whoosh = Gdx.audio.newSound(Gdx.files.internal("pop.ogg"));
		crack = Gdx.audio.newSound(Gdx.files.internal("bong.ogg"));
		bonus = Gdx.audio.newSound(Gdx.files.internal("bonus.ogg"));
		
		if(prefs.getBoolean("musicOn")){
			// Math.random() is below 1, so musicNum is always 0 to 3.
			int musicNum = (int)(Math.random() * 4);
			if(musicNum == 0){
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			}
			else if(musicNum == 1){
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			else if(musicNum == 2){
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			}
			else if(musicNum == 3){
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			else{
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
		}
		
		System.err.println("here");

		// start music
		if(prefs.getBoolean("musicOn")){
			
			// music is only created when musicOn is set, so every use of it must stay behind the
			// same preference check or it is null.
			music.setLooping(true);
			music.play();
		}

		// set up camera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);

		batch = new SpriteBatch();

		grid = new Grid();

		points = 0;

		timer = new GameTimer(15000);

		bonus_timer = new BonusTimer();

		relay_timer = new RelayTimer();		

		relay_timer.start();

		// set up input
		Gdx.input.setCatchBackKey(true);
		GameInputProcessor inputProcessor = new GameInputProcessor(game);
		Gdx.input.setInputProcessor(inputProcessor);
	}

	/**
	 * Formats a second count as H:MM:SS, e.g. 3725 gives "1:02:05"; hours wrap at 24, so 90000
	 * gives "1:00:00".
	 */
	public static String convertSecondsToHMmSs(long seconds) {
		long s = seconds % 60;
		long m = (seconds / 60) % 60;
		long h = (seconds / (60 * 60)) % 24;
		return String.format("%d:%02d:%02d", h,m,s);
	}

	@Override
	public void render (float delta){
		try{
			Gdx.gl.glClearColor(0, 0, 0.2f, 1);
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

			// check if bonus bar needs to be hidden
			if(bonus_timer.getElapsedTimeSecs() > 21){
				bonus_timer.stop();
			}

			// check for game over; if so save score, switch screen and end this frame, as the switch
			// disposes this screen
			if(timer.getTimeRemaining() <= 0){

				if(prefs.getBoolean("musicOn")){music.stop();}

				// The last score is saved on every game over, before the high score comparison;
				// getLong returns 0 when no high score is stored yet.
				prefs.putLong("lastScoreRelay", relay_timer.getElapsedTimeSecs());
				prefs.flush();

				//update highscore if necessary
				if(relay_timer.getElapsedTimeSecs() > prefs.getLong("highScoreRelay")){
					prefs.putLong("highScoreRelay", relay_timer.getElapsedTimeSecs());
					prefs.flush();
				}

				game.setScreen(new GameOverScreen(game));
				return;
			}

			// tell the camera to update its matrices
			camera.update();

			// tell the SpriteBatch to render in the coordinate system specified by the camera
			batch.setProjectionMatrix(camera.combined);
			batch.begin();

			// background
			batch.draw(background, 0, 0);

			batch.draw(bar, 0, 725);

			//progress bar
			if(bonus_timer.running){
			// The bar shrinks from the right by one 20 px piece per elapsed second. The right end
			// goes at 1 s, the piece at 49 + 20k goes at 20 - k s, and the left end at 21 s. At 10
			// s the pieces from 49 to 229 remain.
			batch.draw(pb_bg, 30, 650);	
			//left end
			if(bonus_timer.getElapsedTimeSecs() < 21){
				batch.draw(pb_left, 29, 650);	
				}
			//middles
			if(bonus_timer.getElapsedTimeSecs() < 20){
				batch.draw(pb_middle, 49, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 19){
				batch.draw(pb_middle, 69, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 18){
				batch.draw(pb_middle, 89, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 17){
				batch.draw(pb_middle, 109, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 16){
				batch.draw(pb_middle, 129, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 15){
				batch.draw(pb_middle, 149, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 14){
				batch.draw(pb_middle, 169, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 13){
				batch.draw(pb_middle, 189, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 12){
				batch.draw(pb_middle, 209, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 11){
				batch.draw(pb_middle, 229, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 10){
				batch.draw(pb_middle, 249, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 9){
				batch.draw(pb_middle, 269, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 8){
				batch.draw(pb_middle, 289, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 7){
				batch.draw(pb_middle, 309, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 6){
				batch.draw(pb_middle, 329, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 5){
				batch.draw(pb_middle, 349, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 4){
				batch.draw(pb_middle, 369, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 3){
				batch.draw(pb_middle, 389, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 2){
				batch.draw(pb_middle, 409, 650);	
				}
			if(bonus_timer.getElapsedTimeSecs() < 1){
				batch.draw(pb_right, 429, 650);	
				}
			
			//bonus label
			font.draw(batch, "Bonus Round", 150, 733 - 50);
			}

			// countdown
			font.draw(batch, "Countdown", 480 / 4 - scoreFont.getBounds("Countdown").width / 2, 810 - 20);
			// Widths are measured with scoreFont while drawing with numbersFont; all four fonts
			// load the same calibri.fnt, so their metrics match. 480 / 4 centres the text on x =
			// 120.
			numbersFont.draw(batch, String.valueOf(timer.getTimeRemainingInSeconds()), 480 / 4 - scoreFont.getBounds(String.valueOf(timer.getTimeRemainingInSeconds())).width / 2, 790 - 32);
			// relay timer
			font.draw(batch, "Relay Time", 3 * 480 / 4 - scoreFont.getBounds("Relay Time").width / 2, 810 - 20);
			// 3 * 480 / 4 centres the relay time on x = 360.
			scoreFont.draw(batch, convertSecondsToHMmSs(relay_timer.getElapsedTimeSecs()), 3 * 480 / 4 - scoreFont.getBounds(convertSecondsToHMmSs(relay_timer.getElapsedTimeSecs())).width / 2, 790 - 32);

			// draw blocks
			gridSpaces = grid.getSpaces();
			// Gravity moves a block at most one space per frame, so a gap takes several frames to
			// close.
			for(it = gridSpaces.iterator(); it.hasNext();){
				space = it.next();

				if(space.hasBlock()){
					if(!space.onBottomRow()){
						if(!space.getGridSpaceBelow().hasBlock()){
							// shift blocks down if there are any gaps
							space.getGrid().moveBlock(space, space.getGridSpaceBelow());
						}
					}
				}

				// the block may have just been moved out of this space
				if(!space.hasBlock()){
					continue;
				}

				// pick correct image to display
				blockPointer = blockImages[space.getBlock().getColour().ordinal()];

				// draw block				
				space.getBlock().update();
				// The y offset lets a block be drawn above its space while it slides into place.
				batch.draw(blockPointer, space.getBlock().getRectangle().getX(), space.getBlock().getRectangle().getY() + space.getBlock().getYOffset());

			}

			batch.end();

			// spawn new blocks on top row if there are any spaces available - they will slide down automatically
			for(GridSpace space : grid.getTopRow()){

				if(!space.hasBlock()){

					// Super blocks only spawn when the grid holds none.
					boolean hasSuperBlock = grid.hasSuperBlock();

					// guarantees that the last space on the top row will spawn a super block if there are no other super blocks on the grid and no possible plays
					if(!hasSuperBlock && grid.countEmptySpaces() == 1 && !grid.hasMatch()){
						space.spawnBlock(COLOURS.SUPER_2WAYS);
					} else if(!hasSuperBlock){

						// defines chance of spawning a super block if there are no others on the grid
						int chance = 18;
						// c == 1 gives a 1 in 18 chance of a super block.
						int c = (int)(Math.random() * chance);

						if(c == 1){

							// if a super block should spawn but there isn't room around it, spawn a 2-way super block instead
							if(!space.hasGridSpaceBelow() || !space.hasGridSpaceLeft() || !space.hasGridSpaceRight()){
								space.spawnBlock(COLOURS.SUPER_2WAYS);
							}else{
								space.spawnSuperBlock();
							}
						}
						else{
							space.spawnBlock();	
						}
					}
					else{
						// there is a super block in the grid, just spawn random block
						space.spawnBlock();
					}

					// This second pass only runs when the first left the space empty. It uses the
					// same grid.hasSuperBlock() check.
					if(!space.hasBlock()){

						boolean hasSuperBlockNow = grid.hasSuperBlock();

						// guarantees that the last space on the top row will spawn a super clear block if there are no other super blocks on the grid and no possible plays
						if(!hasSuperBlockNow && grid.countEmptySpaces() == 1 && !grid.hasMatch()){
							space.spawnBlock(COLOURS.super_clear);
						} else if(!hasSuperBlockNow){

							// defines chance of spawning a super block if there are no others on the grid
							int chance = 24;
							// 1 in 24 chance.
							int c = (int)(Math.random() * chance);

							if(c == 1){

								// if a super block should spawn but there isn't room around it, spawn a super clear block instead
								if(!space.hasGridSpaceBelow() || !space.hasGridSpaceLeft() || !space.hasGridSpaceRight()){
									space.spawnBlock(COLOURS.super_clear);
								}else{
									space.spawnSuperBlock();
								}
							}
							else{
								space.spawnBlock();	
							}
						}
						else{
							// there is a super block in the grid, just spawn random block
							space.spawnBlock();
						}
					}

					// give the respawned block an offset so that it falls down
					space.getBlock().setYOffset(space.getBlock().getYOffset() + 60);

					// algorithm to ensure blocks fall at the same rate
					if(space.getGridSpaceBelow().hasBlock()){

						//TODO: this value must be calculated dynamically according to each block and that blocks currently in the grid
						space.getBlock().setYOffset(space.getGridSpaceBelow().getBlock().getYOffset() + 200);
					}

				}

			}


			if(Gdx.input.justTouched()){

				if(paused){
					paused = false;
					timer.start();
				}

				// unproject turns the y-down screen position into the 480 x 800 camera space that
				// the block rectangles use.
				Vector3 touchPos = new Vector3();
				touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
				camera.unproject(touchPos);

				// load spaces
				gridSpaces = grid.getSpaces();

				for(it = gridSpaces.iterator(); it.hasNext();){
					space = it.next();
					if(space.hasBlock() && space.getBlock().getRectangle().contains(touchPos.x, touchPos.y)){

						if(space.getBlock().getColour() == COLOURS.SUPER_HORIZONTAL){

							if(prefs.getBoolean("soundOn")){crack.play();}
							Gdx.input.vibrate(200);

							// Clears every space in the tapped block's row, including the tapped
							// block.
							for(GridSpace targetSpace : grid.getRow(space.getY())){
								targetSpace.deleteBlock();
							}			
						}
						else if(space.getBlock().getColour() == COLOURS.SUPER_VERTICAL){

							if(prefs.getBoolean("soundOn")){crack.play();}
							Gdx.input.vibrate(200);

							for(GridSpace targetSpace : grid.getColumn(space.getX())){
								targetSpace.deleteBlock();
							}
						}
						else if(space.getBlock().getColour() == COLOURS.SUPER_2WAYS){

							if(prefs.getBoolean("soundOn")){crack.play();}
							Gdx.input.vibrate(200);

							for(GridSpace targetSpace : grid.getRow(space.getY())){
								targetSpace.deleteBlock();
							}
							for(GridSpace targetSpace : grid.getColumn(space.getX())){
								targetSpace.deleteBlock();
							}

							Gdx.input.vibrate(200);
						}
						else if(space.getBlock().getColour() == COLOURS.super_clear){

							// A super clear block always adds 5 to the countdown, whether or not
							// matches exist.
							timer.addTime(5);

							if(space.getGrid().countMatches() == 0){

								// Clearing columns 0 to 6 empties the whole grid, assuming it is 7
								// columns wide.
								for(int x = 0; x < Grid.COLUMNS; x++)
									for(GridSpace targetSpace : grid.getColumn(x))
									{
										targetSpace.deleteBlock();
									}

								// show score
								Label label = new Label("NO MATCHES: " + space.getGrid().countMatches(), labelStyle);
								label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);

								MoveToAction action = new MoveToAction();
								action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y + 800); //not rendered to screen, just used to map to action
								action.setDuration(1.2f);

								label.addAction(Actions.sequence(action, new RemoveActorAction())); // add the remove actor action to the sequence
								stage.addActor(label);
							}						
							else{


								// superClean collects match scores. rowClean adds 10 × group size
								// for every space in the cleared row and column, whether or not
								// the space held a block.
								int superClean = 0;
								int rowClean = 0;

								for(GridSpace space : gridSpaces){

									if(!space.hasBlock()){
										continue;
									}

									HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>();

									HashSet<GridSpace> matches = space.getGrid().getMatches(space.getX(), space.getY(), space.getBlock().getColour(), emptyMatches);

									// For a group of n blocks the score is 10n + 10n(n - 2). For n
									// = 4 that is 40 + 80 = 120, and the countdown gains 4 / 2 =
									// 2.
									if(matches.size() >= 3){

										if(prefs.getBoolean("soundOn")){bonus.play();}
										Gdx.input.vibrate(50);

										for(GridSpace match : matches)
										{
											match.deleteBlock();
										}	

										// add time

										int timeReceived = matches.size() / 2;					
										// Integer division: a group of 5 earns 2, not 2.5.
										timer.addTime(timeReceived);

										// calculate score

										// base score
										int amount = matches.size() * 10;
										// bonus points
										int bonus = amount * (matches.size() - 2); 

										// update score
										points = points + amount + bonus;
										superClean = superClean + amount + bonus;

										// clear row and column								
										for(GridSpace targetSpace : grid.getRow(space.getY()))
										{
											targetSpace.deleteBlock();

											rowClean = rowClean + (matches.size() * 10);
										}
										for(GridSpace targetSpace : grid.getColumn(space.getX()))
										{
											targetSpace.deleteBlock();

											rowClean = rowClean + (matches.size() * 10);
										}

									}
								}

								// add total row score to points
								points = points + rowClean;

								// show total score
								Label label = new Label("BONUS: " + (superClean + rowClean), labelStyle);
								// start bonus rounds
								bonus_timer.start();

								label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);

								MoveToAction action = new MoveToAction();
								action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y + 800); //not rendered to screen, just used to map to action
								action.setDuration(1.2f);

								label.addAction(Actions.sequence(action, new RemoveActorAction())); // add the remove actor action to the sequence
								stage.addActor(label);
							}
						}
						else{

							// normal
							// create a set of objects that will initialise the search for matches
							HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>(); // initial set of matches
							HashSet<GridSpace> matches = space.getGrid().getMatches(space.getX(), space.getY(), space.getBlock().getColour(), emptyMatches);

							// only action block destruction if matches found
							if(matches.size() >= 3){ 

								// sounds
								if(prefs.getBoolean("soundOn")){whoosh.play();}
								Gdx.input.vibrate(50);

								// bonus points
								if(bonus_timer.running){
									points += 250;
								}

								for(GridSpace match : matches)
								{
									match.deleteBlock();
								}	

								// every 2 blocks earns you 1 second
								int timeReceived = matches.size() / 2;					
								timer.addTime(timeReceived);

								// number of blocks cleared
								int amount = matches.size() * 10;
								// bonus points for bonus round
								if(bonus_timer.running){
									amount += 250;
								}
								// bonus points
								int bonus = amount * (matches.size() - 2); 

								// total score
								points = points + amount + bonus;

								// show score
								Label label = new Label(String.valueOf(amount + bonus), labelStyle);

								label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
								MoveToAction action = new MoveToAction();
								action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y + 800); //not rendered to screen, just used to map to action
								action.setDuration(1.2f);


								label.addAction(Actions.sequence(action, new RemoveActorAction())); // add the remove actor action to the sequence
								stage.addActor(label);
							}
						}						
					}
				}
			}

			// Popup labels are stage actors. They only move and get removed while act() runs each
			// frame.
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
		} catch(Exception e){
			// A frame that fails is dropped, and the next one starts again from the top with the
			// batch ended if the failure left it drawing.
			Gdx.app.error("PlayScreenBubbleRelay", "frame dropped", e);
			try{
				batch.end();
			} catch(IllegalStateException notDrawing){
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
		// hide disposes all resources, so this screen cannot be shown again after it is hidden.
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
		pb_bg.dispose();
		pb_left.dispose();
		pb_middle.dispose();
		pb_right.dispose();
		batch.dispose();

		// music only exists when musicOn was set.
		if(prefs.getBoolean("musicOn")){
			music.stop();
			music.dispose();
		}

		whoosh.stop();
		whoosh.dispose();

		crack.stop();
		crack.dispose();

		bonus.stop();
		bonus.dispose();

		for(Texture blockImage : blockImages){
			blockImage.dispose();	
		}

		font.dispose();
		numbersFont.dispose();
		scoreFont.dispose();
		scorePopupFont.dispose();

		stage.clear();
		stage.dispose();
	}

}
