package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.pgl.IMask;

/**
 * The mask of an element without mask bitmap: it masks nothing.
 */
public class NullMask implements IMask {
	private DisplayableObject owner;

	public NullMask(DisplayableObject owner) {
		this.owner = owner;
	}

	/**
	 * No point is masked: the whole element takes part.
	 */
	public boolean masks(int x, int y) {
		return false;
	}
}
