package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LabeledContainer;
import org.eclipse.draw2d.Layer;
import org.eclipse.draw2d.LayeredPane;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.widgets.Display;

/**
 * A container for MIDlet displayable Figures
 */
public class MIDletDisplayable extends ResizingFigure {	
	public static final Integer ADVERT_LAYER = new Integer(1);
	public static final Integer SCREEN_LAYER = new Integer(0);
	protected Label advert = null;
	protected LayeredPane pane;
	protected Figure screen = null;
	protected Border screenBorder = null;
	
	protected Layer screenLayer;
	protected Layer advertLayer;
	private static Font advertFont = null;
	
	public MIDletDisplayable(String advertString) {
		super();
		// The pane is created before setupBorder and setupScreen so that resetSize can size it,
		// and the border must exist before setupScreen wraps it.
		pane = new LayeredPane();
		
		setupBorder();
		// Three leading newlines push the advert text down inside the advert layer.
		advertString = "\n\n\n" + advertString;
		
		screenLayer = new Layer();
		// The screen layer uses key 0 and the advert layer key 1, so the advert is painted above
		// the screen.
		pane.add(screenLayer, SCREEN_LAYER, 0);
		
		advertLayer = new Layer();
		pane.add(advertLayer, ADVERT_LAYER, 1);
		
		// setupScreen must run after setupBorder, because the screen container takes screenBorder.
		setupScreen();
		screenLayer.add(getScreen());
		
		FlowLayout advertManager = new FlowLayout(true);
		advertManager.setMajorAlignment(FlowLayout.ALIGN_LEFTTOP);
		advertManager.setMinorAlignment(FlowLayout.ALIGN_LEFTTOP);
		advertLayer.setLayoutManager(advertManager);
		
		advert = new Label(advertString);
		advert.setForegroundColor(ColorConstants.red);
		// double the size of the system font, in bold
		if (advertFont == null) {
			Font font = Display.getDefault().getSystemFont();
			FontData fontData = font.getFontData()[0];
			// The new font is twice the system font height and bold; it is built once and shared.
			// Changing fontData afterwards does not affect the font already built.
			advertFont = new Font(Display.getDefault(), fontData.getName(), fontData.getHeight() * 2, SWT.BOLD);
			fontData.setHeight(fontData.getHeight() * 2);
		}
		advert.setFont(advertFont);
		advertLayer.add(advert);
		
		add(pane);
		
		// resetSize needs screen, pane and both layers in place, since it sizes them all.
		resetSize();
		// setLabel casts screen to LabeledContainer, so it only works after setupScreen.
		setLabel("");
	}
	/**
	 * @see com.ibm.ive.midp.gui.figure.ResizingFigure#getBasePadding()
	 */
	protected int getBasePadding(){
		return 15;
	}

	/**
	 * @see com.ibm.ive.midp.gui.figure.ResizingFigure#getChildPadding()
	 */
	protected int getChildPadding(){
		return 3;
	}

	/**
	 * @see com.ibm.ive.midp.gui.figure.ResizingFigure#getContentFigure()
	 */
	protected Figure getContentFigure(){
		return screen;
	}
	/**
	 * @see com.ibm.ive.midp.gui.figure.ResizingFigure#getMinimumHeight()
	 */
	protected int getMinimumHeight(){
		// Leaves room for the label and a few strings even when the screen is empty.
		return 130;
	}

	/**
	 * @see com.ibm.ive.midp.gui.figure.ResizingFigure#getMinimumWidth()
	 */
	protected int getMinimumWidth(){
		return MIDletSizeConstants.SCREEN_WIDTH;
	}
	
	public Figure getScreen() {
		return screen;
	}
	/**
	 * @see com.ibm.ive.midp.gui.figure.ResizingFigure#resetSize(Dimension)
	 */
	protected void resetSize(Dimension dim){
		// Every layer and the screen get the same size so that the advert overlays the whole
		// screen.
		pane.setSize(dim);
		screen.setSize(dim);
		advertLayer.setSize(dim);
		screenLayer.setSize(dim);
		setSize(dim);
	}
	
	public void setAdvertVisible(boolean visible) {
		advert.setVisible(visible);
	}
	
	/**
	 * Set whether or not the displayable is the default displayable
	 */
	public void setDefaultDisplayable(boolean isDefault) {
		// Both branches cast screenBorder to ColoredFrameBorder, which setupBorder always creates.
		if (isDefault)
			((ColoredFrameBorder)screenBorder).setBorderColor(ColorConstants.green);
		else
			// Reset the border color
			((ColoredFrameBorder)screenBorder).setBorderColor(MIDletColors.getDarkColor());	
	}

	/**
	 * Set the label of the MIDletDisplayable.
	 */
	public void setLabel(String string){
		((LabeledContainer)screen).setLabel(string);
	}

	/**
	 * Must run before setupScreen, which reads screenBorder.
	 */
	public void setupBorder(){
		screenBorder = new ColoredFrameBorder(MIDletColors.getLightColor(), MIDletColors.getDarkColor());
	}

	/**
	 * Creates the screen area of the MIDletDisplayable
	 */
	public void setupScreen(){
		screen = new LabeledContainer(screenBorder);
		screen.setBackgroundColor(MIDletColors.getLightColor());
		screen.setForegroundColor(MIDletColors.getDarkColor());
		// Stack items vertically, and each item has a same width as the container size
		FlowLayout manager = new FlowLayout(false);
		manager.setMajorSpacing(getChildPadding());
		manager.setStretchMinorAxis(true);
		screen.setLayoutManager(manager);
	}

	/**
	 * Only the screen's children are removed; the layers and advert stay. The size then returns to
	 * the minimum.
	 */
	public void removeAll(){
		screen.removeAll();
		resetSize();
	}
}
