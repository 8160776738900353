package com.ibm.ive.examples.jni.Tennis;

import com.ibm.ive.examples.jni.vio.VioConstants;
import com.ibm.ive.examples.jni.vio.VioTerminal;

/***************************************************************
 Function:  This class moves the racket and changes the speed 
 		    of the match from keyboard input.

 ****************************************************************/
public class TennisRacket extends Thread implements VioConstants {

	/**************************************************
	 * instance variables
	 **************************************************/
	private VioTerminal vio = new VioTerminal();
	/**
	 * Column 78 leaves room for the ball to hit the racket before reaching the right boundary at
	 * column 80.
	 */
	public int RacketRow = 11, RacketCol = 78, RacketHeight = 5, RacketWidth = 1, RacketColor = 10,
		racketSpeed = 2, speedCol = 0;

	private TennisMatch tennisMatch = null;

	/***************************************************************
	 * Constructor
	  *
	  * @param  TennisMatch match to determine the speed of the match
	  * @param  int speedCol column to display the SPEED  
	  *
	  ***************************************************************/
	public TennisRacket(TennisMatch match, int speedCol) {

		super();

		tennisMatch = match;
		this.speedCol = speedCol;
	}

	/**************************************************
	 * External Interface section
	 **************************************************/

	/***************************************************************
	 * getCol - return current running col of racket
	  *
	  * @returns int - current col
	  *
	  ***************************************************************/
	public int getCol() {
		return RacketCol;
	}

	/***************************************************************
	 * getHeight - return current running height of racket
	  *
	  * @ returns int - height
	  *
	  ***************************************************************/
	public int getHeight() {
		return RacketHeight;
	}
	/***************************************************************
	 * getRow - return current running row of racket
	  *
	  * @ returns int - current row
	  *
	  ***************************************************************/
	public int getRow() {
		return RacketRow;
	}

	/***************************************************************
	 * getWidth - return current running width of racket
	  *
	  * @returns int width of racket
	  *
	  ***************************************************************/
	public int getWidth() {
		return RacketWidth;
	}

	/***************************************************************
	 * Method that gets an input from the keyboard and responds to it
	  *
	  ***************************************************************/
	public void run() {

		int k = 0, m = 0;

		int matchSpeed = tennisMatch.getSpeed();
		// Writing back the speed read from the match recomputes sleep through the same formula,
		// keeping both in step.
		tennisMatch.setSpeed(matchSpeed);
		String msg = new StringBuffer(" ").append(matchSpeed).append(" ").toString();

		m = msg.length();
		vio.display(1, speedCol, 1, m, 15, 2, msg);

		// draw racket 
		vio.display(RacketRow, RacketCol, RacketHeight, RacketWidth, RacketColor, RacketColor, ' ');

		// kb_key waits for a key, so the game over check can only happen after a keypress.
		k = vio.kb_key();

		if (tennisMatch.isGameOver()) {
			return;
		}

		for (;;) {

			// Esc exits the whole program from this thread, not just the racket.
			if (k == 256) { // Esc
				shutdown("Program Stopped at User Request");
				break;
			}

			switch (k) {

				case 18432 : // arrow up 
					if (RacketRow > 2) {
						vio.display(RacketRow, RacketCol, RacketHeight, RacketWidth, 0, 0, ' ');
						// Near the top the racket moves one row at a time so it stops at row 2 and
						// does not overwrite the border at row 1.
						if ((RacketRow - racketSpeed) <= 2) {
							RacketRow--;
						} else {
							RacketRow -= racketSpeed;
						}
						vio.display(RacketRow, RacketCol, RacketHeight, RacketWidth, RacketColor, RacketColor, ' ');
					}
					break;

				case 18688 : // Page up - speed up 
					// Speed stays between 1 and 9, which keeps the pause between 10 and 90 ms.
					if (matchSpeed < 9) {
						matchSpeed++;
						tennisMatch.setSpeed(matchSpeed);
						msg = new StringBuffer(" ").append(matchSpeed).append(" ").toString();

						m = msg.length();
						vio.display(1, speedCol, 1, m, 15, 2, msg);
					}
					break;

				case 20480 : // arrow down 

					if (RacketRow + RacketHeight - 1 < 24) {
						vio.display(RacketRow, RacketCol, RacketHeight, RacketWidth, 0, 0, ' ');
						// Near the bottom it moves one row so the lowest racket cell stops at row
						// 24, above the border.
						if ((RacketRow + RacketHeight + racketSpeed - 1) >= 24) {
							RacketRow++;
						} else {
							RacketRow += racketSpeed;
						}
						vio.display(RacketRow, RacketCol, RacketHeight, RacketWidth, RacketColor, RacketColor, ' ');
					}
					break;

				case 20736 : // Page Down - slow down 
					if (matchSpeed > 1) {
						matchSpeed--;
						tennisMatch.setSpeed(matchSpeed);
						msg = new StringBuffer(" ").append(matchSpeed).append(" ").toString();

						m = msg.length();
						vio.display(1, speedCol, 1, m, 15, 2, msg);
					}
					break;

				default :
					break;
			}

			k = vio.kb_key();

			if (tennisMatch.isGameOver()) {
				break;
			}
		}

	}

	/**************************************************
	 * Internal Helper Method Section
	 **************************************************/

	/***************************************************************
	 * shutdown - restore cursor and display msg if not null  
	  *
	  * @param  msg String - message that accompanies exiting of program
	  *
	  ***************************************************************/
	private void shutdown(String msg) {

		vio.showCursor();
		vio.clearScreen();
		vio.setCursorPosition(24, 1);

		// A null message exits without printing.
		if (msg != null) {
			System.out.println("\n" + msg + "\n");
		}

		System.out.flush();
		System.exit(0);

	} // shutdown
}
