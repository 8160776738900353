/*
 * Runs the client half of a bouncing-box animation split between two terminal windows. go shows
 * instructions, sends HELO after a key press, draws the frame and key help, then loops forever
 * moving a 3-by-5 box through moveObject. When the box touches the right edge, directServer slides
 * it out while sending SET and ERASE messages so the server draws it, and directClient later
 * brings it back. Every message goes through sendMessage, which opens the socket on first use and
 * blocks for a reply, while checkForUserInput changes the delay or quits.
 */
package com.ibm.ive.examples.jni.Bounce;

import com.ibm.ive.examples.jni.com.TCPClientSocket;
import com.ibm.ive.examples.jni.util.SimpleRandom;
import com.ibm.ive.examples.jni.vio.VioConstants;
import com.ibm.ive.examples.jni.vio.VioTerminal;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class BounceClient implements VioConstants, SamplesConstants {
	
	public VioTerminal vio;

	FileOutputStream fout = null;

	TCPClientSocket socket = null;

	DataInputStream is = null;

	DataOutputStream os = null;

	private Arguments arguments;

	private int sleep = SLEEP; // delay in milliseconds - speed of object

	private int speedRow = 4;

	private int speedCol = 10;

	private int top = 0; // boundries of screen

	private int bottom = 0;

	private int left = 0;

	private int right = 0;

	private int saverow = 0; // stores previous row/col of object

	private int savecol = 0;

	private int row = 0; // current position of object

	private int col = 0;

	private int depth = 3;

	private int width = 5;

	private int vdir = -1; // direction of movement

	private int hdir = 1;

	private boolean serverActive = false;

	private boolean quitting = false;

	public BounceClient(Arguments arguments) {
		this.arguments = arguments;
		initialize();
	}

	private boolean checkForUserInput() {
		int k = vio.kb_keynw();
		String msg;
		int m;

		switch (k) {
		case 0x4800: // Up Arrow
		case 0x4900: // PgUp
			if (sleep - SLEEP_INCREMENT >= SLEEP_MINIMUM)
				sleep -= SLEEP_INCREMENT;
			// The speed shown is 10 minus the delay in steps. The start delay of 35 shows 5, one
			// Up press makes it 28 and shows 6, and the limits 7 and 63 show 9 and 1.
			msg = "" + (10 - (sleep / SLEEP_INCREMENT)) + " ";
			m = msg.length();
			vio.display(speedRow, speedCol, 1, m, 10, 0, msg);
			break;
		case 0x5000: // Down Arrow
		case 0x5100: // PgDn
			if (sleep + SLEEP_INCREMENT <= SLEEP_MAXIMUM)
				sleep += SLEEP_INCREMENT;
			msg = "" + (10 - (sleep / SLEEP_INCREMENT)) + " ";
			m = msg.length();
			vio.display(speedRow, speedCol, 1, m, 10, 0, msg);
			break;
		case 0x0100: // Escape terminates
			shutdown("Program Stopped at User Request");
			return true;
		}
		return false;
	}

	/**
	 * Brings the box back from the server. Each step erases the server copy, moves it by vdir and
	 * resends it one column narrower at the same server column. Meanwhile the client copy starts
	 * at column right, grows by one column and moves left. With width 5 this takes five steps and
	 * ends with the server copy gone and a full box at columns 76 to 80.
	 */
	private void directClient(int sr, int sc, int sv) {
		int sw = width;
		int cw = 0;
		row = sr;
		col = right;
		vdir = sv;
		hdir = -1;
		saverow = -1;
		savecol = -1;

		while (true) {
			vio.pause(sleep);

			if (sw > 0) {
				String msg = "ERASE" + "/" + sr + "/" + sc + "/" + depth + "/"
						+ sw;
				sendMessage(msg);
				sr += vdir;
				saverow = row;
				row = row + vdir;
				sw--;
				if (row == top) {
					vdir = 1;
				}
				if (row + depth - 1 == bottom) {
					vdir = -1;
				}
				if (sw > 0) {
					msg = "SET" + "/" + sr + "/" + sc + "/" + depth + "/" + sw;
					sendMessage(msg);
				}
			}
			if (cw > 0) {
				// clear the part of the object drawn on the previous step
				vio.setAttribute(saverow, savecol, depth, cw, 0, 0);
			}
			cw++;
			vio.setAttribute(row, col, depth, cw, 9, 9);
			if (cw == width) {
				return; // we're done with this window
			}

			savecol = col;
			col = col + hdir;
			checkForUserInput();
		}

	}

	/**
	 * Moves the box out to the server. Each step the client copy shifts right by one and
	 * vertically by sv while losing a column. The server copy starts at column 1 with width 0,
	 * grows a column per step until it is full width, and then moves by sh.
	 */
	private void directServer() {
		int sr = row;
		int sc = 1;
		int sv = vdir;
		int sh = 1;
		int srt = 40;
		int sw = 0;
		int cw = width;
		boolean onServer = false;

		while (true) {
			vio.pause(sleep);

			if (cw > 0) {
				vio.setAttribute(row, col, depth, cw, 0, 0);
				row += sv;
				col++;
				cw--;
				vio.setAttribute(row, col, depth, cw, 9, 9);
			}

			if (sw > 0) {
				String msg = "ERASE" + "/" + sr + "/" + sc + "/" + depth + "/"
						+ sw;
				sendMessage(msg);
			}

			sr += sv;
			if (sw < width) {
				sw++;
			} else {
				sc += sh;
			}

			String msg = "SET" + "/" + sr + "/" + sc + "/" + depth + "/" + sw;
			sendMessage(msg);

			if (sr == top) {
				sv = 1;
			}

			if (sr + depth - 1 == bottom) {
				sv = -1;
			}
			// With width 5, the right edge reaches column 40, the server area's right boundary,
			// when sc is 36. The copy then heads back left.
			if (sc + sw - 1 == srt) {
				sh = -1;
				onServer = true;
			}

			// onServer is needed because sc also starts at 1. Only after the bounce does reaching
			// column 1 hand the box to directClient.
			if (onServer && sc == 1) {
				directClient(sr, sc, sv);
				return;
			}
			checkForUserInput();
		}

	}

	public void go() {
		int m = 0;
		int n = 0;
		int r = 0;
		int c = 0;

		vio = new VioTerminal(arguments.isQuiet());
		
		vio.clearScreen();
		vio.hideCursor();

		String msg = "Client is Running - Place this Window to the Left of the Server Window";
		m = msg.length();
		vio.display(20, (80 - m) / 2, 1, m, 14, 0, msg);
		msg = "Start the Server, and then Press Any Key to Begin the Simulation";
		m = msg.length();
		vio.display(22, (80 - m) / 2, 1, m, 15, 0, msg);

		// Waits for a key so the server can be started first. The HELO in handShake then opens the
		// socket, and shutdown exits if nothing is listening.
		vio.kb_key();

		handShake();

		vio.clearScreen();
		vio.hideCursor();

		vio.drawBoxD(top - 1, left - 1, bottom + 1, right - left + 2,
				15, 0, true);
		// Blanks the frame's right border column so the box can leave the window there, then
		// redraws only the top and bottom cells of that column.
		vio.display(top - 1, right, bottom + 1, 1, 0, 0, ' ');
		vio.display(top - 1, right, 1, 1, 15, 0, 205);
		vio.display(bottom + 1, right, 1, 1, 15, 0, 205);

		speedRow = 5;
		r = speedRow;
		c = 25;
		msg = "Speed: ";
		m = msg.length();
		speedCol = c + m;
		vio.display(r, c, 1, m, 14, 0, msg);
		msg = "" + (sleep / SLEEP_INCREMENT) + " ";
		m = msg.length();
		vio.display(speedRow, speedCol, 1, m, 10, 0, msg);

		r += 2;
		msg = "PgUp ";
		m = msg.length();
		vio.display(r, c, 1, m, 9, 0, msg);
		msg = "Faster";
		n = msg.length();
		vio.display(r, c + m, 1, n, 7, 0, msg);
		r += 1;
		msg = "PgDn ";
		m = msg.length();
		vio.display(r, c, 1, m, 9, 0, msg);
		msg = "Slower";
		n = msg.length();
		vio.display(r, c + m, 1, n, 7, 0, msg);
		r += 1;
		msg = "Esc  ";
		m = msg.length();
		vio.display(r, c, 1, m, 9, 0, msg);
		msg = "Quit";
		n = msg.length();
		vio.display(r, c + m, 1, n, 7, 0, msg);

		vio.pause(1000);


		// The start row stays at least six rows from the top and bottom, and the random 1 or 2
		// becomes a down or up direction.
		row = SimpleRandom.getRandomInt(top + 6, bottom - 6);
		col = left;
		vdir = SimpleRandom.getRandomInt(1, 2);
		if (vdir == 2) {
			vdir = -1;
		}
		hdir = 1;

		setObject();
		
		vio.pause(sleep);
		
		// This loop never ends; the program stops only through System.exit in shutdown or
		// sendMessage. Each pass updates the position first, then moveObject redraws from the
		// saved one.
		while (true) {
			row += vdir;
			col += hdir;
			moveObject();
			vio.pause(sleep);
		}

	}
	private void handShake() {

		// Arguments accepts only one role argument, so a client never has a local port and this
		// sends HELO/0.
		String msg = "HELO" + "/" + arguments.getLocalPort();
		sendMessage(msg);

	}

	private void initialize() {

		top = 2;
		bottom = 24;
		left = 40;
		right = 80;
		vdir = 1;
		hdir = 1;
		row = top;
		col = left;
		depth = 3;
		width = 5;
	}

	/**
	 * The edge tests use == and work because the box moves one cell per step. With bottom 24 and
	 * depth 3 it turns at row 22. At column 76 its right edge meets column 80, and directServer
	 * returns only after directClient has redrawn the box there moving left.
	 */
	private void moveObject() {
		vio.move(saverow, savecol, depth, width, row, col, 0, 0);

		if (row == top) {
			vdir = 1;
			vio.beep(50, 50);
		}

		if (row + depth - 1 == bottom) {
			vdir = -1;
			vio.beep(100, 50);
		}

		if (col + width - 1 == right) {
			this.directServer();
		}

		if (col == left) {
			hdir = 1;
			vio.beep(200, 50);
		}
		saverow = row; // save previous row,col
		savecol = col;
		checkForUserInput();
	}

	/**
	 * The reply must arrive as exactly "OK" in one read, and a read of 0 bytes is retried. End of
	 * stream or any other reply shuts down, except "QUITTING", which the server sends when its
	 * user presses Escape; that reply exits without sending QUIT.
	 */
	private void sendMessage(String msg) {

		if (socket == null) {
			try {
				socket = new TCPClientSocket(arguments.getPartner(), arguments
						.getPartnerPort());
				is = socket.getInputStream();
				os = socket.getOutputStream();
			} catch (IOException e) {
				shutdown("Unable to Open Socket for: " + arguments.getPartner()
						+ "  port:" + arguments.getPartnerPort());
			}
		}

		try {
			byte[] b = msg.getBytes();
			os.write(b);
		} catch (IOException e) {
			shutdown("Write to Socket Failed");
		}

		try {
			int actual = 0;
			byte[] b = new byte[100];
			while ((actual = is.read(b, 0, 100)) == 0)
				;
			if (actual < 0) {
				throw new Exception("Partner Disconnected");
			}
			String s = new String(b, 0, actual);
			if (!s.equals("OK")) {
				if (s.equals("QUITTING")) {
					vio.showCursor();
					vio.clearScreen();
					vio.setCursorPosition(24, 1);
					System.out.println("\nServer has been terminated\n");
					System.out.flush();
					System.exit(0);

				} else {
					throw new Exception("SendMessage Failed");
				}
			}
		} catch (Exception e) {
			shutdown(e.getMessage());
		}

	}

	/**
	 * Saving the drawn position lets the first moveObject erase it.
	 */
	private void setObject() {
		vio.setAttribute(row, col, depth, width, 9, 9);
		// keep track of old row, col so we can erase it in moveObject()
		saverow = row;
		savecol = col;
		int k = vio.kb_keynw();
		if (k == 0x0100) { // Escape key terminates
			shutdown("Program Stopped at User Request");
		}

	}

	private void shutdown(String msg) {
		if (socket != null && !quitting) {
			// Sends QUIT and waits for the reply before closing; a failure there calls shutdown
			// again, which then skips the QUIT.
			quitting = true;
			sendMessage("QUIT");
			socket.close();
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
