package com.ibm.ive.examples.web;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

/**
 * An HTTP web server that returns a VRML (Virtual Reality Modelling Language)
 * stream after running some thread performance tests.
 * <p>
 * This server serves up a dynamically-generated URL,
 * http://<i>localhost</i>/tests.wrl.
 * <p>
 * Note that this server is sufficient for handling a single person's web
 * browser, but is not sufficient for use by a web site.  Among other things,
 * this server does not handle many HTTP requests or attempt to serve image
 * files.
 * <p>
 * The thread tests are run with and without monitors, and the results are
 * tabulated in a VRML 3D grid.
 * <p>
 * Viewing the output requires a VRML plug-in for your web browser.
 *
 * @see HttpRequest
 * @see HttpResponse
 */
public class VRMLStatsServer implements Runnable
{

    /**
     * The carriage-return, line-feed sequence used to terminate lines of HTTP
     * text.
     */
    private final static String CrLf = "\r\n";

    /** Don't allow this class to be directly instantiated. */
    private VRMLStatsServer()
    {
    }

    // instance variables

    /** True from the time the server started until it stopped. */
    private boolean isRunning = false;

    /** Name of the host we're running on.  */
    private String serverHost;

    /** Port we're listening on for incoming TCP connections. */
    private int serverPort;

    /** The dynamically-created VRML file sent out in this HTTP response. */
    private String vrmlContent = "";

    /** Time that the last-produced vrmlContent was produced. */
    private long lastTime = 0;

    // private methods

    /**
     * Returns a String containing an integer, prefixed with spaces if needed
     * to right-justify the number to a given width.
     * 
     * @param number        number to convert
     * @param length        length of the resulting String
     */
    private String alignRight(long number, int length)
    {
        // For example, number 42 with length 5 gives "   42". A number wider than length is
        // returned unpadded.
        String text = new StringBuffer().append(number).append("").toString();
        while (text.length() < length)
            text = new StringBuffer(" ").append(text).toString();
        return text;
    }

    /**
     * Attempt to create a ServerSocket on the given port, listening on the
     * given interface.
     */
    private ServerSocket getServerSocket(int portNumber,
                                         InetAddress inetAddress)
    {
        ServerSocket sSocket;
        try
        {
            // The backlog is 5 pending connections, which is enough for a single browser.
            sSocket = new ServerSocket(portNumber, 5, inetAddress);
        }
        catch (IOException e)
        {
            // Failure is reported as null rather than an exception, so the caller can try the next
            // port.
            sSocket = null;
        }
        return sSocket;
    }

    /**
     * Attempts to create a ServerSocket for this server, listening to a given
     * interface.  The ServerSocket is created listening for requests on some
     * interface of the current machine.
     * 
     * @return a ServerSocket that can be used for listening for HTTP
     *         requests, or null if a ServerSocket cannot be created.
     */
    private ServerSocket getServerSocket(InetAddress inetAddress)
    {
        // First, try to create a ServerSocket using port #80, the default
        // port for HTTP.
        ServerSocket sSocket = getServerSocket(80, inetAddress);
        // Port 80 may be refused when it is already in use or needs privileges. In that case the
        // next step falls back to an ephemeral port.
        if (sSocket != null)
            return sSocket;

        // Our next choice is to allow the Java VM to pick a TCP port number.
        sSocket = getServerSocket(0, inetAddress);
        if (sSocket != null)
            return sSocket;

        // Returning null makes startServer return without setting isRunning. runMain then only
        // waits for Enter.
        System.out.println("Unable to create a ServerSocket");
        return null;
    }

    /**
     * Run the thread tests and generate the current VRML string.
     */
    private String getVRMLContent()
    {
        long currentTime = System.currentTimeMillis();
        // If we were last called less than two seconds ago, don't bother to
        // run the tests again.  This allows (in effect) the server to amortize
        // the cost of running the tests over 2 seconds.
        if (currentTime - lastTime < 2000)
        {
            // This resets the window from the current request rather than from when the content
            // was produced.
            lastTime = currentTime;
            return vrmlContent;
        }

        // Start with a StringBuffer large enough to hold the usual size of the
        // VRML output.
        StringBuffer sBuffer = new StringBuffer(4000);

        writeVRMLHeader(sBuffer);

        // Prepare thread test parameters
        int delay = 10; // ms
        int iterations = 20;
        int[] concurrent = { 1, 2, 3, 4, 5, 6, 7 }; // threads

        // Run thread tests
        System.out.println("Running tests ...");
        long[][] results =
            ThreadTest.runTests(delay, iterations, concurrent);

        // Print the raw data (in ms)
        System.out.println("Results:");
        System.out.println();
        System.out.println("threads          no monitors      unique monitors  shared monitors");
        System.out.println("---------------  ---------------  ---------------  ---------------");
        // The loop assumes results has at least three rows, each as long as concurrent. Otherwise
        // the indexing here throws.
        for (int i = 0; i < results[0].length; i++)
            System.out.println(new StringBuffer(String.valueOf(alignRight(concurrent[i], 15))).append("  ").append(alignRight(results[0][i], 15)).append("  ").append(alignRight(results[1][i], 15)).append("  ").append(alignRight(results[2][i], 15)).toString());
        System.out.println();

        // Write raw data as VRML bars
        System.out.println("Generating VRML output");
        writeVRMLData(sBuffer, results);

        // Write additional decoration
        writeVRMLGrid(sBuffer, concurrent.length, concurrent.length, 3);

        // Write axis labels
        writeVRMLLegend(sBuffer, concurrent, results);

        // The time is taken after the tests finish, so their run time does not count against the
        // two-second window.
        lastTime = System.currentTimeMillis();
        vrmlContent = sBuffer.toString();
        return vrmlContent;
    }

    /**
     * Processes a now-open connection from an HTTP browser by reading in the
     * (HTTP) request and generating the corresponding HTTP response.
     * <p>
     * If the enclosed debug flag is set to true, then the incoming and
     * outgoing HTTP messages are printed to standard output.
     */
    private void handleRequest(Socket socket)
            throws IOException
    {
        boolean debug = false;

        // Connections accepted after stopServer cleared the flag, including stopServer's own
        // wake-up connection, get no response.
        if (!isRunning)
            return;

        // Create objects to get input and output streams.
        InputStream iStream;
        OutputStream oStream;
        iStream = socket.getInputStream();
        oStream = socket.getOutputStream();

        // Create objects to read HTTP request and send an HTTP response.
        HttpRequest request = new HttpRequest();
        HttpResponse response = new HttpResponse();

        InetAddress inetAddress = socket.getInetAddress();
        System.out.println(new StringBuffer("Request received from: ").append(inetAddress).toString());

        // Read incomming request
        request.read(iStream);
        if (debug)
        {
            System.out.println("--- incoming request ---");
            request.write(System.out);
            System.out.println("------------------------");
        }

        // Build response - Set message version and type, add some headers.
        response.version = "HTTP/1.1";
        response.returnCode = "200";
        response.reason = "OK";
        response.addHeader("Content-Type", "x-world/x-vrml");
        response.addHeader("Connection", "close");
        // Connection: close tells the client that the socket is closed after one response, which
        // is how the accept loop behaves.
        response.addHeader("Last-Modified", "0");

        // Set the content of the response to the current VRML data.
        response.content = getVRMLContent();
        // Content-Length is the character count. This equals the byte count only while the VRML
        // text stays single-byte, which holds for the ASCII written here.
        response.addHeader("Content-Length", new StringBuffer("").append(response.content.length()).toString());

        // Write outgoing response
        response.write(oStream);
        if (debug)
        {
            System.out.println("--- outgoing response ---");
            response.write(System.out);
            System.out.println("------------------------");
        }

        // Close the socket's streams to release resources allocated to them.
        iStream.close();
        oStream.close();
        System.out.println("Response sent.");
    }

    // public methods -------------------------------------------------------

    /**
     * Creates an instance of this server and runs it.
     * 
     * @param args arguments passed as calling arguments (ignored).
     */
    public static void main(String[] args)
    {
        new VRMLStatsServer().runMain(args);
    }

    /**
     * Opens a ServerSocket, then listens for and responds to an HTTP client's
     * request.
     * 
     * @see #startServer()
     */
    public void run()
    {
        try
        {
            startServer();
        }
        catch (IOException e)
        {
            System.out.println(new StringBuffer("IOException running server:").append(e).toString());
            e.printStackTrace();
            // Exiting the VM here also ends runMain, which may still be blocked waiting for Enter.
            System.exit(0);
        }
    }

    /**
     * Runs the server.
     * 
     * @see #startServer()
     */
    public void runMain(String[] args)
    {
        System.out.println("This server serves up the results of running some timing tests");
        System.out.println("on threads in VRML (Virtual Reality Modelling Language) format.");
        System.out.println("If you don't already have a VRML plug-in for your web browser,");
        System.out.println("you can obtain a free one for popular browsers from:");
        System.out.println("   http://www.cosmosoftware.com");
        System.out.println("");
        System.out.println("Starting server.  After starting, press Enter to stop the server.");

        Thread thread = new Thread(this);
        thread.start();

        try
        {
            // Wait for the user to press Enter, then stop the server.
            System.in.read();
        }
        catch (IOException e)
        {
        }

        // If the server failed to start, then don't try to stop it.
        if (!isRunning)
            return;

        try
        {
            stopServer();
        }
        catch (IOException e)
        {
        }

        // Wait for the server thread to finish.
        try
        {
            // Waiting here lets "Server stopped." be printed and the ServerSocket be closed before
            // runMain returns.
            thread.join();
        }
        catch (InterruptedException e)
        {
        }
    }

    /**
     * Starts the server by opening a TCP socket and waiting for connections
     * from an HTTP client.
     */
    private void startServer()
            throws IOException
    {
        InetAddress inetAddress;

        try
        {
            inetAddress = InetAddress.getLocalHost();
        }
        catch (UnknownHostException e)
        {
            System.out.println("Unable to determine local host address");
            // Returning without setting isRunning tells runMain that the server never started.
            return;
        }

        ServerSocket sSocket = getServerSocket(inetAddress);
        if (sSocket == null)
            return;

        isRunning = true;

        // Enter a URL in your HTTP client's URL window (the top area in the
        // window) that looks like this:
        //    http://machine_name/tests.wrl
        // ...substituting the real name for machine_name.

        // This must be done after the socket is successfully opened because
        // the ports are dynamically allocated.
        serverHost = sSocket.getInetAddress().getHostName();
        serverPort = sSocket.getLocalPort();
        System.out.println("Server started.");

        // Build full URL from host name and port.
        String url = new StringBuffer("http://").append(serverHost).toString();
        // Port 80 is the HTTP default and is left out of the URL; any other port is shown
        // explicitly.
        if (80 != serverPort)
            url = new StringBuffer(String.valueOf(url)).append(":").append(serverPort).toString();
        url = new StringBuffer(String.valueOf(url)).append("/tests.wrl").toString();

        // Serve clients while the server is running
        while (isRunning)
        {
            // Listen for a connection to the ServerSocket from an HTTP client and
            // record information about it in the Socket object.
            System.out.println();
            System.out.println(new StringBuffer("Waiting for request for URL: ").append(url).toString());
            // This blocks until a client connects. stopServer relies on that and connects to
            // release it.
            Socket cSocket = sSocket.accept();

            // Requests are served one at a time on this thread, so a slow client holds up every
            // other client.
            handleRequest(cSocket);

            // Close the responding socket
            cSocket.close();
        }

        sSocket.close();
        System.out.println("Server stopped.");
    }

    /**
     * Stops the server.  Opens a connection into our server in order to
     * unstick the main server thread from its accept() call.
     */
    private void stopServer()
            throws IOException
    {
        isRunning = false;
        System.out.println("Stopping server.");

        // Open a temporary connection to the server and shut it down.
        Socket cSocket = new Socket(serverHost, serverPort);
        HttpRequest request = new HttpRequest();
        HttpResponse response = new HttpResponse();
        InputStream iStream = cSocket.getInputStream();
        OutputStream oStream = cSocket.getOutputStream();
        // A request is written and a response read so the exchange completes on both sides before
        // the socket closes. The server thread, having seen isRunning false, sends nothing, so the
        // read returns on close.
        request.write(oStream);
        response.read(iStream);
        iStream.close();
        oStream.close();
        cSocket.close();
    }

    // write VRML output ----------------------------------------------------

    /**
     * Writes a String to a StringBuffer.
     * 
     * @param sBuffer       StringBuffer to write
     * @param text          String to write
     */
    private void write(StringBuffer sBuffer, String text)
    {
        sBuffer.append(text);
    }

    /**
     * Terminates the current line of text in the StringBuffer by writing a
     * CarriageReturn/LineFeed sequence.
     * 
     * @param sBuffer       StringBuffer to write
     */
    private void writeLine(StringBuffer sBuffer)
    {
        write(sBuffer, "\r\n");
    }

    /**
     * Writes a String and terminates the current line by writing a
     * CarriageReturn/LineFeed sequence.
     * 
     * @param sBuffer       StringBuffer to write
     * @param text          String to write
     */
    private void writeLine(StringBuffer sBuffer, String text)
    {
        sBuffer.append(text);
        writeLine(sBuffer);
    }

    /**
     * Write a set of VRML directives that generate xyz axes.
     *
     * @param sBuffer       StringBuffer to write
     */
    private void writeVRMLAxis(StringBuffer sBuffer)
    {
        // Nothing in this class calls this method; the graph uses the grid and the labels instead.
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   translation 10 0 0");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Shape {");
        writeLine(sBuffer, "         geometry Text {");
        writeLine(sBuffer, "            string \"x\"");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   translation -10 0 0");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Shape {");
        writeLine(sBuffer, "         geometry Text {");
        writeLine(sBuffer, "            string \"-x\"");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   translation 0 10 0");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Shape {");
        writeLine(sBuffer, "         geometry Text {");
        writeLine(sBuffer, "            string \"y\"");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   translation 0 -10 0");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Shape {");
        writeLine(sBuffer, "         geometry Text {");
        writeLine(sBuffer, "            string \"-y\"");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   translation 0 0 10");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Shape {");
        writeLine(sBuffer, "         geometry Text {");
        writeLine(sBuffer, "            string \"z\"");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   translation 0 0 -10");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Shape {");
        writeLine(sBuffer, "         geometry Text {");
        writeLine(sBuffer, "            string \"-z\"");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "Shape {");
        writeLine(sBuffer, "   appearance Appearance {");
        writeLine(sBuffer, "      material Material {");
        writeLine(sBuffer, "         diffuseColor   1  1  1");
        writeLine(sBuffer, "         emissiveColor  1  1  1");
        writeLine(sBuffer, "         shininess      1");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "   geometry IndexedLineSet {");
        writeLine(sBuffer, "      coord Coordinate {");
        writeLine(sBuffer, "         point [");
        writeLine(sBuffer, "               0    0    0,");
        writeLine(sBuffer, "              10    0    0,");
        writeLine(sBuffer, "             -10    0    0,");
        writeLine(sBuffer, "               0   10    0,");
        writeLine(sBuffer, "               0  -10    0,");
        writeLine(sBuffer, "               0    0   10,");
        writeLine(sBuffer, "               0    0  -10,");
        writeLine(sBuffer, "         ]");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "      coordIndex [");
        writeLine(sBuffer, "         0, 1, -1,");
        writeLine(sBuffer, "         0, 2, -1,");
        writeLine(sBuffer, "         0, 3, -1,");
        writeLine(sBuffer, "         0, 4, -1,");
        writeLine(sBuffer, "         0, 5, -1,");
        writeLine(sBuffer, "         0, 6, -1,");
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "}");
    }

    /**
     * Write a set of VRML directives that move to the right x and z offsets
     * and draw a vertial bar with a height of y.
     * 
     * @param sBuffer       StringBuffer to write
     * @param results       raw data, indexed by test category and then by
     *                      thread-count index; each value is a time.
     */
    private void writeVRMLData(StringBuffer sBuffer, long[][] results)
    {
        String[] colors = { "1 0 0",
                            "0 1 0",
                            "0 0 1",
                            "1 1 0",
                            "1 0 1",
                            "0 1 1",
                            "1 1 1" };

        // Find the maximum result in the data so that we can scale the
        // graph to a reasonable size.
        long maxY = 0;
        float scale;
        for (int i = 0; i < results.length; i++)
            for (int j = 0; j < results[i].length; j++)
                if (results[i][j] > maxY)
                    maxY = results[i][j];
        // maxY / results[0].length is long division done before widening to float, so the fraction
        // is lost: maxY 95 over 7 columns gives 13, not 13.57. If maxY is below the column count,
        // scale is 0 and the bar heights written below become Infinity or NaN.
        scale = maxY / results[0].length;

        // Write raw data as positioned bars
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        for (int i = 0; i < results.length; i++)
        {
            String color = colors[i % colors.length];
            // Rows are laid out in reverse on the z axis, so results[0] ("no monitors") lands at z
            // = 3. That is where writeVRMLLegend places the "no monitors" ZLabel, and the order of
            // the three categories must match the hard-coded label z values.
            int actualI = results.length - i - 1;
            for (int j = 0; j < results[i].length; j++)
            {
                write(sBuffer, "PositionedBar { xz ");
                // Columns start at x = 1 so that the grid edge at x = 0 stays clear; the XLabels
                // use the same i + 1 offset.
                write(sBuffer, new StringBuffer(String.valueOf(j + 1)).append(" 0 ").append(actualI + 1).toString());
                // The y scale factor is the bar height in grid units, which is the time divided by
                // ms per unit. The Bar PROTO is one unit tall and raised by .5, so it grows up
                // from y = 0.
                write(sBuffer, new StringBuffer(" y 1 ").append(results[i][j] / scale).append(" 1").toString());
                write(sBuffer, new StringBuffer(" color ").append(color).toString());
                write(sBuffer, "}");
                writeLine(sBuffer);
            }
        }

        writeLine(sBuffer);
    }

    /**
     * Writes a VRML 3D grid 'x' segments long, 'y' segments high, and 'z'
     * segments deep.  These can be used to for bounding rectangles of the
     * graph.
     * 
     * @param sBuffer   StringBuffer to write
     * @param x, y, z   number of segments in the X, Y, and Z dimensions
     */
    private void writeVRMLGrid(StringBuffer sBuffer, int x, int y, int z)
    {
        int[] seg;
        Vector segments = new Vector();

        // Compute planes of cells in the X direction.
        for (int i = 0; i <= x; i++)
        {
            // Each segment holds two endpoints, start x y z followed by end x y z. Entries left at
            // zero are coordinates on the axis planes.
            seg = new int[6];
            seg[0] = i;
            seg[3] = i;
            seg[5] = z;
            segments.addElement(seg);

            seg = new int[6];
            seg[0] = i;
            seg[3] = i;
            seg[4] = y;
            segments.addElement(seg);
        }

        // Compute planes of cells in the Y direction.
        for (int i = 0; i <= y; i++)
        {
            seg = new int[6];
            seg[1] = i;
            seg[3] = x;
            seg[4] = i;
            segments.addElement(seg);

            seg = new int[6];
            seg[1] = i;
            seg[4] = i;
            seg[5] = z;
            segments.addElement(seg);
        }

        // Compute planes of cells in the Z direction.
        for (int i = 0; i <= z; i++)
        {
            seg = new int[6];
            seg[2] = i;
            seg[3] = x;
            seg[5] = i;
            segments.addElement(seg);

            seg = new int[6];
            seg[2] = i;
            seg[4] = y;
            seg[5] = i;
            segments.addElement(seg);
        }

        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "Shape {");
        writeLine(sBuffer, "   appearance Appearance {");
        writeLine(sBuffer, "      material Material {");
        writeLine(sBuffer, "         diffuseColor   .5  .5  .5");
        writeLine(sBuffer, "         emissiveColor  .5  .5  .5");
        writeLine(sBuffer, "         shininess      1");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "   geometry IndexedLineSet {");
        writeLine(sBuffer, "      coord Coordinate {");
        writeLine(sBuffer, "         point [");
        for (int i = 0; i < segments.size(); i++)
        {
            seg = (int[]) segments.elementAt(i);
            write(sBuffer, "              ");
            write(sBuffer, new StringBuffer(String.valueOf(seg[0])).append(" ").append(seg[1]).append(" ").append(seg[2]).append(",  ").toString());
            write(sBuffer, new StringBuffer(String.valueOf(seg[3])).append(" ").append(seg[4]).append(" ").append(seg[5]).append(",  ").toString());
            writeLine(sBuffer);
        }
        writeLine(sBuffer, "         ]");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "      coordIndex [");
        for (int i = 0; i < segments.size(); i++)
            writeLine(sBuffer, new StringBuffer("         ").append(i * 2).append(", ").append((i * 2) + 1).append(", -1").toString());
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "}");
        writeLine(sBuffer);
    }

    /**
     * Writes a longish VRML header to the StringBuffer to prime subsequent
     * calls to the writeVRML() methods.
     * 
     * @param sBuffer       StringBuffer to write
     */
    private void writeVRMLHeader(StringBuffer sBuffer)
    {
        // This must be the very first line of the document, or VRML viewers reject the stream.
        writeLine(sBuffer, "#VRML V2.0 utf8");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "WorldInfo {");
        writeLine(sBuffer, "   title \"Java Thread Statistics\"");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "Transform {");
        writeLine(sBuffer, "   rotation 0 1 0 0.3");
        writeLine(sBuffer, "   children [");
        writeLine(sBuffer, "      Viewpoint {");
        writeLine(sBuffer, "         position       5  7  20");
        writeLine(sBuffer, "         orientation    1   0   0  -.3");
        writeLine(sBuffer, "         description \"default\"");
        writeLine(sBuffer, "      }");
        writeLine(sBuffer, "   ]");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "NavigationInfo {");
        writeLine(sBuffer, "   type \"EXAMINE\"");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "PROTO Bar [");
        writeLine(sBuffer, "   field SFColor color .5 .5 .5");
        writeLine(sBuffer, "] {");
        writeLine(sBuffer, "   Transform {");
        writeLine(sBuffer, "      translation 0 .5 0");
        writeLine(sBuffer, "      children [");
        writeLine(sBuffer, "         Shape {");
        writeLine(sBuffer, "            appearance Appearance {");
        writeLine(sBuffer, "               material Material {");
        writeLine(sBuffer, "                  diffuseColor IS color");
        writeLine(sBuffer, "                  shininess    .5");
        writeLine(sBuffer, "               }");
        writeLine(sBuffer, "            }");
        writeLine(sBuffer, "            geometry Cylinder {");
        writeLine(sBuffer, "               radius .25");
        writeLine(sBuffer, "               height 1");
        writeLine(sBuffer, "               side   TRUE");
        writeLine(sBuffer, "               top    TRUE");
        writeLine(sBuffer, "               bottom TRUE");
        writeLine(sBuffer, "            }");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        // The y field is a scale vector and not a height. Only its y component comes from the
        // data, and x and z stay 1.
        writeLine(sBuffer, "PROTO PositionedBar [");
        writeLine(sBuffer, "   field SFVec3f xz           0  0  0");
        writeLine(sBuffer, "   field SFVec3f y            1  1  1");
        writeLine(sBuffer, "   field SFColor color       .5 .5 .5");
        writeLine(sBuffer, "] {");
        writeLine(sBuffer, "   Transform {");
        writeLine(sBuffer, "      translation IS xz");
        writeLine(sBuffer, "      scale       IS y");
        writeLine(sBuffer, "      center 0 0 0");
        writeLine(sBuffer, "      children [");
        writeLine(sBuffer, "         Bar {");
        writeLine(sBuffer, "            color IS color");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "PROTO XLabel [");
        writeLine(sBuffer, "   field SFVec3f  xz    0  0  0");
        writeLine(sBuffer, "   field MFString label \"???\"");
        writeLine(sBuffer, "] {");
        writeLine(sBuffer, "   Transform {");
        writeLine(sBuffer, "      translation IS xz");
        writeLine(sBuffer, "      children [");
        writeLine(sBuffer, "         Transform {");
        // A rotation of 1.57 radians is about a quarter turn, which sets the thread-count labels
        // along the x axis.
        writeLine(sBuffer, "            rotation 0 1 0 1.57");
        writeLine(sBuffer, "            children [");
        writeLine(sBuffer, "               Transform {");
        writeLine(sBuffer, "                  rotation 1 0 0 -.75");
        writeLine(sBuffer, "                  children [");
        writeLine(sBuffer, "                     Shape {");
        writeLine(sBuffer, "                        geometry Text {");
        writeLine(sBuffer, "                           string IS label");
        writeLine(sBuffer, "                           fontStyle FontStyle {");
        writeLine(sBuffer, "                              size .5");
        writeLine(sBuffer, "                              family \"SANS\"");
        writeLine(sBuffer, "                              justify \"END\"");
        writeLine(sBuffer, "                           }");
        writeLine(sBuffer, "                        }");
        writeLine(sBuffer, "                     }");
        writeLine(sBuffer, "                  ]");
        writeLine(sBuffer, "               }");
        writeLine(sBuffer, "            ]");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "PROTO YLabel [");
        writeLine(sBuffer, "   field SFVec3f  xy    0  0  0");
        writeLine(sBuffer, "   field MFString label \"???\"");
        writeLine(sBuffer, "] {");
        writeLine(sBuffer, "   Transform {");
        writeLine(sBuffer, "      translation IS xy");
        writeLine(sBuffer, "      children [");
        writeLine(sBuffer, "         Billboard {");
        writeLine(sBuffer, "            axisOfRotation 0 1 0");
        writeLine(sBuffer, "            children [");
        writeLine(sBuffer, "               Shape {");
        writeLine(sBuffer, "                  geometry Text {");
        writeLine(sBuffer, "                     string IS label");
        writeLine(sBuffer, "                     fontStyle FontStyle {");
        writeLine(sBuffer, "                        size .5");
        writeLine(sBuffer, "                        family \"SANS\"");
        writeLine(sBuffer, "                     }");
        writeLine(sBuffer, "                  }");
        writeLine(sBuffer, "               }");
        writeLine(sBuffer, "            ]");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "#----------------------------------------------------------------------");
        writeLine(sBuffer, "PROTO ZLabel [");
        writeLine(sBuffer, "   field SFVec3f  xz    0  0  0");
        writeLine(sBuffer, "   field MFString label \"???\"");
        writeLine(sBuffer, "] {");
        writeLine(sBuffer, "   Transform {");
        writeLine(sBuffer, "      translation IS xz");
        writeLine(sBuffer, "      children [");
        writeLine(sBuffer, "         Transform {");
        writeLine(sBuffer, "            rotation 1 0 0 -.75");
        writeLine(sBuffer, "            children [");
        writeLine(sBuffer, "               Shape {");
        writeLine(sBuffer, "                  geometry Text {");
        writeLine(sBuffer, "                     string IS label");
        writeLine(sBuffer, "                     fontStyle FontStyle {");
        writeLine(sBuffer, "                        size .5");
        writeLine(sBuffer, "                        family \"SANS\"");
        writeLine(sBuffer, "                     }");
        writeLine(sBuffer, "                  }");
        writeLine(sBuffer, "               }");
        writeLine(sBuffer, "            ]");
        writeLine(sBuffer, "         }");
        writeLine(sBuffer, "      ]");
        writeLine(sBuffer, "   }");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
    }

    /**
     * Write a set of VRML directives that name the X dimensions.
     * 
     * @param sBuffer       StringBuffer to write
     * @param concurrent    list of X names
     * @param results       used to compute the scale to use for computing
     *                      the Y axis labels.
     */
    private void writeVRMLLegend(StringBuffer sBuffer,
                                 int[] concurrent,
                                 long[][] results)
    {
        // Find the maximum result in the data so that we can scale the
        // graph to a reasonable size.
        long maxY = 0;
        float scale;
        for (int i = 0; i < results.length; i++)
            for (int j = 0; j < results[i].length; j++)
                if (results[i][j] > maxY)
                    maxY = results[i][j];
        // This repeats writeVRMLData's scale formula so that the Y labels line up with the bar
        // heights. The two copies must change together, or the ms labels will no longer match the
        // bars.
        scale = maxY / results[0].length;

        // Write z-axis labels
        writeLine(sBuffer, "ZLabel {");
        // The ZLabels sit just past the last column at x = length + 1, and their z values 3, 2 and
        // 1 match the row placement in writeVRMLData.
        writeLine(sBuffer, new StringBuffer("   xz    ").append(concurrent.length + 1).append(" 0 3").toString());
        writeLine(sBuffer, "   label \"no monitors\"");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "ZLabel {");
        writeLine(sBuffer, new StringBuffer("   xz    ").append(concurrent.length + 1).append(" 0 2").toString());
        writeLine(sBuffer, "   label \"unique monitors\"");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");
        writeLine(sBuffer, "ZLabel {");
        writeLine(sBuffer, new StringBuffer("   xz    ").append(concurrent.length + 1).append(" 0 1").toString());
        writeLine(sBuffer, "   label \"shared monitors\"");
        writeLine(sBuffer, "}");
        writeLine(sBuffer, "");

        // Write x-axis labels
        for (int i = 0; i < concurrent.length; i++)
        {
            writeLine(sBuffer, "XLabel {");
            // The thread-count labels go at z = 4, in front of the frontmost row at z = 3.
            writeLine(sBuffer, new StringBuffer("   xz    ").append(i + 1).append(" 0 4").toString());
            if (1 == concurrent[i])
                writeLine(sBuffer, new StringBuffer("   label \"").append(concurrent[i]).append(" thread\"").toString());
            else
                writeLine(sBuffer, new StringBuffer("   label \"").append(concurrent[i]).append(" threads\"").toString());
            writeLine(sBuffer, "}");
            writeLine(sBuffer, "");
        }

        // Write y-axis labels
        for (int i = 1; i < concurrent.length + 1; i++)
        {
            // The grid line at height i sits where a bar of i * scale ms reaches, so the label
            // shows that time. With scale 13, i = 3 gives "39 ms".
            int y = (int) (i * scale);
            writeLine(sBuffer, "YLabel {");
            writeLine(sBuffer, new StringBuffer("   xy    ").append(concurrent.length + 1).append(" ").append(i).append(" 0").toString());
            writeLine(sBuffer, new StringBuffer("   label \"").append(y).append(" ms\"").toString());
            writeLine(sBuffer, "}");
            writeLine(sBuffer, "");
        }
    }
}
