package com.ibm.ive.mlrf.widgets;

import com.ibm.ive.mlrf.apis.IUserData;
import com.ibm.ive.pgl.IOutputDevice;

import java.util.Vector;

/**
  * The simple Wrapper container around a Scrollable widget.
  * A composite is composed of this ScrollingWrapper as scrollmanager
  * and of the widget effectively wrapped as ScrollableElement.
  * 
  */
public class ScrollingWrapper
	extends Container
	{

	protected Scrollable wrapped = null;
	private int xScrollingOffset=0;
	private int yScrollingOffset=0;
	private transient Vector displayedTokens=null;
	
	/**
	  * Constructs a Wrapper around the given scrollable. It must be contained within
	  * a working ScrollingContainer.
	*/
	public ScrollingWrapper(Scrollable wrapped)
		{
		super();
		this.wrapped = wrapped;
		wrapped.setContainer(this);
		}

	public void resetDisplayedTokens()
		{
		displayedTokens=null;
		}

	/****************************************************************************
	  * The displayed tokens corresponds to the visible part of the wrapped
	  * object within his container.
	  * 
	  * @return Vector
	  */

	public Vector getDisplayedTokens()
		{
		// The visible token list is cached until an offset setter or resetDisplayedTokens clears
		// it.
		if( displayedTokens != null ) return displayedTokens;

		// We build it
		displayedTokens = getScrollContainer().computeDisplayedTokens();
		return displayedTokens;
		}

	/**
	  * Returns the container as a ScrollingContainer, as the ScrollingWrapper can only be
	  * contained in a ScrollingContainer.
	  * 
	  */
	protected ScrollingContainer getScrollContainer()
		{
		// The cast fails with ClassCastException if the container is not a ScrollingContainer.
		return (ScrollingContainer)getContainer();
		}
	/**
	  * Adding tokens directly to a wrapper is not supported: always throws
	  * a RuntimeException.
	  *
	  * @param token DisplayableObject
	  */
	public void addToken( DisplayableObject token )
		{
		throw new RuntimeException(MLRFMsg.NLS.getString("addToken_not_authorized")); //$NON-NLS-1$
		}

	protected Scrollable getScrollable()
		{
		return wrapped;
		}

	/**
	  * Returns the X scrolling offset. The scrolling offset is the
	  * left hidden X (horizontal coordinate).
	  * 
	  * @return int the left hidden X.
	  */

	public int getXScrollingOffset()
		{
		return xScrollingOffset;
		}

	/**
	  * Returns the Y scrolling offset. The scrolling offset is the
	  * up hidden Y (vertical coordinate).
	  * 
	  * @return int the up hidden Y.
	  */

	public int getYScrollingOffset()
		{
		return yScrollingOffset;
		}

	/**
	  * Returns true if the height of the wrapped content is greater than
	  * the areaHeight argument + the current Y-offset (yScrollingOffset).
	  */
	public boolean isDownScrollable(int areaHeight)
		{
		if( getContentHeight() > yScrollingOffset+areaHeight ) return true;
		return false;
		}
	/**
	  * Returns true if the Y scrolling offset is > 0.
	  */
	public boolean isUpScrollable()
		{
		if( yScrollingOffset > 0 ) return true;
		return false;
		}

	/****************************************************************************
	  * Scroll the content of ScrollableObject which is acting as a container
	  * of the receiver. The receiver updates its page allowing it to be displayable
	  * starting from the up left boundary of the container.
	  * Such scroll is a 'content scrolling': the content
	  * of the container is moving vs. the container. The container of the receiver is
	  * just the ScrollingContainer and it offers the user a view on the scrolled
	  * content.
	  * @param xOffset added to xScrollingOffset
	  * @param yOffset added to yScrollingOffset
	  */

	public void scrollBy( int xOffset,int yOffset )
		{
		// The new offset is clamped to [0, content size minus viewport size]; when the content is
		// smaller than the viewport the maximum is negative and setInRange pins the offset to 0.
		scrollTo( setInRange(xScrollingOffset+xOffset,0,getContentWidth()-getScrollContainer().getScrollingWidth()),
				  setInRange(yScrollingOffset+yOffset,0,getContentHeight()-getScrollContainer().getScrollingHeight()) );
		}
		
	public void scrollTo( int newXSOffset,int newYSOffset )
		{
		// Nothing happens when both offsets are unchanged, so repeated scrolls to the same place
		// cost no thread restart or refresh.
		if( newXSOffset != getXScrollingOffset() || newYSOffset != getYScrollingOffset() )
			{

			// Handling of active threads
			InputEventManager input = getInputEventManager();
			DisplayableFile dFile = getFile();
			
			// Screen threads are stopped before the offsets change and restarted only after the
			// refresh, so no thread runs against a half-updated page.
			dFile.stopScreenThreads();

			// because the display getDisplayed can create threads
			dFile.resetScreenThreads();

			// Handling of input listeners
			uninstallInputEventListenersFrom(input);

			setXScrollingOffset(newXSOffset);
			setYScrollingOffset(newYSOffset);

			// Forces refresh
			syncRefresh();

			// Handling of input listeners
			installInputEventListenersOn(input);
				
			// Now starts threads on the new active file
			getFile().startScreenThreads();
			}
		}


	/**
	 * The min check wins over max: a negative offset always becomes min. A negative max gives 0
	 * rather than max; for example offset 7, min 0, max -20 returns 0.
	 */
	protected int setInRange(int offset,int min,int max)
		{
		int inRange = offset;
		if( inRange < min )
			{
			inRange = min;
			}
		else if( max < 0 )
			{
			inRange = 0;
			}
		else if( inRange > max )
			{
			inRange = max;
			}
		return inRange;
		}

	public void setYScrollingOffset( int yScrollingOffset )
		{
		// Changing the offset invalidates the page layout and the cached visible tokens, so the
		// next display recomputes them.
		this.yScrollingOffset = yScrollingOffset;
		resetYPage();
		resetDisplayedTokens();
		}


	public void setXScrollingOffset( int xScrollingOffset )
		{
		this.xScrollingOffset = xScrollingOffset;
		resetXPage();
		resetDisplayedTokens();
		}


	/**
	 * Ensure that the xScrollingOffset fits into the container's intervall confort.
	 */
	public void resetXScrollingOffset( )
		{
		setXScrollingOffset(setInRange(xScrollingOffset,0,getContentWidth()-getScrollContainer().getScrollingWidth() ) );
		}

	public void resetYScrollingOffset( )
		{
		setYScrollingOffset(setInRange(yScrollingOffset,0,getContentHeight()-getScrollContainer().getScrollingHeight() ) );
		}

	/****************************************************************************
	  * Internal state is loosable
	  */
	public void storeCurrentStateOn( IUserData userData )
		{
		userData.putUserData( "YScroll",new Integer(yScrollingOffset) ); //$NON-NLS-1$
		userData.putUserData( "XScroll",new Integer(xScrollingOffset) ); //$NON-NLS-1$

		wrapped.storeCurrentStateOn(userData);
		}

	public void restoreCurrentStateFrom( IUserData userData )
		{
		// Both keys must have been stored by storeCurrentStateOn; a missing key makes
		// getUserData's result null and the unboxing throws.
		setYScrollingOffset( ((Integer)userData.getUserData("YScroll")).intValue() ); //$NON-NLS-1$
		setXScrollingOffset( ((Integer)userData.getUserData("XScroll")).intValue() ); //$NON-NLS-1$

		wrapped.restoreCurrentStateFrom(userData);
		}

	/****************************************************************************
	  * Does not return a translated coordinate but a corner coordinate which can be used
	  * to translate from.
	  * Note: don't works when the wrapper is part of a composite
	  */
	public int getXFor( DisplayableObject token )
		{
		return super.getXFor(token)-xScrollingOffset;
		}

	/****************************************************************************
	  * Does not return a translated coordinate but a corner coordinate which can be used
	  * to translate from.
	  * Note: don't works when the wrapper is part of a composite
	  */
	public int getYFor( DisplayableObject token )
		{
		return super.getYFor(token)-yScrollingOffset;
		}

	public boolean jumpTo( String symbolicName )
		{
		// -1 is the not-found marker; any other value becomes the Y offset, clamped as scrollBy
		// clamps it, without restarting screen threads.
		int offset = getScrollable().getYPositionFor( symbolicName );
		if( offset == -1 ) return false;
		setYScrollingOffset( offset );
		resetYScrollingOffset();
		return true;
		}

	/*************************************************************************
	  * protected Scrollable interface, do not use inside the Container or Widget mix of classes.
	  */
	protected int computeHeight()
		{
		return getContainer().getInsetHeight();
		}

	protected int computeWidth()
		{
		return getContainer().getInsetWidth();
		}

	protected int getContentWidth()
		{
		return wrapped.getWidth();
		}

	protected int getContentHeight()
		{
		return wrapped.getHeight();
		}

	public DisplayableObject retrieveObjectFromId( String thisID )
		{
		return wrapped.retrieveObjectFromId(thisID);
		}

	public void resetXPage()
		{
		super.resetXPage();
		wrapped.resetXPage();
		}

	public void resetYPage()
		{
		super.resetYPage();
		wrapped.resetYPage();
		}

	protected Vector getChildren()
		{
		// The wrapper always has exactly one child, the wrapped scrollable; a fresh Vector is
		// built on every call.
		Vector children = new Vector(1);
		children.addElement(wrapped);
		return children;
		}

	public Scrollable getWrapped()
		{
		return wrapped;
		}
	/****************************************************************************
	  * Note: don't works when the container is part of a composite
	  */
	public void show( DisplayableObject dObject )
		{
		// If the object is above, find it
		int dXOffset = dObject.getXContainer(),dYOffset = dObject.getYContainer();

		int newXScrollingOffset;
		// Scrolls only as far as needed: an object left of the view aligns its left edge; one past
		// the right edge aligns its right edge; for example offset 0, width 100, object at 90 with
		// width 30 gives 20.
		if( xScrollingOffset > dXOffset )
			{
			newXScrollingOffset=dXOffset;
			}
		else if( xScrollingOffset+getWidth() < dXOffset+dObject.getWidth() )
			{
			newXScrollingOffset=xScrollingOffset + (dXOffset+dObject.getWidth()) - (xScrollingOffset+getWidth());
			}
		else
			{
			newXScrollingOffset=xScrollingOffset;
			}

		int newYScrollingOffset;
		if( yScrollingOffset > dYOffset )
			{
			newYScrollingOffset=dYOffset;
			}
		else if( yScrollingOffset+getHeight() < dYOffset+dObject.getHeight() )
			{
			newYScrollingOffset=yScrollingOffset + (dYOffset+dObject.getHeight()) - (yScrollingOffset+getHeight());
			}
		else
			{
			newYScrollingOffset=yScrollingOffset;
			}
		scrollTo( newXScrollingOffset, newYScrollingOffset );		
		}


	public int getInsetWidth()
		{
		return getContainer().getInsetWidth();
		}

	public int getInsetHeight()
		{
		return getContainer().getInsetHeight();
		}

	public void display( IOutputDevice outputDevice )
		{
		Vector list = getDisplayedTokens();
		for( int i = 0,size=list.size(); i < size; i++ )
			{
			((DisplayableObject)list.elementAt(i)).display( outputDevice );
			}
		}
		
	public int getContentFullWidth()
		{
		return wrapped.getWidth();
		}

	public int getContentFullHeight()
		{
		return wrapped.getHeight();
		}
	protected Vector getDisplayedChildren()
		{
		return getDisplayedTokens();
		}

	protected boolean hasToDisplayEditMode()
		{
		return false;
		}
}
