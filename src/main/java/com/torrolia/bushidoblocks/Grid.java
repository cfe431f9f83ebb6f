/*
 * Owns the 63 spaces twice over: as a column-row array for lookups by position and as a flat list
 * for scans. Blocks move between spaces only through moveBlock, which keeps position and draw
 * offset in step, and getMatches and countMatches find same-colour groups by flood fill over the
 * four neighbours.
 */
package com.torrolia.bushidoblocks;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The board: 7 columns by 9 rows of 64x64 spaces, column x at 16 + 64x and row y at 32 + 64y on
 * the 480x800 screen.
 */
public class Grid {

	public static final int COLUMNS = 7;
	public static final int ROWS = 9;
	public static final int BLOCK_SIZE = 64;
	public static final int LEFT = 16;
	/**
	 * The board spans x 16 to 464 and y 32 to 608, leaving a 16-pixel margin on each side of the
	 * 480-wide screen.
	 */
	public static final int BOTTOM = 32;

	private GridSpace[][] spaces = new GridSpace[COLUMNS][ROWS];
	/**
	 * Index 0 is the top-left space (0,8) and index 62 the bottom-right space (6,0).
	 */
	private List<GridSpace> spaceList = new ArrayList<GridSpace>();

	public Grid() {
		//row by row from the top row down, so a block that falls is met again further down the list
		for (int y = ROWS - 1; y >= 0; y--) {
			for (int x = 0; x < COLUMNS; x++) {
				spaces[x][y] = new GridSpace(this, x, y);
				spaceList.add(spaces[x][y]);
			}
		}
	}

	GridSpace getSpace(int x, int y) {
		if (x < 0 || x >= COLUMNS || y < 0 || y >= ROWS) {
			// Returning null for off-board positions lets getMatches stop at the edges and lets
			// getGridSpaceBelow return null on row 0.
			return null;
		}
		return spaces[x][y];
	}

	public List<GridSpace> getSpaces() {
		return spaceList;
	}

	public List<GridSpace> getTopRow() {
		return getRow(ROWS - 1);
	}

	public List<GridSpace> getRow(int y) {
		List<GridSpace> row = new ArrayList<GridSpace>();
		for (int x = 0; x < COLUMNS; x++) {
			row.add(spaces[x][y]);
		}
		return row;
	}

	public List<GridSpace> getColumn(int x) {
		List<GridSpace> column = new ArrayList<GridSpace>();
		for (int y = 0; y < ROWS; y++) {
			column.add(spaces[x][y]);
		}
		return column;
	}

	//the block goes to the other space but is still drawn where it was, and falls from there
	public void moveBlock(GridSpace from, GridSpace to) {
		Block block = from.getBlock();
		// from must hold a block, and any block already in to is replaced. Moving from row 8 to
		// row 5 with offset 0 gives offset 192 and rectangle y 352; an offset left over from an
		// earlier fall is added to, not reset.
		from.deleteBlock();
		to.block = block;
		block.setYOffset(block.getYOffset() + (from.getY() - to.getY()) * BLOCK_SIZE);
		block.getRectangle().setPosition(LEFT + to.getX() * BLOCK_SIZE, BOTTOM + to.getY() * BLOCK_SIZE);
	}

	public boolean hasSuperBlock() {
		for (GridSpace space : spaceList) {
			if (space.hasBlock() && space.getBlock().getColour().ordinal() >= COLOURS.SUPER_HORIZONTAL.ordinal()) {
				return true;
			}
		}
		return false;
	}

	public int countEmptySpaces() {
		int empty = 0;
		for (GridSpace space : spaceList) {
			if (!space.hasBlock()) {
				empty++;
			}
		}
		return empty;
	}

	//add the space at x,y and every space linked to it up, down, left or right through blocks of the colour
	public HashSet<GridSpace> getMatches(int x, int y, COLOURS colour, HashSet<GridSpace> matches) {
		GridSpace space = getSpace(x, y);
		// matches.add returns false for a space already in the set, which stops the walk from
		// looping between neighbours.
		if (space == null || !space.hasBlock() || space.getBlock().getColour() != colour || !matches.add(space)) {
			return matches;
		}
		getMatches(x, y + 1, colour, matches);
		getMatches(x, y - 1, colour, matches);
		getMatches(x - 1, y, colour, matches);
		getMatches(x + 1, y, colour, matches);
		return matches;
	}

	//count the separate groups of 3 or more linked blocks of one colour
	public int countMatches() {
		HashSet<GridSpace> seen = new HashSet<GridSpace>();
		int count = 0;
		for (GridSpace space : spaceList) {
			// Every space of a group is marked seen, even in a group under three, so each group is
			// walked once and counted once.
			if (space.hasBlock() && !seen.contains(space)) {
				HashSet<GridSpace> matches = getMatches(space.getX(), space.getY(), space.getBlock().getColour(), new HashSet<GridSpace>());
				seen.addAll(matches);
				if (matches.size() >= 3) {
					count++;
				}
			}
		}
		return count;
	}

	public boolean hasMatch() {
		return countMatches() > 0;
	}
}
