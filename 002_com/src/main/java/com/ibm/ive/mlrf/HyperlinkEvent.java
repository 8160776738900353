package com.ibm.ive.mlrf;

import com.ibm.ive.pgl.event.MLEvent;
import com.ibm.ive.util.uri.URI;

/**
 * This event declare a hyperlink may be navigated to.
 * It may be a simple goto, a back, a forward or a refresh.
 */
public class HyperlinkEvent extends MLEvent {
	private Hyperlink hyperlink;

	public static final int GOTO = 0;
	public static final int REFRESH = 1;
	public static final int BACKWARD = 2;
	public static final int FORWARD = 3;
	
    /**
     * id is one of GOTO, REFRESH, BACKWARD or FORWARD and is passed to the event as its id.
     */
    public HyperlinkEvent(Object source, Hyperlink hyperlink, int id) {
    	super(source, id);
		this.hyperlink = hyperlink;
    }

    public HyperlinkEvent(Object source, Hyperlink hyperlink) {
    	this(source, hyperlink, GOTO);
    }
	

	/**
	 * Throws if the event was built with a null hyperlink.
	 */
	public URI getBase() {
		return hyperlink.getBase();
	}

	public String getRef() {
		return hyperlink.getRef();
	}

	public Hyperlink getHyperlink() {
		return hyperlink;
	}
}
