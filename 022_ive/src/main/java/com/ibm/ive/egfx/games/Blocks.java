/*
 * Keeps a falling-block board as one long bit mask per row, with row 0 at the bottom and bit k
 * meaning column k, plus the position, shape and rotation of the falling piece. Moves follow one
 * order: subtract clears the piece from the board, fits tests the new position, and add writes the
 * piece back, so the piece never collides with itself. tick drives gravity, clears full rows and
 * spawns pieces.
 */
package com.ibm.ive.egfx.games;

public class Blocks {
	/**
	 * Each entry is one rotation stored as four 4-bit rows; nibble k lands in board row y-k, so
	 * the low nibble is the top row, and 0x33 fills columns 0 and 1 of rows y and y-1.
	 */
	final long pieces[][] = {
			{ 0x231, 0x36, 0x231, 0x36},	 /* S */
			{ 0x132, 0x63, 0x132, 0x63},	 /* S */
			{ 0xf, 0x1111},					 /* I */
			{ 0x17, 0x223, 0x74, 0x313},
			{ 0x71, 0x113, 0x47, 0x322},
			{ 0x27, 0x232, 0x72, 0x131},	 /* T */
			{ 0x33}							 /* O */
		};
	int x, y, piece, rotation;
	int cx, cy;

	long grid[];
	int n = 1;
	long full;
	
	public Blocks(int cx_, int cy_) {
		cx = cx_;
		cy = cy_;
		
		grid = new long[cy];
		full = 0;
		for (int i = 0; i < cx; i++) {
			// With cx=10, full becomes 0x3ff, the value of a completely filled row.
			full = (full << 1) | 0x01;
		}
		Randoms.seed();
	}
	
	/**
	 * Adds the current piece to the playing field.
	 */
	void add() {
		for (int i = 0; i < 4; i++) {
			if (y - i >= 0)
				grid[y - i] |= ((pieces[piece][rotation] & (0x0f << (i * 4))) 
						>> (i * 4))
						<< x ;
		}
	}
	
	int checklines() {
		int lines = 0;		
		for (int i = 0; i < cy; i++) {
			if (grid[i] == full) {
				// Rows above slide down by one, and i-- re-examines the row that moved into place.
				System.arraycopy(grid, i + 1, grid, i, cy - i - 1);
				i--;
				lines++;
			}
		}
		// Clears the top row, which is left as a copy after shifting.
		grid[cy - 1] = 0;
		return lines;
	}
	
	int curcol() {	
		return piece;
	}
	
	void drop() {
		subtract();
		// Steps down until the piece no longer fits, then the next line backs up one row.
		while (fits(x, --y, piece, rotation))
			;
		y++;
		add();
	}
	
	boolean fits(int x, int y, int piece, int rotation) {
		if (x < 0)
			return false;
		// Rejects any nonempty piece row that would land below row 0.
		if (y <= 2 && (pieces[piece][rotation] & 0xf000) != 0)
			return false;
		else if (y <= 1 && (pieces[piece][rotation] & 0x0f00) != 0)
			return false;
		else if (y <= 0 && (pieces[piece][rotation] & 0x00f0) != 0)
			return false;
		if (y < 0) 
			return false;

		for (int i = 0; i < 4; i++) {
			// Check the rows
			if (y - 3 + i >= 0) {
				if ((grid[y - 3 + i] & (((pieces[piece][rotation] >> (3 * 4 - i * 4)
						& 0xf) << x))) != 0)
					return false;
			}
			// Piece bits at or above cx-x would pass the right wall.
			if ((pieces[piece][rotation] >> (3 * 4 - i * 4) & 0xf & (0xffL << (cx - x ))) != 0)
				return false;
		}
		return true;
	}
	
	void movex(int tox) {
		// Out-of-range targets are clamped, but the move still happens only if the piece fits
		// there.
		if (tox < 0)
			tox = 0;
		if (tox >= cx)
			tox = cx - 1;
		if (tox == x)
			return;
		subtract();
			if (fits(tox, y, piece, rotation))
				x = tox;
		add();
	}
	
	
	boolean newpiece() {
		piece = Randoms.rand(pieces.length);
		rotation = Randoms.rand(pieces[piece].length);
		y = cy - 1;
		x = cx / 2 - 2;
		if (!fits(x, y, piece, rotation))
			return false;
		return true;
	}
	
	boolean piecehere(int x, int y) {
		// Here y counts from the top, the reverse of grid's order.
		if ((grid[cy - 1 - y] & (1 << (x))) != 0)
			return true;
		return false;
	}
	
	void reset() {
		for (int i = 0; i < cy; i++) {
			grid[i] = 0;
		}
		newpiece();
		add();
	}
	
	void rot() {
		subtract();
		if (fits(x, y, piece, (rotation + 1) % pieces[piece].length)) 
			rotation = (rotation + 1) % pieces[piece].length;
		add();
	}
	
	/**
	 * Subtract the current piece from the playing field
	 *
	 */
	void subtract() {
		for (int i = 0; i < 4; i++) {
			if (y - i >= 0)
				grid[y - i] ^= ((pieces[piece][rotation] & (0x0f << (i * 4))) 
						>> (i * 4))
						<< x ;
		}
	}
	
	int tick() {
		int lines = 0;
		subtract();
		if (!fits(x, --y, piece, rotation)) {
			y++;
			add();
			lines = checklines();
			// If a piece cannot spawn, the game is over; the piece is still added so the board
			// shows it, and -1 is returned instead of a line count.
			if (!newpiece()) {
				add();
				return -1;
			}
		}
		add();
		return lines;
	}
}
