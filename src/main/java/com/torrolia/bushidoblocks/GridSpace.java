/*
 * Knows its place and its grid, and hands out neighbour checks and block spawning. The block field
 * is package-visible so Grid.moveBlock can set it directly.
 */
package com.torrolia.bushidoblocks;

import com.badlogic.gdx.math.Rectangle;

/**
 * One space of the grid, at column x and row y (row 0 is the bottom). It holds at most one block.
 */
public class GridSpace {

	private Grid grid;
	private int x, y;
	Block block;

	public GridSpace(Grid grid, int x, int y) {
		this.grid = grid;
		this.x = x;
		this.y = y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public Grid getGrid() {
		return grid;
	}

	public boolean hasBlock() {
		return block != null;
	}

	public Block getBlock() {
		return block;
	}

	public void deleteBlock() {
		block = null;
	}

	public boolean onBottomRow() {
		return y == 0;
	}

	public GridSpace getGridSpaceBelow() {
		return grid.getSpace(x, y - 1);
	}

	public boolean hasGridSpaceBelow() {
		return y > 0;
	}

	public boolean hasGridSpaceLeft() {
		return x > 0;
	}

	public boolean hasGridSpaceRight() {
		return x < Grid.COLUMNS - 1;
	}

	//spawn a block of one of the five plain colours
	public void spawnBlock() {
		// Math.random() * 5 lies in [0, 5), so the cast picks ordinals 0 to 4.
		spawnBlock(COLOURS.values()[(int) (Math.random() * 5)]);
	}

	public void spawnBlock(COLOURS colour) {
		// Replaces any block already here; for example, the rectangle for (3,5) is at (208, 352).
		block = new Block(colour, new Rectangle(Grid.LEFT + x * Grid.BLOCK_SIZE, Grid.BOTTOM + y * Grid.BLOCK_SIZE, Grid.BLOCK_SIZE, Grid.BLOCK_SIZE));
	}

	//spawn one of the four super blocks
	public void spawnSuperBlock() {
		// Picks ordinals 5 to 8, super_clear included.
		spawnBlock(COLOURS.values()[COLOURS.SUPER_HORIZONTAL.ordinal() + (int) (Math.random() * 4)]);
	}
}
