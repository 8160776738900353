package com.ibm.ive.midp.gui.figure;

import org.eclipse.draw2d.FrameBorder;
import org.eclipse.draw2d.SchemeBorder;
import org.eclipse.draw2d.TitleBarBorder;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.graphics.Color;

/**
 * A class for tab label border - in line with tabs look
 */
public class ColoredFrameBorder extends FrameBorder {
	
	private Color forground;
	private Color background;
	private Color border;

	/**
	 * Creates an instance of ColoredFrameBorder with forground and background color
	 * @param forground The forground color of the border
	 * @param background The background color of the border
	 */
	public ColoredFrameBorder(Color forground, Color background) {
		// The foreground color is also used as the border color of the outer scheme.
		setForgroundColor(forground);
		setBorderColor(forground);
		setBackgroundColor(background);
	}

	/**
	 * Sets the colored frame border
	 * @param title The title for the border
	 * @param forground The forground color
	 * @param background The background color
	 */
	public ColoredFrameBorder(String title, Color forground, Color background) {
		setForgroundColor(forground);
		setBorderColor(forground);
		setBackgroundColor(background);
		setLabel(title);
	}

	/**
	 * Gets the background color of the border
	 * @return Background color of the border
	 */
	public Color getBackgroundColor() {
		return background;
	}

	/**
	 * Gets the forground color of the border
	 * @return Forground color of the border
	 */
	public Color getForgroundColor() {
		return forground;
	}

	/**
	 * Sets the border color
	 * @param border Color to set
	 */
	public void setBorderColor(Color border) {
		// Each setter asserts a non-null color and rebuilds the borders.
		Assert.isNotNull(border);
		this.border = border;
		createBorders();
	}

	/**
	 * Sets the forground color
	 * @param forground Color to set
	 */
	public void setForgroundColor(Color forground) {
		Assert.isNotNull(forground);
		this.forground = forground;
		createBorders();
	}

	/**
	 * Sets the background color
	 * @param background Color to set
	 */
	public void setBackgroundColor(Color background) {
		Assert.isNotNull(background);
		this.background = background;
		createBorders();
	}

	/**
	 * Creates the border for the frame
	 */
	protected void createBorders() {
		// During construction the setters run one at a time, so borders are built only once all
		// three colors are set.
		if (forground == null || background == null || border == null) {
			return;
		}

		// The empty title is replaced by the title given to the frame border.
		inner = new TitleBarBorder(""); //$NON-NLS-1$
		((TitleBarBorder)inner).setBackgroundColor(background);		
		((TitleBarBorder)inner).setTextColor(forground);
		outer = new SchemeBorder(getScheme());
	}

	private SchemeBorder.Scheme getScheme() {
		// Both scheme colors are the border color, giving a single-color frame.
		return new SchemeBorder.Scheme(
			new Color[] {	border, 	border}
		);
	}
}
