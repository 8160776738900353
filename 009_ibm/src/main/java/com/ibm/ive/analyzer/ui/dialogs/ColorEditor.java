/*
 * Shows a color as a 24 by 12 swatch image on a push button. Pressing the button opens the color
 * dialog, starting from the current color, and a color picked there goes through setColorValue.
 * Each update draws a new swatch, and the button owns one image at a time, which is freed when the
 * button is disposed.
 */
package com.ibm.ive.analyzer.ui.dialogs;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;

/**
 * A push button showing a color swatch; pressing it opens the color chooser and takes the color
 * picked (its own listener runs before the ones the caller adds to getButton()).
 */
public class ColorEditor {

	private final Button button;
	private Image image;
	/**
	 * Starts as black, so the swatch drawn at construction always has a color.
	 */
	private RGB rgb = new RGB(0, 0, 0);

	public ColorEditor(Composite parent) {
		button = new Button(parent, SWT.PUSH);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				ColorDialog dialog = new ColorDialog(button.getShell());
				dialog.setRGB(rgb);
				// open returns null when the dialog is cancelled, so the color stays as it was.
				RGB picked = dialog.open();
				if (picked != null)
					setColorValue(picked);
			}
		});
		button.addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (image != null)
					image.dispose();
			}
		});
		updateImage();
	}

	public Button getButton() {
		return button;
	}

	public RGB getColorValue() {
		return rgb;
	}

	public void setColorValue(RGB rgb) {
		this.rgb = rgb;
		updateImage();
	}

	private void updateImage() {
		Image swatch = new Image(button.getDisplay(), 24, 12);
		// The Color is only needed while the swatch is filled, so it is disposed as soon as the GC
		// is done with it.
		Color color = new Color(button.getDisplay(), rgb);
		GC gc = new GC(swatch);
		gc.setBackground(color);
		gc.fillRectangle(0, 0, 24, 12);
		gc.dispose();
		color.dispose();
		// The new swatch goes onto the button before the old image is disposed, so the button
		// never shows a disposed image.
		button.setImage(swatch);
		if (image != null)
			image.dispose();
		image = swatch;
	}
}
