package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IButtonElement;
import com.ibm.ive.mlrf.p3ml.apis.ICanvasElement;
import com.ibm.ive.mlrf.p3ml.widgets.DisplayListener;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;

/**
 * Draws a gauge arm.
 */
 
public class GaugeUsingCanvas extends AbstractSample {
	ICanvasElement canvas;
	Thread  thread;
	boolean running;
	boolean threadRunning;
	int     index;
	boolean increment;
	/**
	 * Arm tip positions, one per step; index runs 0 to 10, matching the 11 entries.
	 */
	static final int[][]	ends    = new int[][] {{48,152}, {40,123}, {50,92}, {68,68},
									  {90,50}, {120,48}, {147,50}, {172,68},
									  {190,92}, {197,123}, {190,152}};
	/**
	 * Pivot of the arm; both it and the tips are offset by the canvas page position when drawn.
	 */
	static final int[]		center = new int[] {120,123};
	public GaugeUsingCanvas(){
		this.index = 0;
		this.running = false;
		this.threadRunning = false;
		this.increment = true;
	}
	/**
	 * This constructor does not set the fields the no-argument one does; they take the Java
	 * defaults, so increment starts false.
	 */
	public GaugeUsingCanvas(IRenderingArea renderingArea){
		super(renderingArea);
	}
	/**
	 * Handles the loaded, unloaded and switch events.
	 */
	public void  handleEvent(HyperlinkEvent event){
		String ref = event.getRef();
		if(ref.equals("loaded")) //$NON-NLS-1$
			this.install();
		else if(ref.equals("unloaded")) //$NON-NLS-1$
			this.uninstall();
		else if(ref.equals("switch")) //$NON-NLS-1$
			this.switchThreadState();
	}
	protected void	install(){
		// get reference to the canvas
		this.canvas = (ICanvasElement)
			this.getRenderingArea().getElement("canvas");		 //$NON-NLS-1$
		if(this.canvas == null)
			return;
		this.canvas.setDisplayListener(new DisplayListener(){
			public void  display(IOutputDevice od){
				// call the method displayArmGauge below
				GaugeUsingCanvas.this.displayArmGauge(od);
			}
			// Releasing the canvas also stops the worker thread.
			public void  releaseResources(){
				// call the method to uninstall the thread below
				GaugeUsingCanvas.this.uninstallThread();
			}
		});
		this.canvas.refresh();
		// install the thread
		this.installThread();
	}
	protected void uninstall(){
		// close the thread
		this.uninstallThread();
		if(this.canvas != null){
			// remove the display listener
			this.canvas.setDisplayListener(null);
			this.canvas = null;
		}
	}
// DRAWER----------------------------------------------------------------------
	protected void  displayArmGauge(IOutputDevice od){
		// keep the old foreground color
		int fgColor = od.getForegroundColor();
		// set the foreground color to red
		od.setForegroundColor(Color.red);
		// get the offsets for this canvas object
		int xOffset = this.canvas.getXPage();
		int yOffset = this.canvas.getYPage();
		int x0	= GaugeUsingCanvas.center[0] + xOffset;
		int y0	= GaugeUsingCanvas.center[1] + yOffset;
		int x1	= GaugeUsingCanvas.ends[this.index][0] + xOffset;
		int y1	= GaugeUsingCanvas.ends[this.index][1] + yOffset;
		// draw the line from (x0,y0) to (x1,y1)
		od.drawLine(x0,y0,x1,y1);
		// reset the foreground color
		od.setForegroundColor(fgColor);
	}
//--THREAD---------------------------------------------------------------------
	protected void  installThread(){
		// set the running flag to false
		this.running = false;
		// set the threadRunning flag to true
		this.threadRunning = true;
		// create the Thread object
		this.thread = new Thread(new Runnable(){
			public void  run(){
				try{
					for(;;){
						if(!GaugeUsingCanvas.this.threadRunning)
							break;
						// While paused the thread blocks in wait() until switchThreadState or
						// uninstallThread calls notifyAll.
						if(GaugeUsingCanvas.this.running){
							GaugeUsingCanvas.this.nextStep();
						}else{
							synchronized(GaugeUsingCanvas.this){
								if(GaugeUsingCanvas.this.threadRunning && !GaugeUsingCanvas.this.running)
									GaugeUsingCanvas.this.wait();
							}
						}
					}
				}catch(InterruptedException e){
				}
			}
		});
		// start the Thread object
		this.thread.start();
	}
	/**
	 * Clearing threadRunning before notifyAll makes a waiting thread wake, see the flag and exit.
	 */
	protected synchronized void  uninstallThread(){
		if(this.thread == null)
			return;
		// set the running flag to false
		this.running = false;
		// set the threadRunning flag to false
		this.threadRunning = false;
		// notify all on this object
		this.notifyAll();
		// set the this.thread to null
		this.thread = null;
		// reset the switch button
		IButtonElement button = (IButtonElement)this.getRenderingArea().getElement("button");		 //$NON-NLS-1$
		// Assumes an element named "button" exists; otherwise this throws.
		button.setState(false);
		button.syncRefresh();
	}
	protected synchronized void  switchThreadState(){
		// reverse the boolean value of this.running
		this.running = !this.running;
		// notify all on this object
		this.notifyAll();
	}
	/**
	 * Bounces the index between 0 and 10, e.g. at 10 it turns round and steps to 9.
	 */
	protected void  nextStep(){
		if(this.increment){
			if(this.index == 10){
				this.increment = false;
				this.index--;
			}else
				this.index++;
		}else{
			if(this.index == 0){
				this.increment = true;
				this.index++;
			}else
				this.index--;
		}
		// refresh the canvas
		this.canvas.refresh();
		// wait on this object for 100
		synchronized(this){
			try{
				this.wait(100);
			}catch(Exception e){}
		}
	}
}
