package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.Hyperlink;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.mlrf.p3ml.apis.ISlidingAreaElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.InputEventListener;
import com.ibm.ive.mlrf.widgets.PixelValue;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.event.MouseEvent;
import com.ibm.ive.pgl.event.MouseListener;
import com.ibm.ive.pgl.internal.TranslationArea;

import java.io.IOException;
import java.util.Vector;

/**
 * This class <code>SlidingArea</code> represents an area of <code>DisplayableObject</code>
 * which contains exactly one moving element exactly within the borders of the area. This moving
 * element can be restricted to move only vertically or horizontally within the area.
 * The positions can be:
 * 	<br>- either checked as valid positions or not: the element owner
 * of the moving elements choose whether or not it is possible to it.
 * <br>- assigned the URI of an <code>Anchor</code> element which position is associated 
 * to the position of the moving elements
 * <br>- either checked as valid positions automatically, or having to be done
 * explicitely through the <code>validateCurrentPosition()</code>
 *  
 */
public class SlidingArea 
		extends AbstractAreaOfTokens 
		implements MouseListener, ISlidingAreaElement,IHyperlinkReference {


	/**
	 * Whether the cursor follows the mouse vertically; when false, mouseMovedAt leaves the Y
	 * offset untouched.
	 */
	private boolean vMotion = false;
	private boolean hMotion = false;
	private DisplayableObject cursor = null;
	/**
	 * Position management mode: 0 commits the position on click, 1 commits it and fires the link
	 * on every accepted drag step.
	 */
	private short type = 0;

	/**
	 * Offsets of the cursor at the last save; the cursor itself holds copies, so these stay fixed
	 * while dragging changes the copies.
	 */
	private transient PixelValue savedX;
	private transient PixelValue savedY = null;
	
	/**
	 * Cached travel range of the cursor; -1 means not yet computed and is filled lazily by
	 * getInsetWidth/getInsetHeight.
	 */
	private int slideWidth; 
	private int slideHeight;
	private String href;   
	
	/**
	 * Constructs a new SlidingArea.
	 */
	public SlidingArea() {
		savedX = null;
		href = null;
		slideWidth = -1; 
		slideHeight = -1;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISlidingAreaElement#setHRef(java.lang.String)
	 */
	@Override
	public void setHRef(String href) {
		this.href = href;
	}	
	
	/* (non-Javadoc)
	 * @see com.ibm.ive.mlrf.p3ml.apis.ISlidingAreaElement#getHRef()
	 */
	@Override
	public String getHRef() {
		return href;
	}	
	       
    /**
     * Sets the cursor of this <code>SlidingArea</code> to be the argument.
     * Only the first token added is taken into account.
     * @param token the token representing the moving part of the element
     */
    @Override
	public void addToken(DisplayableObject token) {
    	// Only the first token becomes the cursor; any later token is dropped and never reaches
    	// the superclass list.
    	if (cursor != null) 
    		return;

    	cursor = token;
    	super.addToken(token);
    }
              
    /**
     * Receives an event when the mouse goes up. If the positions have to be
     * validated explicitely (type 0), validates the current position,
     * restores the initial position and activates the link.
     *
     * @param e a <code>MouseEvent</code> object
     */
    @Override
	public void mouseClicked(MouseEvent e) {
	    // Order matters: the current position is saved first, restoreInitialPosition then
	    // reinstalls those saved objects and clears the saved fields, and the link reports the
	    // committed position.
	    if (type == 0) {
	    	validateCurrentPosition();
	    	restoreInitialPosition();
	    	activateLink();
	    }
    }
    
    /**
     * Receives an event when the mouse goes up twice at the same position. Calls the
     * method <code>mouseClicked</code>.
     *
     * @param e a <code>MouseEvent</code> object
     */
    @Override
	public void mouseDoubleClicked(MouseEvent e) {
        mouseClicked(e);
    }
    
    /**
     * Receives an event when the mouse goes down. The element changes its position
     * iif the left button is down and iif position changes are allowed.
     * Remarks the initial positions of the moving element.
     *
     * @param me a <code>MouseEvent</code> object
     */
    @Override
	public void mouseEntered(MouseEvent me) {
 		// Saving must come first, because dragging modifies the cursor's offset objects in place
 		// and the saved ones have to stay unchanged.
 		saveInitialPosition();     
		basicMouseDragged(me);
    }

    
    /**
     * Receives an event when the mouse leaves this component. If the cursor has
     * moved, restores its initial position and repaints the area.
     *
     * @param me a <code>MouseEvent</code> object
     */
    @Override
	public void mouseExited(MouseEvent me) {
    	// cursorHadMoved reads savedX and savedY, so nothing is restored when no position has
    	// been saved since the last restore.
    	if (savedX == null || savedY == null || !cursorHadMoved()) 
    		return;
        // The clip rectangle is taken before and after the restore, and the union covers both the
        // old and the new cursor area for the repaint.
        Rectangle pClipRect = getClipRect();
    	restoreInitialPosition();
        Rectangle clipRect = getClipRect();
        Rectangle rArea = pClipRect.union(clipRect);
        
        // The output device is cast to IDoubleBufferOutputDevice below, so kind 1 is expected to
        // return a double-buffered device.
        IOutputDevice dbod =
            getContainer().getOutputDevice(
                (short) 1,
                new TranslationArea(rArea));
		try {
			clearClipRect(dbod);
            display(dbod);
            ((IDoubleBufferOutputDevice) dbod).blitIt();
		} finally {
			if (dbod != null)
				dbod.dispose();
		}

    }
    
    /**
     * Receives an event when the mouse is pressed. Does nothing.
     *
     * @param me a <code>MouseEvent</code> object
     */
    @Override
	public void mousePressed(MouseEvent me) {
    }
    
    /**
     * Receives an event when the mouse is released. Does nothing.
     *
     * @param me a <code>MouseEvent</code> object
     */
    @Override
	public void mouseReleased(MouseEvent me) {
    }
    
    /**
     * Receives an event when the cursor is dragged. Moves the element
     * according to the mouse position.
     *
     * @param me a <code>MouseEvent</code> object
     */
    @Override
	public void mouseDragged(MouseEvent me) {
    	basicMouseDragged(me);
    }
    
    /**
     * Works only when the point is inside the area and a cursor exists; the repaint covers the
     * union of the cursor's clip before and after the move.
     */
    protected void basicMouseDragged(MouseEvent me) {
    	if (wantsMouseEvent (me.getX(),me.getY())) {
    		Rectangle pClipRect = cursor.getClipRect();
        	mouseMovedAt(me.getX(),me.getY());
            Rectangle clipRect = cursor.getClipRect();
            Rectangle rArea = pClipRect.union(clipRect);
            
            IOutputDevice dbod =
                getOutputDevice(
                    (short) 1,
                    new TranslationArea(rArea));
            if (dbod != null) {
				try {
					clearClipRect(dbod);
		            display(dbod);
		            ((IDoubleBufferOutputDevice) dbod).blitIt();
				} finally {
					if (dbod != null)
						dbod.dispose();
				}
            }
 
    	 	// In mode 1 each accepted drag commits the new position and sends a link carrying its
    	 	// coordinates.
    	 	if (type == 1) {
		    	validateCurrentPosition();
		    	activateLink();
		    }   		
	    }
    }
    
    /**
     * Sets the type of position management for this moving element.
     */
	@Override
	public void setType(short type) {
		this.type = type;
	}
    
    /**
     * Returns the current position management type for this element.
     * Can be one of the following types:
     * <br>0:	all the positions which have been explicitely validated are allowed.
     * <br>1:	all the positions within the area are valid positions as soon as the mouse
     * enters a given area.
     *
     * @return the current type of position validation.
     */
	@Override
	public short getType() {
		return type;
	}
   		
	/**
	 * Saves the initial position of the element.
	 */    
    protected void saveInitialPosition() {
		// Save the currently clicked position
		savedX = cursor._getXPixelValue();
	    savedY = cursor._getYPixelValue();
		// Create new PixelValue
		cursor._setXPixelValue (savedX.copy());
		cursor._setYPixelValue (savedY.copy());

    }
    
    /**
     * Restores the initial position of the element.
     */
    protected void restoreInitialPosition() {
		// Reinstalls the saved objects and then clears them; another restore or cursorHadMoved
		// before the next save would find null fields.
		cursor._setXPixelValue (savedX);
		cursor._setYPixelValue (savedY);
		savedY = null;
		savedX = null;
    }
    
    /**
     * Validates the current position of the element.
     */
    protected void validateCurrentPosition() {
		saveInitialPosition();
    }
    
    /**
     * Activate the hyperlink associated to the position of the moving element.
     */
	@Override
	public void activateLink() {
		// With no href, positions are still committed but no event is sent.
		if (href == null) return;
		
		// Query form is href?X=<x>,Y=<y>, built from the string form of the cursor's pixel values.
		sendHyperlinkEvent(new HyperlinkEvent( 
			 this,
			 new Hyperlink(
			 	getFile().getBase(),
			 	href + "?X=" +
			 	cursor._getXPixelValue() + ",Y=" +
			 	cursor._getYPixelValue()))); 	
	}
    
    /** 
     * Returns whether the cursor has moved.
     */
    protected boolean cursorHadMoved() {
		// Compares by value, since the cursor holds copies of the saved objects and never the same
		// instances.
		if (savedX.getValue() == cursor._getXPixelValue().getValue() &&
		    savedY.getValue() == cursor._getYPixelValue().getValue())
 		    return false;
 		else
 			return true;
    }
    
    /**
   	 * Set the visual offset values of the moving element according to the document 
   	 * coordinates of point.
   	 * Bounds the moving element m within the area borders.
     */
    protected void mouseMovedAt(int xDoc, int yDoc) {   		
   		if (hMotion) {
 	   		int oldX = cursor.getXPage();
	   		int newX = xDoc - getXPage() - cursor.getHAlignTranslation();
	   		
	   		// Compute the position bounds relative to the area.
	   		int minX = 0;
	   		// The inset already subtracts the cursor size, so the cursor's far edge stays on the
	   		// area border.
	   		int maxX = getInsetWidth();
	
	   		newX = (newX < minX) ? minX : newX;
		    newX = (newX > maxX) ? maxX : newX;					
		    	
			// And translate the position in absolute coordinates
	   		newX = getXPage() + newX;
			// Compute the PixelValue from this absolute position

	   		PixelValue cXOffset = cursor._getXPixelValue();
	   		int sWidth = getInsetWidth();
    		// The pixel value is stored relative to the inset width, so it is converted to pixels,
    		// shifted by the delta, and converted back.
    		cursor._getXPixelValue().setPixelValueFor (
    	    	 cXOffset.getPixelValueFor(sWidth) + (newX - oldX), sWidth);
    	 	// Clears the cursor's cached page position so it is computed again from the new
    	 	// offset.
    	 	cursor.resetXPage();   
    	}  
   		
   		if (vMotion) {
 	   		int oldY = cursor.getYPage();
	   		int newY = yDoc - getYPage() - cursor.getVAlignTranslation();

	   		/* Compute the bounds relative to the area */
	   		int minY = 0;
	   		int maxY = getInsetHeight();
		    
	   		newY = (newY < minY) ? minY : newY;
		    newY = (newY > maxY) ? maxY : newY;					
		   				
			/* And translate the position in absolute coordinates */
	   		newY = getYPage() + newY;

	   		PixelValue cYOffset = cursor._getYPixelValue();
	   		int sHeight = getInsetHeight();
		    cursor._getYPixelValue().setPixelValueFor (
 	    	    	 cYOffset.getPixelValueFor(sHeight) + (newY - oldY), sHeight);
    	 	cursor.resetYPage();    			
        }

    }
    
    /**
     * Returns whether this area wants mouse event at a given point, 
     * located in the document coordinates system.
     */
    @Override
	public boolean wantsMouseEvent (int xDoc,int yDoc) {
   		if (cursor != null && super.wantsMouseEvent (xDoc,yDoc)) {
	    	return true;
	    }
        return false;
	}
	
	/**
	 * Determines whether this area as a vertical motion or not.
	 */
	public void setVMotion (boolean motion) {
		vMotion = motion;
	}
	
	/**
	 * Returns whether this area as a vertical motion or not.
	 */
	public boolean getVMotion() {
		return vMotion;
	}
	
	/**
	 * Determines whether this area as a horizontal motion or not.
	 */
	public void setHMotion (boolean motion) {
		hMotion = motion; 	
	}
	
	/**
	 * Returns whether this area as a horizontal motion or not.
	 */
	public boolean getHMotion() {
		return hMotion;
	}
	
	/**
	 * Installs the <code>MouseListeners</code> contained and returned by 
	 * this widget on a <code>InputEventListener</code>.
	 * @param mouseMgr the listener on which we want to register these
	 */
	@SuppressWarnings("javadoc")
	public void installMouseListenersOn(InputEventListener mouseMgr) {
		if (requestsMouseEvents())
			mouseMgr.addMouseListener (this);
	       
	}
	
	/**
	 * Uninstalls the <code>MouseListeners</code> registered by this widget
	 * on a <code>InputEventListener</code>.
	 * @param mouseMgr the listener on which we want to unregister these
	 */
	@SuppressWarnings("javadoc")
	public  void uninstallMouseListenersFrom(InputEventListener mouseMgr) {
		if (requestsMouseEvents())
			mouseMgr.removeMouseListener(this);
	}
	
	/**
	 * Return the inset width, that is the minimum width, of this area excluding 
	 * this width of the moving element.
	 * Can only be used when the size of the area is valid.
	 * @return the active width in which the moving element can move
	 */
	public int getInsetWidth() {
		// The value is cached after the first call; a later resize of the area or cursor has no
		// effect until slideWidth is reset to -1.
		if (slideWidth != -1)
			return slideWidth; 
			
			slideWidth = getWidth() - 
				(cursor != null ? cursor.getWidth() : 0);
			return slideWidth;
	}

	/**
	 * Return the inset height, that is the minimum height, of this area excluding 
	 * the height of the moving element.
	 * Can only be used when the size of the area is valid.
	 * @return the active height in which the moving element can move
	 */
	public int getInsetHeight() {

		if (slideHeight != -1)
			return slideHeight; 
			
			slideHeight = getHeight() - 
				(cursor != null ? cursor.getHeight() : 0);
		return slideHeight;
	}
	
	/**
	 * Returns the position x within the area of the given token.
	 * This is the combination of the math positionning of the area and
	 * the alignment of the token.
	 * @param token the token
	 * @see com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens#getXFor
	 * @return the integer value representing the x position of the token in this area
	 */
	public int getXFor(DisplayableObject token) {
		return super.getXFor(token) + token.getHAlignTranslation();
	}
	
	/**
	 * Returns the position y within the area of the given token.
	 * This is the combination of the math positionning of the area and
	 * the alignment of the token.
	 * @param token the token
	 * @see com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens#getYFor 
	 * @return the integer value representing the y position of the token in this area
	 */
	public int getYFor(DisplayableObject token) {
		return super.getYFor(token) + token.getVAlignTranslation();
	}

	/**
	 * Releases the underlying graphic resources in this widget
	 */
	public void releaseResources() {
		// Calls the cursor directly, so this needs a cursor to have been added.
		cursor.releaseResources();
		super.releaseResources();
	}
	
    /**
     * Returns the sequence of children to display.
     */
	protected Vector getDisplayedChildren() {
   		// Only the cursor is displayed, whatever other children exist; with no cursor the result
   		// is null.
   		if (cursor == null)
   			return null;
   			
   		Vector res = new Vector(0);
   		res.addElement(cursor);
   		return res;
   }
    
    /**
     * Returns whether the edit mode has to be displayed, that is when
     * no visible border is set.
     */
    protected boolean hasToDisplayEditMode() {
    	// Edit mode is drawn unless there is both a nonzero border and a border color.
    	if (getBorder() != 0 && getBorderColor() != null) 
     		return false ;
   		return true;  
    }

	/**
	 * Writes the state of this object in the byte stream.
	 *
	 * @param out the byte stream
	 * @throws IOException on all I/O errors 
	 * @see MLRFObjectOutputStream#writeObject
	 */
	public void writeObject(MLRFObjectOutputStream out) throws IOException {
		// The field order here must match readObject exactly.
		super.writeObject(out);
		out.writeBoolean (vMotion);
		out.writeBoolean (hMotion);
		out.writeObject (cursor);
		out.writeShort (type);
		// Writes the computed insets so that a reader gets them without recomputing from sizes.
		out.writeSmallInt (getInsetWidth());
		out.writeSmallInt (getInsetHeight());
		out.writeISO(href);
	}
	
	/**
	 * Reads the state of a similar <code>Object</code> from the byte stream.
	 *
	 * @param in the byte stream
	 * @throws IOException on all I/O errors 
	 * @see MLRFObjectInputStream#readObject
	 */
	public void readObject(MLRFObjectInputStream in) throws IOException {
		super.readObject(in);
		vMotion = in.readBoolean();
		hMotion = in.readBoolean();
		cursor = (DisplayableObject) in.readObject();
		type = in.readShort();
		slideWidth = in.readSmallInt();
		slideHeight = in.readSmallInt(); 
		href = in.readISO();                          
	}
}
