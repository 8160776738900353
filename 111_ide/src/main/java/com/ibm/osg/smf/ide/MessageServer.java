/*
 * Receives XML requests through the HTTP accept loop it inherits, finds the Action registered
 * under the Request element's Action attribute, runs it and writes back a Message/Reply envelope.
 * Actions are registered as short or long-running, and a long-running one is wrapped in
 * startTransaction and endTransaction. Those set the busy flag and send StartTransaction and
 * EndTransaction requests to every subscribed listener through Requestor. The server handles
 * Close, AddListener and RemoveListener itself, so clients can stop it and subscribe to
 * transaction notices.
 */
package com.ibm.osg.smf.ide;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class MessageServer extends HttpServer implements Runnable, Action {

    /**
     * Both tables are keyed by action name; handleMessage checks shortActions first, so a name put
     * in both runs as a short action.
     */
    private Hashtable shortActions = new Hashtable();
    private Hashtable longActions = new Hashtable();
    /**
     * Id sent in both StartTransaction and EndTransaction; it only advances in endTransaction, so
     * one transaction's start and end carry the same id, e.g. 0 and 0, then 1 and 1.
     */
    private int transaction = 0;
    /**
     * True between startTransaction and endTransaction; a second start while true throws, and
     * AddListener reads it to tell a new listener about a running transaction.
     */
    private boolean busy = false;
    private Vector listeners = new Vector();

    private static final boolean DEBUG = false;

    /**
     * Stops the server listening for more messages
     *
     */
    public void stop(){
        // Passing false leaves the listening socket open; the accept loop ends once the dummy
        // connection made by stop wakes it.
        stop(false);
    }

    /**
     * Dispatches a request to its registered Action and sends the reply
     *
     * @param request The Node representing the request to be executed
     */
    public void handleMessage(Node request) throws IOException {
        // firstOccurrenceOf searches depth-first from the parsed root, so Request is found under
        // the Message wrapper.
        Node actionNode = request.firstOccurrenceOf("Request");
        if (actionNode == null){
            sendReply(new ActionReply(101,
                                      "Invalid Request",
                                      ""));
            return;
        }
        String actionName = actionNode.getAttributeValue("Action");
        if (actionName == null){
            sendReply(new ActionReply(101,
                                      "Invalid Request",
                                      ""));
            return;
        }
        Object action = null;
        boolean longRunning = false;
        action = shortActions.get(actionName);
        if (action == null){
            // longRunning is set even when this lookup also fails; it only matters inside the
            // branch below, which needs a non-null action.
            action = longActions.get(actionName);
            longRunning = true;
        }
        if (action != null && action instanceof Action){
            try {
                if (longRunning){
                    // Listeners hear about the transaction before the action runs, and the finally
                    // block sends EndTransaction after the reply, also when execute throws.
                    startTransaction(actionName, "");
                }
                ActionReply reply = ((Action)action).execute(request);
                sendReply(reply);
            }
            catch (Throwable t){
                // Catching Throwable means errors as well as exceptions become an error reply
                // instead of ending the accept loop's handling silently.
                sendReply(new ActionReply(t));
            }
            finally {
                if (longRunning){
                    endTransaction();
                }
            }
            return;
        }
        // Status 102 marks a well-formed request with an unknown name, while 101 marks a missing
        // Request element or Action attribute.
        sendReply(new ActionReply(102,
                                  "Unhandled Request: "+actionName,
                                  ""));
    }

    public MessageServer(int port){
        super(port);

        // we have to register the standard handlers for Close, AddListener and RemoveListener commands
        registerAction("Close", this, false);
        registerAction("AddListener", this, false);
        registerAction("RemoveListener", this, false);
    }

    /**
     * Registers the given Action for the given request type
     *
     * @param actionName The name of the request for which the given Action is to be executed
     * @param action The Action to be executed on requests of the given type
     * @param transactional Is this action a long-running one
     */
    public void registerAction(String actionName, Action action, boolean transactional){
        if (transactional){
            longActions.put(actionName, action);
        }
        else {
            shortActions.put(actionName, action);
        }
    }

    /**
     * Handler for the Close, AddListener and RemoveListener actions
     *
     * @param action A Node representing the Action
     */
    public ActionReply execute(Node action){
        String actionName = action.firstOccurrenceOf("Request").getAttributeValue("Action");
        if (actionName.equals("Close")){
            // stop only sets the done flag and wakes the loop, so handleMessage still writes this
            // OK reply on the current socket.
            stop();
            return ActionReply.OK;
        }
        else if (actionName.equals("AddListener")){
            String host = action.firstOccurrenceOf("Host").getText();
            // A missing Host or Port element or a non-numeric port throws here; handleMessage
            // turns that into an error reply.
            int port = Integer.parseInt(action.firstOccurrenceOf("Port").getText());
            Requestor listener = new Requestor(host, port);
            listeners.addElement(listener);
            // A listener joining mid-transaction gets a StartTransaction with empty name and
            // description; delivery failures are ignored.
            if (busy){
                //try to inform them that we're in a transaction ...
                try {
                    String transactionInfo = getStartTransactionString("","");
                    listener.sendRequest("StartTransaction", transactionInfo);
                }
                catch (RemoteException e){}
                catch (MessageException e2){}
            }

        }
        else if (actionName.equals("RemoveListener")){
            String host = action.firstOccurrenceOf("Host").getText();
            int port = Integer.parseInt(action.firstOccurrenceOf("Port").getText());
            Requestor[] removeListeners = new Requestor[listeners.size()];
            listeners.toArray(removeListeners);
            // Only the first listener whose host string and port both match is removed.
            for (int i = 0; i < removeListeners.length; i++){
                if (removeListeners[i].getHost().equals(host) &&
                    removeListeners[i].getPort() == port){
                    listeners.removeElementAt(i);
                    break;
                }
            }
        }
        else {
            return new ActionReply(102,
                                   "Unhandled Request: "+actionName,
                                   "");
        }
        return ActionReply.OK;
    }

    public void exceptionOccurred(RemoteException re){}

    private void sendReply(ActionReply reply) throws IOException {
        String message = "";
        message += "<Message Version=\"1.0\">";
        message += "<Reply Status=\"" + reply.getStatus() + "\" Reason=\"" + reply.getReason() + "\">";
        // The reply data is inserted as raw XML inside the Reply element.
        message += reply.getData();
        message += "</Reply>";
        message += "</Message>";
        sendMessage(message);
    }

    public void startTransaction(String actionName, String description){
        if (busy){
            throw new RuntimeException("Cannot nest transactions");
        }
        busy = true;
        String listenerCall = getStartTransactionString(actionName, description);
        fireAction("StartTransaction", listenerCall);
    }

    private String getStartTransactionString(String actionName, String description){
        StringBuffer buf = new StringBuffer();
        buf.append("<StartTransaction>");
        buf.append("<Id>");
        buf.append(transaction);
        buf.append("</Id>");
        buf.append("<Name>");
        buf.append(actionName);
        buf.append("</Name>");
        buf.append("<Description>");
        buf.append(description);
        buf.append("</Description>");
        buf.append("</StartTransaction>");
        return buf.toString();
    }

    public void endTransaction(){
        if (!busy){
            // this should not be able to occur...
            throw new RuntimeException("Trying to end a transaction before starting one");
        }
        busy = false;

        StringBuffer buf = new StringBuffer();
        buf.append("<EndTransaction>");
        buf.append("<Id>");
        // Post-increment: this message carries the current id and the next transaction gets the
        // following one.
        buf.append(transaction++);
        buf.append("</Id>");
        buf.append("</EndTransaction>");
        fireAction("EndTransaction", buf.toString());

    }

    public void fireAction(String action, String msg){
        if (listeners == null){
            return;
        }
        // Iterates over an array copy, and each listener's failure is swallowed so one unreachable
        // listener does not stop notices to the rest.
        Requestor[] notifyListeners = new Requestor[listeners.size()];
        listeners.toArray(notifyListeners);
        for (int i = 0; i < notifyListeners.length; i++){
            try {
                notifyListeners[i].sendRequest(action, msg);
            }
            catch (RemoteException re) {}
            catch (MessageException e2){}
        }
    }
}   // End class MessageServer
