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
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.MoveToAction;
import com.badlogic.gdx.scenes.scene2d.actions.RemoveActorAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import java.text.DecimalFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * This is the classic mode screen. Blocks fall into a grid, and tapping clears 3 or more linked
 * blocks of one colour or triggers a super block. A super clear starts a bonus round, and quitting
 * stores the score.
 */
public class PlayScreenClassic implements Screen {

	private BushidoBlocks game;
	
	private OrthographicCamera camera;
	private SpriteBatch batch;
	
	private Grid grid;
	private List<GridSpace> gridSpaces;
	private BitmapFont font, scoreFont, scorePopupFont, numbersFont;
	private Label.LabelStyle labelStyle;
	private Sound whoosh, crack, bonus;
	private Music music;

	private Texture background, blockPointer, bar, pb_left, pb_right, pb_middle, pb_bg;
	private Texture[] blockImages;
	private GridSpace space;
	private Iterator<GridSpace> it;
	
	private Stage stage;
	private Preferences prefs;
	
	private int points;
	private GameTimer timer;
	private boolean paused;
	private BonusTimer bonus_timer;
	

	public PlayScreenClassic(final BushidoBlocks game) {	
		this.game = game;

		//instantiate the stage
		stage = new Stage(480, 800, false);
		// The back key is caught so it does not close the app from this screen.
		Gdx.input.setCatchBackKey(true);
		
		prefs = Gdx.app.getPreferences("BubblePopFrenzyPrefs");
		
		paused = true;
		
		background = new Texture(Gdx.files.internal("bg_blue.png"));
		bar = new Texture(Gdx.files.internal("bar.png"));
		
		pb_bg = new Texture(Gdx.files.internal("pb_bg.png"));
		pb_left = new Texture(Gdx.files.internal("pb_left.png"));
		pb_middle = new Texture(Gdx.files.internal("pb_middle.png"));
		pb_right = new Texture(Gdx.files.internal("pb_right.png"));
		
		blockImages = new Texture[] {
				new Texture(Gdx.files.internal("GREEN.png")),
				new Texture(Gdx.files.internal("RED.png")),
				new Texture(Gdx.files.internal("YELLOW.png")),
				new Texture(Gdx.files.internal("PINK.png")),
				new Texture(Gdx.files.internal("BLUE.png")),
				new Texture(Gdx.files.internal("super_horizontal.png")),
				new Texture(Gdx.files.internal("super_vertical.png")),
				new Texture(Gdx.files.internal("super_2ways.png")),
				new Texture(Gdx.files.internal("super_clear.png")) };

		//set up the fonts
		font = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		numbersFont  = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_neon_orange.png"), false);
		scoreFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_green.png"), false);
		scorePopupFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		
		//the label style used for the score popups
		Color color = new Color(1, 1, 1, 50 / 255f);
		// All score popups share this style and font.
		labelStyle = new Label.LabelStyle(scorePopupFont, color);
				
		//initialize the sounds
		whoosh = Gdx.audio.newSound(Gdx.files.internal("pop.ogg"));
		crack = Gdx.audio.newSound(Gdx.files.internal("bong.ogg"));
		bonus = Gdx.audio.newSound(Gdx.files.internal("bonus.ogg"));
		
		//initialize the music
		if (prefs.getBoolean("musicOn")) {
			
			// num is 0 to 3, giving each of the two tracks an even chance.
			int num = (int)(Math.random() * 4);
			if (num == 0)
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			else if (num == 1)
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			else if (num == 2)
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			else if (num == 3)
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
				else
					music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
		}
		
		
		System.err.println("here");
		if (prefs.getBoolean("musicOn")) {
			// music exists only if musicOn was true above. This relies on the preference not
			// changing in between.
			music.setLooping(true);
			music.play();
		}
		
		//set up the camera and spritebatch
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		batch = new SpriteBatch();
		
		//initialize the grid
		grid = new Grid();
		
		//set the initial points to 0
		points = 0;
		
		bonus_timer = new BonusTimer();
		
		//grab the back button
		Gdx.input.setCatchBackKey(true);
		
		//set up the game's input processor
		GameInputProcessor inputProcessor = new GameInputProcessor(game);
		// The stage is set as the input processor after this, so the stage receives input.
		Gdx.input.setInputProcessor(inputProcessor);
		
		//give input to the stage overlaying this screen
		Gdx.input.setInputProcessor(stage);
		
		//grab the back button
		Gdx.input.setCatchBackKey(true);
		
		//create the button textures
		Texture btn_up_quitTexture = new Texture(Gdx.files.internal("btn_up_quit.png"));
		Texture btn_dwn_quitTexture = new Texture(Gdx.files.internal("btn_dwn_quit.png"));
		TextureRegionDrawable btn_up_quitRegion = new TextureRegionDrawable(new TextureRegion(btn_up_quitTexture));
		TextureRegionDrawable btn_dwn_quitRegion = new TextureRegionDrawable(new TextureRegion(btn_dwn_quitTexture));
		
		//create the buttons
		Button btn_quitButton = new Button(btn_up_quitRegion, btn_dwn_quitRegion);
		
		//set the button positions
		btn_quitButton.setPosition(70, 740);
		
		//add the click listeners
		btn_quitButton.addListener(new InputListener() {
			// This sound belongs to the listener and is disposed only on touchUp.
			Sound slash = Gdx.audio.newSound(Gdx.files.internal("pop.ogg"));
			
			public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) {
				if (prefs.getBoolean("soundOn")) {
					slash.play();
				}
				return true;
			}
			
			public void touchUp (InputEvent event, float x, float y, int pointer, int button) {
			
				if (prefs.getBoolean("musicOn")) {
					music.stop();
				}
				
				//set the last score
				prefs.putInteger("lastScore", points);
				// This is flushed before the high-score check so the last score persists even if
				// that check is skipped.
				prefs.flush();
				
				//compare with the high-score
				if (points > prefs.getInteger("highScoreClassic")) {
					
					//set a new high score
					prefs.putInteger("highScoreClassic", points);
					prefs.flush();
				}
				
				// setScreen hides this screen, and hide disposes it, so nothing of this screen may
				// be used after this call except the local slash sound and button textures.
				game.setScreen(new GameOverScreen(game)); 
				slash.dispose();
				btn_up_quitTexture.dispose();
				btn_dwn_quitTexture.dispose();
			}
		});

		//add the button to the stage
		this.stage.addActor(btn_quitButton);
				
	}

	@Override
	public void render(float delta) {
		
		try {
			Gdx.gl.glClearColor(0, 0, 0.2f, 1);
			Gdx.gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
			
			
			//check if the bonus round has expired
			if (bonus_timer.getElapsedTimeSecs() > 21) {
				bonus_timer.stop();
			}
				

			// tell the camera to update its matrices.
			camera.update(); 

			// tell the SpriteBatch to render in the coordinate system specified by the camera.
			batch.setProjectionMatrix(camera.combined);

			batch.begin();

			// draw the background
			batch.draw(background, 0, 0);
			// The bar at y 725 holds the quit button at 740 and the score text at 758 and 790.
			batch.draw(bar, 0, 725);
			
			//draw the bonus progress bar if the bonus timer is running
			if (bonus_timer.running) {
				batch.draw(pb_bg, 30, 650);
				
				// These checks are not nested despite the indentation; each is tested on its own.
				// Because the thresholds fall by one second each, the bar still shrinks from the
				// right. For example, at 5 seconds elapsed it draws the left cap and the 15 middle
				// pieces at x 49 to 329. The right cap appears only while under 1 second.
				if (bonus_timer.getElapsedTimeSecs() < 21)
					batch.draw(pb_left, 29, 650);
						if (bonus_timer.getElapsedTimeSecs() < 20)
							batch.draw(pb_middle, 49, 650);
							if (bonus_timer.getElapsedTimeSecs() < 19)
								batch.draw(pb_middle, 69, 650);
								if (bonus_timer.getElapsedTimeSecs() < 18)
									batch.draw(pb_middle, 89, 650);
									if (bonus_timer.getElapsedTimeSecs() < 17)
										batch.draw(pb_middle, 109, 650);
										if (bonus_timer.getElapsedTimeSecs() < 16)
											batch.draw(pb_middle, 129, 650);
											if (bonus_timer.getElapsedTimeSecs() < 15)
												batch.draw(pb_middle, 149, 650);
												if (bonus_timer.getElapsedTimeSecs() < 14)
													batch.draw(pb_middle, 169, 650);
													if (bonus_timer.getElapsedTimeSecs() < 13)
														batch.draw(pb_middle, 189, 650);
														if (bonus_timer.getElapsedTimeSecs() < 12)
															batch.draw(pb_middle, 209, 650);
															if (bonus_timer.getElapsedTimeSecs() < 11)
																batch.draw(pb_middle, 229, 650);
																if (bonus_timer.getElapsedTimeSecs() < 10)
																	batch.draw(pb_middle, 249, 650);
																	if (bonus_timer.getElapsedTimeSecs() < 9)
																		batch.draw(pb_middle, 269, 650);
																		if (bonus_timer.getElapsedTimeSecs() < 8)
																			batch.draw(pb_middle, 289, 650);
																			if (bonus_timer.getElapsedTimeSecs() < 7)
																				batch.draw(pb_middle, 309, 650);
																				if (bonus_timer.getElapsedTimeSecs() < 6)
																					batch.draw(pb_middle, 329, 650);
																					if (bonus_timer.getElapsedTimeSecs() < 5)
																						batch.draw(pb_middle, 349, 650);
																						if (bonus_timer.getElapsedTimeSecs() < 4)
																							batch.draw(pb_middle, 369, 650);
																							if (bonus_timer.getElapsedTimeSecs() < 3)
																								batch.draw(pb_middle, 389, 650);
																								if (bonus_timer.getElapsedTimeSecs() < 2)
																									batch.draw(pb_middle, 409, 650);
																									if (bonus_timer.getElapsedTimeSecs() < 1)
																										batch.draw(pb_right, 429, 650);
				
				font.draw(batch, "Bonus Round", 150, 683);
			}
			
			//drawing score title
			String title = "SCORE";
			// The text is centred on x = 360 using scoreFont's bounds while drawing with font.
			// Both load calibri.fnt, so the widths agree.
			font.draw(batch, title, 360 - scoreFont.getBounds(title).width/2, 790);
						
			// "#,###" groups thousands with the default locale's separator, for example 12345
			// becomes "12,345".
			DecimalFormat df = new DecimalFormat("#,###");
            String strPoints = df.format(points);
		
			//drawing the score
			scoreFont.draw(batch, strPoints, 360 - scoreFont.getBounds(strPoints).width/2, 758);
			
			//get all the grid spaces in the grid
			gridSpaces = grid.getSpaces();
	
			it = gridSpaces.iterator();
			
			//loop through all the grid spaces
			while (it.hasNext()) {
				
				space = it.next();
				if (space.hasBlock()) {
					
					//move the block down if the grid space below it is empty
					if (!space.onBottomRow()) {
						// Only the space directly below is checked, so a block falls at most into
						// that space per pass over this space.
						if (!space.getGridSpaceBelow().hasBlock()) {
							space.getGrid().moveBlock(space, space.getGridSpaceBelow());
						}
					}
				}
				
				// This is checked again because the block may have just moved to the space below,
				// leaving this one empty.
				if (space.hasBlock()) {
					
					//get the texture for this block
					blockPointer = blockImages[space.getBlock().getColour().ordinal()];
					
					//update the block
					space.getBlock().update();
					
					//draw the block
					batch.draw(blockPointer, space.getBlock().getRectangle().getX(), space.getBlock().getRectangle().getY() + space.getBlock().getYOffset());
				}
			}
		
			batch.end();
		
			List<GridSpace> topRow = grid.getTopRow();
			
			//new blocks are spawned in the top row with a y offset, so that they appear to fall in from above
			for (GridSpace space : topRow) {
				
				//if the space has no block, we move one in from the top
				if (space.hasBlock() == false) {
					
					boolean hasSuperBlock = grid.hasSuperBlock();
					
					//if the grid has no super block, only one empty space and no match, spawn a 2-ways super block
					if (!hasSuperBlock && grid.countEmptySpaces() == 1 && !grid.hasMatch()) {
						// When one empty space is left and no match exists, a 2-ways super block
						// is placed so the player still has a move.
						space.spawnBlock(COLOURS.SUPER_2WAYS);
					} 
					
					//if there currently is not a super block on the grid
					else if (!hasSuperBlock) {
						 
						//generate a random number to decide to put a super block on the grid
						int chance = 18;
						// c ranges from 0 to 17, so c == 1 gives a 1 in 18 chance of a super
						// block.
						int c = (int) (Math.random() * chance);
						
						if (c == 1) {
														
							//spawn a super block only if the space has grid spaces below, to the left and to the right, otherwise a 2-ways super block
							if (!space.hasGridSpaceBelow() || !space.hasGridSpaceLeft() || !space.hasGridSpaceRight()) {
								space.spawnBlock(COLOURS.SUPER_2WAYS);
							} else {
								space.spawnSuperBlock();
							}
														
						} else {
							space.spawnBlock();
						}
						
					} 
					
					//if we've already spawned a super block, spawn a normal block
					else {
						space.spawnBlock();
					}
					
					//if the space is still empty, try again with a clear block
					if (!space.hasBlock()) {
						
						boolean hasSuperBlockNow = grid.hasSuperBlock();
						
						//if the grid has no super block, only one empty space and no match, spawn a clear block
						if (!hasSuperBlockNow && grid.countEmptySpaces() == 1 && !grid.hasMatch()) {
							space.spawnBlock(COLOURS.super_clear);
						} 
						
						//if there currently is not a super block on the grid
						else if (!hasSuperBlockNow) {

							//generate a random number to decide to put a super block on the grid
							int chance = 24;
							int c = (int) (Math.random() * chance);

							if (c == 1) {

								//spawn a super block only if the space has grid spaces below, to the left and to the right, otherwise a clear block
								if (!space.hasGridSpaceBelow() || !space.hasGridSpaceLeft() || !space.hasGridSpaceRight()) {
									space.spawnBlock(COLOURS.super_clear);
								} else {
									space.spawnSuperBlock();
								}

							} else {
								space.spawnBlock();
							}

						} 
						
						//if we've already spawned a super block, spawn a normal block
						else {
							space.spawnBlock();
						}
					}
					
					//set the y offset of the block we just spawned - we move it 60 pixels above the top row
					//if the grid space below has a block, the spawning block is placed 200 pixels above that block's offset
					space.getBlock().setYOffset(space.getBlock().getYOffset() + 60);
					// This relies on every top-row space having a space below. Stacking 200 above
					// the lower block's offset keeps a new block from overlapping one that is
					// still falling.
					if (space.getGridSpaceBelow().hasBlock()) {
						space.getBlock().setYOffset(space.getGridSpaceBelow().getBlock().getYOffset() + 200);
					}
				}
			}
				
			//check if the user has touched the screen
			if(Gdx.input.justTouched()) {
				
				//unpause whenever the user touches the screen
				if (paused) {
					// Any touch unpauses, and the same touch is still handled as a tap below.
					paused = false;
				}
				
				//get the location of the touch input
				Vector3 touchPos = new Vector3();
				// unproject maps screen pixels, which have y growing downward, into the 480x800
				// camera space used by block rectangles.
				touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
				camera.unproject(touchPos);

				//check if we have touched a block
				gridSpaces = grid.getSpaces();
				
				it = gridSpaces.iterator();
				
				while (it.hasNext()) {
					
					space = it.next();
					
					//only spaces with a block can be touched
					if (space.hasBlock()) {
						
						//find the grid space the user touched
			            if (space.getBlock().getRectangle().contains(touchPos.x, touchPos.y)) {
			            	
			            	//horizontal super block: clear its row
			            	if (space.getBlock().getColour() == COLOURS.SUPER_HORIZONTAL) {
			            		
			            		if (prefs.getBoolean("soundOn")) {
									crack.play();
								}
								Gdx.input.vibrate(200);
			            		
			            		//delete the horizontal line of blocks
					            List<GridSpace> row = grid.getRow(space.getY());
					    		for (GridSpace space : row) {
					    			
					    			space.deleteBlock();
					    		}
					    		
			            	}
			            	
			            	//vertical super block: clear its column
			            	else if (space.getBlock().getColour() == COLOURS.SUPER_VERTICAL) {
			            		
			            		if (prefs.getBoolean("soundOn")) {
									crack.play();
								}
								Gdx.input.vibrate(200);
			            	
			            		//delete the vertical line of blocks
					            List<GridSpace> column = grid.getColumn(space.getX());
					    		for (GridSpace space : column) {
					    			
					    			space.deleteBlock();
					    		}
					    		
			            	}
			            	
			            	//clear the row and the column of the block
			            	else if (space.getBlock().getColour() == COLOURS.SUPER_2WAYS) {
			            		
			            		if (prefs.getBoolean("soundOn")) {
									crack.play();
								}
								Gdx.input.vibrate(200);
			            		
			            		//delete the horizontal line of blocks
					            List<GridSpace> row = grid.getRow(space.getY());
					    		for (GridSpace space : row) {
					    			
					    			space.deleteBlock();
					    		}
					    		
					    		//delete the vertical line of blocks
					            List<GridSpace> column = grid.getColumn(space.getX());
					    		for (GridSpace space : column) {
					    			
					    			space.deleteBlock();
					    		}
					    		
					    		Gdx.input.vibrate(200);
			            	}
			            	
			            	else if (space.getBlock().getColour() == COLOURS.super_clear) {
			            		
			            		// If nothing matches, columns 0 to 6 are cleared whole. The label
			            		// reads countMatches again after that clearing.
			            		if (space.getGrid().countMatches() == 0) {
				            		for (int i=0; i < Grid.COLUMNS; i++) {
						            	for (GridSpace space : grid.getColumn(i)) {
						            		space.deleteBlock();
						            	}
						            }
				            		// The label rises 800 units over 1.2 seconds and is then
				            		// removed from the stage.
				            		Label label = new Label("NO MATCHES: " + space.getGrid().countMatches(), labelStyle);
				        			label.setPosition(touchPos.x-label.getWidth()/2, touchPos.y);
				        			
				        			MoveToAction action = new MoveToAction(); 
				        	        action.setPosition(touchPos.x-label.getWidth()/2, touchPos.y+800); 
				        	        action.setDuration(1.2f); 
				        	        
				        	        label.addAction(Actions.sequence(action, new RemoveActorAction()));
				        			stage.addActor(label);
				        			
				            	} else {
				            	
				            		int superClean = 0;
				            		int rowClean = 0;
				            	
				            	//clear every match on the grid
				            	for (GridSpace space : gridSpaces) {
						    			
						    		if (space.hasBlock()) {
						    			HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>();
						    			HashSet<GridSpace> matches = space.getGrid().getMatches(space.getX(), space.getY(), space.getBlock().getColour(), emptyMatches);
						    	        
						    	        //clean up matches
						    	    	if (matches.size() >= 3) {
						    	    		
						    	    		if (prefs.getBoolean("soundOn")) {
						    					this.bonus.play();
						    				}
						    				Gdx.input.vibrate(50);
						    	    		
						    	    		//delete the matches
						        			for (GridSpace space1 : matches) {
						        				space1.deleteBlock();
						        			}
						    	    		
						    	    		//calculate the score
						    				int amount = matches.size() * 10;
						    				int bonus = amount * (matches.size() - 2);
						    				// Each match found across the grid scores like a
						    				// normal tap and also counts toward the popup total.
						    				points += amount + bonus;
						    				
						    				superClean += amount + bonus;
						    				
						    				//delete any blocks in the row of the matched block
					            			List<GridSpace> row = grid.getRow(space.getY());
						    	    		for (GridSpace space1 : row) {
						    	    			
						    	    			space1.deleteBlock();
						    
						    	    			// Every entry in the row and column lists adds n*10,
						    	    			// whatever that space held. The anchor space is in
						    	    			// both lists, so it counts twice.
						    	    			rowClean += matches.size() * 10;
						    	    		}
						    	    		
						    	    		List<GridSpace> column = grid.getColumn(space.getX());
						    	    		for (GridSpace space1 : column) {
						    	    			
						    	    			space1.deleteBlock();
						    	    			
						    	    			rowClean += matches.size() * 10;
						    	    		}
						    	        }
						    		}   
				            	}
				            	
				            	// Row and column points are added once, after every match has been
				            	// processed.
				            	points += rowClean;
				            	
				            	//draw the amount of bonus points gained
				            	Label label = new Label("BONUS: " + (superClean + rowClean), labelStyle);
				            	
				            	//start the bonus timer
				    			bonus_timer.start();
				    			
				    			label.setPosition(touchPos.x-label.getWidth()/2, touchPos.y);
				    			
				    			MoveToAction action = new MoveToAction(); 
				    	        action.setPosition(touchPos.x-label.getWidth()/2, touchPos.y+800); 
				    	        action.setDuration(1.2f); 
				    	        
				    	        label.addAction(Actions.sequence(action, new RemoveActorAction()));
				    			stage.addActor(label);
				            	}
				            	
				            	
			            	}
			            	
			            	//otherwise just check for matches of more than two blocks
			            	else {
			            	
				            HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>();
				    		HashSet<GridSpace> matches = space.getGrid().getMatches(space.getX(), space.getY(), space.getBlock().getColour(), emptyMatches);
				            
				            //clean up matches
				    		if (matches.size() >= 3) {
				    		
				    			if (prefs.getBoolean("soundOn")) {
									whoosh.play();
								}
								Gdx.input.vibrate(50);
				    			
				    			// During a bonus round, 250 is added straight to points here and
				    			// also to amount below. For 3 blocks the gain is 250 + 280 + 280 =
				    			// 810, while the popup shows 560.
				    			if (bonus_timer.running)
				    				points += 250;
				    			
				    			//delete the matches
				    			for (GridSpace space : matches) {
				    				space.deleteBlock();
				        		}
				    			
				    			//calculate the score
				    			int amount = matches.size() * 10;
				    			
				    			if (bonus_timer.running) {
				    				amount += 250;
				    			}
				    			
				    			// With n matched blocks, the score is amount = n*10 plus a bonus
				    			// of amount*(n-2). So 3 blocks give 60, 4 give 120 and 5 give 200.
				    			int bonus = amount * (matches.size() - 2);
				    			points += amount + bonus;
				    			
				    			//draw the amount of points gained
				    			Label label = new Label(String.valueOf(amount+bonus), labelStyle);
				    			label.setPosition(touchPos.x-label.getWidth()/2, touchPos.y);
				    			
				    			MoveToAction action = new MoveToAction(); 
				    	        action.setPosition(touchPos.x-label.getWidth()/2, touchPos.y+800); 
				    	        action.setDuration(1.2f); 
				    	        
				    	        label.addAction(Actions.sequence(action, new RemoveActorAction()));
				    			stage.addActor(label);
				    		}
			            }
			        } // end match clearing
				
				} // end space.hasBlock()
			} // end while loop
				
			} // end justTouched()
			
			// The stage is drawn after the batch ends, so popups and the quit button appear over
			// the grid.
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
		
		} catch (Exception e) {
			// A frame that fails is dropped, and the next one starts again from the top with the
			// batch ended if the failure left it drawing.
			Gdx.app.error("PlayScreenClassic", "frame dropped", e);
			try {
				batch.end();
			} catch (IllegalStateException notDrawing) {
				// the failure came after the batch was ended
			}
		}
		
	} // end render

	@Override
	public void resize(int width, int height) {
		
	}

	@Override
	public void show() {
		
	}

	@Override
	public void hide() {
		// Hiding disposes everything, so this screen cannot be shown again. A new instance is
		// needed.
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
		// This relies on musicOn being unchanged since construction, because music is null
		// otherwise.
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
		for (Texture blockImage : blockImages) {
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
