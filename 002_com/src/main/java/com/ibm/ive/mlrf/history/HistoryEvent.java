/*
 * One entry of browsing history: the URI visited, the displayable file rendered for it and its
 * document listener. It also holds a key-value store through which that file saves and restores
 * its state. Only the rendering can be replaced after construction.
 */
package com.ibm.ive.mlrf.history;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.util.uri.URI;

import java.util.Hashtable;

public class HistoryEvent implements IUserData {
	private URI uri;
	private IDisplayableFile rendering;
	private DocumentListener listener;
	private Hashtable userData;

	public HistoryEvent(URI uri, IDisplayableFile rendering, DocumentListener listener) {
		this.uri = uri;
		this.rendering = rendering;
		this.listener = listener;
		userData = new Hashtable();
	}


	public URI getURI() {
		return uri;
	}

	public IDisplayableFile getRendering() {
		return rendering;
	}

	public DocumentListener getListener() {
		return listener;
	}


	public void setRendering(IDisplayableFile rend) {
		rendering = rend;
	}

	public Object getUserData(Object key) {
		return userData.get(key);
	}


	/**
	 * Hashtable cannot hold null values, so storing null removes the key instead; getUserData then
	 * answers null for it, as it does for an absent key.
	 */
	public void putUserData(Object key, Object data) {
		if (data != null) {
			userData.put(key, data);
		} else {
			userData.remove(key);
		}
	}


}
