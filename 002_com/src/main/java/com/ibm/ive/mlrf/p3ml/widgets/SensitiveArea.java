/*
 * A zero-sized hyperlink area that draws nothing but a one-pixel focus outline while the mouse is
 * pressed, and follows its href when activated. It listens to the mouse only when an href is set,
 * and an optional mask bitmap, loaded lazily and cached, narrows which points count as hits. An
 * access key registered on the area's file triggers its action, and the mouse simulator helpers
 * drive press, release and drag on its view.
 */
package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IAccessKey;
import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.mlrf.p3ml.apis.ISensitiveElement;
import com.ibm.ive.mlrf.pgl.AbstractBitmapRequestManager;
import com.ibm.ive.mlrf.widgets.AbstractSensitiveArea;
import com.ibm.ive.mlrf.widgets.DisplayableFile;
import com.ibm.ive.mlrf.widgets.MouseSimulator;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.NullMask;
import com.ibm.ive.pgl.BitmapProxy;
import com.ibm.ive.pgl.Color;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IMask;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Key;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.UserEvent;
import com.ibm.ive.util.uri.URI;

/** 
 * An invisible clickable area that follows a hyperlink.
 */

public class SensitiveArea extends AbstractSensitiveArea implements ISensitiveElement, IAccessKey 
{
    /**
     * Sensitive areas take part in the focus traversal (Tab) only when this is set.
     */
    public static boolean AcceptFocus = false;

    /**
     * Kept so the previous key can be unregistered from the file when a new one is set.
     */
    private Key accessKey = null;

    private BitmapProxy maskProxy = null;
    private transient IMask mask = null;
    /**
     * Also passed to the superclass by setHRef; fireAction and requestsMouseEvents read this copy.
     */
    private String href = null;
    private Color focusColor = null;

// *****************************************************************
//                 methods
// *****************************************************************

    protected int computeHeight() {
        // Zero size in both directions; display draws its outline from getClipRect instead.
        return 0;
    }

    protected int computeWidth() {
        return 0;
    }

    public void display(IOutputDevice outputDevice) {
        // The outline is drawn only while the mouse is pressed, using the same save, narrow and
        // restore clipping as other tokens.
        if (getVisible() && getMousePressed()) {
            Rectangle r = getClipRect();
            Rectangle currentRestrictedArea = outputDevice.getClipRect();
            outputDevice.setClipRect(currentRestrictedArea.intersection(r));
            outputDevice.drawRect(r.x,r.y,r.width,r.height, 1, getColorForFocus().getRGB(), -1);
            outputDevice.setClipRect(currentRestrictedArea);
        }
    }

    protected Color getColorForFocus()
    {
        if (focusColor != null) {
            return focusColor;
        }
        // Falls back to the system manager's _FOCUS color for the source file, with red as the
        // default.
        return getSystemManager().getColor("_FOCUS", Color.red, getSourceFile()); 
    }

    public void setMask(URI maskU) {
        setMask(maskU, false);
    }

    public void setMask(URI maskU, boolean useCache) {
        if (maskU != null) { 
            maskProxy = new BitmapProxy(maskU, useCache);
        } else
            maskProxy = null;
    }

    public boolean wantsNRMouseEvent(int xDoc, int yDoc) {
        // Without a mask the inherited hit test applies; with one, the point is made area-relative
        // and tested against the mask.
        if (maskProxy == null) {
            return super.wantsNRMouseEvent(xDoc, yDoc);
        } else
            return getMaskBitmap().masks(xDoc - getXPage(), yDoc - getYPage());
    }

    public IMask getMaskBitmap() {
        if (mask != null) {
            return mask;
        }
        if (maskProxy == null) {
            return null;
        }
        IBitmap b = maskProxy.getBitmapFor(this,getSystemManager());
        // A missing or failed mask is cached as a NullMask, so the proxy is not asked again.
        if (b == null || b == AbstractBitmapRequestManager.NoBitmap) {
            mask = new NullMask(this);
        } else {
            mask = b.asMask();
        }
        return mask;
    }

    public URI getMask() {
        if (maskProxy == null) {
            return null;
        } else
            return maskProxy.getURI();
    }

    protected boolean requestsMouseEvents() {
        // An area with no href never listens to the mouse, whatever the superclass would decide.
        if (getHRef() != null && super.requestsMouseEvents()) {
            return true;
        } else
            return false;
    }

    public void storeCurrentStateOn(IUserData  dest) {
    }

    public void restoreCurrentStateFrom(IUserData  src) {
    }

    public void fireAction() {
        // Without an href nothing is sent; otherwise an HREF event is resolved against the file's
        // base.
        if (href == null) {
            return;
        }
        sendHyperlinkEvent(new HyperlinkEvent(this, getFile().getBase(), href, HyperlinkEvent.HREF, null));
    }

    /**
     * Sends the hyperlink the switch action of this area activates.
     */
    public void activateHyperlink(int hyperlinkID, String href, Object state, UserEvent event) {
        // Uses the href argument, not the field, and also needs a file to resolve against.
        if (href == null || getFile() == null) {
            return;
        }
        sendHyperlinkEvent(new HyperlinkEvent(this, getFile().getBase(), href, hyperlinkID, event));
    }

    public void installInputEventListenersOn(InputEventManager inputMgr) {
        if (requestsMouseEvents()) {
            inputMgr.addMouseListener(this);
        }
    }

    public void uninstallInputEventListenersFrom(InputEventManager inputMgr) {
        // Removes without checking requestsMouseEvents, so an area whose href was cleared after
        // installing is still removed.
        inputMgr.removeMouseListener(this);
    }

    public void setMaskBitmap(IBitmap bitmap) {
        // A null bitmap clears the mask; a mask set here is returned by getMaskBitmap without
        // consulting the proxy.
        setMaskBitmap((bitmap == null) ? null : bitmap.asMask());
    }

    public void setMaskBitmap(IMask mask) {
        this.mask = mask;
    }

    public void setHRef(String href) {
        this.href = href;
        super.setHRef(href);
    }

    public String getHRef() {
        return href;
    }

    public void releaseResources() {
        if (maskProxy != null) {
            maskProxy.disposeBitmap();
        }
    }

    protected boolean hasToDisplayEditMode() {
        return true;
    }

    public BitmapProxy getMaskProxy()
    {
        return maskProxy;
    }

    public void setMaskProxy(BitmapProxy maskProxy)
    {
        this.maskProxy = maskProxy;
    }
        

    public Key getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(char accessKey) {
        // Characters are upper-cased, so 'a' and 'A' register the same key.
        setAccessKey(new Key(Character.toUpperCase(accessKey)));
    }

    public void setAccessKey(int keyCode) {
        setAccessKey(new Key(keyCode));
    }

    /**
     * The key activates this area's action from anywhere in its file.
     */
    public void setAccessKey(Key key) {
        DisplayableFile file = getFile();
        // The old key is unregistered first; without a file the key is only stored, not
        // registered.
        if (file != null && accessKey != null) {
            file.removeAccessKey(accessKey);
        }
        accessKey = key;
        if (file != null && key != null) {
            // Binds the key to the action returned by getAction at this moment.
            file.addAccessKey(key, getAction());
        }
    }

    public void pressThenReleaseMouse() {
        // Simulates a click on this area in its view; the variants taking x and y pass an explicit
        // point.
        MouseSimulator.pressThenRelease(getView(), this);
    }

    public void pressThenReleaseMouse(int x, int y) {
        MouseSimulator.pressThenRelease(getView(), this, x, y);
    }

    public void pressMouse() {
        MouseSimulator.press(getView(), this);
    }

    public void pressMouse(int x, int y) {
        MouseSimulator.press(getView(), this, x, y);
    }

    public void releaseMouse() {
        MouseSimulator.release(getView(), this);
    }

    public void releaseMouse(int x, int y) {
        MouseSimulator.release(getView(), this, x, y);
    }

    public void dragMouseTo(int x, int y) {
        MouseSimulator.dragTo(getView(), this, x, y);
    }

    public void setFocusColor(Color focusColor)
    {
        this.focusColor = focusColor;
    }

    public Color getFocusColor()
    {
        return focusColor;
    }

}
