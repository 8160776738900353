package com.ibm.ive.examples.clhttp;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;

// An http server that serves up classes for use as a boot path or regular class path
public class ClassLoadingHttpServer implements Runnable {
    private boolean isRunning; // true if the server is currently running
    private String serverHost; // hostname that the server is on
    private int serverPort;    // port number that the server is on
    private boolean persistent; // true if the we use persistent connections

    /**
     * Only main creates the server; the default port is 80 until parseOptions or startServer
     * changes it.
     */
    private ClassLoadingHttpServer() {
	super();
	isRunning = false;
	serverPort = 80;
	persistent = false;
    }

    // try to create a server socket on the requested port.  Return null if unable to create
    private ServerSocket getServerSocket(int portNumber, InetAddress inetAddress) {
        ServerSocket sSocket;
	try {
            // The backlog of 5 caps how many connections may wait unaccepted before the host
            // refuses more.
            sSocket = new ServerSocket(portNumber, 5, inetAddress);
        } catch (IOException e) {
	    // failure is not an error
            sSocket = null;
        }
	return sSocket;
    }

    // try to create a server socket on the local host.  If the default port can not be created
    // try a random port.  If that does not work print an error and return null
    private ServerSocket getServerSocket(InetAddress inetAddress) {
	ServerSocket sSocket = getServerSocket(serverPort, inetAddress);
	if (sSocket != null)
	    return sSocket;
	// If port 0 is used, startServer later reads back the port the system actually chose.
	sSocket = getServerSocket(0, inetAddress); // 0 means that the next available port number is used
	if (sSocket != null)
	    return sSocket;
	System.out.println("Unable to create a ServerSocket");
	return null;
    }

    // handle incoming requests on the given connection
    private void handleRequest(final Socket socket) throws IOException {
	final SocketHandler sh = new SocketHandler(this, socket);
	// Each connection gets its own thread so a slow or persistent client never blocks the accept
	// loop.
	Thread thread = new Thread(getClass().getName() + " Connection Handler") {
	    public final void run() {
		sh.handle();
	    }
	};
	thread.start();
    }

    public boolean isRunning() { return isRunning; }
    public boolean isPersistent() { return persistent; }
    
    public static void main(String[] args) {
	new ClassLoadingHttpServer().runMain(args);
    }

    public void parseOptions(String[] args) {
	for (int i = 0; i < args.length; i++) {
	    // Options are matched without regard to case, so "-PORT:8080" works; later options
	    // override earlier ones.
	    String uArg = args[i].toLowerCase();
	    if (uArg.equals("-persistent")) {
		persistent = true;
	    } else if (uArg.equals("-nopersistent")) {
		persistent = false;
	    } else if (uArg.startsWith("-port:")) {
		// this option specifies the port number to use for the server
		String portString = uArg.substring("-port:".length());
		try {
		    // No range check is made here; a value outside 0..65535 makes ServerSocket fail and
		    // the fallback to port 0 applies.
		    serverPort = Integer.parseInt(portString);
		} catch (NumberFormatException e) {
		    System.out.println("Invalid port number specified: " + portString + "; defaulting to 80");
		    serverPort = 80;
		}
	    } else {
		System.out.println("Unrecognized option: " + args[i]);
	    }
	}
    }
 
   // start up this server, handling any exceptions
    public void run () {
	try {
	    startServer();
	} catch (IOException e) {
	    System.out.println("IOException running server:" + e);
	    e.printStackTrace();
	    // Any I/O failure while serving ends the whole process, including the thread waiting for
	    // Enter.
	    System.exit(0);
	}
    }


    public void runMain(String[] args) {
	parseOptions(args);
        System.out.println("This server serves up the classes and resources for a class loader.");
	System.out.println("");
	System.out.println("Starting server.  After starting, press Enter to stop the server.");
	// The accept loop runs on its own thread so this thread can wait on standard input.
	Thread thread = new Thread(this, getClass().getName() + " Connection Accepter");
	thread.start();

	// block until the user presses return
	try {
	    System.in.read();
	} catch (IOException e) {
	}
	// If startup failed (no host address or no socket), there is nothing to stop and joining is
	// skipped.
	if (!isRunning())
	    return;
	// stop the server and exit
	try {
	    stopServer();
        } catch (IOException e) {
	}
	try {
	    // Waits for the accept loop to see the cleared flag, close its socket and print "Server
	    // stopped."
	    thread.join();
	} catch (InterruptedException e) {
	}
    }

    // start the server and serve requests until stopped
    private void startServer() throws IOException {
	// try to get the local host name and ip address
        InetAddress inetAddress;
	try {
	    inetAddress = InetAddress.getLocalHost();
	} catch (UnknownHostException e) {
	    System.out.println("Unable to determine local host address");
	    return;
        }
	// try to get a socket to accept connections on
        ServerSocket sSocket = getServerSocket(inetAddress);
	if (sSocket == null) {
	    return;
	}

	// now that we have a ServerSocket, we are running
        isRunning = true;
        serverHost = sSocket.getInetAddress().getHostName();
        // Overwrites the requested port with the bound one, which stopServer needs to connect
        // back.
        serverPort = sSocket.getLocalPort();

	// generate and display various URLs that can be used with this server
	String url = "http://" + serverHost;
	if (80 != serverPort) {
            url += ":" + serverPort;
	}
	System.out.println("Use " + url + "/bp in your bootpath.");
	System.out.println("Use " + url + "/cp in your classpath.");

	System.out.println("Server is " + (isPersistent() ? "" : "not ") + "using persistent connections.");

	// set up the boot and class path elements before accepting connections
	RequestHandler.initialize(); 

	// wait for connections and serve them until we are stopped
	while (isRunning()) {
           // accept blocks, so the cleared flag is only noticed once another connection arrives;
           // stopServer supplies that connection.
           Socket cSocket = sSocket.accept();
	   handleRequest(cSocket);
        }
  
	sSocket.close();

	System.out.println("Server stopped.");
    }

    // stop the server by setting a flag and establishing a dummy connection with the server
    // when the server accepts this connection, the flag is tested and the server terminates
    private void stopServer() throws IOException {
	// The flag must be cleared before connecting, or the accept loop would keep serving after the
	// dummy request.
	isRunning = false;
	System.out.println("Stopping server.");
	
	Socket cSocket = new Socket(serverHost, serverPort);
        // build requests to stop the server
        HttpRequest request = new HttpRequest();
        HttpResponse response = new HttpResponse();
        
        InputStream iStream = cSocket.getInputStream();
        OutputStream oStream = cSocket.getOutputStream();
        
        // this request is issued to stop the server.
        request.write(oStream);
        // Reading the response waits until the handler has finished with the dummy request before
        // closing the connection.
        response.read(iStream);
        
        // close everything down
        iStream.close();
        oStream.close();
	cSocket.close();
    }
}
