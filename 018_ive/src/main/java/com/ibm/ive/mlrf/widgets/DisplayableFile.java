/*
 * Holds one page at a time and acts as the root of a rendered document. It forwards keys,
 * scrolling, state saving, element lookup and thread control to the current page. Fonts,
 * background colour, the document listener and output devices come from the file itself first,
 * then from its enclosing container or the system manager. Display either blits a cached
 * screenshot or draws the current page, then restarts threads, turns listening on and fires
 * onLoad. The firstDisplay flag pairs onLoad with onUnload so each fires once per display/release
 * cycle.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.SystemManager;
import com.ibm.ive.mlrf.apis.IDisplayableFile;
import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.ILoadingEvent;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.pgl.AbstractFontResourceManager;
import com.ibm.ive.mlrf.pgl.FontResourceManagerProxy;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.util.uri.URI;

import java.util.Vector;

/**
 * This object represents a displayable file
 */
public class DisplayableFile extends Container implements IDisplayableFile, ILoadingEvent {

    // Current page being displayed
    private Page currentPage;

    // Children of this file (only a displayable page)
    private Vector children;

    // last Screenshot
    private IBitmap lastScreenShot;

    // uri of the file
    private URI uri;

    // base to use to access sub URIs
    private URI base;

    // default size of the rendered file
    private int defaultWidth;
    /**
     * Returned by computeWidth/computeHeight, and used as the content size while no page is set.
     */
    private int defaultHeight;

    // rendering area of the file
    private IOutputDeviceView view;

    // document listener for this docFile
    private DocumentListener documentListener;

    // Input event manager
    private InputEventManager inputEventManager;
    /**
     * Only changes when a current page exists during install or uninstall, so it tracks whether a
     * page actually received the listeners.
     */
    private boolean inputListenersInstalled;
    
    // A system manager
    private SystemManager systemManager;
    
    // A local font resource manager
    private AbstractFontResourceManager localFontResourceManager;
    
    // Is it listening to input ?
    private boolean isListening;

    // a thread manager for the thread associated to the file
    private ThreadManager fileThreadManager;
    
    // handler for onLoad and onUnload events
    private String onLoad,onUnload;
    /**
     * True until fireOnLoadEvent runs and set back to true by fireOnUnloadEvent, so onLoad fires
     * at most once between unloads and onUnload only after a load.
     */
    private boolean firstDisplay;
    
    /**
     * The base URI starts equal to the file's URI, and the file starts with no page, no view and
     * no screenshot.
     */
    public DisplayableFile(URI pUri, int defaultWidth, int defaultHeight, SystemManager systemManager) {
        super();
        currentPage = null;
        children = new Vector(0);
        this.defaultWidth = defaultWidth;
        this.defaultHeight = defaultHeight;
        this.lastScreenShot = null;
        base = pUri;
        this.view = null;
        uri = pUri;
        this.documentListener = null;
	// The input event manager is bound to this file here and kept for the object's lifetime; focus
	// methods at the end drive it.
	this.inputEventManager = new InputEventManager(this);
	inputListenersInstalled = false;
        fileThreadManager = new ThreadManager();
        onLoad = null;
        onUnload = null;
        firstDisplay = true;
        this.systemManager = systemManager;
        localFontResourceManager = null;
        
    }

    public void addAccessKey(int code, String url, short type) {
        addAccessKey(new Key(code), new SwitchAction(url, type));
    }

    public void addAccessKey(char aChar, String url, short type) {
        // The character is upper-cased, as in removeAccessKey(char), so a key added as 'a' can be
        // removed as 'A' and vice versa.
        addAccessKey(new Key(Character.toUpperCase(aChar)), new SwitchAction(url, type));
    }

    /**
     * Keys are stored on the page that is current at call time; with no page the call is silently
     * dropped.
     */
    public void addAccessKey(final Key key, final SwitchAction action) {
            if (currentPage != null) {
                currentPage.addActionKey(key, action);
            }
    }

    public void removeAccessKey(int code) {
        removeAccessKey(new Key(code));
    }

    public void removeAccessKey(char aChar) {
        removeAccessKey(new Key(Character.toUpperCase(aChar)));
    }

    public void removeAccessKey(final Key key) {
            if (currentPage != null) {
                currentPage.removeActionKey(key);
            }
    }
    
    /**
     * Renders the file off-screen through syncEvent and keeps the bitmap, which display then blits
     * instead of redrawing the page; nothing happens outside a FileContainerInterface container.
     */
    public void takeScreenShot() {

        syncEvent(new Runnable() {
            public void run() {
        
                FileContainerInterface frame = (FileContainerInterface)getContainer();
                if (frame != null) {
            
                    Rectangle rect = getClipRect();
                    // type 2: double buffer device
                    IOutputDevice dbod = DisplayableFile.this.getOutputDevice(IOutputDevice.ForScreenShot, new TranslationArea(rect), lastScreenShot);
                    if (dbod == null) {
                        return;
                    }
                    try {
                            // The cache must be cleared before display, otherwise display would
                            // just blit the old bitmap instead of drawing the page.
                            lastScreenShot = null;
                            // A fresh area of the clip rect replaces the one getOutputDevice
                            // shifted by the container's content offset.
                            dbod.setTranslationArea(new TranslationArea(rect));
                            DisplayableFile.this.clearClipRect(dbod);
                            // When the file is hidden, the bitmap holds only the cleared
                            // background.
                            if (DisplayableFile.this.isVisible())
                                    DisplayableFile.this.display(dbod);
                            // Relies on a ForScreenShot device being a double-buffer device.
                            lastScreenShot = ((IDoubleBufferOutputDevice) dbod).getBitmap();
                    } finally {
                            // The device is disposed on every path once obtained; only its bitmap
                            // is kept.
                            dbod.dispose();
                    }
                }
            }
        });
    }
    
    /**
     * After this, display draws the current page again instead of a cached image.
     */
    public void resetScreenShot() {
        if (lastScreenShot != null) {
            lastScreenShot.release();
            lastScreenShot = null;
        }
    }

    /**
     * Children are set only through setCurrentPage; tokens cannot be added directly.
     */
    public void addToken(DisplayableObject dObject) {
        // makes no sense...
        throw new RuntimeException(MLRFMsg.NLS.getString("addToken_not_authorized"));
    }

    public URI getBase() {
        return base;
    }

    public void setBase(URI newBase) {
        base = newBase;
    }

    public Page getCurrentPage() {
        return currentPage;
    }
    
    public Page getPage() {
        return getCurrentPage();
    }
    
    public URI getURI() {
        return uri;
    }

    /**
     * aPage must not be null; the children vector is rebuilt to hold only this page, and input
     * listeners are not moved (see activatePage).
     */
    public void setCurrentPage(Page aPage) {
        currentPage = aPage;
        aPage.setContainer(this);
        children = new Vector(1);
        children.addElement(aPage);
    }
    
    public void setURI(URI pURI) {
        uri = pURI;
    }
    
    public void installInputEventListenersOn(InputEventManager inputEventManager) {
        if (currentPage != null) {
            currentPage.installInputEventListenersOn(inputEventManager);
            inputListenersInstalled = true;
        }
    }

    public void uninstallInputEventListenersFrom(InputEventManager inputEventManager) {
        if (currentPage != null) {
            currentPage.uninstallInputEventListenersFrom(inputEventManager);
            inputListenersInstalled = false;
        }
    }

    /**
     * A cached screenshot wins over the page. Threads are stopped while drawing and restarted
     * after, then listening is enabled and onLoad fired. With neither screenshot nor page, nothing
     * happens and listening stays as it was.
     */
    public void display(IOutputDevice outputDevice) {
        if (lastScreenShot != null) {
            stopAllThreads();
            outputDevice.drawBitmap(lastScreenShot, 0, 0);
            startAllThreads();
            startListening();
            fireOnLoadEvent();
        } else {
            if (currentPage != null) {
                stopAllThreads();
                currentPage.display(outputDevice);
                startAllThreads();
                startListening();
                fireOnLoadEvent();
            }
        }
    }

    public void activate() {}

    /**
     * Listeners are uninstalled before currentPage changes so they come off the old page, then
     * installed on the new one; the same page is a no-op to avoid reinstalling.
     */
    protected void activatePage(Page aPage) {
        if (currentPage == aPage) {
            return;
        }
        uninstallInputEventListeners();
        currentPage = aPage;
        installInputEventListeners();
	}

    public IDrawing getElement(String name)
    {
		return (currentPage != null ? currentPage.getElement(name) : null);
	}

    public void jumpTo(String ref) {
		if (currentPage != null) currentPage.jumpTo(ref);
    }
    
    public void keyPressed(KeyEvent keyEvent) {
        if (currentPage != null) {
            currentPage.keyPressed(keyEvent);
        }
    }
    
    public void keyReleased(KeyEvent keyEvent) {
        if (currentPage != null) {
            currentPage.keyReleased(keyEvent);
        }
    }
    
    public void keyTyped(KeyEvent keyEvent) {
        if (currentPage != null) {
            currentPage.keyTyped(keyEvent);
        }
    }

    public void scrollBy(int hGain, int vGain) {
        // Scrolling is ignored until display has enabled listening, and again after stopListening.
        if (isListening && (currentPage != null)) {
            currentPage.scrollBy(hGain, vGain);
        }
    }

    public void storeCurrentStateOn(IUserData userData) {
        if (currentPage != null) {
            currentPage.storeCurrentStateOn(userData);
        }
    }

    public void restoreCurrentStateFrom(IUserData userData) {
        if (currentPage != null) {
            currentPage.restoreCurrentStateFrom(userData);
        }
    }
    
    public void setView(IOutputDeviceView view) {
        this.view = view;
        if (currentPage != null) {
            currentPage.setView(view);
        }
    }

    public IOutputDeviceView getView() {
        return view;
    }

    public SystemManager getSystemManager() {
        return systemManager;
    }

    public void setSystemManager(SystemManager systemManager) {
        this.systemManager = systemManager;
    }

    /**
     * Lookup order is the local font manager, then an enclosing file's getFont (recursing through
     * nested files), then the system manager.
     */
    protected IFontMetrics getFont(String name, DisplayableObject dObject) {
        IFontMetrics font = null;
        if (localFontResourceManager != null)
            font = localFontResourceManager.getFont(name);
        
        if (font != null)
            return font;
        else {
            // For a file nested in another file's page, this resolves to the enclosing file.
            DisplayableFile dFile = (getContainer() != null) ? getContainer().getFile() : null;
            if (dFile != null) {
                return dFile.getFont(name, dObject);
            } else {
                return systemManager.getFont(name, dObject);
            }
        
        }
    }

    protected int computeHeight() {
        return defaultHeight;
    }

    protected int computeWidth() {
        return defaultWidth;
    }

    public InputEventManager getInputEventManager() {
        return inputEventManager;
    }

    protected int computeXPage() {
        return 0;
    }

    protected int computeYPage() {
        return 0;
    }
    
    public boolean isShowing(DisplayableObject dObject) {
        // Only the current page can be showing, and the superclass check must also agree.
        if ((dObject == currentPage) && (super.isShowing(dObject)))
            return true;
        else
            return false;
    }
    
    public boolean canShow(DisplayableObject dObject) {
        if ((dObject == currentPage) && (getVisible()))
            return true;
        else
            return false;
    }
    
    public void setDocumentListener(DocumentListener listener) {
        documentListener = listener;
    }

    /**
     * A listener set on this file wins; otherwise the chain of containers is asked.
     */
    public DocumentListener getDocumentListener() {
        if (documentListener != null)
            return documentListener;
        else if (getContainer() != null)
            return getContainer().getDocumentListener();
        else
            return null;
    }
    
    public DisplayableFile getFile() {
        return this;
    }
    
    /**
     * A top-level file draws through its view's renderer only while the view is visible, otherwise
     * null. A nested file shifts the caller's trans in place by the container's content offset
     * before delegating.
     */
    public IOutputDevice getOutputDevice(short deviceType, TranslationArea trans, IBitmap image) {

        FileContainerInterface frame = (FileContainerInterface) getContainer();
        if (frame == null) {
            if (view != null && view.isVisible()) {
                return ((Renderer)view.getRenderingArea()).getOutputDevice(deviceType, trans, image);
            }
            return null;
        }
        trans.translateBy(frame.getXContentTranslation(), frame.getYContentTranslation());
        return frame.getOutputDevice(deviceType, trans, image);
    }

    protected IOutputDevice getOutputDevice(short aType) {
        // A NullPointerException raised while building the clip rect or fetching the device
        // becomes a null result.
        try {
            return getOutputDevice(aType, new TranslationArea(getClipRect()), null);
        } catch (NullPointerException e) {
            return null;
        }
    }
    
    public Color getBgColor() {
        // When present, the container must be a RenderingArea; a top-level file uses the system
        // default colour.
        RenderingArea frame = (RenderingArea) getContainer();
        if (frame == null)
            return getSystemManager().getDefaultBGColor();
        else
            return frame.getBgColor();
    }
    
    public boolean isFile() {
        return true;
    }
    
    public void stopListening() {
        isListening = false;
    }
    
    public void startListening() {
        isListening = true;
    }
    
    public void startAllThreads() {
        startFileThreads();
        startPageThreads();
        startScreenThreads();
    }

    /**
     * The keyboard is closed first, then file, page and screen threads stop, then the page's own
     * threads; startAllThreads does not reopen the keyboard.
     */
    public void stopAllThreads() {
        stopKeyboardThread();
        stopFileThreads();
        stopPageThreads();
        stopScreenThreads();
        if (currentPage != null) {
        	currentPage.stopAllThreads();
        }
    }
    
    protected void stopKeyboardThread() {
        AbstractRenderer renderer = getRenderer();
        if (renderer != null) {
            renderer.closeKeyboard();
        }
    }
    
	public void stopFileThreads() {
		fileThreadManager.stopThreads();
	}

    public void stopScreenThreads() {
        if (currentPage != null) {
            currentPage.stopScreenThreads();
        }
    }


    public void resetScreenThreads() {
        if (currentPage != null)
            currentPage.resetScreenThreads();
    }

    public void startFileThreads() {
        fileThreadManager.startThreads();
    }

    public void startScreenThreads() {
        if (currentPage != null) {
            currentPage.startScreenThreads();
        }
    }

    public void stopPageThreads() {
        if (currentPage != null)
            currentPage.stopPageThreads();
    }

    public void startPageThreads() {
        if (currentPage != null)
            currentPage.startPageThreads();
    }

	// Begin ILoadingEvent implementation
	public void setOnLoad(String action) {
		this.onLoad = action;	
	}

    public String getOnLoad() {
        return onLoad;
    }
	
	public void fireOnLoadEvent() {
		// Example: two displays send LOAD only on the first. releaseResources then sends UNLOAD
		// and resets the flag, so the next display sends LOAD again. The flag is cleared even
		// without a handler so a later onUnload can fire.
		if (onLoad != null && firstDisplay) {
            firstDisplay = false;
            sendHyperlinkEvent(new HyperlinkEvent(this, getBase(), onLoad, HyperlinkEvent.LOAD, null));
		}
        else
            firstDisplay = false;
	}

	public void setOnUnload(String action) {
		this.onUnload = action;
	}
	
    public String getOnUnload() {
        return onUnload;
    }
	
	public void fireOnUnloadEvent() {
		// UNLOAD goes through the synchronous sender, unlike LOAD, and only after a display has
		// cleared firstDisplay.
		if (onUnload != null && !firstDisplay) {
            firstDisplay = true;
			syncSendHyperlinkEvent(new HyperlinkEvent(this, getBase(), onUnload, HyperlinkEvent.UNLOAD, null));
		}	
        else
            firstDisplay = true;
	}
	// End ILoadingEvent implementation
	
	public void clearClipRect(IOutputDevice outputDevice) {
		// The container's content translation is removed so the container clears in its own
		// coordinates, then restored so the device leaves with the translation it came with.
		FileContainerInterface fci = (FileContainerInterface)getContainer();
		if (fci != null) {
			
			int x = fci.getXContentTranslation();
			int y = fci.getYContentTranslation();
			outputDevice.removeTranslation(x,y);
			fci.clearClipRect(outputDevice);
			outputDevice.addTranslation(x,y);
		}
	}
	
	public void postDisplay(IOutputDevice outputDevice) {
		// Same translation bracketing as clearClipRect, around the container's postDisplay.
		FileContainerInterface fci = (FileContainerInterface)getContainer();
		if (fci != null) {
			int x = fci.getXContentTranslation();
			int y = fci.getYContentTranslation();
			outputDevice.removeTranslation(x,y);
			fci.postDisplay(outputDevice);
			outputDevice.addTranslation(x,y);
		}
	}

    public IFontMetrics getFont() {
        // Uses the inherited font field first; a top-level file falls back to the system default,
        // a nested one to its container's font.
        if (font != null) {
            return font;
        } else {
            if (getContainer() == null) {
                return getSystemManager().getDefaultFont();
            } else {
                return (getContainer() != null) ? getContainer().getFont() : null;
            }
        }
    }
    
    protected Vector getChildren() {
        return children;
    }
	
	/**
	 * The cached width is reset so the new default takes effect on the next computation;
	 * setDefaultHeight does the same for height.
	 */
	public void setDefaultWidth(int width) {
		defaultWidth = width;
		resetWidth();
	}
	
	public void setDefaultHeight(int height) {
		defaultHeight = height; 
		resetHeight();
	}
    
    // A file always accepts mouse events
    public boolean wantsMouseEvent(int x, int y) {
    	return true;
	}
    
    public void addFileThread(IThreadFactory threadFactory) {
        fileThreadManager.addThreadFactory(threadFactory);
    }
	
    /**
     * Without a page, the content size is the default size.
     */
    public int getContentFullWidth() {
        return (currentPage != null) ? currentPage.getContentFullWidth() : defaultWidth;
    }

    public int getContentFullHeight() {
        return (currentPage != null) ? currentPage.getContentFullHeight() : defaultHeight;
    }
    
    /**
     * Full release also drops the local font manager and the cached screenshot, which
     * softReleaseResources keeps.
     */
    public void releaseResources() {
        stopAllThreads();
        stopListening();
        fireOnUnloadEvent();
        if (localFontResourceManager != null) {
            localFontResourceManager.releaseResources();
            localFontResourceManager = null;
        }
        resetScreenShot();
        super.releaseResources();
    }

    public void softReleaseResources() {
        stopAllThreads();
        stopListening();
        fireOnUnloadEvent();
        if (localFontResourceManager != null)
            localFontResourceManager.releaseResources();
        super.softReleaseResources();
    }
    
    /** The fonts local to this file (made on first request). */
    public AbstractFontResourceManager getLocalFontResourceManager() {
        // Created lazily from the system manager's font resource manager.
        if (localFontResourceManager == null)
            localFontResourceManager = systemManager.getFontResourceManager().getNew(systemManager);
        return localFontResourceManager;
    }

    /**
     * Replaces any existing local manager with a proxy built from the given URIs.
     */
    public void setFontResourceProxy(SystemManager aSystem, URI uri, URI base) {
        localFontResourceManager = new FontResourceManagerProxy(aSystem, uri, base);
    }
    
    Color getBodyColor() {
        return (currentPage != null) ? currentPage.getBodyColor() : null;
    }

    /**
     * Returns null with no page, otherwise a new one-element vector.
     */
    protected Vector getDisplayedChildren() {
        if (currentPage == null) return null;
        Vector res = new Vector(0);
        res.addElement(currentPage);
        return res;
    }
    
    protected boolean hasToDisplayEditMode() {
        return false;
    }

    protected void finalize() throws Throwable {
        // A file collected without an explicit release still stops its threads and fires onUnload.
        releaseResources();
    }
    
    public void setContainer(IContainer container) {
        // Moves this file's sub-file registration from the old container's page to the new
        // container's page.
        IContainer currentContainer = getContainer();
        if (currentContainer != null) {
            Page page = currentContainer.getPage();
            if (page != null)
                page.removeSubDFile(this);
        }
        super.setContainer(container);
        if (container != null) {
            Page page = container.getPage();
            if (page != null)
                page.addSubDFile(this);
        }
    }
    
    // Focus display is not used for a file
    public void showFocus() {} 

    // Gives the focus to the file's input event manager
    public void initializeFocus() {
        // Focus goes to the file's own input event manager, not to the enclosing container's.
        inputEventManager.gainFocus();
    }

    // Takes the focus away from the file's input event manager
    public void hideFocusListener() {
        inputEventManager.loseFocus();
    }

}
