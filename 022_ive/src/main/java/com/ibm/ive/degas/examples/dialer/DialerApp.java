/*
 * Implements a phone keypad that listens to its own buttons. createView draws a background bitmap
 * and a right-justified number label, then adds a 3 by 3 grid of digit keys and two hand-placed
 * bottom rows (star, 0, pound and clear, end, send). Each key gets its own ButtonController that
 * reports back here. handleEvent appends to or clears the label on presses, and turns the label
 * red on send until the next press.
 */
package com.ibm.ive.degas.examples.dialer;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ButtonView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultScreenApplication;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

public class DialerApp extends DefaultApplication implements ButtonListener {
	/**
	 * These IDs start at 100, which keeps them clear of the digit keys. Digit keys use their own
	 * value, 0 to 9, as their ID, so handleEvent can append that value directly.
	 */
	static final int VID_STAR = 100; 
	static final int VID_PND = 101;
	static final int VID_CLR = 102;
	static final int VID_END = 103;
	static final int VID_SND = 104;

	/**
	 * Holds the dialed string, and its foreground colour records whether send was pressed.
	 */
	LabelView dialerLabel;

	public void createView() {
		super.createView();
		super.view.setOrigin(new Point(0, 0));
		super.view.setExtent(GraphicsSurface.getDefaultExtent());

		BitmapView dialer = new BitmapView(0, getBitmap("Dialer"));
		dialer.setOrigin(new Point(0, 0));
		super.view.add(dialer);
		dialerLabel = new LabelView();
		dialerLabel.setOrigin(new Point(25, 25));
		dialerLabel.setExtent(new Point(124, 24));
		dialerLabel.setFont(Font.getFont("Hvysrf", 14, 1));
		dialerLabel.setJustification(LabelView.JustifyRight);
		super.view.add(dialerLabel);


		for (int i = 1; i <= 9; i++) {
			ButtonView dialKey =
				new ButtonView(i, getBitmap("Dial" + i + "p"), getBitmap("Dial" + i + "u"));
			// Keys are 56 pixels apart across and 36 down, starting at y 70. For example, i = 1
			// goes to (0, 70), i = 5 to (56, 106) and i = 9 to (112, 142). The bottom rows
			// continue this spacing at y 178 and 214.
			dialKey.setOrigin(new Point(((i - 1) % 3) * 56, ((i - 1) / 3) * 36 + 70));
			ButtonController bc = new ButtonController(this);
			bc.setHighlighter(dialKey);
			dialKey.setController(bc);
			super.view.add(dialKey);
		}

		// The bottom rows use the IDs in the switch of handleEvent, so they
		// must agree.
		ButtonView dial = new ButtonView(VID_STAR, getBitmap("Dialaskp"), getBitmap("Dialasku"));
		dial.setOrigin(new Point(0, 178));
		ButtonController bc = new ButtonController(this);
		bc.setHighlighter(dial);
		dial.setController(bc);
		super.view.add(dial);

		// Its ID is 0, so the digit case appends "0".
		dial = new ButtonView(0, getBitmap("Dial0p"), getBitmap("Dial0u"));
		dial.setOrigin(new Point(56, 178));
		bc = new ButtonController(this);
		bc.setHighlighter(dial);
		dial.setController(bc);
		super.view.add(dial);

		dial = new ButtonView(VID_PND, getBitmap("Dialpndp"), getBitmap("Dialpndu"));
		dial.setOrigin(new Point(112, 178));
		bc = new ButtonController(this);
		bc.setHighlighter(dial);
		dial.setController(bc);
		super.view.add(dial);

		dial = new ButtonView(VID_CLR, getBitmap("Dialclrp"), getBitmap("Dialclru"));
		dial.setOrigin(new Point(0, 214));
		bc = new ButtonController(this);
		bc.setHighlighter(dial);
		dial.setController(bc);
		super.view.add(dial);

		dial = new ButtonView(VID_END, getBitmap("Dialendp"), getBitmap("Dialendu"));
		dial.setOrigin(new Point(56, 214));
		bc = new ButtonController(this);
		bc.setHighlighter(dial);
		dial.setController(bc);
		super.view.add(dial);

		dial = new ButtonView(VID_SND, getBitmap("Dialsndp"), getBitmap("Dialsndu"));
		dial.setOrigin(new Point(112, 214));
		bc = new ButtonController(this);
		bc.setHighlighter(dial);
		dial.setController(bc);
		super.view.add(dial);
	}

	/**
	 * Only PRESSED events change anything, and every event returns true.
	 */
	public boolean handleEvent(ButtonEvent e) {
		//reset label color to black when using keypad after having sent
		if(e.getType() == ButtonEvent.PRESSED){
			// Any press, including send itself, first restores black if the label is red. Send
			// then sets red again.
			if(this.dialerLabel.getAttributes().foregroundColor.equals(new Color(255,0,0)))
				this.dialerLabel.setForegroundColor(new Color(0, 0, 0));
		}

		switch (e.getID()) {
			case VID_PND :
				if (e.getType() == ButtonEvent.PRESSED)
					this.dialerLabel.setLabel(dialerLabel.getLabel() + "#");
				break;
			case VID_STAR :
				if (e.getType() == ButtonEvent.PRESSED)
					this.dialerLabel.setLabel(dialerLabel.getLabel() + "*");
				break;
			case VID_CLR :
				if (e.getType() == ButtonEvent.PRESSED)
					dialerLabel.setLabel("");
				break;
			case VID_END :
				if (e.getType() == ButtonEvent.PRESSED)
					;
				break;
			case VID_SND :
				if (e.getType() == ButtonEvent.PRESSED)
					this.dialerLabel.setForegroundColor(new Color(255, 0, 0));
				break;
			case 0 :
			case 1 :
			case 2 :
			case 3 :
			case 4 :
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
				// The key ID is the digit, so ID 7 appends "7" to the current label.
				int id = e.getID();
				if (e.getType() == ButtonEvent.PRESSED)
					dialerLabel.setLabel(dialerLabel.getLabel() + id);
				break;
		}
		return true;
	}

	public Bitmap getBitmap(String name) {
		// The cast relies on main having installed a DefaultScreenApplication.
		DefaultScreenApplication masterApp = (DefaultScreenApplication) ApplicationManager.getScreenApplication();
		return masterApp.getBitmap(name);
	}

}
