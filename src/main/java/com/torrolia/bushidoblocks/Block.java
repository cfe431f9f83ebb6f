/*
 * Holds a block's colour, its resting rectangle and a draw offset: Grid.moveBlock raises the
 * offset by the rows dropped, and update, called once a frame, shrinks it back to zero.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.math.Rectangle;

/**
 * A block on the grid. Its rectangle is its resting place in its grid space; the y offset is how
 * far above that place it is drawn while it falls.
 */
public class Block {

	//how many pixels a block falls each frame
	private static final float FALL_SPEED = 12;

	private COLOURS colour;
	private Rectangle rectangle;
	private float yOffset;

	public Block(COLOURS colour, Rectangle rectangle) {
		this.colour = colour;
		this.rectangle = rectangle;
	}

	public COLOURS getColour() {
		return colour;
	}

	public Rectangle getRectangle() {
		return rectangle;
	}

	public float getYOffset() {
		return yOffset;
	}

	public void setYOffset(float yOffset) {
		this.yOffset = yOffset;
	}

	//called every frame: the block falls toward its resting place
	public void update() {
		// The offset is clamped at 0 so it never overshoots. An offset of 192 (three rows) reaches
		// 0 after 16 frames, and an offset of 10 goes straight to 0.
		yOffset = Math.max(0, yOffset - FALL_SPEED);
	}
}
