package com.ibm.ive.examples.jni.Tennis;

import com.ibm.ive.examples.jni.util.SimpleRandom;
import com.ibm.ive.examples.jni.vio.VioConstants;
import com.ibm.ive.examples.jni.vio.VioTerminal;

/***************************************************************
 Function:  This class contains method 'go', 
 		    a method to start a match.

 ****************************************************************/
public class TennisMatch implements SamplesConstants, VioConstants {

	/**************************************************
	 * class variables
	 **************************************************/
	private static boolean quiet = false;

	/**************************************************
	 * instance variables
	 **************************************************/
	private VioTerminal vio;
	private int row = 0, col = 0;
	private int sleep = SLEEP;
	private int speedCol = 0;
	private int ballsCol = 0;
	private boolean gameOver = false;

	/**************************************************
	 * External Interface section
	 **************************************************/

	/***************************************************************
	 * getSpeed - return the current speed 1=slowest 9=fastest
	  *
	  ***************************************************************/
	public int getSpeed() {
		// Inverse of setSpeed: a pause of 50 ms gives speed 5, 10 ms gives 9, 90 ms gives 1.
		return (100 - sleep) / SLEEP_INCREMENT;
	}

	/***************************************************************
	 * Start a match 
	  *
	  * @param  args String[] - command line arguments
	  *
	  ***************************************************************/
	public void go(String[] args) {
		int save_height = 1, save_width = 1;
		int balls = 10;
		int hdir = 0, vdir = 1, slice = 0;

		// vdir - vertical direction of the ball

		// slice - horizontal step of the ball

		byte[] save_area = new byte[save_height * save_width * 2];
		byte[] s2 = new byte[save_height * save_width * 2];
		String parmString = null;

		// This local shadows the static field of the same name, so only the local value reaches
		// the terminal.
		boolean quiet = false;

		// check command line options 
		for (int i = 0; i < args.length; i++) {
			// Options need a "-" or "/" prefix and at least one more character; "-q" or "/Q" turns
			// on quiet mode, anything else is ignored.
			if ((args[i].length() > 1)
				&& ((args[i].substring(0, 1).equals("-")) || (args[i].substring(0, 1).equals("/")))) {
				parmString = args[i].substring(1);
				if (parmString.equalsIgnoreCase("q")) {
					quiet = true;
				}
			}
		}

		vio = new VioTerminal(quiet);

		vio.clearScreen();
		// create the court - outside boundary 
		// create the net
		// create the side sections of court 
		vio.hideCursor();
		vio.drawBox(1, 1, 25, 80, 15, 0, true);
		vio.drawBoxW(13, 1, 1, 80, 8, 0, true);
		vio.display(1, 37, 25, 5, 15, 0, 'X');
		vio.display(8, 38, 10, 3, 11, 0, (int) ' ');
		vio.display(8, 39, 10, 1, 11, 0, " java.net ");
		vio.display(1, 36, 1, 7, 6, 6, ' ');
		vio.display(25, 36, 1, 7, 6, 6, ' ');

		String beginMsg = " PgUp Faster PgDn Slower Esc Quit ";
		int m = beginMsg.length();
		int temp = 79 - m;
		vio.display(1, temp, 1, m, 15, 0, beginMsg);

		m = 6;
		int n = beginMsg.indexOf(" PgUp ");
		vio.display(1, temp + n, 1, m, 14, 1, beginMsg.substring(n, n + m));
		m = 6;
		n = beginMsg.indexOf(" PgDn ");
		vio.display(1, temp + n, 1, m, 14, 1, beginMsg.substring(n, n + m));
		m = 5;
		n = beginMsg.indexOf(" Esc ");
		vio.display(1, temp + n, 1, m, 14, 1, beginMsg.substring(n, n + m));

		beginMsg = " Balls Left  ## ";
		temp = 3;

		// With the message starting at column 3, the count lands at column 2 plus the index of
		// "#", overwriting the placeholder.
		ballsCol = temp - 1 + beginMsg.indexOf("#");
		vio.display(1, temp, 1, ballsCol, 14, 1, beginMsg);

		beginMsg = new StringBuffer(" ").append(balls).toString();
		vio.display(1, ballsCol, 1, beginMsg.length(), 15, 4, beginMsg);

		beginMsg = " Speed  $ ";
		temp = ballsCol + 6;

		// The speed digit is drawn where " $" starts, so the racket thread's " n " text covers the
		// placeholder.
		speedCol = temp + beginMsg.indexOf(" $");

		vio.display(1, temp, 1, beginMsg.length(), 14, 1, beginMsg);

		int row = 0, col = 0;
		int saverow = 0, savecol = 0;
		boolean first = true;

		//start racket movements
		TennisRacket racket = new TennisRacket(this, speedCol);
		// The racket thread reads keys and changes sleep while this loop runs; it is started
		// before the intro animation so the racket and speed show at once.
		racket.start();

		int racketHeight = racket.getHeight();
		int racketRow = racket.getRow();
		int racketCol = racket.getCol();

		// animation for getting ready to start the game of tennis
		slide("  So Let The  ", "  Game Begin  ", 7, 7);

		// outer loop for the number of balls 
		for (int i = 1; i <= balls; i++) {
			beginMsg = new StringBuffer(" ").append(balls - i).append(" ").toString();
			vio.display(1, ballsCol, 1, beginMsg.length(), 15, 4, beginMsg);
			vio.pause(1000);

			col = 1; // serve from the left side;
			// Serves start in rows 3 to 23, inside the court border at rows 1 and 25.
			row = SimpleRandom.getRandomInt(3, 23);
			// Values 3 and 4 fold to 2, so a step of 2 columns is three times as likely as a step
			// of 1.
			slice = SimpleRandom.getRandomInt(1, 4);
			if (slice > 2) {
				slice = 2;
			}
			vdir = getDirection3();
			vio.beep(250, 50);
			hdir = 1;

			for (;;) {
				// copy the old position of the ball before setting the new 
				System.arraycopy(save_area, 0, s2, 0, save_height * save_width * 2);
				save_area = vio.readArea(row, col, save_height, save_width);
				vio.display(row, col, save_height, save_width, 14, 14, ' ');

				// On the first frame there is no previous position to restore; first is never
				// reset, so later balls restore the last cell of the previous rally.
				if (first) {
					first = false;
				} else {
					vio.writeArea(saverow, savecol, save_height, save_width, s2);
				}

				vio.pause(sleep);

				saverow = row;
				savecol = col;
				row += vdir;
				col += hdir * slice;

				// Left wall bounce: column is clamped to 1 and rows are kept inside 2 to 24 so the
				// ball never lands on the border.
				if (col == 1 || col <= 1) {
					hdir = -hdir;
					slice = SimpleRandom.getRandomInt(1, 4);
					if (slice > 2) {
						slice = 2;
					}
					col = 1;
					if (row <= 1) {
						row = 2;
						vdir = 1;
					} else if ((row + save_height) >= 25) {
						row = 25 - save_height;
						vdir = -1;
					} else if (vdir == 0) {
						vdir = getDirection3();
					}
					vio.beep(50, 50);
				} else if ((col + save_width) > 80) {
					// point lost - restore the area under the ball
					vio.beep(100, 50);
					// save_area holds the cells under the current ball, which was drawn but is now
					// abandoned.
					vio.writeArea(saverow, savecol, save_height, save_width, save_area);
					break;
				} else if (hdir == 1 && (savecol + save_width) >= racketCol) {
					// check if hitting the racket 
					racketRow = racket.getRow();

					if (saverow >= racketRow && saverow <= (racketRow + racketHeight - 1)) {
						// hit the ball in the the face of the racket
						hdir *= -1;
						// This slice only sets the return column; it is then replaced by 1 at the
						// racket edges and 2 elsewhere.
						slice = SimpleRandom.getRandomInt(1, 2);
						col = savecol + hdir * slice;
						if (saverow == racketRow || saverow == ((racketRow + racketHeight) - 1)) {
							slice = 1;
						} else {
							slice = 2;
						}
						// Top two racket rows send the ball up, bottom two send it down, and the
						// middle sends it straight; with height 5 only the middle row goes
						// straight.
						if (saverow <= (racketRow + 1)) {
							vdir = -1;
						} else if (saverow >= ((racketRow + racketHeight) - 2)) {
							vdir = 1;
						} else {
							vdir = 0;
						}
						vio.beep(600, 50);
					}
				} else if (row == 1 || row <= 1) {
					row = 2;
					vdir = 1;
					vio.beep(200, 50);
				} else if ((row + save_height) >= 25) {
					vdir = -1;
					row = 25 - save_height;
					vio.beep(200, 50);
				}
			}
		}

		gameOver = true;
		vio.pause(1000);
		slide("  G A M E  ", "  O V E R  ", 17, 12);
		vio.showCursor();
		vio.clearScreen();
		// The racket thread is not joined; exiting here stops it even while it waits for a key.
		System.exit(0);
	}

	public boolean isGameOver() {
		return gameOver;
	}

	/**
	 * speed 1 to 9 maps to a pause of 90 down to 10 ms, matching SLEEP_MAXIMUM and SLEEP_MINIMUM.
	 */
	public void setSpeed(int speed) {
		sleep = 100 - (speed * SLEEP_INCREMENT);
	}
	/**************************************************
	 * Internal Helper Method Section
	 **************************************************/

	/***************************************************************
	 * slide - animate two messages sliding in, then flash them
	  *
	  * @param  msg1 String - this is the top message
	  * @param  msg2 String - the lower message for animation
	  * @param  r int - row position
	  * @param  c int - column position  
	  *
	  ***************************************************************/
	private void slide(String msg1, String msg2, int r, int c) {
		int i = 0;
		int j = 0;
		int mlen = 0, len1 = 0, len2 = 0, rcol = 0;

		byte[] b1 = msg1.getBytes();
		byte[] b2 = msg2.getBytes();

		len1 = msg1.length();
		len2 = msg2.length();
		mlen = 0;
		// Both lines animate over the width of the longer message.
		mlen = len1 > len2 ? len1 : len2;
		rcol = c + mlen;
		j = len1;

		for (i = 1; i <= mlen; i++) {
			// The top line grows from the right end of msg1: on step i it shows its last i
			// characters at column c.
			j--;
			if (i <= len1) {
				vio.display(
					r,
					c,
					1,
					mlen,
					14,
					0,
					new String(b1, j, i));
			}
			if (i <= len2) {
				// The lower line slides in from the right, showing its first i characters ending
				// at column c + mlen - 1.
				vio.display(r + 2, (rcol - i), 1, i, 14, 0, new String(b2, 0, i));
			}
			vio.beep(50, 100);
			vio.pause(100);
		}

		vio.pause(1500);
		for (i = 0; i < 5; i++) {
			vio.display(r, c, 2, mlen, 14, 4, msg1);
			vio.display(r + 2, c, 1, mlen, 14, 4, msg2);
			vio.pause(120);
			vio.display(r, c, 2, mlen, 0, 14, msg1);
			vio.display(r + 2, c, 1, mlen, 0, 14, msg2);
			vio.pause(120);
			vio.display(r, c, 2, mlen, 14, 1, msg1);
			vio.display(r + 2, c, 1, mlen, 14, 1, msg2);
			vio.pause(120);
			vio.display(r, c, 2, mlen, 14, 2, msg1);
			vio.display(r + 2, c, 1, mlen, 14, 2, msg2);
			vio.pause(120);
		}

		vio.display(r, c, 2, mlen, 14, 0, msg1);
		vio.display(r + 2, c, 1, mlen, 14, 0, msg2);

		vio.pause(1500);
		// Blanks three rows, the two text rows and the gap between them.
		vio.display(r, c, 3, mlen, 0, 0, ' ');

	} // slide

	/***************************************************************
	 * getDirection3 - returns a direction of -1 up, 0 straight, or 1 down 
	 * Uses SimpleRandom
	 *
	 * @  returns number 1 down, 0 straight, -1 up
	 *
	 ***************************************************************/
	private int getDirection3() {
		int min = 1;
		int max = 3;
		int dir = SimpleRandom.getRandomInt(min, max);

		// Maps 1, 2, 3 to -1, 0, 1.
		return dir - 2;

	}
}
