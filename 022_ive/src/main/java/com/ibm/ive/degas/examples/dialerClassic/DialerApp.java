/*
 * Shows a phone keypad full-screen. It has a background bitmap, a right-justified label holding
 * the dialed number, and fifteen image buttons. Each button has its own ButtonController that
 * reports to this app. handleEvent turns pressed events into edits of the label text. Send marks
 * the number as sent by colouring the label red, and the next press turns it black again. All
 * images come from the bitmap bundle of the registered screen application.
 */
package com.ibm.ive.degas.examples.dialerClassic;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ButtonView;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * A phone dialer keypad application.
 */
public class DialerApp extends DefaultApplication implements ButtonListener {
	/**
	 * These IDs are kept above 9 because handleEvent treats IDs 0 to 9 as the digit to append. Any
	 * new button ID must avoid that range.
	 */
	static final int 
		VID_STAR = 100,
		VID_PND = 101, 
		VID_CLR = 102,
		VID_END = 103, 
		VID_SND = 104;
	/**
	 * This is set in createView and read by handleEvent, so events are only valid after the view
	 * has been built.
	 */
	LabelView dialerLabel;

	/**
	 * Children are added in drawing order. The background comes first, then the label, then the
	 * buttons. Each button gets the d-suffixed bitmap as its first image and the plain one as its
	 * second.
	 */
	public void createView() {
		super.createView();
		(super.view).setOrigin(new Point(0, 0));
		(super.view).setExtent(GraphicsSurface.getDefaultExtent());
		
		BitmapView bv	= new BitmapView(0,	getBitmap("bg"));
		
		// Add the background to the view as it will be behind the buttons
		((ContainerView)super.view).add(bv);
		
		// Set up and add a label that will display the number being sent
		dialerLabel 	= new LabelView(0);
		// This is a 124 by 24 box with its top-left corner at (101, 186). Right justification
		// keeps the newest digit at its right edge.
		dialerLabel.setOrigin(new Point(101, 186));
		((DefaultView)dialerLabel).setExtent(new Point(124, 24));
		dialerLabel.setFont(Font.getFont("Hvysrf", 14, 1));
		dialerLabel.setJustification(LabelView.JustifyRight);
		((ContainerView)super.view).add(dialerLabel);
		
		// Set up and add each button to the display...
		ButtonView bv2	= new ButtonView(0, getBitmap("0d"), getBitmap( "0"));
		bv2.setOrigin(new Point(223, 259));
		// A fresh controller per button, with this app as listener and the button as its
		// highlighter, is the pattern every button below repeats.
		ButtonController bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		// For digits the view ID is the digit itself, which handleEvent appends directly.
		bv2	= new ButtonView(1, getBitmap("1d"), getBitmap( "1"));
		bv2.setOrigin(new Point(221, 101));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(2, getBitmap("2d"), getBitmap( "2"));
		bv2.setOrigin(new Point(170, 74));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(3,	getBitmap("3d"), getBitmap( "3"));
		bv2.setOrigin(new Point(112, 74));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(4,	getBitmap("4d"), getBitmap( "4"));
		bv2.setOrigin(new Point(63, 105));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(5,	getBitmap("5d"), getBitmap( "5"));
		bv2.setOrigin(new Point(34, 154));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(6,	getBitmap("6d"), getBitmap( "6"));
		bv2.setOrigin(new Point(36, 213));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(7,	getBitmap("7d"), getBitmap( "7"));
		bv2.setOrigin(new Point(66, 261));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(8,	getBitmap("8d"), getBitmap( "8"));
		bv2.setOrigin(new Point(116, 289));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(9,	getBitmap("9d"), getBitmap( "9"));
		bv2.setOrigin(new Point(173, 289));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);		
		// Pound and star use the named IDs so they land in their own cases.
		bv2	= new ButtonView(VID_PND,	getBitmap("poundd"), getBitmap( "pound"));
		bv2.setOrigin(new Point(252, 209));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(VID_STAR,	getBitmap("stard"), getBitmap( "star"));
		bv2.setOrigin(new Point(251, 151));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(VID_CLR,	getBitmap("cleard"), getBitmap( "clear"));
		// Clear, end and send share the row at y = 382, spaced 60 pixels apart.
		bv2.setOrigin(new Point(132, 382));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(VID_END,	getBitmap("endd"), getBitmap( "end"));
		bv2.setOrigin(new Point(192, 382));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
		bv2	= new ButtonView(VID_SND,	getBitmap("sendd"), getBitmap( "send"));
		bv2.setOrigin(new Point(252, 382));
		bvc	= new ButtonController(this);
		bvc.setHighlighter(bv2);
		bv2.setController(bvc);
		((ContainerView)super.view).add(bv2);
	}

	/** Updates the dialed number label in response to button events */
	public boolean handleEvent(ButtonEvent be) {
		// Any press while the label is red first restores black. For example, after send shows
		// "555" in red, pressing 1 makes it black "5551". The text is not cleared.
		if	(be.getType() == ButtonEvent.PRESSED)
			if	(dialerLabel.getAttributes().foregroundColor.equals(new Color(255, 0, 0)))
				dialerLabel.setForegroundColor(new Color(0, 0, 0));
		// Events of any other type pass through every case unchanged, as do IDs that match no
		// case.
		switch	(be.getID()) {
		case	VID_STAR:
			if	(be.getType() == ButtonEvent.PRESSED)
				dialerLabel.setLabel(dialerLabel.getLabel() + '*');
			break;
		case	VID_PND:
			if	(be.getType() == ButtonEvent.PRESSED)
				dialerLabel.setLabel(dialerLabel.getLabel() + '#');
			break;
		
		case	VID_CLR:
			if	(be.getType() == ButtonEvent.PRESSED)
				dialerLabel.setLabel("");
			break;
		case	VID_END:
			if	(be.getType() == ButtonEvent.PRESSED)
				;
			break;
		case	VID_SND:
			if	(be.getType() == ButtonEvent.PRESSED)
				dialerLabel.setForegroundColor(new Color(255, 0, 0));
			break;
		case 	0: // Various number buttons
		case 	1:
		case 	2:
		case 	3:
		case 	4:
		case 	5:
		case 	6:
		case 	7:
		case 	8:
		case 	9:
			// val is an int, so the concatenation appends its decimal form: "12" + 3 gives "123".
			int val	= be.getID();
			if	(be.getType() == ButtonEvent.PRESSED)
				dialerLabel.setLabel(dialerLabel.getLabel() + val);
			break;
		}
		// true is returned for every event, whatever its ID or type.
		return true;
	}

	/**
	 * The registered screen application is cast to DefaultScreenApplication, so registering any
	 * other type would throw ClassCastException here.
	 */
	public Bitmap getBitmap(String name) {
		return ((DefaultScreenApplication)ApplicationManager.getScreenApplication()).getBitmap(name);
	}
}
