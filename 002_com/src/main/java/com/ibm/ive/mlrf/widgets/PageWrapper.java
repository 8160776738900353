package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IDrawing;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.io.MlrfSerializable;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.event.KeyEvent;
import com.ibm.ive.pgl.event.KeyListener;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The PageWrapper wraps a single IPage, handles key events and
 * focus navigation, stores user data, identified tokens and the
 * page and screen threads of the document.
 */
public class PageWrapper
    extends Container
    implements IUserData, IFocusManager {

    private IPage page = null;

    /**
     * Maps ids to the tokens carrying them, for retrieval.
     */
    private Hashtable identifiedTokens;

    /**
     * The key listeners which can receive the focus, in focus order.
     */
    private Vector keyListeners;

    /**
     * Index of the key listener having the focus, -1 if none.
     */
    private transient int currentKeyListenerIndex = -1;
    /**
     * Whether focus is currently drawn; hideFocus and showFocus toggle it.
     */
    private transient boolean showingFocus;

    /**
     * The ThreadManager to store factories whose threads should be
     * started every time this document is created and stoped when
     * this document is destroyed.
     */
    private transient ThreadManager pageThreadManager;

    /**
     * The ThreadManager to store factories whose threads should be
     * started every time this document is displayed and stoped when
     * this document is not displayed any more.
     */
    private transient ThreadManager screenThreadManager;

    private transient Hashtable userData = new Hashtable();    

    public PageWrapper() {
        keyListeners = new Vector();
        pageThreadManager = new ThreadManager();
        screenThreadManager = new ThreadManager();
        identifiedTokens = new Hashtable();
        showingFocus = true;
    }

    /**
     * The page's container is set to this wrapper, so a page is always reached through its
     * wrapper.
     */
    public PageWrapper(IPage page) {
        this();
        this.page = page;
        this.page.setContainer(this);
    }

    /**
     * Tokens cannot be added directly to a PageWrapper.
     */
    public void addToken(DisplayableObject token) {
        throw new RuntimeException(MLRFMsg.NLS
            .getString("addToken_not_authorized"));
    }

    public IPage getPage() {
        return page;
    }

    /**
     * Returns the key listener having the focus; if none has it yet,
     * the first one gets it. Returns null when there is no key listener.
     */
    protected KeyListener getCurrentKeyListener() {
        // An index that is already set is trusted without a bounds check; removeKeyListener
        // keeps it in range.
        if (currentKeyListenerIndex != -1)
            return getKeyListenerAt(currentKeyListenerIndex);

        if (getKeyListeners().size() != 0) {
            currentKeyListenerIndex = 0;
            return getKeyListenerAt(currentKeyListenerIndex);
        }
        return null;
    }

    /**
     * Routes the key event to the key listener having the focus.
     */
    public void keyTyped(KeyEvent e) {
        KeyListener keListener = getCurrentKeyListener();
        if (keListener != null)
            keListener.keyTyped(e);
    }

    /**
     * Moves the focus to the next key listener. Past the last one, the
     * focus is handed to the focus manager of the enclosing frame, if any.
     */
    public boolean nextFocus() {
        boolean keepFocus = true;
        int kelSize = getKeyListeners().size();
        if (kelSize == 0)
            return false;
        if (currentKeyListenerIndex == -1)
            currentKeyListenerIndex = 0;
        else {
            // The current listener loses focus before the index moves, so exactly one listener
            // shows focus at a time.
            getCurrentKeyListener().focusLost();
            currentKeyListenerIndex++;
            // Past the last listener the focus goes to the enclosing frame's focus manager if
            // there is one, and the index becomes -1; without a frame or manager the focus wraps
            // to the first listener.
            if (currentKeyListenerIndex == kelSize) {
                FileContainerInterface frame =
                    (FileContainerInterface) getFile().getContainer();
                if (frame == null) {
                    currentKeyListenerIndex = 0;
                    keepFocus = true;
                }
                else {
                    IFocusManager focusMgr = frame.getFocusManager();
                    if (focusMgr != null) {
                        currentKeyListenerIndex = -1;
                        keepFocus = false;
                        focusMgr.nextFocus();
                    }
                    else {
                        currentKeyListenerIndex = 0;
                        keepFocus = true;
                    }
                }
            }
        }

        if (keepFocus)
            getCurrentKeyListener().focusGained();

        // False means focus left this page or there was nothing to focus.
        return keepFocus;
    }

    public boolean previousFocus() {
        boolean keepFocus = true;
        int kelSize = getKeyListeners().size();
        if (kelSize == 0)
            return false;
        // Mirrors nextFocus: with no current focus this starts at the last listener, and before
        // the first one it hands off to the frame or wraps to the last.
        if (currentKeyListenerIndex == -1)
            currentKeyListenerIndex = kelSize - 1;
        else {
            getCurrentKeyListener().focusLost();
            currentKeyListenerIndex--;
            if (currentKeyListenerIndex == -1) {
                FileContainerInterface frame =
                    (FileContainerInterface) getFile().getContainer();
                if (frame == null) {
                    currentKeyListenerIndex = kelSize - 1;
                    keepFocus = true;
                }
                else {
                    IFocusManager focusMgr = frame.getFocusManager();
                    if (focusMgr != null) {
                        currentKeyListenerIndex = -1;
                        keepFocus = false;
                        focusMgr.previousFocus();
                    }
                    else {
                        currentKeyListenerIndex = kelSize - 1;
                        keepFocus = true;
                    }
                }
            }
        }

        if (keepFocus)
            getCurrentKeyListener().focusGained();

        return keepFocus;
    }

    /**
     * Focuses the first listener only if nothing is focused yet; unlike nextFocus it calls
     * setHasFocus instead of focusGained.
     */
    public void initializeFocus() {
        if (currentKeyListenerIndex == -1) {
            if (getKeyListeners().size() == 0)
                return;

            currentKeyListenerIndex = 0;
            getCurrentKeyListener().setHasFocus(true);
        }
    }

    public void setFocusOn(KeyListener nextKeyListener) {
        DisplayableFile dFile = getFile();
        FileContainerInterface frame =
            (FileContainerInterface) dFile.getContainer();
        // The enclosing frame claims focus first, so this page becomes the active one before a
        // listener is chosen.
        if (frame != null)
            frame.getFocus();

        KeyListener prevKeyListener = getCurrentKeyListener();
        if (prevKeyListener == nextKeyListener)
            return;

        // Listeners not registered on this page are ignored and the current focus is kept.
        int index = getKeyListeners().indexOf(nextKeyListener, 0);
        if (index != -1) {
            prevKeyListener.focusLost();
            currentKeyListenerIndex = index;
            nextKeyListener.focusGained();
        }
    }

    public void setFile(DisplayableFile file) {
        setContainer(file);
    }

    public void hideFocus() {
        KeyListener kl = getCurrentKeyListener();
        if (kl != null) {
            showingFocus = false;
            kl.focusLost();
        }
    }

    public void looseFocus() {
        KeyListener kl = getCurrentKeyListener();
        if (kl != null)
            kl.focusLost();
        currentKeyListenerIndex = -1;
    }

    public void showFocus() {
        KeyListener kl = getCurrentKeyListener();
        if (kl != null) {
            showingFocus = true;
            kl.focusGained();
        }
    }

    public void setHasFocus(boolean hasFocus) {
        KeyListener kl = getCurrentKeyListener();
        if (kl != null)
            kl.setHasFocus(hasFocus);
    }

    public IFocusManager getFocusManager() {
        return this;
    }

    public Object getUserData(Object key) {
        return userData.get(key);
    }

    public void putUserData(Object key, Object object) {
        userData.put(key, object);
    }

    /**
     * The focus index is saved under "Focus" before focus is hidden, so restoreCurrentStateFrom
     * can give it back.
     */
    public void storeCurrentStateOn(IUserData userData) {
        userData.putUserData(
            "Focus",
            new Integer(currentKeyListenerIndex));
        hideFocus();
        page.storeCurrentStateOn(userData);
    }

    public void restoreCurrentStateFrom(IUserData userData) {
        // It expects "Focus" to have been stored by storeCurrentStateOn; otherwise the cast of a
        // null value throws.
        currentKeyListenerIndex = (
            (Integer) userData.getUserData(
                "Focus")).intValue();
        showFocus();
        page.restoreCurrentStateFrom(userData);
    }

    public PageWrapper getRenderedPage() {
        return this;
    }

    /**
     * Reference of first document displayed to the parent container left margin.
     * @return The x-offset of the DisplayableObject.    
     */
    protected int computeXPage() {
        return 0;
    }

    /**
     * Reference of the first document displayed to the parent container.
     * @return The y-offset of the DisplayableObject.
     */
    protected int computeYPage() {
        return 0;
    }

    public void display(IOutputDevice outputDevice) {
        page.display(outputDevice);
    }

    /**
     * The position of a PageWrapper cannot be changed.
     */
    public void setX(int x) {
    }

    public void setXPercent(int x) {
    }

    public void setY(int y) {
    }

    public void setYPercent(int y) {
    }

    /**
     * Scroll view.
     */
    public void scrollBy(int x, int y) {
        page.scrollBy(x, y);
    }

    public boolean jumpTo(String symbolicName) {
        return page.jumpTo(symbolicName);
    }

    public KeyListener getKeyListenerAt(int index) {
        return (KeyListener) keyListeners.elementAt(index);
    }

    /**
     * Returns the key listeners of this page, in focus order.
     */
    public Vector getKeyListeners() {
        return keyListeners;
    }

    /**
     * Adds a key listener.
     *
     * This method returns TRUE iff there was no listener before.
     */
    public boolean addKeyListenerOn(KeyListener token) {
        // The return value lets callers react to the first key listener added, for instance to set
        // up focus.
        boolean isEmpty = keyListeners.size() == 0;
        keyListeners.addElement(token);
        return isEmpty;
    }

    public void removeKeyListener(KeyListener token) {
        int index = keyListeners.indexOf(token);
        if (keyListeners.removeElement(token)) {
            if (index < currentKeyListenerIndex)
                currentKeyListenerIndex--;
            else if (index == currentKeyListenerIndex)
                currentKeyListenerIndex = -1;
        }
    }

    public void putIdentifiedToken(String id, DisplayableObject token) {
        identifiedTokens.put(id, token);
    }

    public IDrawing getDObject(String id) {
        return getElement(id);
    }

    public IDrawing getElement(String id) {
        return (IDrawing) identifiedTokens.get(id);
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

    public void installMouseListenersOn(InputEventListener mouseMgr) {
        page.installMouseListenersOn(mouseMgr);
    }

    public void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
        page.uninstallMouseListenersFrom(mouseMgr);
    }

    protected int computeHeight() {
        return getContainer().getHeight();
    }

    protected int computeWidth() {
        return getContainer().getWidth();
    }

    protected int getContentWidth() {
        return page.getWidth();
    }

    protected int getContentHeight() {
        return page.getHeight();
    }

    /**
     * Looks up a displayable object of the page by its id.
     * @param thisID the identified element
     * @return null if the id is not among the page children. 
     */
    public DisplayableObject retrieveObjectFromId(String thisID) {
        return page.retrieveObjectFromId(thisID);
    }

    /**
     * A new vector is built on every call, holding the page as the single child.
     */
    protected Vector getChildren() {
        Vector children = new Vector(1);
        children.addElement(page);
        return children;
    }

    public int getContentFullWidth() {
        return page.getContentFullWidth();
    }

    public int getContentFullHeight() {
        return page.getContentFullHeight();
    }

    Color getBodyColor() {
        return page.getBodyColor();
    }

    /**
     * Returns null while no page has been set.
     */
    protected Vector getDisplayedChildren() {
        if (page == null)
            return null;

        Vector res = new Vector(0);
        res.addElement(page);

        return res;
    }

    protected boolean hasToDisplayEditMode() {
        return false;
    }

    public void writeObject(MLRFObjectOutputStream out) throws IOException {
        super.writeObject(out);
        // Order: superclass state, the page, the identified tokens, then the key listeners;
        // readObject must read them in this same order.
        out.writeObject(page);
        // identifiedTokens
        {
            Enumeration enumeration = identifiedTokens.keys();
            Vector tokens = new Vector();
            while (enumeration.hasMoreElements()) {
                // Only the tokens are written; on reading they are rekeyed by their getID, so a
                // key must equal its token's id to survive.
                tokens.addElement(identifiedTokens.get(enumeration.nextElement()));
            }
            int len = tokens.size();
            out.writeSmallInt(len);
            for (int i = 0; i < len; i++) {
                out.writeObject((MlrfSerializable)tokens.elementAt(i));
            }
        }
        // keyListeners
        {
            int len = keyListeners.size();
            out.writeSmallInt(len);
            for (int i = 0; i < len; i++) {
                out.writeObject((MlrfSerializable)keyListeners.elementAt(i));
            }
        }
    }
    
    public void readObject(MLRFObjectInputStream in) throws IOException {
        super.readObject(in);
        page = (IPage)in.readObject();
        // identifiedTokens
        {
            int len = in.readSmallInt();
            for (int i = 0; i < len; i++) {
                IDrawing token = (IDrawing)in.readObject();
                identifiedTokens.put(token.getID(), token);
            }
        }
        // keyListeners
        {
            int len = in.readSmallInt();
            for (int i = 0; i < len; i++)
                keyListeners.addElement(in.readObject());
        }
    }    
}
