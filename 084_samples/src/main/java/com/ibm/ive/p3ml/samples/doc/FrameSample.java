/*
 * Cycles the page's "frame" element through six sample documents on "prev" and "next" link events.
 * A "loaded" event builds the document URIs, each paired with a behaviour object bound to the
 * frame, and resets the position. refreshFrame loads a document on its first visit and afterwards
 * re-shows the rendering cached for that slot. An "unloaded" event drops the frame and URIs but
 * keeps the cached renderings.
 */
package com.ibm.ive.p3ml.samples.doc;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.p3ml.apis.IFrameElement;
import com.ibm.ive.util.uri.URI;
import com.ibm.ive.util.uri.URIonClass;

public class FrameSample extends AbstractSample {
	/**
	 * Pairs a document location with the document listener handed to the frame along with it.
	 */
	protected class URIandListener {
		protected URI uri;
		protected DocumentListener listener;
		
		public URIandListener(URI uri) {
			this.uri = uri;
			this.listener = null;
		}
		
		public URIandListener(URI uri, DocumentListener listener) {
			this.uri = uri;
			this.listener = listener;
		}
	}
	
	protected IFrameElement frame;
	protected URIandListener[] uris;
	/**
	 * Per-slot cache of loaded documents, created once and kept across uninstall, so a slot loaded
	 * earlier is re-shown with the listener it was first loaded with.
	 */
	protected IDisplayableFile[] renderings;
	protected int index;
	
public FrameSample() {
	this(null);
}

public FrameSample(IRenderingArea area) {
	super(area);
}

protected void initialize(IRenderingArea renderingArea) {
	// setup URIs
	uris = new URIandListener[6];
	// The frame itself serves as the rendering area for each document's behaviour object.
	uris[0] = new URIandListener(new URIonClass(NoBehaviorSample.class, "p3ml/helloworld01.p3ml"), new NoBehaviorSample(renderingArea)); //$NON-NLS-1$
	uris[1] = new URIandListener(new URIonClass(NoBehaviorSample.class, "p3ml/helloworld02.p3ml"), new NoBehaviorSample(renderingArea)); //$NON-NLS-1$
	uris[2] = new URIandListener(new URIonClass(NoBehaviorSample.class, "p3ml/helloworld03.p3ml"), new NoBehaviorSample(renderingArea)); //$NON-NLS-1$
	uris[3] = new URIandListener(new URIonClass(NoBehaviorSample.class, "p3ml/helloworld04.p3ml"), new NoBehaviorSample(renderingArea)); //$NON-NLS-1$
	uris[4] = new URIandListener(new URIonClass(HelloWorld05.class, "p3ml/helloworld05.p3ml"), new HelloWorld05(renderingArea)); //$NON-NLS-1$
	uris[5] = new URIandListener(new URIonClass(HelloWorld06.class, "p3ml/helloworld06.p3ml"), new HelloWorld06(renderingArea)); //$NON-NLS-1$
	// setup renderings array
	if(renderings == null) {
		renderings = new IDisplayableFile[6];
	}
	
	// initialize index
	index = 0;
}

public void handleEvent(HyperlinkEvent event) {
	String ref = event.getRef();
	if("loaded".equals(ref)) { //$NON-NLS-1$
		initialize(getFrame());
	} else if("unloaded".equals(ref)) { //$NON-NLS-1$
		uninstall();
	} else if("prev".equals(ref)) { //$NON-NLS-1$
		previousCard();
	} else if("next".equals(ref)) { //$NON-NLS-1$
		nextCard();
	} 
}

protected void uninstall() {
	frame = null;
	uris = null;
}

protected void previousCard() {
	// Wraps around: stepping back from 0 goes to the last slot, 5.
	index--;
	if(index < 0) index = uris.length - 1;
	refreshFrame();
}

protected void nextCard() {
	index++;
	if(index >= uris.length) index = 0;
	refreshFrame();
}

protected void refreshFrame() {
	IDisplayableFile dFile = renderings[index];
	if(dFile != null) {
		getFrame().setDisplayedFile(dFile, dFile.getDocumentListener());
	} else {
		URIandListener ul = uris[index];
		// On a first visit the URI is loaded with its listener, and the resulting displayed file
		// is cached for this slot.
		getFrame().setSrc(ul.uri, ul.listener, false);
		renderings[index] = getFrame().getDisplayedFile();
	}
	getFrame().refresh();
}

protected IFrameElement getFrame() {
	if(frame != null) {
		return frame;
	}
	frame = (IFrameElement)getRenderingArea().getElement("frame"); //$NON-NLS-1$
	return frame;
}

}
