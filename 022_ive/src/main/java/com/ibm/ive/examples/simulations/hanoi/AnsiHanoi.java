/*
 * Draws a Towers of Hanoi puzzle on an ANSI terminal and repaints only the rows that a move
 * changes. main reads the options and builds either a plain Hanoi or this subclass, then calls
 * solve. locate moves the cursor relative to the row stored in line, so line must match the
 * terminal's cursor. reportStart sets line before any painting.
 */
package com.ibm.ive.examples.simulations.hanoi;

public class AnsiHanoi extends Hanoi {

	/**
	 * Cursor row, counted from 1 at the top of the drawing; every relative move in locate depends
	 * on this being current.
	 */
	private int line = 1;
	private AnsiPrintStream out = new AnsiPrintStream();
	private int width = 80;
	private int delay = 0;
	private String patterns = "=";

	public AnsiHanoi(int n) {
		super(n);
	}

	public int getDelay() {
		return delay;
	}

	public String getPatterns() {
		return patterns;
	}

	public int getWidth() {
		return width;
	}

	protected void locate(int row, int col) {
		if (row > line) {
			out.cursorDown(row - line);
		} else if (row < line) {
			out.cursorUp(line - row);
		}
		out.cursorBackward(width);
		if (col > 1) out.cursorForward(col - 1);
		line = row;
	}

	public static void main(String[] args) {
		int numberOfDisks = 12;
		int width = 0;
		int delay = 0;
		boolean inputError = false;
		boolean noansi = false; // should we use AnsiHanoi or Hanoi?
		boolean ansiOpts = false; // are there any AnsiHanoi-specific options?
		String patterns = null; // use AnsiHanoi instance's default by default

		for (int i = 0; i < args.length; ++i) {
			String arg = args[i];
			try {
				if (arg.equals("-width")) {
					width = Integer.parseInt(args[++i]);
					ansiOpts = true;
				} else if (arg.equals("-delay")) {
					delay = Integer.parseInt(args[++i]);
					if (delay < 0) inputError = true;
					ansiOpts = true;
				} else if (arg.equals("-noansi")) {
					noansi = true;
				} else if (arg.equals("-patterns")) {
					patterns = args[++i];
					if (patterns.length() < 1) inputError = true;
					ansiOpts = true;
				} else {
					numberOfDisks = Integer.parseInt(arg);
					if (numberOfDisks < 1) inputError = true;
				}
			} catch (NumberFormatException nfe) {
				inputError = true;
			} catch (IndexOutOfBoundsException ioobe) {
				inputError = true;
			}
		}
		if ((noansi && ansiOpts) || inputError) {
			System.out.println("Copyright (C) Example Corp. 1999");
			System.out.println("Usage: AnsiHanoi [-noansi|[-width num][-delay ms][-patterns string]] [ndisks]");
			System.exit(1);
		}

		Hanoi puzzle;
		if (noansi) {
			puzzle = new Hanoi(numberOfDisks);
		} else {
			// Three posts need room for the largest disk plus gaps, so 12 disks need 12*6+9 = 81
			// columns. A width of 0 means -width was not given, so it is raised without a message.
			int min_width = (numberOfDisks * 2 * 3) + (9);
			if (width < min_width) {
				if (width != 0) {
					System.out.println(
						"Width "
							+ width
							+ " too small.  Setting to "
							+ min_width
							+ " instead");
				}
				width = min_width;
			}
			AnsiHanoi ansiPuzzle = new AnsiHanoi(numberOfDisks);
			ansiPuzzle.setWidth(width);
			ansiPuzzle.setDelay(delay);
			if (patterns != null) {
				ansiPuzzle.setPatterns(patterns);
			}
			puzzle = ansiPuzzle;
		}
		puzzle.solve();
		System.out.println("Puzzle solved!");
	}

	protected void paint() {
		for (int i = 0; i < getNumberOfDisks(); i++) {
			paintLine(i);
		}
		out.flush();
	}

	/**
	 * The cursor backs up half the disk width less one so the disk is centred on col. A disk of
	 * size 3 has w = 8 and prints "<", six pattern chars, then ">". An empty slot draws the post,
	 * with "()" on the top slot.
	 */
	protected void paintDisk(Post post, int disk, int row, int col) {
		Disk[] disks = post.getDisks();
		locate(row, col);
		if (disk < post.getNumberOfDisks()) {
			int w = (disks[disk].getSize() + 1) * 2;
			out.cursorBackward((w / 2) - 1);
			out.print("<");
			char c = patterns.charAt(disks[disk].getSize() % patterns.length());
			for (int x = 0; x < w - 2; x++)
				out.print(c);
			out.print(">");
		} else {
			if (disk == getNumberOfDisks() - 1) {
				out.print("()");
			} else {
				out.print("||");
			}
		}
	}

	protected void paintLine(int line) {
		// Width 81 gives maxWidth 25 and post centres at 13, 38 and 63. Slot line sits on row n -
		// line, so slot 0 is the bottom row.
		int maxWidth = (width / 3) - 2;
		Post[] posts = getPosts();
		locate(getNumberOfDisks() - line, 1);
		out.clearLine();
		int pos = (maxWidth / 2) + 1;
		for (int i = 0; i < 3; i++) {
			paintDisk(posts[i], line, getNumberOfDisks() - line, pos);
			pos += maxWidth;
		}
	}

	protected void reportMove(Post source, Post destination) {
		// srcLine - 1 equals the source's current disk count, which is its first empty slot.
		// destLine - 1 is the destination's top occupied slot. When the two are equal, one repaint
		// covers both.
		int srcLine = source.getNumberOfDisks() + 1;
		int destLine = destination.getNumberOfDisks();
		paintLine(srcLine - 1);
		if (srcLine != destLine) {
			paintLine(destLine - 1);
		}
		locate(getNumberOfDisks() + 1, 1);
		out.flush();
		if (delay > 0) {
			try {
				Thread.sleep(delay);
			} catch (InterruptedException ie) {
				// do nothing
			}
		}
	}

	protected void reportStart() {
		// Reserves n+1 rows, scrolling if needed, then steps up one row so the cursor sits on the
		// bottom row, which locate treats as row n.
		for (int i = 0; i < (getNumberOfDisks() + 1); i++) {
			out.println();
		}
		out.cursorUp(1);
		line = getNumberOfDisks();
		paint();
	}

	public void setDelay(int i) {
		delay = i;
	}

	public void setPatterns(String string) {
		patterns = string;
	}

	public void setWidth(int i) {
		width = i;
	}
}
