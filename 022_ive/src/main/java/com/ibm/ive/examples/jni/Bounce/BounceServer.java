/*
 * Runs the server half of the animation: it listens on the local port, accepts a client and
 * answers each message it reads. parseRequest splits a message on '/' into the static tokens and
 * numTokens. HELO gets OK; SET and ERASE with four integers draw or clear a rectangle inside rows
 * 2 to 24 and columns 1 to 40 and get OK; QUIT gets OK and then the program exits. A bad message,
 * an out-of-area rectangle, end of stream, any exception or the Escape key ends the program
 * through shutdown, which exits.
 */
package com.ibm.ive.examples.jni.Bounce;

import com.ibm.ive.examples.jni.com.TCPServerSocket;
import com.ibm.ive.examples.jni.vio.VioConstants;
import com.ibm.ive.examples.jni.vio.VioTerminal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BounceServer implements VioConstants, SamplesConstants {

	private static int numTokens = 0;

	private static String tokens[] = new String[20];

	private VioTerminal vio;

	private FileOutputStream fout = null;

	private TCPServerSocket serverSocket = null;

	private DataInputStream is = null;

	private DataOutputStream os = null;

	private Arguments arguments;

	private int sleep = SLEEP; // delay in milliseconds - speed of object

	private int top = 0; // boundries of screen

	private int bottom = 0;

	private int left = 0;

	private int right = 0;

	private int saverow = 0; // stores previous row/col of object

	private int savecol = 0;

	public BounceServer(Arguments arguments) {
		this.arguments = arguments;
		initialize();
	}

	private void eraseObject(int row, int col, int depth, int width) {
		vio.setAttribute(row, col, depth, width, 0, 0);
	}

	public void go() {
		// Each read is handled as one message. The client sends one message and waits for the
		// reply before the next, so reads and messages line up.
		byte[] b = new byte[1000];
		int actual = 0;
		boolean first = true;
		int m = 0;

		vio = new VioTerminal(arguments.isQuiet());

		int row = 0;
		int col = 0;
		int depth = 0;
		int width = 0;

		vio.clearScreen();
		vio.hideCursor();

		String msg = "Server is Running - Place this Window to the Right of the Client Window";
		m = msg.length();
		vio.display(20, (80 - m) / 2, 1, m, 14, 0, msg);
		msg = "Start the Client Program to Begin the Simulation";
		m = msg.length();
		vio.display(22, (80 - m) / 2, 1, m, 15, 0, msg);

		serverSocket = new TCPServerSocket(arguments.getLocalPort());

		while (true) {
			try {

				serverSocket.acceptClientConnection();
				is = serverSocket.getInputStream();
				os = serverSocket.getOutputStream();

				// Draws the frame once and blanks its left border column so the box can enter from
				// the client side.
				if (first) {
					first = false;
					vio.clearScreen();
					vio.drawBoxD(top - 1, left, bottom + 1, right - left + 2,
							15, 0, true);
					vio.display(top - 1, left, bottom + 1, 1, 0, 0, ' ');
					vio.display(top - 1, left, 1, 1, 15, 0, 205);
					vio.display(bottom + 1, left, 1, 1, 15, 0, 205);
				}

				while (true) {

					// A read of 0 bytes is skipped; -1 means the client closed the stream.
					if ((actual = is.read(b, 0, 1000)) != 0) {

						if (actual < 0) {
							this.respond("ERROR");
							shutdown("Socket Read Error");
						}

						this.parseRequest(new String(b, 0, actual));

						if (numTokens > 0) {

							if (tokens[0].equals("QUIT")) {
								respond("OK");
								shutdown("Client Requested Shutdown");
								continue;
							} else if (tokens[0].equals("HELO")) {
								respond("OK");
								continue;

							} else if (tokens[0].equals("SET") && numTokens == 5) {
								row = Integer.parseInt(tokens[1]);
								col = Integer.parseInt(tokens[2]);
								depth = Integer.parseInt(tokens[3]);
								width = Integer.parseInt(tokens[4]);
								if (!isWithinArea(row, col, depth, width)) {
									respond("ERROR - Message Not Understood");
									shutdown("ERROR - Message Not Understood");
									continue;
								}
								setObject(row, col, depth, width);
								// Escape is checked after each SET or ERASE. Replying QUITTING
								// instead of OK makes the client exit on its own.
								if (vio.kb_keynw() == 0x0100) {
									respond("QUITTING");
									shutdown("Program Stopped at User Request");
									continue;
								}
								respond("OK");
								continue;
							} else if (tokens[0].equals("ERASE") && numTokens == 5) {
								row = Integer.parseInt(tokens[1]);
								col = Integer.parseInt(tokens[2]);
								depth = Integer.parseInt(tokens[3]);
								width = Integer.parseInt(tokens[4]);
								if (!isWithinArea(row, col, depth, width)) {
									respond("ERROR - Message Not Understood");
									shutdown("ERROR - Message Not Understood");
									continue;
								}
								eraseObject(row, col, depth, width);
								if (vio.kb_keynw() == 0x0100) {
									respond("QUITTING");
									shutdown("Program Stopped at User Request");
									continue;
								}
								respond("OK");
								continue;
							} else {
								respond("ERROR - Message Not Understood");
								shutdown("ERROR - Message Not Understood");
							}

						}
					}

				}

			} catch (IOException io) {
				io.printStackTrace();
				shutdown("ERROR - IO Exception");
			} catch (Exception e) {
				e.printStackTrace();
				shutdown("ERROR - Exception");
			}
		}

	}

	private void initialize() {
		top = 2;
		bottom = 24;
		left = 1;
		right = 40;
	}

	/**
	 * Example: with depth 3, row 22 passes since 22 <= 24 - 3 + 1, but row 23 fails. With width 5,
	 * column 36 is the last that fits. A zero or negative size fails.
	 */
	private boolean isWithinArea(int row, int col, int depth, int width) {
		return depth > 0 && width > 0 && row >= top && col >= left
				&& row <= bottom - depth + 1 && col <= right - width + 1;
	}

	/**
	 * Works like Arguments.parseString but splits on '/', drops empty pieces and stores at most 20
	 * tokens, so "SET//1" gives two tokens.
	 */
	private void parseRequest(String req) {
		int len = req.length();
		String s = "";

		numTokens = 0;

		for (int i = 0; i < len; i++) {
			char ch = req.charAt(i);
			if (ch == '/' || i + 1 == len) {
				if (ch != '/')
					s += ch;

				if (s.length() > 0 && numTokens < tokens.length) {
					tokens[numTokens] = new String(s);
					numTokens++;
				}
				s = "";
			} else {
				s += ch;
			}
		}
	}

	/**
	 * No terminator is added, because the client compares the whole read with "OK" or "QUITTING".
	 */
	private void respond(String msg) throws IOException {
		byte[] b = msg.getBytes();
		os.write(b);
	}

	private void setObject(int row, int col, int depth, int width) {

		if (row == top) {
			vio.beep(50, 50);
		}

		if (row + depth - 1 == bottom) {
			vio.beep(100, 50);
		}

		if (col + width - 1 == right) {
			vio.beep(150, 50);
		}

		vio.setAttribute(row, col, depth, width, 9, 9);
		// keep track of the last row, col drawn
		saverow = row;
		savecol = col;
	}

	/**
	 * Closes the client connection, restores the screen and exits with status 0; it never returns.
	 */
	private void shutdown(String msg) {

		if (serverSocket != null) {
			serverSocket.closeClientConnection();
		}
		vio.showCursor();
		vio.clearScreen();
		vio.setCursorPosition(24, 1);
		if (msg != null) {
			System.out.println("\n" + msg + "\n");
		}
		System.out.flush();
		System.exit(0);

	}

}
