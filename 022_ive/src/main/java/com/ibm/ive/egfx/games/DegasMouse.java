/*
 * Pointer and keyboard controller for DegasBlocks that turns each pointer press into a rotate
 * request through setclick1; every other event is declined by returning false.
 */
package com.ibm.ive.egfx.games;

import com.ibm.ive.degas.Controller;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.View;
import com.ibm.ive.degas.input.Pointer;
import com.ibm.ive.egfx.KeyboardEvent;
import com.ibm.ive.egfx.Point;

class DegasMouse implements Controller {
	DegasBlocks game;
	View view;

	public DegasMouse(DegasBlocks game) {
		this.game = game;
		// Holds a plain DefaultView so that getView has something to return; setView can replace
		// it.
		this.view = new DefaultView();
	}
	public int getID() {
		System.out.println("in getID");
		return 0;
	}
	public void getKeyboardFocus() {
	}
	public void getPointerFocus() {
	}
	public View getView() {
		return view;
	}
	public boolean keyboardEvent(KeyboardEvent thisEvent) {
		return false;
	}
	public void loseKeyboardFocus() {
	}
	public void losePointerFocus() {
	}
	public boolean pointerDown(Point thisPoint) {
		// Registers itself again so that the next press also comes here.
		Pointer.getSingleton().setNextDownController(this);
		game.setclick1();
		return false;
	}
	public boolean pointerMove(Point thisPoint) {
		return false;
	}
	public boolean pointerUp(Point thePoint) {
		return false;
	}
	public boolean pointerUp() {
		return false;
	}
	public void setView(View v) {
		view = v;
	}
}
