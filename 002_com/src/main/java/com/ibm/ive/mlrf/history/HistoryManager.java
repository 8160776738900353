/*
 * Keeps a bounded back/forward list of HistoryEvent entries, with a cursor on the current one.
 * Adding a new URI first discards any entries ahead of the cursor and then appends. When the
 * cursor is at the end of a full list, the oldest entry is dropped before appending. backward and
 * forward only move the cursor and answer the entry found there, or null at either end.
 */
package com.ibm.ive.mlrf.history;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.pgl.MLProperties;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

public class HistoryManager {
	/**
	 * Capacity is read from properties with a default of 10; setHistorySize can change it later.
	 */
	private int historySize = MLProperties.getIntProperty("MaxHistorySize ",10);
	
	private Vector history = new Vector();
	/**
	 * Position of the current entry; -1 means the list is empty.
	 */
	private int index = -1;

	public void addHistory(URI uri, IDisplayableFile rendering, DocumentListener listener) {
		HistoryEvent event = getCurrent();
		// A URI equal to the current one with the same anchor is treated as a reload: only the
		// rendering of the current entry is replaced and no entry is added.
		if ((event == null) || (!uri.equals(event.getURI())) || !uri.sameAnchor(event.getURI()) ) {
			HistoryEvent newEvent = new HistoryEvent(uri, rendering, listener);
			
			if ((history.size() -1) != index) {
				// not at the end: drop the forward entries
				for(int i= history.size()-1; i > index; i--) {
					history.removeElementAt(i);
				}
				history.addElement(newEvent);
				index = history.size()-1;
			} else {
				// Example with size 10: at index 9 the first entry is removed and index drops to
				// 8, then the append brings it back to 9.
				if (history.size() == historySize ) {
					history.removeElementAt(0);
					index--;
				}
				history.addElement(newEvent);
				index++;
			}
			
		} else {
			event.setRendering(rendering);
			return;
		}
		
	}

	public HistoryEvent backward() {
		if (canGoBackward()) {
			index--;
			return getCurrent();
		} else {
			return null;
		}
	}

	protected boolean canGoBackward() {
		if (index > 0) return true;
		else return false;
	}
	
	protected boolean canGoForward() {
		if (index < (history.size() -1)) return true;
		else return false;
	}
	

	public HistoryEvent forward() {
		if (canGoForward()) {
			index ++;
			return getCurrent();
		} else {
			return null;
		}
	}
	
	public HistoryEvent getCurrent() {
		if (index == -1) {
			return null;
		} else {
			return(HistoryEvent) history.elementAt(index);
		}
	}
	
	public void setHistorySize(int historySize) {
		this.historySize = historySize;
	}
	

	public void storeCurrentState() {
		HistoryEvent current = getCurrent();
		// The event itself serves as the user-data store, so the current page's state travels with
		// its history entry; the rendering must be a DisplayableFile.
		if (current != null)
			((DisplayableFile)(current.getRendering())).storeCurrentStateOn(current);
	}

}
