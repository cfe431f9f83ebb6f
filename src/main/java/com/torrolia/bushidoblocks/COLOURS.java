/*
 * Grid.hasSuperBlock counts every ordinal from SUPER_HORIZONTAL up as a super block, super_clear
 * included.
 */
package com.torrolia.bushidoblocks;

/**
 * The kinds of block. The screens pick a block's texture by its ordinal, so the order matches
 * their blockImages: the five plain colours first, then the four super blocks.
 */
public enum COLOURS {
	GREEN, RED, YELLOW, PINK, BLUE, SUPER_HORIZONTAL, SUPER_VERTICAL, SUPER_2WAYS, super_clear
}
