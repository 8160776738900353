/*
 * A clickable text link: a Canvas holding one Label, laid out by a GridLayout with no margins or
 * spacing so the label fills the width. Hovering over the label shows the hand cursor and a
 * brighter blue, and leaving it restores the arrow cursor and the dark-blue default. Mouse-down on
 * the label reaches the listener given to addLinkListener, with the event's widget set to this
 * link, so the handler can read the index stored with setInfo.
 */
package com.ibm.ive.smartlinker.viewer.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseTrackAdapter;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class HyperLink extends Canvas {
	
	Label fLabel;
	private int fInfo= 0;
	MouseListener fListener;
	Color fForeground;

	public static int MENU= 100;
	
	/**
	 * Class-wide cursors shared by every link, created once when the class loads and reused on
	 * each hover.
	 */
	static final Cursor CURSOR_HAND= new Cursor(null, SWT.CURSOR_HAND);
	static final Cursor CURSOR_ARROW= new Cursor(null, SWT.CURSOR_ARROW);
	
	public HyperLink(Composite parent, int style) {
		super(parent, style);
		GridLayout layout= new GridLayout();
		layout.marginHeight= 0;
		layout.marginWidth= 0;
		layout.horizontalSpacing= 0;
		setLayout(layout);
		// Kept in a field so mouseExit can put back this colour after mouseEnter switches to
		// bright blue.
		fForeground= parent.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE);
		
		fLabel= new Label(this, style);
		fLabel.setForeground(fForeground);
		fLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		// highlight the link while the mouse is over it
		fLabel.addMouseTrackListener(new MouseTrackAdapter() {
			public void mouseEnter(MouseEvent e) {
				fLabel.setCursor(CURSOR_HAND);
				fLabel.setForeground(getDisplay().getSystemColor(SWT.COLOR_BLUE));
			}
			public void mouseExit(MouseEvent e) {
				fLabel.setCursor(CURSOR_ARROW);
				fLabel.setForeground(fForeground);
			}
		});	
	}
	
	public void setText(String text) {
		fLabel.setText(text);
	}
	
	/**
	 * Sets the colour on the label as well, because the label covers the canvas and would
	 * otherwise keep its own background.
	 */
	public void setBackground(Color color) {
		super.setBackground(color);
		fLabel.setBackground(color);
	}
	
	public void setInfo(int index) {
		fInfo= index;
	}
	public int getInfo() {
		return fInfo;
	}

	public void addLinkListener(MouseListener listener) {
		fListener= listener;
		// forward mouse clicks with this link as the event source
		fLabel.addMouseListener(new MouseAdapter() {
			public void mouseDown(MouseEvent e) {
				// Replacing the source with the link lets the listener cast e.widget to HyperLink
				// and call getInfo, instead of receiving the inner label.
				e.widget= HyperLink.this;
				fListener.mouseDown(e);
			}
		});
	
	}
	
	public void dispose() {
		super.dispose();
	}
	
}
