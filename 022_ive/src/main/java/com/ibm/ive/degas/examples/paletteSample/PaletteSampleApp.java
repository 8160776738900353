/*
 * Shows the 256 entries of the default-depth palette as a 16 by 16 grid of clickable color
 * squares, and shows the clicked entry's index and RGB values in a label below. createView gives
 * each square its palette index as its ID and a ButtonController that reports back to this object.
 * It also stores the matching text in values, and handleEvent looks that text up by the event's
 * ID.
 */
package com.ibm.ive.degas.examples.paletteSample;

import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.ControllerEvent;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.egfx.Color;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Palette;
import com.ibm.ive.egfx.Point;

/**
 * Super Simple Application.
 * 
 *  Demonstrates button views and their controllers. 
 */
public class PaletteSampleApp extends DefaultApplication implements ButtonListener {

private LabelView descriptionLabel;
private LabelView[] colors;
private String values[];
/*
 * Creates the view for the app.
 *  
 *  So far, they're all simple for our app.
 */

public void createView() {
  super.createView();
  
  Palette pal = GraphicsSurface.getPalette(GraphicsSurface.getDefaultDepth());
  
  super.view.setOrigin(new Point(0,0));
  super.view.setExtent(GraphicsSurface.getDefaultExtent());
  
  colors = new LabelView[256];
  values = new String[256];
  
  for (int i = 0; i < 16; i++) {
  	for (int j = 0; j < 16; j++) {
  		// Row-major index: i=2, j=5 gives n=37, drawn at (100,40); 16 columns of 20 pixels span
  		// 320 pixels.
  		int n = (i * 16) + j;
  		Color c = pal.colorOf(n);
  		colors[n] =  new LabelView(n);
		colors[n].setOrigin(new Point(j * 20, i * 20));
		((DefaultView)colors[n]).setExtent(new Point(20,20));
		colors[n].setBackgroundColor(c);
		ButtonController buttonController = new ButtonController(this);
		colors[n].setController(buttonController);
  		((ContainerView)super.view).add(colors[n]);
  		
  		// Built once here so that a press needs only an array lookup.
  		values[n] = "index: " + n + " " + "R: " + c.getRed() + " " + "G: " + 
  			c.getGreen() + " " + "B: "+ c.getBlue();
  	}  	
  } 
  
  descriptionLabel = new LabelView(1000);
  // Placed below the 320-pixel-high grid.
  descriptionLabel.setOrigin(new Point(10,360));
  ((DefaultView)descriptionLabel).setExtent(new Point(GraphicsSurface.getDefaultExtent().x - 
  		20, 39));
  descriptionLabel.setLabel("Click a color");
  
  ((ContainerView)super.view).add(descriptionLabel); 
} 

public boolean handleEvent(ButtonEvent thisEvent) {
	// Only presses change the label, yet every event is reported as handled.
	if (thisEvent.getType() != ButtonEvent.PRESSED) 
		return true;
		
	// The event ID indexes values, so it must lie in 0..255, the numbers the squares were created
	// with.
	descriptionLabel.setLabel(values[thisEvent.getID()]);
  
  	return true;
}

}
