/*
 * Holds the display size and depth, default font settings and the palette, font and mask bundles,
 * and installs them as global defaults in initializeSystem. Setters must run before
 * initializeSystem, because it reads the fields at that moment and hands them to static
 * GraphicsSurface and Font settings. initializeSystem also creates the Display and InputComponent
 * that getDisplay and getInputComponent return; both stay null until it runs.
 */
package com.ibm.ive.degas.appmgr;

import com.ibm.ive.egfx.Component;
import com.ibm.ive.egfx.Display;
import com.ibm.ive.egfx.EGFontsBundle;
import com.ibm.ive.egfx.EGMasksBundle;
import com.ibm.ive.egfx.EGPalettesBundle;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.InputComponent;
import com.ibm.ive.egfx.Point;

public class SystemDescription {
	private int displayWidth;
	private int displayHeight;
	private int displayDepth;
	
	private int defaultFontSize;
	private int defaultFontStyle;
	private String defaultFontName;

	private EGPalettesBundle palettesBundle;
	private EGFontsBundle fontsBundle;
	
	private EGMasksBundle masksBundle;
	
	private Component component;
	protected Display display;
	protected InputComponent inputComponent;
	/**
	 * Only the display size and depth are set here; font settings and bundles stay null or zero
	 * until their setters are called.
	 */
	public SystemDescription(int displayWidth, int displayHeight, int displayDepth) {
		super();
	
		this.displayHeight = displayHeight;
		this.displayWidth = displayWidth;
		this.displayDepth = displayDepth;
	}
	public String getDefaultFontName() {
		return defaultFontName;
	}
	public int getDefaultFontSize() {
		return defaultFontSize;
	}
	public int getDefaultFontStyle() {
		return defaultFontStyle;
	}
	public int getDepth() {
		return displayDepth;
	}
	public Display getDisplay() {
		return this.display;
	}
	/**
	 * initializeSystem calls each factory once, so a subclass can override them to supply its own
	 * display or input component.
	 */
	public Display getDisplayInstance() {
		return new Display();
	}
	public EGFontsBundle getFontsBundle() {
		return fontsBundle;
	}
	public int getHeight() {
		return displayHeight;
	}
	public InputComponent getInputComponent() {
		return inputComponent;
	}	
	public InputComponent getInputComponentInstance() {
		return new InputComponent();
	}
	public EGMasksBundle getMasksBundle() {
		return masksBundle;
	}
	public EGPalettesBundle getPalettesBundle() {
		return this.palettesBundle;
	}
	public int getWidth() {
		return displayWidth;
	}	
	public void initializeSystem() {	
		// The default extent is width by height, so a 240 by 320 description gives Point(240,
		// 320).
		GraphicsSurface.setDefaultExtent(
			new Point(getWidth(), getHeight()));
		GraphicsSurface.setDefaultDepth(getDepth());
		GraphicsSurface.setPalettes(getPalettesBundle());
		GraphicsSurface.setMasks(getMasksBundle());

		Font.setDefaultName(getDefaultFontName());
		Font.setDefaultPointSize(getDefaultFontSize());
		Font.setDefaultStyle(getDefaultFontStyle());
		Font.setFonts(getFontsBundle());
	
		// The new display becomes the process-wide default, so a second initializeSystem call
		// replaces both the default display and the stored input component.
		display = getDisplayInstance();
		Display.setDefaultDisplay(display);
		inputComponent = getInputComponentInstance();	
	}
	public void setDefaultFontName(String defaultFontName) {
		this.defaultFontName = defaultFontName;
	}
	public void setDefaultFontSize(int defaultFontSize) {
		this.defaultFontSize = defaultFontSize;
	}
	public void setDefaultFontStyle(int defaultFontStyle) {
		this.defaultFontStyle = defaultFontStyle;
	}
	public void setFontsBundle(EGFontsBundle fontsBundle) {
		this.fontsBundle = fontsBundle;
	}
	public void setMasksBundle(EGMasksBundle masksBundle) {
		this.masksBundle = masksBundle;
	}
	public void setPalettesBundle(EGPalettesBundle palettesBundle) {
		this.palettesBundle = palettesBundle;
	}
}
