package com.ibm.osg.smf.ide;

import com.ibm.pvc.picoxml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.MalformedURLException;
import java.net.ServerSocket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.AccessController;
import java.security.PrivilegedActionException;
import java.security.PrivilegedExceptionAction;
import java.util.Vector;

/**
 * The Requestor class is used to send XML messages to an XML server,
 * identified either by host and port or by a URL.
 */
public class Requestor {

    String host;
    int port;
    URL  url;
    MessageServer server;
    Vector listeners;
    boolean busy = false;
    /**
     * Id of the transaction in progress, as last reported by a StartTransaction callback. It is
     * only meaningful while busy is true.
     */
    int current;

    boolean isListening = false;

    /**
     * Handles EndTransaction callbacks from the remote server. A missing element, missing Id or
     * non-numeric Id gives a 101 reply.
     */
    class EndTransactionAction implements Action {
        public ActionReply execute(Node request){
            Node action = request.firstOccurrenceOf("EndTransaction");
            if (action == null){
                return new ActionReply(101,
                                       "Invalid Request",
                                       "");
            }
            else {
                Node transactionId = action.firstOccurrenceOf("Id");
                if (transactionId == null){
                    return new ActionReply(101,
                                           "Invalid Request",
                                           "");
                }
                String strId = transactionId.getText();
                final Integer value;
                try {
                value = new Integer(strId);
                } catch (NumberFormatException nfe){
                    return new ActionReply(101,
                                           "Invalid Request",
                                           "");
                }
                busy = false;
                if (listeners == null){
                    return ActionReply.OK;
                }
                // The listener list is copied before the thread starts, so later adds or removes
                // do not affect this round of notices.
                final TransactionListener [] list = new TransactionListener[listeners.size()];
                listeners.toArray(list);
                // Listeners run on a new thread, so the reply to the remote side does not wait for
                // them.
                Thread t = new Thread(new Runnable (){
                    public void run(){
                        for (int i = 0; i < list.length; i++){
                            list[i].transactionEnded(value);
                        }
                    }
                });
                t.start();
            }
            return ActionReply.OK;
        }
    };

    /**
     * Handles StartTransaction callbacks. Unlike the end callback, listeners run on the server
     * thread, so the reply waits until they return.
     */
    class StartTransactionAction implements Action {
        public ActionReply execute(Node request){
            Node action = request.firstOccurrenceOf("StartTransaction");
            if (action == null){
                return new ActionReply(101,
                                       "Invalid Request",
                                       "");
            }
            else {
                Node transactionId = action.firstOccurrenceOf("Id");
                if (transactionId == null){
                    return new ActionReply(101,
                                           "Invalid Request",
                                           "");
                }
                String strId = transactionId.getText();
                Integer value = null;
                try {
                value = new Integer(strId);
                } catch (NumberFormatException nfe){
                    return new ActionReply(101,
                                           "Invalid Request",
                                           "");
                }
                busy = true;
                current = value.intValue();
                // A missing Name or Description element throws NullPointerException, which the
                // local MessageServer returns as an error reply.
                String name = action.firstOccurrenceOf("Name").getText();
                String description = action.firstOccurrenceOf("Description").getText();
                if (listeners == null){
                    return ActionReply.OK;
                }
                TransactionListener [] list = new TransactionListener[listeners.size()];
                listeners.toArray(list);
                for (int i = 0; i < list.length; i++){
                    list[i].transactionStarted(value, name, description);
                }
            }
            return ActionReply.OK;
        }
    };

    /**
     * Returns null before startListening and after stopListening.
     */
    public MessageServer getMessageServer(){
        return server;
    }

    /**
     * Creates a Requestor that will send messages to the given host and port
     *
     * @param host The host to send requests to
     * @param port The port on the host to send the requests to
     */
    public Requestor(String host, int port){
        this.host = host;
        this.port = port;
        try {
            // A malformed address is only printed, and url stays null.
            this.url = new URL("http://"+host+":"+port+"/");
        }
        catch (MalformedURLException mue){
            mue.printStackTrace();
        }
    }

    public Requestor(URL url){
        this.url = url;
        this.host = url.getHost();
        // URL.getPort() returns -1 when the URL has no explicit port.
        this.port = url.getPort();
    }

    /**
     * Notifies the remote JVM to initiate callbacks to this Requestor.  If the Requestor is not
     * yet listening for messages, a new locally accessible address is registered at
     * the remote JVM.
     */
    public void startListening() throws MessageException {
        // The first call starts a local MessageServer on a free port and registers the callback
        // handlers. Handlers are registered before AddListener is sent, so no callback can arrive
        // unhandled.
        if (server == null){
            server = new MessageServer(getFreePort());
            Thread t = new Thread(server);
            t.start();
            server.registerAction("EndTransaction", new EndTransactionAction(), false);
            server.registerAction("StartTransaction", new StartTransactionAction(), false);
        }
        if (!isListening){
            try {
                String listenerAddress = "";
                // Only the exact string "localhost" makes the remote side call back over loopback.
                // Any other host name gets this machine's address.
                if (getHost().equals("localhost")){
                    // if we are on the same machine then the external ip address will not work
                    listenerAddress = "localhost";
                } else {
                    listenerAddress = InetAddress.getLocalHost().getHostAddress();
                }
                try {
                    sendRequest("AddListener", "<Host>"+listenerAddress+"</Host>"+
                                               "<Port>"+server.getPort()+"</Port>");
                }
                catch (RemoteException re){
                    // ignored
                }
                // Set even when the remote side answered with a RemoteException. A
                // MessageException leaves it false.
                isListening = true;
            }
            catch (UnknownHostException uhe){
                throw new RuntimeException("Could not get address for localhost");
            }
        }
    }

    public boolean isListening(){
        return isListening;
    }

    /**
     * Asks the remote JVM to stop sending callbacks to this Requestor and stops
     * the local message server.
     */
    public void stopListening() throws MessageException {
        // The server is dropped after stopping, so a later startListening binds a new server on a
        // new port.
        if (isListening){
            try {
                String listenerAddress = getHost().equals("localhost") ? "localhost"
                                         : InetAddress.getLocalHost().getHostAddress();
                try {
                    sendRequest("RemoveListener", "<Host>"+listenerAddress+"</Host>"+
                                                  "<Port>"+server.getPort()+"</Port>");
                }
                catch (RemoteException re){
                    // ignored
                }
                server.stop();
                server = null;
                isListening = false;
            }
            catch (UnknownHostException uhe){
                throw new RuntimeException("Could not get address for localhost");
            }
        }
    }

    /**
     * The list is created on first use, which is why the callback handlers check it for null. A
     * listener added during a transaction hears transactionStarted at once with an empty name and
     * description.
     */
    public void addTransactionListener(TransactionListener listener){
        if (listeners == null){
            listeners = new Vector();
        }
        listeners.addElement(listener);
        if (busy){
            listener.transactionStarted(new Integer(current), "", "");
        }
    }

    public void removeTransactionListener(TransactionListener listener){
        if (listeners == null){
            return;
        }
        listeners.removeElement(listener);
    }

    /**
     * Port 0 asks the system for any free port. The probe socket is closed before MessageServer
     * binds the same number.
     */
    private int getFreePort(){
        try {
            ServerSocket ss = new ServerSocket(0);
            int p = ss.getLocalPort();
            ss.close();
            return p;
        }
        catch (IOException ioe){
            throw new RuntimeException(ioe.getMessage());
        }
    }

    public String getHost(){
        return host;
    }

    public int getPort(){
        return port;
    }

    /**
     * Sends a request to the XML server at the other end of the connection.
     *
     * @param actionName  name of the action to send the server
     * @param parameters  String containing XML representing the parameters, if any,
     *                    to be passed to the requested action
     * @return Node containing an image of the XML sent in the reply to the
     *              requested action (if succesful)
     */
    public Node sendRequest(String actionName, String parameters) throws MessageException, RemoteException {
        // Status values above 100 are errors. 103 carries MessageDetails and Trace and becomes a
        // RemoteException. Any other error becomes a MessageException with the Reason text, for
        // example Status="102" gives "Unhandled Request: name". On success the whole reply tree is
        // returned from its root.
        Node replyNode = null;
        InputStream is = getRequestStream(actionName, parameters);
        try {
            replyNode = Node.parseInputStream(is);
            is.close();
        }
        catch (XmlException xe){
            throw new MessageException("Error parsing message: "+xe.getMessage());
        }
        catch (IOException ioe){
            throw new MessageException("Error getting message: "+ioe.getMessage());
        }

        Node replyBody = replyNode.firstOccurrenceOf("Reply");
        if (replyBody == null){
            //here we should have a get error message so that an exception can be raised
            //with a reason.
            throw new MessageException("Invalid Reply");
        }
        String status = replyBody.getAttributeValue("Status");
        if (status == null){
            //here we should have a get error message so that an exception can be raised
            //with a reason.
            throw new MessageException("Invalid Reply");
        }
        int errorStatus = 0;
        try {
            errorStatus = Integer.parseInt(status);
        }
        catch (NumberFormatException nfe){
            //here we should have a get error message so that an exception can be raised
            //with a reason.
            throw new MessageException("Invalid Reply");
        }

        if (errorStatus > 100){
            if (errorStatus == 103){
                String message = replyBody.firstOccurrenceOf("MessageDetails").getText();
                String trace = replyBody.firstOccurrenceOf("Trace").getText();
                throw new RemoteException(message, trace);
            }
            else {
                String errorReason = replyBody.getAttributeValue("Reason");
                if (errorReason == null){
                    //here we should have a get error message so that an exception can be raised
                    //with a reason.
                    throw new MessageException("Invalid Reply");
                }
                throw new MessageException(errorReason);
            }
        }
        return replyNode;
    }

    /**
     * Synchronized, so each Requestor sends one request at a time. parameters and actionName are
     * inserted as is, so parameters must be well-formed XML.
     */
    public synchronized InputStream getRequestStream(final String actionName, final String parameters)
    throws MessageException {
        StringBuffer message = new StringBuffer();
        message.append("<Message Version=\"1.0\">");
        message.append("<Request Action=\"");
        message.append(actionName);
        message.append("\">");
        message.append(parameters);
        message.append("</Request>");
        message.append("</Message>");
        message.append("\r\n");
        final byte[] messagebytes = message.toString().getBytes();

        InputStream is = null;
        // The connection is opened with this class's own permissions rather than those of its
        // callers.
        try {
            is = (InputStream)(AccessController.doPrivileged (new PrivilegedExceptionAction(){
                public Object run() throws IOException {
                    // get a new connection to send the one-off request on
                    HttpURLConnection huc = (HttpURLConnection)url.openConnection();
                    huc.setRequestMethod("POST");
                    huc.setRequestProperty("Content-type", "text/plain");

                    huc.setDoOutput(true);
                    huc.setDoInput(true);

                    OutputStream os = huc.getOutputStream();
                    os.write(messagebytes);
                    os.flush();
                    // For an HTTP error status getInputStream throws IOException. Like any other
                    // I/O failure here, it reaches the caller as a MessageException.
                    return huc.getInputStream();
                }
            }));
        } catch (PrivilegedActionException pae){
            throw new MessageException ("Could not send request: "+pae.getMessage());
        }
        return is;
    }
}
