/*
 * Hosts one displayable file inside a bordered container, loading it from a URI and passing
 * drawing, mouse, key, focus and scroll calls on to it. setSrc stores a Promise that builds the
 * file through a system manager, the local one if set and the inherited one otherwise. The promise
 * runs at once when a view exists, and otherwise when getDisplayedFile finds no file. setRendering
 * swaps files, detaching the old one from its view, listeners and container before attaching the
 * new one. Content sits at the page position plus the border, so drawing and mouse points are
 * shifted by the negated sum.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.IDisplayableFileRequestManager;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.IPopupArea;
import com.ibm.ive.mlrf.apis.IRenderingArea;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.ErrorHandlerManager;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Log;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.event.MouseListener;
import com.ibm.ive.pgl.event.RuntimeErrorEvent;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;


public abstract class RenderingArea extends DecoredContainer
	implements IRenderingArea, MouseListener, KeyListener, FileContainerInterface {

	/**
	 * The single file shown. Many methods call getDisplayedFile first so a pending promise can
	 * fill this field, then read the field directly.
	 */
	private transient DisplayableFile dFile = null;
	// saved fields

	private String nameSpace = null;
	/**
	 * Last URI given to setSrc; getSrc answers the displayed file's base instead.
	 */
	private URI uri = null;

	// transient fields
	private transient Promise dFilePromise; // lazily computes dFile

	private transient DocumentListener defaultDocumentListener = null;
	/**
	 * Focus is tracked even with no file, so setRendering can give focus to a file loaded later.
	 */
	private transient boolean hasFocus = false;

	/**
	 * When set, it is used instead of the inherited system manager to build files, and it is
	 * handed this area's view.
	 */
	private transient SystemManager localSystemManager = null;

	public void setNameSpace(String nameSpace) {
		this.nameSpace = nameSpace;
	}
	public String getNameSpace() {
		return nameSpace;
	}

	/**
	 * Nothing is drawn while there is no file, even after a pending promise has run. The
	 * translation is removed with the same values it was added with, so the device is left as it
	 * was found.
	 */
	protected void displayContent(IOutputDevice outputDevice) {
		if (getDisplayedFile() == null)
			return;
		outputDevice.addTranslation(getXContentTranslation(), getYContentTranslation());
		//	translate area		
		long start = System.currentTimeMillis();
		dFile.display(outputDevice);
		long stop = System.currentTimeMillis();
		Log.traceln("Rendering \"" + dFile.getURI() + "\" = " + (stop - start) + " ms");
		outputDevice.removeTranslation(getXContentTranslation(), getYContentTranslation());
		//	And then translate reverse	
	}
	/**
	 * The local edit-mode drawing happens even without a file. The file is then drawn clipped to
	 * both the current clip and this area's clip, and the earlier clip is restored afterwards.
	 */
	public void displayForEditMode(IOutputDevice outputDevice) {
		displayForEditModeLocal(outputDevice);
		if (getDisplayedFile() == null)
			return;
		Rectangle previousClipRect = outputDevice.getClipRect();
		outputDevice.setClipRect(previousClipRect.intersection(getClipRect()));
		outputDevice.addTranslation(getXContentTranslation(), getYContentTranslation());
		dFile.displayForEditMode(outputDevice);
		outputDevice.removeTranslation(getXContentTranslation(), getYContentTranslation());
		outputDevice.setClipRect(previousClipRect);
	}

	/**
	 * Runs the pending promise only while no file is held; with no promise it answers null.
	 */
	public IDisplayableFile getDisplayedFile() {
		if (dFile != null)
			return dFile;
		else {
			if (dFilePromise != null)
				dFilePromise.run();
			return dFile;
		}
	}
	/**
	 * Unlike getDisplayedFile this never runs the promise, so focus, key and scroll handling do
	 * not start a load.
	 */
	protected DisplayableFile getDFile() {
		if (dFile != null)
			return dFile;
		else {
			return dFile;
		}
	}
	/**
	 * Example: page x 10 and border 2 give -12, so a device point at x 30 maps to content x 18.
	 */
	public int getXContentTranslation() {
		return -(getXPage() + getBorder());
	}
	public int getYContentTranslation() {
		return -(getYPage() + getBorder());
	}
	/**
	 * Builds a new one-element vector on each call, or answers null when there is no file.
	 */
	protected Vector getChildren() {
		if (dFile == null)
			return null;
		else {
			Vector v = new Vector(1);
			v.addElement(dFile);
			return v;
		}
	}
	/**
	 * The old file is wound down in this order: threads, listening, unload event, view, input
	 * listeners, container. The new file gets focus set up only when it has a current page. The
	 * current background colour is reapplied at the end, also when the file is cleared.
	 */
	protected void setRendering(DisplayableFile rendering) {
		if (dFile != null) {
			dFile.stopAllThreads();
			dFile.stopListening();
			dFile.fireOnUnloadEvent();
			dFile.setView(null);
			dFile.uninstallInputEventListeners();
			dFile.setContainer(null);
		}
		dFile = rendering;
		if (dFile != null) {
			if (dFile.getCurrentPage() != null) {
				if (getHasFocus())
					dFile.initializeFocus();
				else
					dFile.hideFocusListener();
			}
			dFile.setView(getView());
			dFile.setContainer(this);
			dFile.installInputEventListeners();
		}
		setBgColor(getBgColor());
	}
	protected boolean getHasFocus() {
		return hasFocus;
	}
	public boolean hasFocus() {
		return hasFocus;
	}
	public IPopupArea createPopup(int x, int y, int width, int height) {
		return createPopup(x, y, width, height, false);
	}
	/**
	 * The popup opens on the top renderer, at (x, y) within this area.
	 */
	public IPopupArea createPopup(int x, int y, int width, int height, boolean autoClose) {
		AbstractRenderer renderer = getRenderer();
		if (renderer == null)
			return null;
		return renderer.createPopup(
			getXPage() - renderer.getXPage() + x,
			getYPage() - renderer.getYPage() + y,
			width,
			height,
			autoClose);
	}
	/**
	 * @see com.ibm.ive.mlrf.widgets.FileContainerInterface#setDisplayedFile(IDisplayableFile, DocumentListener)
	 */
	public void setDisplayedFile(IDisplayableFile rendering, DocumentListener listener) {
		// The listener is set on the file before it is installed; a null file still clears the
		// current one.
		if (rendering != null)
			rendering.setDocumentListener(listener);
		setRendering((DisplayableFile) rendering);
	}

	public void setSrc(URI uri) {
		setSrc(uri, null, false, null);
	}

	/**
	 * May start the pending load, and answers the file's base rather than the stored URI.
	 */
	public URI getSrc() {
		IDisplayableFile dFile = getDisplayedFile();
		return dFile != null ? dFile.getBase() : null;
	}
	
	public void setSrc(URI uri, DocumentListener listener, boolean reload) {
		setSrc(uri, listener, reload, null);
	}
	protected void setSrc(URI uri, DocumentListener listener, boolean reload, IUserData state) {
		// the rendering is computed now if a view is set, otherwise on first access
		this.uri = uri;
		setDefaultDocumentListener(listener);
		// Replaces any earlier pending promise, so only the last setSrc before a view exists gets
		// built.
		setDFilePromise(uri, reload, state);
		if (getView() != null)
			dFilePromise.run();
	}
	/**
	 * A null URI gives a promise that clears the display. Otherwise the promise builds the file
	 * with the captured reload flag and state.
	 */
	private void setDFilePromise(final URI uri, final boolean reload, final IUserData state) {
		if (uri == null)
			dFilePromise = new Promise(new Runnable() {
				public void run() {
					setRendering(null);
				}
			});
		else {
			dFilePromise = new Promise(new Runnable() {
				public void run() {
					computeRenderingArea(uri, reload, state);
				}
			});

		}
	}
	/**
	 * The size used is the area minus the borders at the moment the promise runs.
	 */
	private void computeRenderingArea(URI uri, boolean reload, IUserData state) {
		DisplayableFile rendering =
			computeRendering(uri, reload, nameSpace, getAreaWidth(), getAreaHeight(), state, getView());
		if (rendering != null || uri == null) {// we keep the old rendering until the new one is ready
			setDisplayedFile(rendering, getDocumentListener());
		}
	}

	/**
	 * Answers null for a null URI, or when the name space has no request manager, in which case an
	 * error event is fired. Otherwise the system manager supplies the file, which is activated and
	 * then positioned by setJump.
	 */
	protected DisplayableFile computeRendering(
		final URI uri,
		boolean reload,
		String currentNameSpace,
		int areaWidth,
		int areaHeight,
		IUserData state,
		IOutputDeviceView mlView) {
		if (uri == null)
			return null;
		SystemManager system = localSystemManager != null ? localSystemManager : getSystemManager();
		if (!hasBuilder(system, currentNameSpace))
			return null;
		return setJump(
			uri,
			activated((DisplayableFile) system.getDisplayableFile(uri, currentNameSpace, reload, areaWidth, areaHeight)),
			mlView);

	}
	/**
	 * Reports a missing builder for the name space (MissingRBuilder) and answers false.
	 */
	protected boolean hasBuilder(SystemManager system, String currentNameSpace) {
		// A null name space fails without asking the system manager.
		if (currentNameSpace == null || system.getDisplayableFileRequestManager(currentNameSpace) == null) {
			ErrorHandlerManager.getDefault().fireErrorEvent(
				new RuntimeErrorEvent(
					this,
					6,
					getSourceFile(),
					currentNameSpace));
			return false;
		}
		return true;
	}
	protected DisplayableFile activated(DisplayableFile fileRendering) {
		if (fileRendering != null)
			fileRendering.activate();
		return fileRendering;
	}
	public IDisplayableFile buildDisplayableFile(URI documentId, boolean forceReload) {
		return computeRendering(documentId, forceReload, nameSpace, getAreaWidth(), getAreaHeight(), null, getView());
	}
	public IDisplayableFile buildDisplayableFile(URI documentId, String src, boolean forceReload) {
		return computeRendering(documentId, src, nameSpace, getAreaWidth(), getAreaHeight(), getView());
	}
	/**
	 * Same steps as the URI-only variant, but hands the source text to the system manager with
	 * reload false.
	 */
	protected DisplayableFile computeRendering(
		URI uri,
		String source,
		String currentNameSpace,
		int areaWidth,
		int areaHeight,
		IOutputDeviceView mlView) {
		if (uri == null)
			return null;
		SystemManager system = localSystemManager != null ? localSystemManager : getSystemManager();
		if (!hasBuilder(system, currentNameSpace))
			return null;
		return setJump(
			uri,
			activated((DisplayableFile) system.getDisplayableFile(uri, source, currentNameSpace, false, areaWidth, areaHeight)),
			mlView);
	}
	/**
	 * The view is set first. With an anchor the file jumps to it; otherwise its current page, if
	 * any, scrolls to the top. The URI is recorded as visited only when this area has a name space
	 * whose request manager exists.
	 */
	protected DisplayableFile setJump(URI uri, DisplayableFile rendering, IOutputDeviceView mlView) {
		if (rendering != null) {
			if (uri.getAnchor() != null) {
				rendering.setView(mlView);
				rendering.jumpTo(uri.getAnchor());
			} else {
				// scroll at top mode
				rendering.setView(mlView);
				Page cPage = rendering.getCurrentPage();
				if (cPage != null) {
					(cPage.getScrollingWrapper()).setYScrollingOffset(0);
				}
			}
			IDisplayableFileRequestManager requestManager =
				(nameSpace == null) ? null : getSystemManager().getDisplayableFileRequestManager(nameSpace);
			if (requestManager != null)
				requestManager.addVisited(uri);
		}
		return rendering;
	}
	/**
	 * A null source clears the display, while a failed build keeps the current file.
	 */
	public void setDisplayedFile(String source, URI base, DocumentListener listener) {
		setDefaultDocumentListener(listener);
		if (source != null) {
			DisplayableFile rendering =
				computeRendering(
					base,
					source,
					nameSpace,
					getAreaWidth(),
					getAreaHeight(),
					getView());
			if (rendering != null)
				setDisplayedFile(rendering, listener);
		} else
			setDisplayedFile((DisplayableFile) null, listener);

	}
	public void setDefaultDocumentListener(DocumentListener defaultDocumentListener) {
		this.defaultDocumentListener = defaultDocumentListener;
	}
	/**
	 * @return DocumentListener
	 */
	protected DocumentListener getDefaultDocumentListener() {
		return defaultDocumentListener;
	}
	/**
	 * Points arrive in area coordinates and are shifted by the content translation before they
	 * reach the file's input manager; each mouse method answers false when there is no file.
	 */
	public boolean mouseExited(int x, int y, long when) {
		if (getDisplayedFile() == null)
			return false;
		return dFile.getInputEventManager().mouseExited(
			x + getXContentTranslation(),
			y + getYContentTranslation(),
			when);
	}
	public boolean mousePressed(int x, int y, long when) {
		if (getDisplayedFile() == null)
			return false;
		return dFile.getInputEventManager().mousePressed(
			x + getXContentTranslation(),
			y + getYContentTranslation(),
			when);
	}
	public boolean mouseReleased(int x, int y, long when) {
		if (getDisplayedFile() == null)
			return false;
		return dFile.getInputEventManager().mouseReleased(
			x + getXContentTranslation(),
			y + getYContentTranslation(),
			when);
	}
	public boolean mouseDragged(int x, int y, long when) {
		if (getDisplayedFile() == null)
			return false;
		return dFile.getInputEventManager().mouseDragged(
			x + getXContentTranslation(),
			y + getYContentTranslation(),
			when);
	}
	/**
	 * Acts only on a change, so repeated calls do not show the focus again.
	 */
	public void focusGained() {
		if (!hasFocus) {
			hasFocus = true;
			if (getDFile() != null)
				dFile.showFocus();

		}
	}
	public void focusLost() {
		if (hasFocus) {
			if (getDFile() != null)
				dFile.hideFocusListener();
			hasFocus = false;
		}
	}
	/**
	 * Unlike focusGained, this applies even when the value is unchanged, and it uses
	 * initializeFocus instead of showFocus.
	 */
	public void setHasFocus(boolean hasFocus) {
		this.hasFocus = hasFocus;
		if (getDFile() != null) {
			if (hasFocus)
				dFile.initializeFocus();
			else
				dFile.hideFocusListener();
		}
	}

	/*
	 * Keys given to this area while it has the focus go to its file.
	 */
	public void keyPressedOnFocus(KeyEvent e) {
		keyPressed(e);
	}

	public void keyReleasedOnFocus(KeyEvent e) {
		keyReleased(e);
	}

	public void keyTypedOnFocus(KeyEvent e) {
		keyTyped(e);
	}

	/**
	 * A disabled area drops keys, and a pending promise is not run here.
	 */
	public void keyTyped(KeyEvent e) {
		if (!(getDisabled()) && getDFile() != null)
			dFile.keyTyped(e);
	}

	public void keyPressed(KeyEvent e) {
		if (!(getDisabled()) && getDFile() != null)
			dFile.keyPressed(e);
	}

	public void keyReleased(KeyEvent e) {
		if (!(getDisabled()) && getDFile() != null)
			dFile.keyReleased(e);
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.FileContainerInterface#isShowing(DisplayableObject)
	 */
	public boolean isShowing(DisplayableObject dObject) {
		if (dObject == dFile && isVisible())
			return true;
		else
			return false;
	}

	/**
	 * Always throws with a localized message; a file enters only through setRendering.
	 */
	public void addToken(DisplayableObject token) {
		throw new NullPointerException(MLRFMsg.NLS.getString("Should_not_use_addToken"));
	}

	/**
	 * Example: height 100 with border 3 gives 94.
	 */
	public int getAreaHeight() {
		return getHeight() - (2 * getBorder());
	}
	public int getAreaWidth() {
		return getWidth() - (2 * getBorder());
	}

	public int getContentFullWidth() {
		IDisplayableFile dFile = getDisplayedFile();
		return dFile == null ? 0 : dFile.getContentFullWidth();
	}
	public int getContentFullHeight() {
		IDisplayableFile dFile = getDisplayedFile();
		return dFile == null ? 0 : dFile.getContentFullHeight();
	}
	/**
	 * Hands the manager only the view current at this call.
	 */
	public void setSystemManager(SystemManager systemManager) {
		this.localSystemManager = systemManager;
		if (systemManager != null)
			systemManager.setView(getView());
	}
	public SystemManager getLocalSystemManager() {
		return localSystemManager;
	}

	public void storeCurrentStateOn(IUserData state) {
	}

	public void restoreCurrentStateFrom(IUserData state) {
	}

	/**
	 * Method scrollDown.
	 * Scrolls down by half the area height.
	 */
	public void scrollDown() {
		scrollBy(0, getAreaHeight() / 2);
	}

	public void scrollDown(int offset) {
		scrollBy(0, offset);
	}

	public void scrollUp() {
		scrollBy(0, -(getAreaHeight() / 2));
	}

	public void scrollUp(int offset) {
		scrollBy(0, -offset);
	}

	public void scrollRight() {
		scrollBy((getAreaWidth() / 2), 0);
	}

	public void scrollRight(int offset) {
		scrollBy(offset, 0);
	}

	public void scrollLeft() {
		scrollBy(-(getAreaWidth() / 2), 0);
	}

	public void scrollLeft(int offset) {
		scrollBy(-offset, 0);
	}

	/**
	 * scrollBy method comment.
	 */
	public void scrollBy(int xOffset, int yOffset) {
		if (dFile != null)
			dFile.scrollBy(xOffset, yOffset);
	}

	public IDrawing getDObject(String id) {
		return getElement(id);
	}

	public IDrawing getElement(String id) {
		if (getDisplayedFile() != null)
			return dFile.getElement(id);
		return null;
	}

	/**
	 * Saves the file's state into a UserData and rebuilds from the file's own URI and listener
	 * with reload true. The old file stays shown until the new one is ready. With no file it does
	 * nothing.
	 */
	public synchronized void reload() {
		if (dFile != null) {
			UserData state = new UserData();
			dFile.storeCurrentStateOn(state);
			setSrc(dFile.getURI(), dFile.getDocumentListener(), true, state);
			refresh();
		}
	}

	/**
	 * @see com.ibm.ive.mlrf.widgets.DecoredContainer#getDisplayedChildren()
	 */
	protected Vector getDisplayedChildren() {
		if (dFile == null)
			return null;
		Vector res = new Vector(0);
		res.addElement(dFile);
		return res;
	}
}
