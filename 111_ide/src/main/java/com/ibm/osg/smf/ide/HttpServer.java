package com.ibm.osg.smf.ide;

import com.ibm.pvc.picoxml.XmlException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * HttpServer is an abstract implementation of a minimal HTTP server.  It
 * is intended to be a "lowest common denominator".
 *
 */
public abstract class HttpServer implements Runnable {
    protected ServerSocket serverSocket;
    protected Socket socket;
    protected boolean done = false;
    protected int port;

    public HttpServer(int port){
        this.port = port;
    }

    public int getPort(){
        return port;
    }

    public void run(){
        Node msg;
        InputStream in;
        try {
            // Create the server socket
            serverSocket = new ServerSocket(port);

            while(!done){
                try{
                    socket = serverSocket.accept();

                    // If we've been stopped, we're done.
                    if (done){
                        break;  // out of the while loop.
                    }

                    socket.setTcpNoDelay(true);

                    if (socket != null){
                        try {
                            in = socket.getInputStream();
                            msg = getMessage(in);
                            handleMessage(msg);
                        }
                        catch (MessageException me){
                            me.printStackTrace();
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
                catch (IOException be){
                    // A failed or reset connection is dropped; keep waiting for connections.
                }
            }
            // We're done, so close everything.
            if (socket != null){
                try {
                    socket.close();
                }
                catch (IOException ioe){
                    // ignore error shutting down properly
                }
            }
            serverSocket.close();

        } catch (IOException e){
            e.printStackTrace();
            // Something bad occurred, so close everything.
            try{
                if (serverSocket != null){
                    serverSocket.close();
                }
            }
            catch (IOException ioe){
                //ignore.
            }
        }
    }

    protected Node getMessage(InputStream is) throws MessageException {
        Node message = null;
        if (is != null){  // this should'nt be able to happen.
            try {
                message = Node.parseInputString(getDataFromStream(is));
            }
            catch (XmlException xe){
                throw new MessageException("Error parsing message: "+xe.getMessage());
            }
            catch (IOException ioe){
                throw new MessageException("Error getting message: "+ioe.getMessage());
            }
        }
        else {
            throw new MessageException("Error getting message: Null Input Stream");
        }
        return message;
    }

    protected String getDataFromStream(InputStream is) throws IOException {
        String contentLengthTag = "Content-Length: ";
        String line = readLine(is);
        while (!(line.toUpperCase().startsWith(contentLengthTag.toUpperCase()))){
            line = readLine(is);
        }

        String contentLengthString = line.substring(contentLengthTag.length());
        int contentLength = Integer.parseInt(contentLengthString);
        if (contentLength < 0){
            throw new IOException("Invalid Content-Length: "+contentLength);
        }

        // read past all the Request Headers
        while (!(line.equals(""))){
            line = readLine(is);
        }

        // the buffer grows only with the bytes actually received
        ByteArrayOutputStream postData = new ByteArrayOutputStream();
        byte[] chunk = new byte[Math.min(contentLength, 2048)];
        int ld;

        int i = 0;
        while (i < contentLength){
            ld = is.read(chunk, 0, Math.min(chunk.length, contentLength-i));
            if (ld == -1){
                //end of stream reached before we got all the bytes.
                throw new IOException("End of stream reached before content was done");
            }
            else {
                postData.write(chunk, 0, ld);
                i += ld;
            }
        }
        return new String(postData.toByteArray());
    }

    protected void sendMessage(String msg) throws IOException {
        StringBuffer outputBuffer = new StringBuffer();
        outputBuffer.append("HTTP/1.0 200 OK\r\n");
        outputBuffer.append("Content-type: text/xml\r\n");
        outputBuffer.append("Content-Length: "+msg.getBytes().length+"\r\n");
        outputBuffer.append("\r\n");
        outputBuffer.append(msg);
        outputBuffer.append("\r\n");

        socket.getOutputStream().write(outputBuffer.toString().getBytes());
        socket.getOutputStream().flush();
    }

    public void stop(boolean forceShutdown){
        done = true;
        // need to interrupt the server, so make a dummy connection
        // that will come unstuck and end since the "done" flag has
        // been set.

        try {
            Socket dummy = new Socket(InetAddress.getByName(null), serverSocket.getLocalPort());
            dummy.close();
        }
        catch (IOException ioe){
            // ignore, just unhooking...
        }

        // forceShutdown forces the connection
        // to close here and now, not when listening thread gets back around the loop.
        if (forceShutdown){
            try {
                serverSocket.close();
            }
            catch (IOException ioe){
                // ignore
            }
        }
    }

    protected abstract void handleMessage(Node msg) throws IOException;

    public String readLine(InputStream in) throws IOException{
        String line = null;
        int readChar;
        byte[] readBytes = new byte[2048];
        int i = 0;
        while (((readChar = in.read()) != -1)){
            if (i >= readBytes.length){
                throw new IOException("Line exceeds "+readBytes.length+" bytes");
            }
            readBytes[i++] = (byte)readChar;
            if (readChar == (int)'\n'){
                break;
            }
        }
        if (readChar == -1 && i == 0){
            return null;
        }
        line = new String(readBytes).trim();
        return line;
    }

}   // End class HttpServer.
