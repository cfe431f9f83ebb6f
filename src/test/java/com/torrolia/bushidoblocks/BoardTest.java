/*
 * Checks Grid's flood fill, group counting and moveBlock on an empty grid, fresh for each test
 * since JUnit builds a new instance for every test method.
 */
package com.torrolia.bushidoblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;

public class BoardTest {

	private final Grid grid = new Grid();

	private GridSpace put(int x, int y, COLOURS colour) {
		GridSpace space = grid.getSpace(x, y);
		space.spawnBlock(colour);
		return space;
	}

	@Test
	public void matchesLinkUpDownLeftAndRightThroughOneColourOnly() {
		GridSpace a = put(0, 0, COLOURS.GREEN);
		GridSpace b = put(0, 1, COLOURS.GREEN);
		GridSpace c = put(1, 0, COLOURS.GREEN);
		put(1, 1, COLOURS.RED);
		put(2, 1, COLOURS.GREEN);
		put(2, 0, COLOURS.BLUE);

		// The green at (2,1) has only a red and a blue as filled neighbours, so only a, b and c
		// link.
		HashSet<GridSpace> matches = grid.getMatches(0, 0, COLOURS.GREEN, new HashSet<GridSpace>());

		assertEquals(new HashSet<GridSpace>(Arrays.asList(a, b, c)), matches);
	}

	@Test
	public void separateGroupsOfThreeOrMoreAreCounted() {
		put(0, 0, COLOURS.GREEN);
		put(1, 0, COLOURS.GREEN);
		put(2, 0, COLOURS.GREEN);
		put(3, 0, COLOURS.RED);
		put(4, 0, COLOURS.GREEN);
		put(4, 1, COLOURS.GREEN);
		put(4, 2, COLOURS.GREEN);
		put(4, 3, COLOURS.GREEN);
		put(6, 0, COLOURS.BLUE);
		put(6, 1, COLOURS.BLUE);

		// Row 0 columns 0 to 2 and column 4 rows 0 to 3 make two groups. The red breaks the row,
		// and the blue pair is too small to count.
		assertEquals(2, grid.countMatches());
		assertTrue(grid.hasMatch());
	}

	@Test
	public void aMovedBlockIsDrawnWhereItWasAndFallsIntoPlace() {
		GridSpace top = put(3, 8, COLOURS.PINK);
		Block block = top.getBlock();

		grid.moveBlock(top, grid.getSpace(3, 5));

		assertEquals(block, grid.getSpace(3, 5).getBlock());
		assertTrue(!top.hasBlock());
		assertEquals(Grid.BOTTOM + 5 * Grid.BLOCK_SIZE, block.getRectangle().getY(), 0);
		// Three rows were dropped, so the offset starts at 3 * 64 = 192, and 100 updates are more
		// than the 16 needed to reach 0.
		assertEquals(3 * Grid.BLOCK_SIZE, block.getYOffset(), 0);
		block.update();
		assertTrue(block.getYOffset() < 3 * Grid.BLOCK_SIZE);
		for (int i = 0; i < 100; i++) {
			block.update();
		}
		assertEquals(0, block.getYOffset(), 0);
	}
}
