package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IFont;
import com.ibm.ive.pgl.IBitmap;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.TranslationArea;

import java.util.Vector;

/**
 * contain different widgets and assure layout consistency.
 * It's a "widget" entity which manages some children DisplayableObject list.
 * it handles different kind of layout for the children elements and position them where needed.
 *
 * abstract-class
 *
 */
public abstract class Container extends DisplayableObject implements IContainer, IFont {
	protected IFontMetrics font = null;
	protected String fontName = null;

	public int getXFor (DisplayableObject token) {
		return getXPage() + token.getX (getInsetWidth());
	}

	public int getYFor (DisplayableObject token) {
		return getYPage() + token.getY (getInsetHeight());
	}

	/**
	 * @return the inset width of this container. It is the width minus the border amount.
	 */
	public int getInsetWidth () {
		// default implementation without border
		return getWidth();
	}

	/**
	 * @return the inset height of this container. It is the height minus the border amount.
	 */
	public int getInsetHeight () {
		// default implementation without border
		return getHeight();
	}

        /**
         * @param type of outputDevice
         * @param tArea to use to transform coordinates
         * @param buffer on which we must draw. could be nil
         * @return an outputDevice used to draw this token
         */
        public IOutputDevice getOutputDevice(short type, TranslationArea tArea, IBitmap buffer) {
           // Narrows the translation area to the inset, so children cannot draw over this
           // container's border.
           tArea.intersectWith (getInsetRect());
           return super.getOutputDevice (type, tArea, buffer);
        }

        public IFontMetrics getFont() {
            if (font != null)
                return font;
            if (fontName != null)
                setFont(getFont(fontName, this));
            if (font != null)
                return font;
            return getContainer() != null ? getContainer().getFont() : null;
        }

        public void setFont(IFontMetrics font)
        {
            this.font = font;
            resetWidth ();
            resetHeight ();
        }

        public String getFontName()
        {
            return fontName;
        }

        public void setFontName(String fontName)
        {
            this.fontName = fontName;
            setFont(null);
        }

   public boolean isShowing (DisplayableObject dObject) {
      if (getInsetRect ().intersects (dObject.getClipRect()) && isVisible ())
         return true;
      else
         return false;
   }

   public boolean canShow (DisplayableObject dObject) {
      if (getInsetRect ().intersects (dObject.getClipRect()) && isShowable ())
         return true;
      else
         return false;
   }

   public boolean isFullyShowing (DisplayableObject dObject) {
      Rectangle rect = dObject.getClipRect();
      return getInsetRect().intersection (rect).equals (rect);
   }

   protected void resetWidth (int width) {
      super.resetWidth (width);

      Vector children = getChildren();
      int len = (children == null) ? 0 : children.size();
      for (int i=0; i<len; i++) {
         DisplayableObject child = (DisplayableObject)children.elementAt(i);
         // Only children positioned in percentages depend on this width, so only their page x is
         // recomputed; every child still resets its width.
         if (child._getXPixelValue().inPercentage ()) {
            // our width changed, so reset position in pixels of our children
            child.resetXPage();
         }
         child.resetWidth();
      }
   }

   protected void resetHeight (int height) {
      super.resetHeight (height);

      Vector children = getChildren();
      int len = (children == null) ? 0 : children.size();
      for (int i=0; i<len; i++) {
         DisplayableObject child = (DisplayableObject)children.elementAt(i);
         // Same as for width: percentage y positions depend on this height.
         if (child._getYPixelValue().inPercentage ()) {
            // our height has changed, so reset position in pixels of our children
            child.resetYPage();
         }
         child.resetHeight();
      }
   }

   public void resetXPage() {
      super.resetXPage();

      Vector children = getChildren();
      int len = (children == null) ? 0 : children.size();
      for (int i=0; i<len; i++) {
         DisplayableObject child = (DisplayableObject)children.elementAt(i);
        child.resetXPage();
      }
   }

   /**
    * recalculate the compute height again from the first child to last.
    */
   public void resetYPage () {
      super.resetYPage ();

      Vector children = getChildren();
      int len = (children == null) ? 0 : children.size();
      for (int i=0; i<len; i++)
        ((DisplayableObject)children.elementAt(i)).resetYPage();
   }

   protected abstract Vector getChildren();

   /**
    * stop all threads and pending jobs on this container and all its children
    */
   public void stopAllThreads() {
      Vector children = getChildren();
      // A null child list means nothing to stop.
      if (children == null)
         return;

	  int len = children.size();
      for (int i=0; i<len; i++) {
           DisplayableObject child = (DisplayableObject)children.elementAt(i);
           child.stopAllThreads();
      }
   }

   /**
    * release all resources from this token.
    * calls super.releaseResources().
    */
   public void releaseResources() {
      Vector children = getChildren();
      // With no children there is nothing to forward, but the container's own resources are
      // still released.
      if (children == null) {
          super.releaseResources();
          return;
      }

      int len = children.size();
      for (int i=0; i<len; i++) {
          DisplayableObject child = (DisplayableObject)children.elementAt(i);
          child.releaseResources();
      }

      super.releaseResources();
   }

   public void softReleaseResources () {
      Vector children = getChildren();
      // A null child list skips super.softReleaseResources().
      if (children == null)
         return;

      int len = children.size();
      for (int i=0; i<len; i++) {
         DisplayableObject child = (DisplayableObject)children.elementAt(i);
         child.softReleaseResources();
      }

      super.softReleaseResources ();
   }

   protected void displayForEditMode(IOutputDevice outputDevice) {
      displayForEditModeLocal(outputDevice);

      // now show all children in editing mode
      Rectangle previousClipRect = outputDevice.getClipRect();
      // Children are clipped to this container while drawn in edit mode; the previous clip is
      // restored on both exits.
      outputDevice.setClipRect(previousClipRect.intersection(getClipRect()));

      Vector children = getDisplayedChildren();
      if (children == null) {
         outputDevice.setClipRect(previousClipRect);
         return;
      }

      int len = children.size();
      for (int i=0; i<len; i++) {
          DisplayableObject child = (DisplayableObject)children.elementAt(i);
          child.displayForEditMode(outputDevice);
      }
      outputDevice.setClipRect(previousClipRect);
   }

   protected abstract Vector getDisplayedChildren();

   /**
    * @return false by default
    */
   public boolean isRenderer () {
      return false;
   }

   /**
    * receive mouseListeners from upper layers and forward to children objects
    */
   public void installInputEventListenersOn(InputEventManager mouseMgr) {
      Vector tokens = getChildren();
      // As in the uninstall method, a null child list means nothing to install.
      if (tokens == null)
         return;
      int size = tokens.size();
      for (int i=0; i<size; i++)
         ((DisplayableObject)tokens.elementAt(i)).installInputEventListenersOn(mouseMgr);
   }

   /**
    * remove mouse listeners received through installInputEventListener () from upper layers and forward to children objects
    */
   public void uninstallInputEventListenersFrom(InputEventManager mouseMgr) {
      Vector tokens = getChildren();
      if (tokens == null)
         return;
      int size = tokens.size();
      for (int i=0; i<size; i++)
         ((DisplayableObject)tokens.elementAt(i)).uninstallInputEventListenersFrom(mouseMgr);
   }

   /**
    * @param element
    * @return a vector of siblings which overlap with this element
    */
   public Vector getOverlappedSiblingsFor (DisplayableObject element) {
      Vector children = getChildren();
      int len = children.size();
      Vector result = new Vector(len);
      Rectangle rect = element.getClipRect();
      for (int i=0; i<len; i++) {
         DisplayableObject child=(DisplayableObject)children.elementAt(i);
         // The element itself is excluded; overlap is by clip rectangle intersection.
         if (child != element && child.getClipRect().intersects(rect))
            result.addElement (child);
      }
      return result;
   }

   /**
    * @return false by default, can be overriden in subclasses.
    */
   public boolean getOverlappingSupport () {
      return false;
   }

   /**
    * tell children to reset their requests on mouse events.
    */
   protected void resetRequestsMouseEvents() {
      super.resetRequestsMouseEvents ();
      Vector tokens = getChildren ();
      if (tokens != null)
         for (int i=0, size = tokens.size(); i<size; i++)
            ((DisplayableObject)tokens.elementAt(i)).resetRequestsMouseEvents();
   }
}
