/*
 * Keeps a view redrawn by a background thread that calls display, sleeps waitTime milliseconds and
 * repeats. activate and start create the thread, while deactivate, release and stop end it.
 * Registering as a listener in applicationChanged lets application activation start and stop the
 * redrawing.
 */
package com.ibm.ive.degas;

/**
 * A view that is keeping itself displayed by means of a thread.
 */
public abstract class ThreadView
	extends DefaultView
	implements Runnable, ApplicationListener {
	protected Thread updateThread;
	private int waitTime = 100;
	protected boolean threadSuspended;
	public ThreadView() {
		super();
	}
	public ThreadView(int id) {
		super(id);
	}
	/*
	 * ApplicationListener interface
	 */
	public void activate() {
		start();
	}
	public void applicationChanged() {
		super.applicationChanged();
		Application app = getApplication();
		if (app != null) {
			app.addListener(this);
		}
	}
	public void deactivate() {
		stop();
	}
	public int getWaitTime() {
		return waitTime;
	}
	public void release() {
		stop();
		super.release();
	}
	public void run() {
		Thread thisThread = Thread.currentThread();

		// Once stop sets updateThread to null or a later start installs another thread, this loop
		// ends after the current sleep.
		while (updateThread == thisThread) {
			try {
				display();
				Thread.sleep(waitTime);
			} catch (InterruptedException e) {
			}
		}
	}
	public void setDefaultController() {
		setController(new DefaultController());
	}
	public void setWaitTime(int wait) {
		waitTime = wait;
	}
	public void start() {
		// The null check keeps repeated start calls from launching a second thread while one is
		// still assigned.
		if (updateThread == null) {
			updateThread = new Thread(this);
			updateThread.setName(threadName());
			updateThread.start();
		}
	}
	public void stop() {
		updateThread = null;
	}
	public String threadName() {
		return "Thread";
	}
}
