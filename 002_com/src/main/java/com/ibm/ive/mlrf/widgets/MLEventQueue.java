package com.ibm.ive.mlrf.widgets;

import java.util.Vector;

/**
 * Default Event Queue for processing document update events
 */
public class MLEventQueue implements Runnable {
	/**
	 * All static entry points go to the single shared Default queue.
	 */
	public static void asyncEvent( MLRunnableEvent event) {
		Default._asyncEvent(event);
	}
	
	public static void stopFor(Object owner) {
		Default.stopThreadFor(owner);
	}
	
	public static void startFor(Object owner) {
		Default.startThreadFor(owner);
	}

	/* (non-Javadoc)
	 * @see java.lang.Runnable#run()
	 */
	public void run() {
		// Runs until stopThreadFor clears running or a newer thread replaces this one; the thread
		// field is cleared here on exit if it still refers to this thread.
		while (running && thread == Thread.currentThread()) 
    		processNextDisplay();
		synchronized (clients) {
			if (thread == Thread.currentThread())
				thread = null;
		}
	}

    private volatile boolean running;
    private volatile Thread thread;
    private MLRunnableEvent head, tail;
    private java.util.Vector clients;
    private Object lockObject = new Object();
    
    public static final MLEventQueue Default = new MLEventQueue();
    
    public MLEventQueue() {
    	head = tail = null;
    	clients = new Vector(2);
	}
   
	/**
	 * The thread is started only by the first owner; later owners are only recorded, and it keeps
	 * running until every owner has called stopThreadFor.
	 */
	protected void startThreadFor(Object owner)  {
	    synchronized(clients) {
    		if (!clients.contains(owner))
    			clients.addElement(owner);
    		if (running) return;
    		thread = new Thread(this);
    		running = true;
    		thread.start();
	    }
    }
   
    public boolean isRunning() {
   		return running;
    }

    public void stopThreadFor(Object owner) {
	    synchronized(clients) {
    		clients.removeElement(owner);
    		if (clients.size() != 0)
    			return;
    		running = false;
    		thread = null;
    		clients.notifyAll();
    		// the thread waits on lockObject for events: wake it so that it ends
    		synchronized (lockObject) { lockObject.notifyAll(); }
	    }
    }

	public void processNextDisplay() {
		MLRunnableEvent currentEvent;

		try {
			// Waits until an event is queued or the queue is stopped; _asyncEvent notifies after
			// each enqueue.
			synchronized (lockObject) {
				while (head == null && running && thread == Thread.currentThread()) {
					lockObject.wait();
				}
			}
		} catch (InterruptedException e) {
			running = false;
			return;
		}
		while (head != null && running) {
			// The head is taken under the lock, while execution happens outside it, so producers
			// are not blocked while an event runs.
			synchronized (lockObject) {
				if (head == null || thread != Thread.currentThread())
					return;
				currentEvent = head;
				head = head.next;
			}

			IOutputDeviceView oDevView = currentEvent.getView();
			// Events whose source has no view are dropped.
			if (oDevView != null) {
				try {
					oDevView.asyncEvent(currentEvent);
				} catch (RuntimeException e) {
					// a failing view must not end the queue thread
					e.printStackTrace();
				}
			}

			synchronized (lockObject) {
				if (head == null)
					tail = null;
			}
		}
	}

	/**
	 * Events posted while the queue is not running are silently discarded.
	 */
	protected void _asyncEvent(MLRunnableEvent pde) {
		synchronized (lockObject) {
			if (running) {
				if (head == null) {
					tail = pde;
					head = pde;
				} else {
					// The event is appended through its own next field, so an event must not be
					// queued twice before it has been processed.
					tail.next = pde;
					tail = pde;
				}
				lockObject.notifyAll();
			}
		}

	}



}
