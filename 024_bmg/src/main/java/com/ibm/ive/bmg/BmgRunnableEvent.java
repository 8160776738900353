package com.ibm.ive.bmg;

/**
 * Used to mark events which contain requests for the
 * event loop to run a Runnable
 */
class BmgRunnableEvent extends BmgEvent {
	// Run synchronously (blocking caller)
	public static final int ACTION_SYNC_EXEC	= 1;
	// Run asynchronously (non-blocking caller)
	public static final int ACTION_ASYNC_EXEC	= 2;

	/**
	 * Returns true if the specified event is a Runnable event
	 */
	public boolean isRunnableEvent(BmgEvent e) {
		if(e==null)     		return false;
		// Type code 8 marks a runnable event; the constructor below always sets it, so the two
		// must stay in step.
		if(e.type   !=8)		return false;
		return true;
	}

	// The Runnable target if we're a runnable event
	private Runnable fRunnable;
	/**
	 * Monitor used by syncExec to block the posting thread until the event loop has run the
	 * runnable.
	 */
	private Object   fSignal;

	BmgRunnableEvent(int action, Runnable runnable) {
		this.type           =8;
		this.action         =action;
		this.fRunnable      =runnable;
		// A fresh monitor per event, so each waiter is woken only by its own request.
		this.fSignal        =new Object();
	}

	Runnable getRunnable() { return fRunnable; }
	Object getSignal() { return fSignal; }

	public String toString() {
		String action;
		switch (this.action) {
			case ACTION_SYNC_EXEC:action="SyncExec";break;
			case ACTION_ASYNC_EXEC:action="AsyncExec";break;
			default:action=new StringBuffer("UnknownAction(").append(this.action).append(")").toString(); break;
		}
		StringBuffer result = new StringBuffer();
		result = result.append("BmgRunnableEvent{");
		result = result.append("time: ").append(time);
		result = result.append("; ");
		result = result.append(action);
		result = result.append("}");
		return result.toString();		
	}

}
