/*
 * Builds timer threads that, once per period in milliseconds until interrupted, fire a hyperlink
 * event for href on the file. Each event is posted to the file's view, which runs the delivery to
 * the document listener asynchronously.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.IOutputDeviceView;
import com.ibm.ive.mlrf.widgets.IThreadFactory;
import com.ibm.ive.mlrf.widgets.InterruptableThread;

public class TimerThreadFactory implements IThreadFactory 
{
	
	DisplayableFile file;
	int period;
	String href;

	public TimerThreadFactory(DisplayableFile file,int period,String href)
	{
		this.file=file;
		this.period=period;
		this.href=href;
	}

	/**
	 * @see IThreadFactory#build()
	 */
	public InterruptableThread build()
	{
		return new InterruptableThread()
		{
			public synchronized void run()
			{
				while(!super.isInterrupted())
				{
					try {
						// A period of 0 makes wait block until notified.
						wait(period);
						// Checked again after waking so that no event fires once interrupted.
						if(!super.isInterrupted())
						{
							final HyperlinkEvent event = new HyperlinkEvent(file,file.getBase(),href,HyperlinkEvent.HREF,null);
							IOutputDeviceView view=file.getView();
							// With no view, this tick is skipped and the loop waits again.
							if(view!=null)
							{
								view.asyncEvent(new Runnable(){
									public void run()
									{
										// The listener is read when the posted task runs, not when
										// the tick fired.
										DocumentListener listener=file.getDocumentListener();
										if (listener==null) return;
										listener.handleEvent(event);
									}
								});
							}
						}
					} catch (InterruptedException e) {}
				}
			}
		};
	}
}
