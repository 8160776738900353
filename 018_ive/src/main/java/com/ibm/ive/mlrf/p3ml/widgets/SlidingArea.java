package com.ibm.ive.mlrf.p3ml.widgets;

import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.apis.IHyperlinkReference;
import com.ibm.ive.mlrf.p3ml.apis.ISlidingAreaElement;
import com.ibm.ive.mlrf.widgets.AbstractAreaOfTokens;
import com.ibm.ive.mlrf.widgets.DisplayableObject;
import com.ibm.ive.mlrf.widgets.HyperlinkActivator;
import com.ibm.ive.mlrf.widgets.InputEventManager;
import com.ibm.ive.mlrf.widgets.PixelValue;
import com.ibm.ive.mlrf.widgets.SwitchAction;
import com.ibm.ive.pgl.IDoubleBufferOutputDevice;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.KeyEvent;
import com.ibm.ive.pgl.KeyListener;
import com.ibm.ive.pgl.MouseEvent;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.TranslationArea;
import com.ibm.ive.pgl.event.MouseListener;
import com.ibm.ive.pgl.event.UserEvent;

import java.util.Vector;

/**
 * this object is a kind of table of tokens a one of them is a sliding cursor.
 */
public class SlidingArea extends AbstractAreaOfTokens implements MouseListener, KeyListener, ISlidingAreaElement, IHyperlinkReference, HyperlinkActivator
{
	
	/**
	 * Range of values the sliding area maps its pixel positions to.
	 * It is only used to compute the value sent with the hyperlink and to round the cursor position.
	 */
	class Range
	{
		int min=0;
		int max=0;
	}
	
	// vMotion allows vertical sliding of the cursor.
	// hMotion allows horizontal sliding of the cursor.
	private boolean vMotion=false;
	private boolean hMotion=false;
	private DisplayableObject cursor =null;
	private SwitchAction action = new SwitchAction(TOGGLE);
	private int slideWidth=-1;
	private int slideHeight=-1;
	private Range range=null;
	
	public void setHRef(String href){action.setHRef(href);}
	
	public String getHRef(){return action.getHRef();}
	
	public void setOnPressed(String href){action.setOnPressed(href);}
	
	public String getOnPressed(){return action.getOnPressed();}
	
	public void setOnReleased(String href){action.setOnReleased(href);}
	
	public String getOnReleased(){return action.getOnReleased();}
	
	public void setOnDragged(String href){action.setOnDragged(href);}
	
	public String getOnDragged(){return action.getOnDragged();}
	
	public String getOnExit() { return action.getOnExit(); }

	public void setOnExit(String href) { action.setOnExit(href); }

	public void addToken(DisplayableObject token)
	{
		// Only the first token added becomes the cursor; later tokens are dropped without being
		// added.
		if (cursor!=null) return;
		cursor=token;
		super.addToken(token);
	}
	
	/**
	 * @see MouseListener#mousePressed(int, int, long)
	 */
	public boolean mousePressed(int xDoc, int yDoc, long when)
	{
		// The cursor is moved and redrawn before the action is told, so the hyperlink sees the new
		// position.
		basicMouseDragged(xDoc,yDoc);
		action.mousePressedOn(this,null, new MouseEvent(this,0,xDoc,yDoc,when));
		return true; 
	}
	
	/**
	 * @see MouseListener#mouseReleased(int, int, long)
	 */
	public boolean mouseReleased(int xDoc, int yDoc, long when)
	{
		basicMouseDragged(xDoc,yDoc);
		action.mouseReleasedOn(this,null, new MouseEvent(this,1,xDoc,yDoc,when));
		return true;
	}
	
	/**
	 * @see MouseListener#mouseDragged(int, int, long)
	 */
	public boolean mouseDragged(int xDoc, int yDoc, long when)
	{
		basicMouseDragged(xDoc,yDoc);
		action.mouseDraggedOn(this,null, new MouseEvent(this,3,xDoc,yDoc,when));
		return true;	
	}
	
	/**
	 * @see MouseListener#mouseExited(int, int, long)
	 */
	public boolean mouseExited(int xDoc, int yDoc, long when)
	{
		action.mouseExitedOn(this,null, new MouseEvent(this,2,xDoc,yDoc,when));
		// Returning false lets the exit event reach other listeners.
		return false;
	}

	protected void basicMouseDragged(int xDoc, int yDoc)
	{
		if (wantsNRMouseEvent(xDoc,yDoc))
		{
			// The old and new cursor rectangles are joined so one redraw clears the old image and
			// paints the new one.
			Rectangle pClipRect = cursor.getClipRect();
			mouseMovedAt(xDoc,yDoc);
			Rectangle clipRect = cursor.getClipRect();
			Rectangle rArea = pClipRect.union(clipRect);
			IOutputDevice dbod = getOutputDevice(IOutputDevice.OnDoubleBuffer, new TranslationArea(rArea), null);
			// With no output device the cursor has still moved, but it is not repainted.
			if (dbod == null) return;
			try
			{
				clearClipRect(dbod);
				display(dbod);
				((IDoubleBufferOutputDevice)dbod).blitIt();
			} finally
			{
				// The device is disposed even when drawing throws.
				dbod.dispose();
			}
		}
	}
	
	/**
	 * Sends the hyperlink with the current cursor position appended as query.
	 * @see HyperlinkActivator#activateHyperlink(int, String, Object, UserEvent)
	 */
	public void activateHyperlink(int hyperlinkID, String href, Object state, UserEvent event)
	{
		// Without an href nothing is sent, so the cursor position is never computed for the link.
		if (href==null) return;
		String res=null;
		// With no range set, the raw X and Y pixel values of the cursor are sent instead of range
		// values.
		if(range == null)
		{
			res = new StringBuffer().append("X=").append(cursor._getXPixelValue()).append(",Y=").append(cursor._getYPixelValue()).toString();
		} else
		{
			if (hMotion)
			{
				int insetWidth = getInsetWidth();
            	int rangeWidth=range.max - range.min;
				int posX = cursor.getXPage() - cursor.getHAlignTranslation();
				//search the nearest position in rangewidth of the current position in pixel.
            	int posXInRangeRounded = (posX * rangeWidth * 2 + insetWidth) / (insetWidth * 2); 
				res =	String.valueOf(range.min + posXInRangeRounded);
			} 
			if (vMotion)
			{
				int insetHeight = getInsetHeight(); 
            	int rangeWidth=range.max - range.min;
	            int posY = cursor.getYPage() - cursor.getVAlignTranslation();
	            int posYInRangeRounded = range.min + (posY * rangeWidth * 2 + insetHeight)/(insetHeight * 2);
	            // When both motions are on, the result is "x,y"; with only vertical motion it is
	            // the y value alone.
	            res =	new StringBuffer(String.valueOf((res == null)? "" : new StringBuffer().append(res).append(",").toString())).append(String.valueOf(posYInRangeRounded)).toString();
	        }
        }
		// The value list becomes the query part of the href, as in "href?4,7".
		sendHyperlinkEvent(new HyperlinkEvent(this, getFile().getBase(), new StringBuffer().append(href).append("?").append(res).toString(), hyperlinkID, event));
	}

	/**
	 * @param xDoc
	 * @param yDoc
	 */
	protected void mouseMovedAt(int xDoc, int yDoc)
	{
		if(hMotion)
		{
			int oldX = cursor.getXPage();
			// newX is relative to the area's left edge and is clamped to [0, insetWidth] so the
			// cursor stays inside.
			int newX = xDoc - getXPage() - cursor.getHAlignTranslation();
			int minX=0 ,maxX = getInsetWidth();
			if(newX<minX) newX=minX;
            if(newX>maxX) newX=maxX;
            if (range!=null)
            {
            	int insetWidth = getInsetWidth();
            	int rangeWidth=range.max - range.min;
            	//search the nearest position in rangewidth of the current position in pixel.
            	int newXInRangeRounded = (newX * rangeWidth * 2 + insetWidth)/(insetWidth * 2); 
                // then we must change the pixel position to correspond.
            	// and newX represent an _exact_ position in range.
            	newX= (insetWidth * newXInRangeRounded) / rangeWidth;
            }
			newX = getXPage() + newX;
            PixelValue cXOffset = cursor._getXPixelValue();
            int sWidth = getInsetWidth();
            // The pixel value is shifted by the move in pixels, newX - oldX, rather than set
            // absolutely, and resetXPage makes getXPage be computed again.
            cursor._getXPixelValue().setPixelValueFor(cXOffset.getPixelValueFor(sWidth)+(newX-oldX),sWidth);
            cursor.resetXPage();
		}
		if(vMotion)
		{
			int oldY = cursor.getYPage();
	        // Same steps as the horizontal case, on the Y axis and insetHeight.
	        int newY = yDoc - getYPage()- cursor.getVAlignTranslation();
	        int minY = 0, maxY = getInsetHeight();
	        if(newY<minY) newY=minY;
            if(newY>maxY) newY=maxY;
            if (range!=null)
            {
            	int insetHeight = getInsetHeight(); 
            	int rangeWidth=range.max - range.min;
            	//search the nearest position in rangewidth of the current position in pixel.
            	int newYInRangeRounded = (newY * rangeWidth * 2 + insetHeight)/(insetHeight * 2); 
                // then we must change the pixel position to correspond.
            	// and newY represent an _exact_ position in range.
                newY= (insetHeight * newYInRangeRounded) / rangeWidth;
            }
                newY = getYPage() + newY;
                PixelValue cYOffset = cursor._getYPixelValue();
                int sHeight = getInsetHeight();
                cursor._getYPixelValue().setPixelValueFor(cYOffset.getPixelValueFor(sHeight)+(newY-oldY),sHeight);
                cursor.resetYPage();
            
		}
	}
	
	public boolean wantsMouseEvent(int xDoc, int yDoc) {
		// Without a cursor the area takes no mouse events, so basicMouseDragged never runs with a
		// null cursor.
		if (cursor!=null && super.wantsMouseEvent(xDoc,yDoc))
		{
			return true;
		}
		return false; 
	}
	
	/**
	 * @see KeyListener#keyPressed(KeyEvent)
	 */
	public void keyPressed(KeyEvent e){}
		
	/**
	 * @see KeyListener#keyReleased(KeyEvent)
	 */
	public void keyReleased(KeyEvent e){}
		
	/**
	 * @see KeyListener#keyTyped(KeyEvent)
	 */
	public void keyTyped(KeyEvent e){}
		
	public void setVMotion(boolean motion ) { this.vMotion = motion; }
	
	public boolean getVMotion() { return vMotion; }
	
	public void setHMotion(boolean motion) { this.hMotion = motion; }
	
	public boolean getHMotion() { return hMotion; }
	
	public void installInputEventListenersOn(InputEventManager inputMgr)
	{
		if (requestsMouseEvents()) inputMgr.addMouseListener(this);
		if (requestsKeyboardEvents()) inputMgr.addKeyListener(this);
	}

	public void uninstallInputEventListenersFrom(InputEventManager inputMgr)
	{
		if (requestsMouseEvents())
		{
			// A pending repeating action is stopped before the listener goes away so it cannot
			// fire after removal.
			action.interrupt();
			inputMgr.removeMouseListener(this);
		}
		if (requestsKeyboardEvents()) inputMgr.removeKeyListener(this);
	}

	/**
	 * Returns the width in pixel usable by the cursor.
	 * 
	 * @see DisplayableObject#getInsetWidth()
	 */
	public int getInsetWidth() 
	{
		// The value is cached after the first call; -1 means not yet computed. It is not
		// recomputed if the size or cursor changes later.
		if (slideWidth!=-1) return slideWidth;
		// The usable width is the area width minus the cursor width, so the cursor's right edge
		// never passes the area's edge.
		slideWidth=getWidth() - ((cursor!=null)?cursor.getWidth():0);
		return slideWidth;
	}
	
	/**
	 * Returns the height in pixel usable by the cursor.
	 * 
	 * @see DisplayableObject#getInsetHeight()
	 */
	public int getInsetHeight()
	{ 
		if (slideHeight!=-1) 
			return slideHeight; 
		slideHeight=getHeight() - ((cursor!=null)?cursor.getHeight():0);
		return slideHeight;
	}
	
	public int getXFor(DisplayableObject token)
	{
		// Alignment translation is added here and subtracted again when positions are computed in
		// mouseMovedAt.
		return super.getXFor(token) + token.getHAlignTranslation();
	}
	
	public int getYFor(DisplayableObject token)
	{
		return super.getYFor(token) + token.getVAlignTranslation();
	}
	
	public void releaseResources() 
	{
		if(cursor!=null)
			cursor.releaseResources();
		action.interrupt();
		super.releaseResources();
	}	

	public void softReleaseResources() 
	{
		if(cursor!=null)
			cursor.softReleaseResources();
		action.interrupt();
		super.softReleaseResources();
	}	

	/**
	 * Only the cursor is displayed.
	 */
	protected Vector getDisplayedChildren()
	{
		// A null vector rather than an empty one is returned when there is no cursor.
		if (cursor==null) return null;
		Vector res = new Vector(0);
		res.addElement(cursor);
		return res;
	}
	
	/**
	 * Returns true if the object is not bounded
	 */
	protected boolean hasToDisplayEditMode() 
	{
		if(getBorder() == 0 || getBorderColor()== null)
			return true;
		return false;
	}
	
	public void setType(short typeID) { action.setType(typeID);}
	
	public short getType(){ return action.getID(); }
	
	public void setDelay(int delay) { action.setDelay(delay); }
	
	public int getDelay() { return action.getDelay(); }
	
	public void setPeriod(int period) { action.setPeriod(period); }
	
	public int getPeriod() { return action.getPeriod(); }
	
	public void setRangeMin(int value)
	{
		if (range==null) range=new Range();
		range.min=value;
	}
	
	public int getRangeMin() {
		return (range!=null)?range.min:0;
	}
	
	public void setRangeMax(int value)
	{
		if (range==null) range=new Range();
		range.max=value;
	}
	public int getRangeMax()
	{
		// Without a range the max is the inset height, even for horizontal motion.
		return (range!=null)?range.max:getInsetHeight(); 
	}

}
