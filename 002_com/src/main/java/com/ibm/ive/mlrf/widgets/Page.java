package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.event.UserEvent;

import java.util.Hashtable;
import java.util.Vector;

/**
 * The default implementation for a Page. A Page is a scrollable
 * container whose scrolling, state and mouse handling are
 * delegated to its ScrollingWrapper.
 */
public abstract class Page extends ScrollingContainer implements IPage, HyperlinkActivator {

	/** The tokens of the page by id. */
	private Hashtable identifiedTokens = new Hashtable();
	/** The access keys of the page: Key to SwitchAction. */
	private Hashtable actionKeys = new Hashtable();
	/** Threads run while the page exists, and while it is shown. */
	private ThreadManager pageThreadManager = new ThreadManager();
	private ThreadManager screenThreadManager = new ThreadManager();
	/** The files shown in frames of this page. */
	private Vector subDFiles = new Vector(0);


	/**
	 * Scrolling, state storage and mouse handling are all forwarded to this wrapper.
	 */
	protected Page(ScrollingWrapper wrapper) {
		super(wrapper);
	}

	protected boolean hasToDisplayEditMode() { return false; }

	public boolean jumpTo(String symbolicName) {
		return getScrollingWrapper().jumpTo(symbolicName);
	}

	public void scrollBy(int x, int y) {
		getScrollingWrapper().scrollBy(x, y);
	}

	public void storeCurrentStateOn(IUserData userData) {
		getScrollingWrapper().storeCurrentStateOn(userData);
	}

	public void restoreCurrentStateFrom(IUserData userData) {
		getScrollingWrapper().restoreCurrentStateFrom(userData);
	}

	public void installInputEventListenersOn(InputEventManager inputMgr) {
		getScrollingWrapper().installInputEventListenersOn(inputMgr);
	}

	public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
		getScrollingWrapper().uninstallInputEventListenersFrom(inputMgr);
	}

	public Page getRenderedPage() {
		return this;
	}

	public void putIdentifiedToken(String id, DisplayableObject token) {
		identifiedTokens.put(id, token);
	}

	public IDrawing getElement(String id) {
		return (IDrawing) identifiedTokens.get(id);
	}

	public void addActionKey(Key key, SwitchAction action) {
		actionKeys.put(key, action);
	}

	public void removeActionKey(Key key) {
		SwitchAction action = (SwitchAction) actionKeys.remove(key);
		if (action != null) action.interrupt();
	}

	/**
	 * The focused element and the key listeners of the file get the key first; a key
	 * none of them consumed then goes to its access key, if any.
	 */
	public void keyPressed(KeyEvent e) {
		InputEventManager input = getInputEventManager();
		if (input != null) input.keyPressed(e);
		SwitchAction action = (SwitchAction) actionKeys.get(e.getKey());
		if (action != null && !e.isConsumed()) {
			action.keyPressedOn(this, null, e);
			e.consumed();
		}
	}

	public void keyReleased(KeyEvent e) {
		InputEventManager input = getInputEventManager();
		if (input != null) input.keyReleased(e);
		SwitchAction action = (SwitchAction) actionKeys.get(e.getKey());
		if (action != null && !e.isConsumed()) {
			action.keyReleasedOn(this, null, e);
			e.consumed();
		}
	}

	public void keyTyped(KeyEvent e) {
		InputEventManager input = getInputEventManager();
		if (input != null) input.keyTyped(e);
	}

	/**
	 * An access key sends its hyperlink from the page.
	 */
	public void activateHyperlink(int hyperlinkID, String href, Object state, UserEvent event) {
		if (href == null || getFile() == null) return;
		sendHyperlinkEvent(new HyperlinkEvent(this, getFile().getBase(), href, hyperlinkID, event));
	}

	/**
	 * The files of the frames of this page are shown in the same view.
	 */
	public void setView(IOutputDeviceView view) {
		for (int i = 0; i < subDFiles.size(); i++)
			((DisplayableFile) subDFiles.elementAt(i)).setView(view);
	}

	public void addSubDFile(DisplayableFile file) {
		if (!subDFiles.contains(file)) subDFiles.addElement(file);
	}

	public void removeSubDFile(DisplayableFile file) {
		subDFiles.removeElement(file);
	}

	public void addPageThread(IThreadFactory threadFactory) {
		pageThreadManager.addThreadFactory(threadFactory);
	}

	public void startPageThreads() {
		pageThreadManager.startThreads();
	}

	public void stopPageThreads() {
		pageThreadManager.stopThreads();
	}

	public void addScreenThread(IThreadFactory threadFactory) {
		screenThreadManager.addThreadFactory(threadFactory);
	}

	public void startScreenThreads() {
		screenThreadManager.startThreads();
	}

	public void stopScreenThreads() {
		screenThreadManager.stopThreads();
	}

	public void resetScreenThreads() {
		screenThreadManager.reset();
	}

	/**
	 * Stops the threads of the files shown in the frames of this page.
	 */
	public void stopAllThreads() {
		for (int i = 0; i < subDFiles.size(); i++)
			((DisplayableFile) subDFiles.elementAt(i)).stopAllThreads();
	}

    /**
     * A page's content cannot be changed through addToken; any attempt throws.
     */
    public void addToken(DisplayableObject token) {
        throw new RuntimeException(MLRFMsg.NLS
            .getString("addToken_not_authorized"));
    }

    /**
     * computeHeight has been overriden to add the height of the
     * container to the computed height.
     */
	protected int computeHeight() {
		// The page's own size is enlarged by the container size, so it always covers at least the
		// visible area. For example, content 300 high in a 200 high container gives 500.
		return super.computeHeight() + getContainer().getHeight();
	}

	protected int computeWidth() {
		return super.computeWidth() + getContainer().getWidth();
	}

	/**
	 * The scrollable extent is the size of the enclosing container, that is the visible area.
	 */
	public int getScrollingHeight() {
		return getContainer().getHeight();
	}
	
	public int getScrollingWidth() {
		return getContainer().getWidth();
	}

	public Color getBodyColor() { 
		return getDecoration().getBgColor(); 
	}
}
