package com.ibm.pvc.messaging;

import com.ibm.pvc.nanoxml.XmlParser;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 
 * MessageServer is the agent that does that majority of the work for a message based action.  All the server does is insure 
 * it can maintaing a relationship between the startTransaction, endTransaction pair associated with the execution of 
 * an action.  There are two types of actions that can be executed; long actions and short actions. By default, every server 
 * contains three short actions; one (AddListener) to add a listener to the server for notification when an action occurs, one
 * (RemoveListener) to stop receiving the notification and one method (close) for closing the connection to the server.
 * Note that the messages that are sent the listeners are not simply the endTransaction, startTransaction pair, but also
 * it's action name based on the action being executed.
 */

public class MessageServer extends HttpServer implements Runnable,
                                                         Action {

  //~ Instance fields ======================================================

  // The actions the server knows how to execute
  private Hashtable shortActions = new Hashtable();
  /**
   * Short actions run directly; long actions are wrapped in StartTransaction and EndTransaction
   * notifications. Short names are looked up first, so a name in both maps runs as short.
   */
  private Hashtable longActions = new Hashtable();

  // The current transaction the server is processing
  private int transaction = 0;
  
  // A flag indicating whether the server is processing a transaction
  private boolean busy = false;

  // A vector of listeners that are interested in finding out about refresh notifications
  private Vector listeners = new Vector();

  private static final boolean DEBUG = false;

  //~ Methods ==============================================================

  public ActionReply execute(Node message) {
    // handleMessage has already checked that Request and its Action attribute exist before
    // dispatching here.
    String action = 
        message.firstOccurrenceOf(MessageConstants.ELEMENT_REQUEST).getAttributeValue("Action");

    // The OK reply still goes out on the current connection; the accept loop ends afterwards.
    if (action.equals("Close")) {
      stopServer();
      return ActionReply.OK;
    }

    if (action.equals("AddListener")) {
      String host = message.firstOccurrenceOf("Host").getText();
      // Host and Port elements are required; a non-numeric Port throws NumberFormatException,
      // which handleMessage turns into an exception reply.
      int port = 
          Integer.parseInt(message.firstOccurrenceOf("Port").getText());

      Requestor requestor = new Requestor(host, port);

      listeners.addElement(requestor);

      // A listener joining mid-transaction gets a StartTransaction at once, with empty name and
      // description, so the later EndTransaction has a match.
      if (busy) {
        try {
          requestor.sendRequest(MessageConstants.ACTION_START_TRANSACTION,
                                getStartTransactionString("", ""));
        } catch (RemoteException exp) {
        	// ignore
        } catch (MessageException exp) {
        	// ignore
        }
      }
      return ActionReply.OK;
    }

    if (action.equals("RemoveListener")) {
      String host = message.firstOccurrenceOf("Host").getText();
      int port = 
          Integer.parseInt(message.firstOccurrenceOf("Port").getText());

      // remove the listener

      Requestor[] requestors = new Requestor[listeners.size()];
      // Removes only the first listener with this host and port; index i matches the Vector
      // because the copy keeps its order.
      listeners.toArray(requestors);

      for (int i = 0; i < requestors.length; i++) {
        if ((requestors[i].getHost().equals(host))
            && (requestors[i].getPort() == port)) {
          listeners.removeElementAt(i);
          break;
        }
      }

      return ActionReply.OK;
    }

    return new ActionReply(MessageConstants.ERROR_UNHANDLED_REQUEST, 
                            "Unhandled Request: " + action,
                            MessageConstants.NO_CONTENTS);
  }

  public MessageServer(int port) {
    super(port);
    // Built-in actions are short, so they never raise transaction notifications.
    registerAction("Close", this, false);
    registerAction("AddListener", this, false);
    registerAction("RemoveListener", this, false);
    
  }

  public void registerAction(String actionName, Action action, boolean longAction) {
    if(longAction)
      longActions.put(actionName, action);
    else
      shortActions.put(actionName, action);
  }

  public void handleMessage(Node request) throws IOException {
    Node ele = request.firstOccurrenceOf(MessageConstants.ELEMENT_REQUEST);

    if (ele == null) {
      sendReply(new ActionReply(MessageConstants.ERROR_INVALID_REQUEST,
                                MessageConstants.ERROR_INVALID_REQUEST_TEXT,
                                MessageConstants.NO_CONTENTS));
      return;
    }

    String actionName = ele.getAttributeValue("Action");

    if (actionName == null) {
      sendReply(new ActionReply(MessageConstants.ERROR_INVALID_REQUEST,
                                MessageConstants.ERROR_INVALID_REQUEST_TEXT,
                                MessageConstants.NO_CONTENTS));
      return;
    }

    Object obj;
    
    boolean longAction = false;
    
    obj = shortActions.get(actionName);

    if (obj == null) {
      obj = longActions.get(actionName);
      longAction = true;
    }

    // Names in neither map get ERROR_UNHANDLED_REQUEST.
    if ((obj != null) && (obj instanceof Action)) {

      Action action = (Action) obj;

      try {
        if(longAction)
          startTransaction(actionName, "");

        ActionReply replyContents = action.execute(request);

        sendReply(replyContents);

      } catch (Throwable exp) {

        // Any Throwable from the action becomes an ERROR_EXCEPTION_OCCURRED reply carrying the
        // stack trace as data.
        sendReply(new ActionReply(exp));

      } finally {
        // endTransaction runs in finally so busy is cleared even when the action or the reply
        // fails.
        if(longAction)
          endTransaction();
      }
    } else {
      sendReply(new ActionReply(MessageConstants.ERROR_UNHANDLED_REQUEST,
                                "Unhandled Request: " + actionName,
                                MessageConstants.NO_CONTENTS));
    }
  }


  private void sendReply(ActionReply reply) throws IOException {
    String replyText =  MessageConstants.NO_CONTENTS;

    // Data is appended as raw markup, so actions must return well-formed XML or escaped text.
    replyText += "<Message Version=\"1.0\">" +
                  "<Reply Status=\"" + reply.getStatus() + "\"" +
                  " Reason=\"" + reply.getReason() + "\">";

    replyText += reply.getData();

    replyText += "</Reply>" + "</Message>";

    this.sendMessage(replyText);
  }

  public void startTransaction(String name, String description) {
    // Only one transaction may be open at a time.
    if (busy) {
      throw new RuntimeException("Cannot nest transactions");
    } else {
      busy = true;

      fireAction(MessageConstants.ACTION_START_TRANSACTION,
                 getStartTransactionString(name, description));
    }
  }

  private String getStartTransactionString(String name, String description) {
    StringBuffer buffer = new StringBuffer();

    buffer.append("<StartTransaction>");
    buffer.append("<Id>");

    // Start and end report the same Id; endTransaction increments it afterwards, so pairs are
    // numbered 0, 1, 2 and so on.
    buffer.append(transaction);
    buffer.append("</Id>");
    buffer.append("<Name>");

    buffer.append(XmlParser.stringToPcdata(name));
    buffer.append("</Name>");
    buffer.append("<Description>");

    buffer.append(description == null ? ""
                                      : XmlParser.stringToPcdata(description));
    buffer.append("</Description>");

    buffer.append("</StartTransaction>");

    return buffer.toString();
  }

  public void endTransaction() {
    if (!busy) {
      throw new RuntimeException(
        "Trying to end a transaction before starting one");
    } else {
      busy = false;

      StringBuffer buffer = new StringBuffer();

      buffer.append("<EndTransaction>");
      buffer.append("<Id>");

      buffer.append(transaction++);
      buffer.append("</Id>");
      buffer.append("</EndTransaction>");

      fireAction(MessageConstants.ACTION_END_TRANSACTION, buffer.toString());
    }
  }

  /**
   * Send a message to all of the listeners that an event of interest has occured.
   *
   * @param action the action name of the event of interest.
   * @param message the message sent to the listeners.
   */
  public void fireAction(String action, String message) {
    // Sends to a snapshot so listeners added or removed meanwhile don't disturb the loop; failing
    // listeners stay registered.
    if (listeners == null) {
      return;
    }

    Requestor[] requestors = new Requestor[listeners.size()];
    listeners.toArray(requestors);
    
    for (int i = 0; i < requestors.length; i++) {
      try {
        requestors[i].sendRequest(action, message);
      } catch (MessageException exp) {
        // ignore
      } catch (RemoteException exp1) {
        // ignore
      }
    }
  }
  
  public void exceptionOccurred (RemoteException exp) {
  	// todo log this
  }
}
