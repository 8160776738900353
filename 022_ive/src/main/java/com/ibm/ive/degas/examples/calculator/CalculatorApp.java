/*
 * Implements a four-function calculator that listens to its own buttons. createView lays out a
 * background, an entry frame, a right-justified display label and seventeen keypad buttons, and
 * wires each button to this object through its own ButtonController. handleEvent runs a
 * three-state machine over the operand strings op1 and op2. An operator press folds op2 into op1
 * once a second operand has been typed. Digits and the decimal point append to the operand that
 * the state selects, and the display then shows that operand.
 */
package com.ibm.ive.degas.examples.calculator;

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
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

public class CalculatorApp extends DefaultApplication implements ButtonListener {
	//states
	static final int ST_START = 300;
	/**
	 * ST_OP1 means digits go to op1 and ST_OP2 means they go to op2. ST_START follows equals or
	 * clear, and the next digit or point then restarts op1 from "0".
	 */
	static final int ST_OP1 = 301;
	static final int ST_OP2 = 302;

	String op1 = "0";
	String op2 = "0";
	/**
	 * This flag is set once a digit or point enters op2. It keeps two operator presses in a row
	 * from computing; the second press just replaces opType.
	 */
	boolean op2Typed;
	/**
	 * Holds the ID of the operator key last pressed: 3 divide, 7 multiply, 11 minus, 15 plus.
	 */
	int opType;
	int state = ST_OP1;

	LabelView calcDisplay;

	public void createView() {
		super.createView();

		BitmapView bv;
		Point p;

		super.view.setOrigin(new Point(0, 0));
		super.view.setExtent(GraphicsSurface.getDefaultExtent());

		bv = new BitmapView(0, this.getBitmap("calc-bg"));
		super.view.add(bv);

		bv = new BitmapView(0, this.getBitmap("entry"));
		bv.setOrigin(new Point(43, 47));

		super.view.add(bv);

		this.calcDisplay = new LabelView();
		this.calcDisplay.setOrigin(new Point(51, 56));
		this.calcDisplay.setExtent(new Point(218, 29));

		this.calcDisplay.setFont(Font.getFont("Sans", 14, 0));
		this.calcDisplay.setJustification(LabelView.JustifyRight);

		this.calcDisplay.setLabel("0");
		super.view.add(this.calcDisplay);

		// Button IDs run from 1 to 17 and match the numbers in the bitmap keys. IDs 3 to 17 sit on
		// a 40-pixel grid, with column i%4 and row i/4; for example ID 16 lands at (96, 294). ID 2
		// (clear) and ID 1 (equals) are placed by hand.
		for (int i = 1; i < 18; i++) {
			if (i > 2)
				p = new Point((i % 4) * 40 + 96, (i / 4) * 40 + 134);
			else
				if (i == 2)
					p = new Point(51, 131);
				else
					p = new Point(205, 320);

			ButtonView button = new ButtonView(i, this.getBitmap("sp" + i), this.getBitmap("p" + i));

			button.setOrigin(p);

			ButtonController bc = new ButtonController(this);
			bc.setHighlighter(button);
			button.setController(bc);

			super.view.add(button);
		}

	}

	public boolean handleEvent(ButtonEvent e) {
		if (e.getType() != ButtonEvent.PRESSED)
			return true;

		int keyId = e.getID();

		// IDs 3, 7, 11 and 15 end the keypad rows and satisfy keyId % 4 == 3, which marks them as
		// operators alongside equals (ID 1).
		if (keyId == 1 || keyId % 4 == 3) { //pressed an operator key
			if (this.state == ST_START)
				this.state = ST_OP1;

			// Chaining works here: 5 + 3 + computes 8 on the second plus. Pressing an operator
			// right after equals just keeps the result in op1 as the first operand.
			if (this.state == ST_OP2 && this.op2Typed) {
				//perform calculation here
				if(this.op1.endsWith("Infinity") || this.op2.endsWith("Infinity")){
					this.op1 = "Infinity";
					//FIXME: set float to "infinity" here, instead of using string hack
				} else {
					float operand1 = new Float(this.op1).floatValue();
					float operand2 = new Float(this.op2).floatValue();

					if (this.opType == 15) { //plus
						this.op1 = String.valueOf((operand1 + operand2));
					} else if (this.opType == 11) { //minus
						this.op1 = String.valueOf((operand1 - operand2));
					} else if (this.opType == 7) { //multiply
						this.op1 = String.valueOf((operand1 * operand2));
					} else if (this.opType == 3) { //divide
						this.op1 = String.valueOf((operand1 / operand2));
					} 
					
					// A NaN result, such as 0 / 0, is shown as Infinity.
					if(this.op1.endsWith("NaN"))
						this.op1 = "Infinity";
				}
				this.calcDisplay.setLabel(this.op1);
			}

			if (keyId == 1) { //equals
				this.state = ST_START;
				return true;
			}

			//otherwise move to operand 2
			this.opType = keyId;
			this.op2 = "0";
			this.op2Typed = false;
			this.state = ST_OP2;
			return true;

		}

		if (keyId == 2) {
			//clear
			this.state = ST_START;
			this.op1 = "0";
			this.op2 = "0";
		} else
			if (keyId == 17) { //"."
				//only allow one '.'
				if (this.state == ST_START) {
					this.state = ST_OP1;
					this.op1 = "0";
				}

				if (this.state == ST_OP1) {
					if (this.op1.indexOf(".") == -1)
						this.op1 += ".";
				}
				if (this.state == ST_OP2) {
					this.op2Typed = true;
					if (this.op2.indexOf(".") == -1)
						this.op2 += ".";
				}
			} else {
				//do some math to get the keypad digit associated with a 
				//given keycode. 
				keyId = keyId % 4 - 3 * (keyId / 4);
				keyId += 10;

				//the '0' key comes out negative here
				if (keyId < 0)
					keyId = 0;

				if (this.state == ST_START) {
					this.state = ST_OP1;
					this.op1 = "0";
				}

				if (this.state == ST_OP1) {
					// A lone "0" is replaced, so pressing 7 gives "7" rather than "07". After a
					// point, "0." plus 5 still gives "0.5".
					if ("0".equals(this.op1))
						this.op1 = "";

					this.op1 += keyId;
				}

				if (this.state == ST_OP2) {
					this.op2Typed = true;
					if ("0".equals(this.op2))
						this.op2 = "";

					this.op2 += keyId;
				}

			}

		// After clear, the state is ST_START, so the display shows op2, which is "0".
		if (this.state == ST_OP1)
			this.calcDisplay.setLabel(this.op1);
		else
			this.calcDisplay.setLabel(this.op2);

		return true;
	}

	public Bitmap getBitmap(String name) {
		// The cast relies on main having installed a DefaultScreenApplication as the screen
		// application.
		DefaultScreenApplication masterApp = (DefaultScreenApplication) ApplicationManager.getScreenApplication();
		return masterApp.getBitmap(name);
	}

}
