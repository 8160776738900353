/*
 * Sends XML request messages by HTTP POST to a remote host and port, parses each reply, and turns
 * error statuses into exceptions. It can also start a local MessageServer on a free port and
 * register it with the remote side through an "AddListener" request. The remote side can then push
 * StartTransaction and EndTransaction messages, which update the busy and current fields and
 * notify the registered TransactionListeners. Call startListening before any callbacks are
 * expected, and stopListening to unregister and shut the server down.
 */
package com.ibm.pvc.messaging;

import com.ibm.ive.eccomm.http.EJURL;
import com.ibm.ive.eccomm.http.EchttpException;
import com.ibm.ive.eccomm.http.HttpConstants;
import com.ibm.ive.eccomm.http.HttpClientRequest;
import com.ibm.ive.eccomm.http.HttpClientResponse;
import com.ibm.pvc.nanoxml.XmlException;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.Vector;

public class Requestor {
	String host;
	int port;
	EJURL url;
	MessageServer server;
	Socket currentSocket;
	Vector listeners;
	/**
	 * busy and current are set by a StartTransaction message and busy is cleared by
	 * EndTransaction; addTransactionListener reads both to replay a running transaction to late
	 * listeners.
	 */
	boolean busy = false;
	int current;
	/**
	 * Becomes true only after the AddListener request succeeds, and false again in stopListening.
	 */
	boolean isListening = false;
	
	public MessageServer getMessageServer(){
		return server;
	}
	
	/**
	 * Handles an incoming StartTransaction message: it needs a numeric Id, a Name and a
	 * Description, and any missing or non-numeric field returns ERROR_INVALID_REQUEST before any
	 * state changes.
	 */
	class StartTransactionAction implements Action{
		public ActionReply execute(Node message){
			Node transaction = message.firstOccurrenceOf("StartTransaction");
			if (transaction == null) return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");
			
			Node ele = transaction.firstOccurrenceOf("Id");
			if (ele == null) return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");

			String idString =  ele.getText();
			Integer value = null;
			try{
				value = new Integer(idString);
			} catch (NumberFormatException e){
				return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");
			}
			Node nameEle = transaction.firstOccurrenceOf("Name");
			Node descriptionEle = transaction.firstOccurrenceOf("Description");
			if (nameEle == null || descriptionEle == null) return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");
			// Set only after every field has been checked, so a rejected message leaves the
			// previous busy state as it was.
			busy = true;
			current = value.intValue();
			
			String name =  nameEle.getText();
			String description =  descriptionEle.getText();

			if (listeners == null) return ActionReply.OK;
			
			// Copies the listeners into an array first, so listeners added or removed during a
			// callback do not disturb this loop.
			TransactionListener[] list = new TransactionListener[listeners.size()];
			listeners.toArray(list);
			
			for (int i = 0; i < list.length; i++){
				list[i].transactionStarted(value.intValue(), name, description);
			}
				
			return ActionReply.OK;
		}
	}
	
	/**
	 * Handles an incoming EndTransaction message: it checks for a numeric Id, clears busy, and
	 * notifies listeners on a new thread so the reply is returned without waiting for them.
	 */
	class EndTransactionAction implements Action{
		public ActionReply execute(final Node message){
			Node transaction = message.firstOccurrenceOf("EndTransaction");
			if (transaction == null) return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");
			
			Node ele = transaction.firstOccurrenceOf("Id");
			if (ele == null) return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");

			final String idString =  ele.getText();
			final Integer value;
			try{
				value = new Integer(idString);
			} catch (NumberFormatException e){
				return new ActionReply(MessageConstants.ERROR_INVALID_REQUEST, "Invalid Request", "");
			}
				
			// Cleared before the listener check, so busy is reset even when no listener was ever
			// added; current keeps the old id.
			busy = false;
			
			if (listeners == null) return ActionReply.OK;
			
			final TransactionListener[] list = new TransactionListener[listeners.size()];
			listeners.toArray(list);
			
			Thread newThread = new Thread(new Runnable(){
				public void run(){
					for (int i = 0; i < list.length; i++){
						list[i].transactionEnded(value.intValue());
					}
				}
			}, "End Transaction Updater");
			newThread.start();
			return ActionReply.OK;
		}
	}

	/**
	 * If the URL cannot be built, the exception is only printed and url stays null.
	 */
	public Requestor(String host, int port){
		this.host = host;
		this.port = port;
		try{
			url = new EJURL("http://"+host+":"+port+"/");
		}
		catch (EchttpException e){
			e.printStackTrace();
		}
	}
	
	public Requestor(EJURL url){
		this.url = url;
		this.host = url.host;
		this.port = url.port;
	}

	/**
	 * The server is created, started and given both actions only once; if a server already exists,
	 * the method only repeats the AddListener registration, and returns at once when already
	 * listening.
	 */
	public void startListening() throws MessageException, RemoteException{
		if (server == null){
			server = new MessageServer(getFreePort());
			server.start();
			server.registerAction("EndTransaction", new EndTransactionAction(), false);
			server.registerAction("StartTransaction", new StartTransactionAction(), false);
		}
		
		if (isListening) return;
		
		try{
			// The local address and the server's port are sent so the remote side knows where to
			// deliver transaction messages.
			String host = InetAddress.getLocalHost().getHostAddress();
			try{
				sendRequest("AddListener", "<Host>"+host+"</Host><Port>"+server.getPort()+"</Port>");
			}
			catch (RemoteException e){
				// If registration fails the server is stopped and cleared, so a retry builds a
				// new server.
				server.stopServer();
				server = null;
				throw e;
			}
			catch (MessageException e){
				server.stopServer();
				server = null;
				throw e;
			}
			isListening = true;
		}
		catch (UnknownHostException e){
			throw new RuntimeException("Could not get address for localhost");
		}
	}

	public boolean isListening(){
		return isListening;
	}
	
	/**
	 * Failures of the RemoveListener request are ignored, so the local server is still stopped and
	 * the state is reset.
	 */
	public void stopListening() throws MessageException{
		if (isListening){
			try{
				String host = InetAddress.getLocalHost().getHostAddress();
				try{
					sendRequest("RemoveListener", "<Host>"+host+"</Host><Port>"+server.getPort()+"</Port>");
				}
				catch (RemoteException e){
				}
				catch (MessageException e){
				}
				server.stopServer();
				isListening = false;
			}
			catch (UnknownHostException e){
				throw new RuntimeException("Could not get address for localhost");
			}
		}
		server = null;
	}

	public void addTransactionListener(TransactionListener listener){
		if (listeners == null) listeners = new Vector();
		listeners.addElement(listener);
		// A listener added during a running transaction gets an immediate start callback with the
		// current id, but with empty name and description, because those are not kept.
		if (busy) listener.transactionStarted(current, "", "");
	}
	
	public void removeTransactionListener(TransactionListener listener){
		if (listeners == null) return;
		listeners.removeElement(listener);
	}
	
	/**
	 * Binding port 0 makes the system pick an unused port; the socket is closed at once and only
	 * the number is returned for MessageServer to bind.
	 */
	private int getFreePort(){
		try{
			java.net.ServerSocket server = new java.net.ServerSocket(0);
			int port = server.getLocalPort();
			server.close();
			return port;
		}
		catch (IOException e){
			throw new RuntimeException(e.getMessage() == null ? "" : e.getMessage() );
		}
	}
	
	public String getHost(){
		return host;
	}
	
	public int getPort(){
		return port;
	}
	
	/**
	 * The reply must contain a Reply element with an integer Status attribute; a missing element,
	 * a missing attribute or a value such as "abc" gives MessageException "Invalid Reply". A
	 * status of 100 or less returns the whole parsed document.
	 */
	public Node sendRequest(String action, String data) throws MessageException, RemoteException{
		InputStream stream = getRequestStream(action, data);
		Node doc = null;
		try{
			doc = Node.parseInputStream(stream);
			stream.close();
		}
		catch (XmlException e){
			throw new MessageException("Error parsing message: " + (e.getMessage() == null ? e.getClass().getName() : e.getMessage()) ); 
		}
		catch (IOException e){
			throw new MessageException("Error getting message: " + (e.getMessage() == null ? e.getClass().getName() : e.getMessage()) );
		}

		Node ele = doc.firstOccurrenceOf("Reply");
		if (ele == null) throw new MessageException("Invalid Reply");
		
		String statusString = ele.getAttributeValue("Status");
		if (statusString == null) throw new MessageException("Invalid Reply");
		
		int status = 0;
		try{
			status = Integer.parseInt(statusString);
		}
		catch (NumberFormatException e){
			throw new MessageException("Invalid Reply");
		}
		
		if (status > 100){
			// These replies carry a MessageDetails text and a Trace text, which are passed on as a
			// RemoteException instead of a MessageException.
			if (status == MessageConstants.ERROR_EXCEPTION_OCCURRED){
				String reason = ele.firstOccurrenceOf("MessageDetails").getText();
				String trace = ele.firstOccurrenceOf("Trace").getText();
				throw new RemoteException(reason, trace);
			}
			
			// Any other status above 100 must carry a Reason attribute, which becomes the
			// exception message.
			String reasonString = ele.getAttributeValue("Reason");
			if (reasonString == null) throw new MessageException("Invalid Reply");
			throw new MessageException(reasonString);
		}
		
		return doc;
	}
	
	/**
	 * Translates HTTP client error codes into short text for exception messages; any code not
	 * listed gives "Unknown error".
	 */
	protected String getErrorMessage(int code){
		switch (code){
			case HttpConstants.ERROR_UNSUPPORTEDPROTOCOL: return "Unsupported protocol";
			case HttpConstants.ERROR_BADCLOSE: return "Bad close";
			case HttpConstants.ERROR_REQUESTFAILED: return "Request failed";
			case HttpConstants.ERROR_EMPTYRESPONSE: return "Empty response";
			case HttpConstants.ERROR_LINEFAULT: return "Line fault";
			case HttpConstants.ERROR_WRITEERROR: return "Write error";
			case HttpConstants.ERROR_BADESCAPEDSTRING: return "Bad escaped string";
			case HttpConstants.ERROR_EMPTYREQUEST: return "Empty request";
			case HttpConstants.ERROR_MISSINGMETHOD: return "Missing method";
			case HttpConstants.ERROR_INVALIDREQUESTHANDLER: return "Invalid request handler";
			case HttpConstants.ERROR_INVALIDURLFORMAT: return "Invalid url format";
			case HttpConstants.ERROR_CONNECTIONUNAVAILABLE: return "Connection unavailable";
			case HttpConstants.ERROR_LEASEEXTENSIONREJECTED: return "Lease extension rejected";
			case HttpConstants.ERROR_UNKNOWNHOST: return "Unknown host";
		}
		return "Unknown error";
	}
	
	/**
	 * Synchronized, so only one POST runs at a time per Requestor. action and data are inserted
	 * unescaped, so data must already be an XML fragment: "AddListener" with "<Host>h</Host>"
	 * gives <Message Version="1.0"><Request
	 * Action="AddListener"><Host>h</Host></Request></Message> followed by CRLF.
	 */
	public synchronized InputStream getRequestStream(String action, String data) throws MessageException{
		String message = "<Message Version=\"1.0\"><Request Action=\""+action+"\">"+data+"</Request></Message>\r\n";		

		HttpClientRequest request = null;
		try{
			request = new HttpClientRequest(url, message);
			HttpClientResponse response  = request.doPost();

			// The stream is returned open; the caller must close it, as sendRequest does after
			// parsing.
			return response.getContentsStream();
		}
		catch (EchttpException e){
			String errorMessage = getErrorMessage(e.getExceptionCode());
			throw new MessageException("Could not send request: " + errorMessage);
		}
		catch (IOException e){
			throw new MessageException("Could not send request: " + (e.getMessage() == null ? e.getClass().getName() : e.getMessage()) );
		}
	}
}
