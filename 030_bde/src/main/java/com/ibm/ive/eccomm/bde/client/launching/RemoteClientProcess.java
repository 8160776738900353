/*
 * Represents a program running on a remote host as an Eclipse debug process. It connects a
 * Requestor to the given host and port and listens for "ConsoleEvent" messages. The hex-decoded
 * bytes of each message are written into output or error pipes, which a streams proxy reads from.
 * Whether the process has terminated is taken from the requestor's listening state. terminate()
 * stops listening on a separate thread, and both the failure path and the stop path fire a
 * TERMINATE debug event.
 */
package com.ibm.ive.eccomm.bde.client.launching;

import com.ibm.ive.eccomm.bde.CDSBundleCoreMessages;
import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.pvc.messaging.Action;
import com.ibm.pvc.messaging.ActionReply;
import com.ibm.pvc.messaging.MessageException;
import com.ibm.pvc.messaging.MessageServer;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.messaging.RemoteException;
import com.ibm.pvc.messaging.Requestor;

import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Hashtable;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.IStreamsProxy;

/**
 * 
 * The process object corresponding to a
 * request to run on a remote machine.
 * 
 */
public class RemoteClientProcess implements IProcess, Runnable {
	protected ILaunch	 launch;
	protected Hashtable attributes;
	protected Requestor	 server;

	protected PipedOutputStream	out;
	protected PipedOutputStream	err;

	protected RemoteClientStreamsProxy proxy;
	
	private static final String CATEGORY_OUT = "OUT";
	private static final String CATEGORY_ERR = "ERR";

	/**
	 * Set by run() when stopping the listener fails, and thrown to the caller by terminate() after
	 * the stop thread finishes or the wait times out.
	 */
	private DebugException de;
	
	public RemoteClientProcess(
		String	host,
		int	port,
		ILaunch	launch)
	{
		this.launch = launch;
		
		server = new Requestor(host, port);
		// The pipes must exist before listening starts, because console events that arrive
		// afterwards are written straight into them.
		createStreams();
		try {
            server.startListening();
            initialize(server.getMessageServer());
        } catch (MessageException e) {
            // A failure to start listening is reported as termination rather than thrown, so
            // construction still completes and the process is still added to the launch.
            terminated();
        } catch (RemoteException e) {
            terminated();
        }
		// Added to the launch even when listening failed, in which case isTerminated() already
		// returns true.
		launch.addProcess(this);
	}

	protected void fireTerminateEvent() {
		DebugPlugin manager = DebugPlugin.getDefault();
		if (manager != null) {
			manager.fireDebugEventSet(new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) } );
		}
	}

	protected void createStreams() {
		out = new PipedOutputStream();
		err = new PipedOutputStream();
		
		try {
			PipedInputStream outputStream = new FixedPipedInputStream(out);
			PipedInputStream errorStream = new FixedPipedInputStream(err);
			proxy = new RemoteClientStreamsProxy(outputStream, errorStream);
		}
		catch (IOException ioe) {}
	}
	
	/**
	 * Any type other than "OUT", including an unknown one, goes to the error pipe. Locking each
	 * pipe keeps one whole write from interleaving with another, and write failures are dropped.
	 */
	protected void appendBytes(byte[] bytes, String type) {
		if (type.equals(CATEGORY_OUT)) {
			synchronized(out) {
				try {
					out.write(bytes);
				} catch (IOException e) {}
			}
		} else {
			synchronized(err) {
				try {
					err.write(bytes);
				} catch (IOException e) {}
			}
		}
	}
	
	protected void initialize(MessageServer messageServer) {
		messageServer.registerAction("ConsoleEvent", new Action() {
			public ActionReply execute(Node message) {
				// Each ConsoleEvent names its stream in Type and carries its bytes hex-encoded in
				// Text.
				String type = message.firstOccurrenceOf("Type").getText();
				byte[] bytes = dehexify(message.firstOccurrenceOf("Text").getText());
				appendBytes(bytes, type);
				return ActionReply.OK;
			}
			
			public byte[] dehexify(String hex) {
				byte[] bytes = new byte[hex.length() / 2];
				for (int i = 0; i < hex.length(); i += 2) {
					// Two hex digits make one byte. For example, "4f" becomes "0x004f", which
					// Integer.decode reads as 79.
					bytes[i / 2] = Integer.decode(new StringBuffer("0x00").append(hex.charAt(i)).append(hex.charAt(i + 1)).toString()).byteValue();
				}
				return bytes;
			}
		}, false);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.IProcess#getLabel()
	 */
	public String getLabel() {
		return CDSBundleCoreMessages.getFormattedString("RemoteClientProcess.label", new String[] { server.getHost(), Integer.toString(server.getPort()) });
	}

	/*
	 * @see org.eclipse.debug.core.model.IProcess#getLaunch()
	 */
	public ILaunch getLaunch() {
		return launch;
	}

	/*
	 * @see org.eclipse.debug.core.model.IProcess#getStreamsProxy()
	 */
	public IStreamsProxy getStreamsProxy() {
		return proxy;
	}

	/*
	 * @see org.eclipse.debug.core.model.IProcess#setAttribute(String, String)
	 */
	public void setAttribute(String key, String value) {
		// The table is created on the first set, so getAttribute returns null for every key until
		// then.
		if (attributes == null) {
			attributes = new Hashtable();
		}
		
		attributes.put(key, value);
	}

	/*
	 * @see org.eclipse.debug.core.model.IProcess#getAttribute(String)
	 */
	public String getAttribute(String key) {
		if (attributes == null) {
			return null;
		} else {
			if (attributes.containsKey(key)) {
				return (String) attributes.get(key);
			}
		}
		
		return null;
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ITerminate#canTerminate()
	 */
	public boolean canTerminate() {
		return !isTerminated();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ITerminate#isTerminated()
	 */
	public boolean isTerminated() {
		// No separate termination flag is kept; a requestor that has stopped listening means the
		// process has ended.
		return !server.isListening();
	}

	protected void terminated() {
		proxy.kill();
		fireTerminateEvent();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.debug.core.model.ITerminate#terminate()
	 */
	public void terminate() throws DebugException {
		proxy.close();
		// stopListening runs in run() on a daemon thread, and the caller waits at most 10000 ms
		// for it; if the wait is interrupted, the thread is interrupted too.
		Thread t = new Thread(this);
		t.setDaemon(true);
		t.start();
		try {
			t.join(10000);
		} catch (InterruptedException e) {
			t.interrupt();
		}
			
		// A stop failure recorded by run() is rethrown here; if the join timed out before run()
		// set it, nothing is thrown.
		if (de != null) {
			throw de;
		}
	}

	public void run() {
		try {
	        server.stopListening();
	    } catch (MessageException e) {
	        de = new DebugException(new Status(IStatus.ERROR,
					CDSPlugin.getPluginId(), 0,
					CDSBundleCoreMessages.getString("RemoteClientProcess.Error_while_communicating_with_client_4"), e)); //$NON-NLS-1$
	    } finally {
	        // The TERMINATE event is fired whether or not stopping succeeded.
	        fireTerminateEvent();  
	    }
	}
	
	public int getExitValue() throws DebugException {
		// The exit value is fixed at 0 whatever the remote outcome.
		return 0;
	}

}
