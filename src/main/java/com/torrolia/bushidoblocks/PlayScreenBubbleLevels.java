package com.torrolia.bushidoblocks;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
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

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Gameplay screen for the levels mode: 480x800 virtual layout, a falling-block grid, super blocks,
 * a timed bonus round and a level shown from the running score.
 */
public class PlayScreenBubbleLevels implements Screen{
	
	// Global Vars
	private Stage stage;
	private OrthographicCamera camera;
	private SpriteBatch batch;
	private Grid grid;
	private GridSpace space;
	private List<GridSpace> gridSpaces;
	private Iterator<GridSpace> it;
	private Texture blockPointer;
	private boolean paused;
	private int points;
	private BonusTimer bonus_timer;
	private GameTimer timer;

	//Assets
	private Texture background;
	private Texture bar;
	private Texture pb_bg;
	private Texture pb_left;
	private Texture pb_middle;
	private Texture pb_right;
	private Texture[] blockImages;
	private BitmapFont font;
	private BitmapFont numbersFont;
	private BitmapFont scoreFont;
	private BitmapFont scorePopupFont;
	private Label.LabelStyle labelStyle;
	private Sound whoosh;
	private Sound crack;
	private Sound bonus;
	private Music music;
	
	// android stuff
	private Preferences prefs;
	
	
	// References to bushidoBlock
	private BushidoBlocks game;
	
	
	public PlayScreenBubbleLevels(BushidoBlocks game){
		
		this.game = game;
		stage = new Stage(480,800,false);
		Gdx.input.setCatchBackKey(true);
		

		// android Stuff
		prefs = Gdx.app.getPreferences("BubblePopFrenzyPrefs");
		paused = true;

		
		// Assets
		background = new Texture(Gdx.files.internal("bg_blue.png"));
		bar = new Texture(Gdx.files.internal("bar.png"));
		pb_bg = new Texture(Gdx.files.internal("pb_bg.png"));
		pb_left = new Texture(Gdx.files.internal("pb_left.png"));
		pb_middle = new Texture(Gdx.files.internal("pb_middle.png"));
		pb_right = new Texture(Gdx.files.internal("pb_right.png"));
		blockImages = new Texture[]{new Texture(Gdx.files.internal("GREEN.png")),
								   new Texture(Gdx.files.internal("RED.png")),
								   new Texture(Gdx.files.internal("YELLOW.png")),
								   new Texture(Gdx.files.internal("PINK.png")),
								   new Texture(Gdx.files.internal("BLUE.png")),
								   new Texture(Gdx.files.internal("super_horizontal.png")),
								   new Texture(Gdx.files.internal("super_vertical.png")),
								   new Texture(Gdx.files.internal("super_2ways.png")),
								   new Texture(Gdx.files.internal("super_clear.png"))};
		font = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_white.png"), false);
		numbersFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_neon_orange.png"), false);
		scoreFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"), Gdx.files.internal("data/calibri_green.png"), false);
		scorePopupFont = new BitmapFont(Gdx.files.internal("data/calibri.fnt"),Gdx.files.internal("data/calibri_white.png"), false);
		
		
		//Label Style
		Color color = new Color(1,1,1,50/255f);
		labelStyle = new Label.LabelStyle(scorePopupFont, color);
		
		
		// Noises
		whoosh = Gdx.audio.newSound(Gdx.files.internal("pop.ogg"));
		crack = Gdx.audio.newSound(Gdx.files.internal("bong.ogg"));
		bonus = Gdx.audio.newSound(Gdx.files.internal("bonus.ogg"));
		
		
		/* 
		 * Pick one of the music tracks at random.
		 */
		if (prefs.getBoolean("musicOn")){
			// Gives 0 to 3. The two tracks alternate across these values.
			int musicNum = (int)(Math.random() * 4);
			if(musicNum == 0){
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			}
			else if (musicNum == 1){
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			else if (musicNum == 2){
				music = Gdx.audio.newMusic(Gdx.files.internal("aftertherain.ogg"));
			}
			else if (musicNum == 3){
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			else{
				music = Gdx.audio.newMusic(Gdx.files.internal("chungababe.ogg"));
			}
			
			
		}
		
		
    	System.err.println("here");
		// Play music
		if(prefs.getBoolean("musicOn")){
			// Music is created only when musicOn is set, so every later use of music checks the
			// same preference.
			music.setLooping(true);
			music.play();
		}
		
		
		//Create a new OrthographicCamera
		camera = new OrthographicCamera();
		camera.setToOrtho(false, 480, 800);
		
		//Create a new SpriteBatch
		batch = new SpriteBatch();
		
		
		//Create a new Grid Object
		grid = new Grid();
		
		//Initialize points
		if (prefs.getInteger("highScoreLevels") > 0){ 
			// The level continues from the stored levels high score rather than from zero.
			points = prefs.getInteger("highScoreLevels");
		}
		else{
			points = 0;
		}
		// Powerup timers
		bonus_timer = new BonusTimer();
		
		
		Gdx.input.setCatchBackKey(true);
		// Create an instance of GameInputProcessor
		GameInputProcessor inputProcessor = new GameInputProcessor(game);
		// Only the last setInputProcessor call takes effect. The stage is installed last, so the
		// quit button's listener receives touches.
		Gdx.input.setInputProcessor(inputProcessor);
		
		Gdx.input.setInputProcessor(stage);
		Gdx.input.setCatchBackKey(true);
		/*
		 * QUIT BUTTON 
		 */
		
		//Create btn textures
		Texture btn_up_quitTexture = new Texture(Gdx.files.internal("btn_up_quit.png"));
		Texture btn_dwn_quitTexture = new Texture(Gdx.files.internal("btn_dwn_quit.png"));
		
		//Create Drawables from Textures
		TextureRegionDrawable btn_up_quitRegion = new TextureRegionDrawable(new TextureRegion(btn_up_quitTexture));
		TextureRegionDrawable btn_dwn_quitRegion = new TextureRegionDrawable(new TextureRegion(btn_dwn_quitTexture));
		
		//Create Button
		Button btn_quitButton = new Button(btn_up_quitRegion, btn_dwn_quitRegion);
		// Coordinates are in the 480x800 stage space, not device pixels.
		btn_quitButton.setPosition(70, 740);
		
		//Add Listener Listening for touch | button behavior
		btn_quitButton.addListener(new InputListener(){
			// Each quit button owns its own sound, disposed after the screen switch in touchUp.
			Sound slash = Gdx.audio.newSound(Gdx.files.internal("pop.ogg"));
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button){
				if(prefs.getBoolean("soundOn")){
					slash.play();				
				}	
				return true;
			}
			
			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button){
				
				// stop music
				if(prefs.getBoolean("musicOn")){
					music.stop();							
				}
				
				// The last score is saved before the high-score check, so both are persisted even
				// if the score is not a new best.
				prefs.putInteger("lastScore", points);
				prefs.flush();
				
				// Check if highScore is greater than current hs | Set new hs if so
				if(points > prefs.getInteger("highScoreLevels")){
					prefs.putInteger("highScoreLevels", points);
					prefs.flush();
				}

				// Go to GameOverScreen
				game.setScreen(new GameOverScreen(game));
				
			    //dispose sound
			    slash.dispose();
			    btn_up_quitTexture.dispose();
			    btn_dwn_quitTexture.dispose();
				
			}	
		});
        
        
		// Add actors to stage
		stage.addActor(btn_quitButton);

	}
	
	@Override
	public void render(float delta)
	{

		try
		{
		
			
			//Set the background color
			Gdx.gl.glClearColor(0, 0, 0.2f, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			
		
			/*
			 * Power up #1: Bonus
			 * Stop the bonus round once its time is up
			 */
			if(bonus_timer.getElapsedTimeSecs() > 21 ){
				bonus_timer.stop();
			}
			
			// Draw the background to the SpriteBatch
			camera.update();
			batch.setProjectionMatrix(camera.combined);
			batch.begin();
			
				// Background
				batch.draw(background, 0, 0);
				// White bar at top
				batch.draw(bar, 0, 725);
				
				/*
				 * Power up #1: Bonus
				 * Display Countdown
				 */
				if(bonus_timer.running){
					// progress bar
					batch.draw(pb_bg, 30, 650);
					
					
					// Each second removes one 20-pixel piece from the right. Middle part k is
					// drawn while elapsed < 21 - k. At 5 seconds the left cap and parts 1 to 15
					// are drawn, ending at x = 349, and the right cap shows only below 1 second.
					if(bonus_timer.getElapsedTimeSecs() < 21){
						// left end cap
						batch.draw(pb_left, 29, 650);
					}
					
					
					// draw parts based on elapsedTime
					if(bonus_timer.getElapsedTimeSecs() < 20){						
						// middle part 1
						batch.draw(pb_middle, 49, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 19){						
						// middle part 2
						batch.draw(pb_middle, 69, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 18){						
						// middle part 3
						batch.draw(pb_middle, 89, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 17){						
						// middle part 4
						batch.draw(pb_middle, 109, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 16){						
						// middle part 5
						batch.draw(pb_middle, 129, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 15){						
						// middle part 6
						batch.draw(pb_middle, 149, 650);

					}
					if(bonus_timer.getElapsedTimeSecs() < 14){						
						// middle part 7
						batch.draw(pb_middle, 169, 650);

					}
					if(bonus_timer.getElapsedTimeSecs() < 13){						
						// middle part 8
						batch.draw(pb_middle, 189, 650);

					}
					if(bonus_timer.getElapsedTimeSecs() < 12){						
						// middle part 9
						batch.draw(pb_middle, 209, 650);

					}
					if(bonus_timer.getElapsedTimeSecs() < 11){						
						// middle part 10
						batch.draw(pb_middle, 229, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 10){						
						// middle part 11
						batch.draw(pb_middle, 249, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 9){						
						// middle part 12
						batch.draw(pb_middle, 269, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 8){						
						// middle part 13
						batch.draw(pb_middle, 289, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 7){						
						// middle part 14
						batch.draw(pb_middle, 309, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 6){						
						// middle part 15
						batch.draw(pb_middle, 329, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 5){						
						// middle part 16
						batch.draw(pb_middle, 349, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 4){						
						// middle part 17
						batch.draw(pb_middle, 369, 650);
					}
					if(bonus_timer.getElapsedTimeSecs() < 3){						
						// middle part 18
						batch.draw(pb_middle, 389, 650);

					}
					if(bonus_timer.getElapsedTimeSecs() < 2){						
						// middle part 19
						batch.draw(pb_middle, 409, 650);

					}
					if(bonus_timer.getElapsedTimeSecs() < 1){
						// right end cap
						batch.draw(pb_right, 429, 650);
					}
					font.draw(batch, "Bonus Round", 150, 683);
				}
				
				
				// Handle level: floor(25 + sqrt(100 * points + 625)) / 100
				double level = Math.floor((25+Math.sqrt(points*100+625)))/100;
				String strLevel = Integer.toString((int) level);
				
				// Center screenTitle
				font.draw(batch, "LEVEL", 360 - scoreFont.getBounds("LEVEL").width/2, 790);
				scoreFont.draw(batch, strLevel, 360 - scoreFont.getBounds(strLevel).width/2, 758);
			
				
			
				//Cycle through the GridSpace list and render each GridSpace's Block Object
				
				// Grid Spaces
				gridSpaces = grid.getSpaces();
				
				// A block falls at most one space per pass, and spaces are visited in list order.
				// A block that moves may be visited again further down the list in the same pass.
				it = gridSpaces.iterator();
		        while (it.hasNext()){
		        	space = it.next();
		            
		            /**
		             * If there is a block and there is no block 
		             * beneath, then move it down
		             */
		            if(space.hasBlock() && !space.onBottomRow() && !space.getGridSpaceBelow().hasBlock()){
		            	// We pass it the current space containing the block and the space that we wish to move it too.
		                space.getGrid().moveBlock(space, space.getGridSpaceBelow());
		            }
		            
		            // Check to see if there is a block in the current grid space that we're on.
		            if(space.hasBlock()){
		                // If there is, then get the block's colour and pull up the respective Texture.
		                blockPointer = blockImages[space.getBlock().getColour().ordinal()];
		                // Then get the block's rectangle property to get the x and y coordinates to render it at.
		                
		                //Updating block, so it logically moves.
		                space.getBlock().update();
		                
		                // The y offset is added to the drawn position so a block can appear above
		                // its grid space and settle as update changes the offset.
		                batch.draw(blockPointer, space.getBlock().getRectangle().getX(),
		                			space.getBlock().getRectangle().getY() + space.getBlock().getYOffset());
		            }       
		        }
				
				
			// The batch is ended before spawning, so new blocks are first drawn next frame.
			batch.end();
			
			
			/**
			 * Check to see if any of the top row GridSpace's have a block
			 * and if they don't we spawn a new block
			 */
			for (GridSpace space : grid.getTopRow()) {
				
				
				if(!space.hasBlock()){
					
					// We don't want super blocks in clumps so this checks to see if super blocks exist yet.
					boolean hasSuperBlock = grid.hasSuperBlock();
					
					// If only one space is empty, there are no matches and no Super Blocks, a Super 2-Ways will be spawned.
					if (!hasSuperBlock && grid.countEmptySpaces() == 1 && !grid.hasMatch()){
						// Spawn in a Super 2-Ways Block
						space.spawnBlock(COLOURS.SUPER_2WAYS);
					}
					
					else{
		
						// If there aren't any Super Blocks
						if (!hasSuperBlock) {
		
		
							// 1/18 chance that we'll spawn a super block
							int chance = 18;
							// c is uniform over 0 to 17, so c == 1 has a 1 in 18 chance.
							int c = (int) (Math.random() * chance);
		
							// Only when C == 1 do we spawn a super block
							if (c == 1) {
		
								// A Super Block needs spaces below, left and right of it.
								if (space.hasGridSpaceBelow()
										&& space.hasGridSpaceLeft()
										&& space.hasGridSpaceRight()) {
		
									// If so, spawn in a random Super Block
									space.spawnSuperBlock();
								} 
								
								else {
		
									// If not, spawn a Super 2-Ways Block
									space.spawnBlock(COLOURS.SUPER_2WAYS);
								}
		
							} else {
		
								// If C == any number other than 1
								// Spawn a regular block
								space.spawnBlock();
							}
						} else {
		
							// If there are Super Blocks on board
							// Spawn a regular block
							space.spawnBlock();
						}
						
					}
					

					// If no block was spawned, try again with a Super Clear Block as the special case
					if (!space.hasBlock()) {
						// We don't want super blocks in clumps so this checks to see if super blocks exist yet.
						boolean hasSuperBlockNow = grid.hasSuperBlock();
						
						// If only one space is empty, there are no matches and no Super Blocks, a Super Clear will spawn.
						if (!hasSuperBlockNow && grid.countEmptySpaces() == 1 && !grid.hasMatch()){
							// Spawn in a Super Clear Block
							space.spawnBlock(COLOURS.super_clear);
						}
						else{
			
							// If there aren't any Super Blocks
							if (!hasSuperBlockNow) {
			
								// 1/24 chance that we'll spawn a super block
								int chance = 24;
								int c = (int) (Math.random() * chance);
			
								// Only when C == 1 do we spawn a super block
								if (c == 1) {
			
									// A Super Block needs spaces below, left and right of it.
									if (space.hasGridSpaceBelow()
											&& space.hasGridSpaceLeft()
											&& space.hasGridSpaceRight()) {
			
										// If so, spawn in a random Super Block
										space.spawnSuperBlock();
									} 
									
									else {
			
										// If not, spawn a Super Clear Block
										space.spawnBlock(COLOURS.super_clear);
									}
			
								} else {
			
									// If C == any number other than 1
									// Spawn a regular block
									space.spawnBlock();
								}
							} else {
			
								// If there are Super Blocks on board
								// Spawn a regular block
								space.spawnBlock();
							}
						}
					}
	
					// Add 60 to the y offset to make the block
					// appear to be coming from off the board.
					space.getBlock().setYOffset(space.getBlock().getYOffset() + 60);
	
					// If there is a block beneath as well... add 200
					if (space.getGridSpaceBelow().hasBlock()) {
						// When the space below is filled, this replaces the 60 offset. Stacking on
						// the lower block's offset keeps new blocks above ones still falling.
						space.getBlock().setYOffset(
								space.getGridSpaceBelow().getBlock().getYOffset() + 200);
					}
	
				}
			}
			
			
			//Check to see if the screen has been touched | get user touch
			if (Gdx.input.justTouched()) {
				
				//Unpause after the first touch.
				if(paused){
					// The first touch unpauses the game and is still handled as a normal tap
					// below.
					paused = false;
				}
				
				
				//Get touch event screen template on whatever device running on.
				Vector3 touchPos = new Vector3();
				// Touch input is in device pixels with y pointing down. Unprojecting converts it
				// to the camera's 480x800, y-up space used by block rectangles.
				touchPos.set(Gdx.input.getX(), Gdx.input.getY(), 0);
				
				//Translate those coordinates to our cameras coordinate system
				camera.unproject(touchPos);
				
				//Loop through all of our grid spaces and check if any of them have a block who's
				//rectangles contain the x and y coordinates of our touch position coordinates.
				
				// Grid Spaces
				gridSpaces = grid.getSpaces();
				
	            it = gridSpaces.iterator();
	            while (it.hasNext()){
	            	space = it.next();
	            	
					if(space.hasBlock()){
						 /*
						 * If our touch position intersects a block, check for super blocks first
						 * and delete the blocks of the affected rows or columns. Otherwise we
						 * proceed with the match algorithm.
						 */
						
						// Super Blocks
						if(space.getBlock().getRectangle().contains(touchPos.x, touchPos.y)){
							
							
							/**
							 * Super Horizontal Block
							 */
							// Make sure the colour of the block is a Super Horizontal Block
							if(space.getBlock().getColour() == COLOURS.SUPER_HORIZONTAL){
								
								if (prefs.getBoolean("soundOn")) {
									// Play crack sound
									crack.play();
								}
								// Vibration is given in milliseconds.
								Gdx.input.vibrate(200);
								
								//Loop through that blocks rows and delete all the blocks						
								for (GridSpace targetSpace : grid.getRow(space.getY())) {
									targetSpace.deleteBlock();
								}
								
							}
							
							/**
							 * Super Vertical Block
							 */
							
							// Make sure the colour of the block is a Super Vertical Block
							else if(space.getBlock().getColour() == COLOURS.SUPER_VERTICAL){
								
								if (prefs.getBoolean("soundOn")) {
									// Play crack sound
									crack.play();
								}
								Gdx.input.vibrate(200);
								
								//Loop through that blocks columns and delete all the blocks						
								for (GridSpace targetSpace : grid.getColumn(space.getX())) {
									targetSpace.deleteBlock();
								}
								
							}
							
							/**
							 * Super 2-Ways
							 */
							
							// Make sure the colour of the block is a Super 2-Ways Block
							else if(space.getBlock().getColour() == COLOURS.SUPER_2WAYS){
								
								if (prefs.getBoolean("soundOn")) {
									// Play crack sound
									crack.play();
								}
								Gdx.input.vibrate(200);
								
								//Loop through that blocks rows and delete all the blocks						
								for (GridSpace targetSpace : grid.getRow(space.getY())) {
									targetSpace.deleteBlock();
								}
								
								//Loop through that blocks columns and delete all the blocks						
								for (GridSpace targetSpace : grid.getColumn(space.getX())) {
									targetSpace.deleteBlock();
								}
								
								
								//vibrate phone
								Gdx.input.vibrate(200);
								
							}
							
							/**
							 * Super Clear
							 * Clears every match on the board together with
							 * the rows and columns of the matched blocks
							 */
							
							// Make sure the colour of the block is a Super Clear Block
							else if(space.getBlock().getColour() == COLOURS.super_clear){
								
								// If there are no matches in the grid
								if(space.getGrid().countMatches()  == 0){
									
									
										//Clear the entire board, column by column.
										for (int x = 0; x < Grid.COLUMNS; x++) {
											for (GridSpace space : grid.getColumn(x)) {
												space.deleteBlock();
											}
										}
									
									
									// The count is read after the board is cleared.
									Label label = new Label("NO MATCHES: "+space.getGrid().countMatches(), labelStyle);
									label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
									MoveToAction action = new MoveToAction();
							
									// The popup rises 800 units over 1.2 seconds and then removes
									// itself from the stage.
									action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y+800);
									action.setDuration(1.2f);
									
									label.addAction(Actions.sequence(action, new RemoveActorAction()));
									stage.addActor(label);
									
									
								}
								else{
								
									// Keep track of how many blocks were deleted
									// so that the player can earn those points
									int superClean = 0;
									int rowClean = 0;				
	
									//Clear every match on the board along with its row and column.
									for (GridSpace space : gridSpaces) {
										
										 //Only check existing blocks
										if(space.hasBlock()){
											
											//Loop through the neighbors and find the ones that are the same
											// colour
											HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>();
											// getMatches fills a fresh set each call, so results
											// from one space do not carry into the next.
											HashSet<GridSpace> matches = space
													.getGrid()
													.getMatches(space.getX(),
																space.getY(),
																space.getBlock().getColour(),
																emptyMatches);
											
											// If there are enough matching blocks
											if (matches.size() >= 3) {
												// The bonus sound plays once per match found, so a
												// board with several matches plays it several times.
												if (prefs.getBoolean("soundOn")) {
													// Play bonus sound
													bonus.play();
												}
												Gdx.input.vibrate(50);
												
												// Deletes the colour
												for (GridSpace space1 : matches) {
													space1.deleteBlock();
												}
												
												// Score is ten per block, multiplied by the blocks
												// beyond two. A 4-block match gives 40 + 40*2 = 120.
												int amount = matches.size() * 10;
												int bonus = amount * (matches.size() - 2);
								
												//Add 10 points for each match size increase
												points += amount + bonus;
												// superClean tracks only match points. Row and
												// column points are kept in rowClean and added once
												// after the loop.
												superClean += amount + bonus;
												
												
												
											
												//Loop through that blocks rows and delete all the blocks						
												for (GridSpace space1 : grid.getRow(space.getY())) {
													space1.deleteBlock();
													// This adds matches.size()*10 for every space in the
													// row, whether or not it held a block. With a
													// 3-match and a 7-space row, it adds 210.
													rowClean += matches.size() * 10;
												}
												
												//Loop through that blocks columns and delete all the blocks						
												for (GridSpace space1 : grid.getColumn(space.getX())) {
													space1.deleteBlock();
													rowClean += matches.size() * 10;
												}
												
												
												
												
											}
										}
									}
									
									
									//Add the row and column clearing points
									points += rowClean;
									
									Label label = new Label("BONUS: "+(superClean+rowClean), labelStyle);
									// The bonus round only starts from a Super Clear that found
									// matches. Starting it again restarts the countdown shown
									// above.
									bonus_timer.start();
									label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
									MoveToAction action = new MoveToAction();
							
									action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y+800);
									action.setDuration(1.2f);
									
									label.addAction(Actions.sequence(action, new RemoveActorAction()));
									stage.addActor(label);
								}
							}
							else {
								//Loop through the normal neighbors and find the ones that are the same
								// colour
								HashSet<GridSpace> emptyMatches = new HashSet<GridSpace>();
								HashSet<GridSpace> matches = space
										.getGrid()
										.getMatches(space.getX(),
													space.getY(),
													space.getBlock().getColour(),
													emptyMatches);
								
								// If there are enough matching blocks
								if (matches.size() >= 3) {
									if (prefs.getBoolean("soundOn")) {
										// Play pop sound
										whoosh.play();
									}
									Gdx.input.vibrate(50);
									
									
									//If bonus_timer.running, give 250 extra points
									if(bonus_timer.running){
										points += 250;
									}
									
									// Deletes the colour
									for (GridSpace space : matches) {
										space.deleteBlock();
									}
									
									// During the bonus round, 250 is added to points above and
									// also to amount, which the multiplier then scales. A 3-match
									// gives 250 + 280 + 280 = 810 in total, while the popup shows
									// only 560.
									int amount = matches.size() * 10;
									
									if(bonus_timer.running){
										amount += 250;
									}
									
									int bonus = amount * (matches.size() - 2);
									
									//Add 10 points for each match size increase
									points += amount + bonus;
									
									Label label = new Label(String.valueOf(amount + bonus), labelStyle);
									label.setPosition(touchPos.x - label.getWidth()/2, touchPos.y);
									MoveToAction action = new MoveToAction();
							
									action.setPosition(touchPos.x - label.getWidth()/2, touchPos.y+800);
									action.setDuration(1.2f);
									
									label.addAction(Actions.sequence(action, new RemoveActorAction()));
									stage.addActor(label);
									
									
								}
							}	
						}	
					}
				}

			}
			
			
			stage.act(Gdx.graphics.getDeltaTime());
			stage.draw();
		} catch (Exception e) {
		// A frame that fails is dropped, and the next one starts again from the top with the batch
		// ended if the failure left it drawing.
		Gdx.app.error("PlayScreenBubbleLevels", "frame dropped", e);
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
		// The screen disposes itself when hidden, so it cannot be shown again. A new instance is
		// needed instead.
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
		
		// This is guarded by the same preference check used when music was created.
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
		
		for (Texture blockImage : blockImages) {
			blockImage.dispose();
		}
		font.dispose();
		numbersFont.dispose();
		scoreFont.dispose();
		scorePopupFont.dispose();
		// The stage is cleared before it is disposed, so popup labels still in flight are detached
		// first.
		stage.clear();
		stage.dispose();
		
	}
}
