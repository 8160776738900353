package com.ibm.ive.examples.simulations.hanoi;

import java.io.OutputStream;
import java.io.PrintStream;

/**
 * A PrintStream with the ANSI (VT100) cursor and erase sequences; by default it writes to
 * System.out.
 */
public class AnsiPrintStream extends PrintStream {

	private static final String CSI = "\033[";

	public AnsiPrintStream() {
		this(System.out);
	}

	public AnsiPrintStream(OutputStream out) {
		// Without autoflush, the sequences stay buffered until flush() is called.
		super(out, false);
	}

	private void sequence(int n, char command) {
		// A count of zero or less writes nothing, since terminals treat ESC[0A as a move of one;
		// cursorUp(3) prints ESC[3A.
		if (n > 0)
			print(CSI + n + command);
	}

	public void cursorUp(int n) {
		sequence(n, 'A');
	}

	public void cursorDown(int n) {
		sequence(n, 'B');
	}

	public void cursorForward(int n) {
		sequence(n, 'C');
	}

	public void cursorBackward(int n) {
		sequence(n, 'D');
	}

	/**
	 * Erases the whole line the cursor is on; the cursor does not move.
	 */
	public void clearLine() {
		print(CSI + "2K");
	}
}
