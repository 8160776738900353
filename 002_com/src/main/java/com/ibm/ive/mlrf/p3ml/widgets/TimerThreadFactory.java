/*
 * Builds threads that, every period milliseconds until interrupted, queue an event on the file's
 * event queue; that event hands a hyperlink to href, resolved against the file's base, to the
 * file's document listener. Each build() call returns a new thread that shares the factory's file,
 * period and href.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.Hyperlink;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IThreadFactory;
import com.ibm.ive.mlrf.widgets.InterruptableThread;
import com.ibm.ive.mlrf.widgets.MLEventQueue;
import com.ibm.ive.mlrf.widgets.MLRunnableEvent;

/**
 * Class <code>TimerThreadFactory</code> is an helper class to build a 
 * waiting thread which sends a hyperlink event to the associated file
 * when the period expires.
 *
 */
public class TimerThreadFactory implements IThreadFactory {

	private DisplayableFile file;
	private int period;
	private String href;

	public TimerThreadFactory(DisplayableFile file,int period,String href) {
		this.file = file;
		this.period = period;
		this.href = href;
	}
	
	public InterruptableThread build() {
		return new InterruptableThread() {
			public synchronized void run() {
				while (!isInterrupted()) {
					try {
						// Since run is synchronized on the thread, wait releases its monitor; a
						// period of zero waits until notified.
						wait(period);
						// Re-checked after waking, so a thread interrupted during the wait sends
						// no link.
						if (!isInterrupted()) {
							final HyperlinkEvent event =
								new HyperlinkEvent(file, new Hyperlink(file.getBase(),href));
							
							MLEventQueue.asyncEvent(
								new MLRunnableEvent(file,2) {
									public void run() {
										// The listener is read when the queued event runs, not
										// when it is built; if none is set then, the link is
										// dropped.
										DocumentListener listener = file.getDocumentListener();
										if (listener == null)
											return;
										listener.handleEvent(event);
									}
								});
						}
					} catch (InterruptedException e) {}
				}
			}
		};
	}

}
