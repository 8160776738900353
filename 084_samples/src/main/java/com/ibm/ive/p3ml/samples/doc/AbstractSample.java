package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IRenderingArea;

public abstract class AbstractSample implements DocumentListener {
	private IRenderingArea renderingArea;
	private String mainFile;

	/**
	 * Constructor for AbstractSample.
	 */
	public AbstractSample() {
		// Leaves the rendering area null until setRenderingArea is called.
		this(null);
	}

	/**
	 * Constructor for AbstractSample.
	 */
	public AbstractSample(IRenderingArea renderingArea) {
		this.renderingArea = renderingArea;
		this.mainFile = null;
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.DocumentListener#handleEvent(HyperlinkEvent)
	 */
	public void handleEvent(HyperlinkEvent e) {
		// Only logs the ref; subclasses override to act on links.
		System.out.println("Event: <"+e.getRef()+">");
	}
	
	/**
	 * @return the renderingArea
	 */
	protected IRenderingArea getRenderingArea() {
		return renderingArea;
	}

	/**
	 * @param renderingArea the renderingArea to set
	 */
	public void setRenderingArea(IRenderingArea renderingArea) {
		this.renderingArea = renderingArea;
	}

	/**
	 * @return the mainFile
	 */
	protected String getMainFile() {
		return mainFile;
	}

	/**
	 * @param mainFile the mainFile
	 */
	protected void setMainFile(String mainFile) {
		this.mainFile = mainFile;
	}
	
	/**
	 * Subclasses release whatever they set up in the rendering area.
	 */
	protected abstract void uninstall();

}
