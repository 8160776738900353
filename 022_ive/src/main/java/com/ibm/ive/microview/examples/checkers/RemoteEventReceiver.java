/*
 * Runs as a thread that reads the remote player's moves from the socket one byte at a time and
 * hands each byte to the checkers app, updating the instruction label while it is not the local
 * player's turn. The whole program exits when the stream ends, fails or yields out-of-range event
 * data.
 */
package com.ibm.ive.microview.examples.checkers;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

public class RemoteEventReceiver extends Thread {

	private InputStream is;
	private CheckersApp app;

	public RemoteEventReceiver(Socket s, CheckersApp app) {
		this.app = app;
		try {
			is = s.getInputStream();
		}
		catch (IOException e) {
		}
	}

	public void run() {
		byte[] buf = new byte[1];
		try {
			// read returns 1 only when a byte arrived; end of stream (-1) leaves the loop and
			// reaches the exit below.
			while (is.read(buf)==1) {
				app.handleEvent(buf[0],false);
				if (!app.isMyTurn()) {
					app.setInstructionLabel("Remote player playing...");
				}
			}
		}
		catch (ArrayIndexOutOfBoundsException e) {
			// out-of-range event data ends the loop and is reported below
		}
		catch (IOException e) {
			System.out.println("remote connection lost");
			System.exit(0);
		}
		System.out.println("invalid data received from remote host");
		System.exit(0);
	}
}
