package com.ibm.ive.examples.games.life;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * This object controls the web connection with the user.
 * <p>
 * This object runs in its own thread. It listens for connection requests on its
 * port. When a request is received, an object of class CGOLWebRequest is
 * created using the socket, and the handler reference is assigned to the
 * CGOLWebRequest's handler variable. The CGOLWebRequest is then started in its
 * own thread and this object continues listening for connection requests.
 * <p>
 * In order to create an object of this class, the creator must have created an
 * object that implements CGOLInterface.
 * 
 * @see CGOL
 * @see CGOLWebRequest
 */
class CGOLServer extends Thread {
	private CGOLInterface handler;
	private ServerSocket serverSocket;
	private Thread serverThread;
	/**
	 * Port 80 is the default; setPort only has an effect if it is called before run binds the
	 * socket.
	 */
	private int port = 80;

	private CGOLServer() {
	} // CGOLServer()

	/**
	 * Constructs an instance of this class having a handler given by
	 * pHandler.
	 * 
	 * @param pHandler
	 *            the object to handle web page requests
	 * @stereotype constructor
	 * @shortdesc Creates a server instance having a
	 *            <code>handler</code>.
	 * @ensure getHandler() == pHandler
	 * @require pHandler != null
	 */
	CGOLServer(CGOLInterface pHandler) {
		this();
		setHandler(pHandler);
	} // CGOLServer(CGOLInterface)

	/**
	 * Returns the internal CGOLInterface reference. Each request fulfilled by
	 * this CGOLServer is given this same handler.
	 * 
	 * @shortdesc Returns the <code>CGOLInterface</code> reference.
	 */
	CGOLInterface getHandler() {
		return handler;
	} // getHandler()

	/**
	 * Returns the port being monitored.
	 * 
	 * @shortdesc Returns the port being monitored.
	 */
	int getPort() {
		return port;
	} // getPort()

	/**
	 * This method listens for a connection at the specified port and hands off all
	 * requests for the CGOLServer's handler to process.
	 */
	public void run() {
		CGOLWebRequest handlerThread;
		Thread thisThread = Thread.currentThread();

		// The loop below keeps going only while serverThread still refers to this thread, so
		// setting serverThread to something else ends the loop after the next accept returns.
		serverThread = thisThread;
		try {
			serverSocket = new ServerSocket(getPort());
			while (thisThread == serverThread) {
				try {
					handlerThread = new CGOLWebRequest();
					// accept blocks until a client connects; each connection gets its own request
					// thread, so one slow client does not hold up the listener.
					handlerThread.setSocket(serverSocket.accept());
					// Every request shares the one handler, so the handler may be called from
					// several threads at the same time.
					handlerThread.setHandler(handler);
					handlerThread.start();
				} catch (IOException ioe) {
					// a failed connection is skipped; keep listening
				} // try
			} // while
		} catch (IOException ioe) {
			// the port could not be bound; the server stops
		} // try
	} // run()

	/**
	 * Sets the internal handler reference. Each request fulfilled by this
	 * CGOLServer is given this same handler.
	 * 
	 * @param pHandler
	 *            the object to process page requests
	 * @ensure getHandler() == pHandler
	 * @require pHandler != null
	 * @shortdesc Sets the <code>CGOLInterface</code> reference.
	 */
	void setHandler(CGOLInterface pHandler) {
		handler = pHandler;
	} // setHandler()

	/**
	 * void setPort(int newValue) Sets the port that this CGOLServer instance
	 * monitors for web browser requests.
	 */
	void setPort(int newValue) {
		port = newValue;
	} // setPort()
} // class CGOLServer
