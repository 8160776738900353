/*
 * Base for widgets that hold child displayable objects and lay them out inside their own inset
 * area. Children are placed from this container's page position plus their own offsets, which are
 * measured against the inset size. Size and page-position resets cascade down to the children.
 * Fonts, threads, resources and edit-mode drawing also pass down to the children. A font name is
 * serialized after the superclass state.
 */
package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IFont;
import com.ibm.ive.mlrf.io.MLRFObjectInputStream;
import com.ibm.ive.mlrf.io.MLRFObjectOutputStream;
import com.ibm.ive.pgl.IFontMetrics;
import com.ibm.ive.pgl.IOutputDevice;
import com.ibm.ive.pgl.Rectangle;
import com.ibm.ive.pgl.internal.TranslationArea;

import java.io.IOException;
import java.util.Vector;

public abstract class Container extends DisplayableObject implements IContainer, IFont
{
	protected IFontMetrics font = null;
	protected String fontName = null;
public Container()
{
	super();
}
/**
 * A child's page X is this container's page X plus the child's own X, which is resolved against
 * the inset width so percentage positions scale with it.
 */
public int getXFor(DisplayableObject token)
{
	return getXPage() + token.getX(getInsetWidth());
}
public int getYFor(DisplayableObject token)
{
	return getYPage() + token.getY(getInsetHeight());
}
/**
 * @return the inset width of the container.
 */
public int getInsetWidth()
{
	return getWidth();
}
public int getInsetHeight()
{
	return getHeight();
}
	/**
	 * Narrows the caller's translation area to the inset rectangle before the superclass builds
	 * the device, so drawing through it stays inside this container.
	 */
	public IOutputDevice getOutputDevice(short type, TranslationArea tArea)
	{
		tArea.intersectWith(getInsetRect());
		return super.getOutputDevice(type, tArea);
	}
/**
 * Resolves the font lazily: it returns the cached font, or else loads one by fontName and caches
 * it. If neither gives a font, it falls back to the enclosing container's font.
 */
public IFontMetrics getFont()
{
	if(font != null) return font;
	if(fontName != null)
		setFont(getFont(fontName, this));
	if(font != null) return font;	
	return getContainer().getFont();
}
public void setFont(IFontMetrics font)
{
	this.font = font;
	resetWidth();
	resetHeight();
}
public String getFontName()
{
	return fontName;
}
public void setFontName(String fontName)
{
	this.fontName = fontName;
	// Clearing the cached font forces the next getFont call to load the font again by the new
	// name, and the null triggers the size resets.
	setFont(null);
}
	/**
	 * @param dObject the object to check
	 * @return whether the object intersects the inset area of this visible container
	 */
	public boolean isShowing(DisplayableObject dObject)
	{
		if(getInsetRect().intersects(dObject.getClipRect()) && isVisible())
			return true;
		return false;
	}
	public boolean isFullyShowing(DisplayableObject dObject)
	{
		Rectangle r = dObject.getClipRect();
		// A child counts as fully showing only when clipping its rectangle to the inset area
		// leaves it unchanged.
		return getInsetRect().intersection(r).equals(r);
	}
	public abstract void addToken(DisplayableObject token);
	
	protected void resetWidth(int width)
	{
		super.resetWidth(width);
		Vector children = this.getChildren();
		int len = children == null ? 0 : children.size();
		for(int i=0; i<len; i++)
		{
			DisplayableObject child = (DisplayableObject)children.elementAt(i);
			// Only children positioned in percent need their page X recomputed, because their
			// position depends on this width. Every child's width is still reset.
			if(child._getXPixelValue().inPercentage())
				child.resetXPage();
			child.resetWidth();
		}
	}
	protected void resetHeight(int height)
	{
		super.resetHeight(height);
		Vector children = this.getChildren();
		int len = children == null ? 0 : children.size();
		for(int i=0; i<len; i++)
		{
			DisplayableObject child = (DisplayableObject)children.elementAt(i);
			if(child._getYPixelValue().inPercentage())
				child.resetYPage();
			child.resetHeight();
		}
	}
	public void resetXPage()
	{
		super.resetXPage();
		Vector children = this.getChildren();
		int len = children == null ? 0 : children.size();
		for(int i=0; i< len; i++)
		{
			DisplayableObject child = (DisplayableObject)children.elementAt(i);
			child.resetXPage();
		}
	}
	public void resetYPage()
	{
		super.resetYPage();
		Vector children = this.getChildren();
		int len = children == null ? 0 : children.size();
		for(int i=0; i< len; i++)
		{
			DisplayableObject child = (DisplayableObject)children.elementAt(i);
			child.resetYPage();
		}
	}
	protected abstract Vector getChildren();
	public void stopAllThreads()
	{
		Vector children = getChildren();
		if(children == null) return;
		int len = children.size();
		for(int i =0 ;i<len; i++)
			((DisplayableObject)children.elementAt(i)).stopAllThreads();
	}
	
	public void releaseResources()
	{
		Vector children = getChildren();
		if(children == null) return;
		int len = children.size();
		for(int i =0 ;i<len; i++)
			((DisplayableObject)children.elementAt(i)).releaseResources();
		
	}
	protected void displayForEditMode(IOutputDevice outputDevice)
	{
		displayForEditModeLocal(outputDevice);
		Rectangle previousClipRect = outputDevice.getClipRect();
		// Children are drawn with the clip limited to this container's rectangle, and the caller's
		// clip is restored after the loop.
		outputDevice.setClipRect(previousClipRect.intersection(getClipRect()));
		Vector children = getDisplayedChildren();
		if(children == null) return;
		int len = children.size();
		for(int i = 0; i < len; i ++)
		{
			((DisplayableObject)children.elementAt(i)).displayForEditMode(outputDevice);
		}
		outputDevice.setClipRect(previousClipRect);
	}
	protected abstract Vector getDisplayedChildren();
	public void writeObject(MLRFObjectOutputStream out) throws IOException
	{
		super.writeObject(out);
		// The font name is written after the superclass fields, and readObject must read it in
		// that same position.
		out.writeISO(fontName);
	}
	public void readObject(MLRFObjectInputStream in) throws IOException
	{
		super.readObject(in);
		fontName = in.readISO();
	}
}
