/*
 * Small canvas that paints one of two marker shapes in a given colour on each paint event; the
 * shape is fixed at construction, and the colour can be changed later, which repaints it.
 */
package com.ibm.ive.analyzer.ui.presentation;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class MarkerLabel extends Canvas implements Listener
{

	private int fStyle;
	public final static int MARKER_ONE = 0;
	public final static int MARKER_TWO = 1;
	
	Color fMarkerColor = new Color(Display.getCurrent(), 255, 0, 0);


	
	public MarkerLabel(Composite parent, int style, Color markerColor)
	{
		super(parent, SWT.NONE);
		
		fStyle = style;
		fMarkerColor  = markerColor;
		addListener(SWT.Paint, this);
		
	}
	
	
	public void handleEvent(Event e)
	{
		
		if(e.type == SWT.Paint){
			paint(e.gc);
			
		}
		
	}
	
	
	private void paint(GC gc)
	{
		
		if(fStyle == MARKER_ONE){
			int margin = 2;
			// Downward triangle inset 2 pixels: for a 13 by 12 canvas the corners are (2,2),
			// (11,2) and (6,10).
			int[] points = new int[]{margin, margin, getSize().x - margin, margin, getSize().x /2 , getSize().y -  margin};
			gc.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
			gc.setForeground(fMarkerColor); 
			gc.drawPolygon(points);
		}
		else if(fStyle == MARKER_TWO){
		    gc.setBackground(fMarkerColor);
			gc.setForeground(fMarkerColor); 
			// Outline of an ellipse inset 1 pixel from each edge; any style value other than the
			// two constants paints nothing.
			gc.drawOval(1, 1, getSize().x - 2, getSize().y - 2);
		}
		
	}
	
	
	
	public void setMarkerColor(Color color)
	{
		
		fMarkerColor = color;
		// The colour is stored either way, but only a live widget is redrawn.
		if(!isDisposed())
			redraw();
		
	}
	
	
}
