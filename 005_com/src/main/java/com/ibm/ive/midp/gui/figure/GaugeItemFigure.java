package com.ibm.ive.midp.gui.figure;

import com.ibm.ive.midp.gui.GuiPlugin;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.Panel;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jface.util.Assert;

/**
 * A Gauge Item figure
 */
public class GaugeItemFigure extends ItemFigure {

	protected static int GAUGE_HEIGHT = 10;
	
	protected Panel gauge;
	protected RectangleFigure filledGauge;
	protected Label toolTip;
	
	protected FlowLayout layout;
	protected int maxValue;
	protected int value;


	/**
	 * Create an instance of this figure
	 */
	public GaugeItemFigure() {
		
		int width = getSize().width-getInsets().getWidth();
		setOpaque(true);
		layout = new FlowLayout(false);
		setLayoutManager(layout);
		label.setSize(width,5);
		add(label);
		gauge = new Panel();
		gauge.setSize(width,GAUGE_HEIGHT);
		gauge.setBorder(new LineBorder(ColorConstants.black));
		gauge.setBackgroundColor(ColorConstants.lightGray);
		
		filledGauge = new RectangleFigure();
		// Insets of 2 pixels inside the gauge border; the height is the gauge height minus 4,
		// leaving 6 when the height is 10.
		filledGauge.setBounds(new Rectangle(2,2,0,gauge.getSize().height-4));
		filledGauge.setForegroundColor(ColorConstants.black);
		filledGauge.setBackgroundColor(ColorConstants.black);
		gauge.add(filledGauge);
		add(gauge);
		
		toolTip = new Label();
		toolTip.setText("");   //$NON-NLS-1$
		setToolTip(toolTip);		
	}
	
	/**
	 * Sets the maximum value of the guage 
	 * @param maxValue The maximum value of this gauge
	 */
	public void setMaxValue(int maxValue) {
		// The maximum must be positive because recalculateGuage divides by it.
		Assert.isTrue(maxValue > 0);
		this.maxValue = maxValue;		
	}

	/**
	 * Sets the current value of the guage 
	 * @param value The current value of the guage
	 */
	public void setValue(int value) {
		// Negative values are rejected; recalculateGuage also clamps to 0.
		Assert.isTrue(value >= 0);
		this.value = value;
	}	
		
	/**
	 * Used to set whether this gauge is interactive 
	 * @param interactive true for interactive
	 */
	public void setInteractive(boolean interactive) {
		toolTip.setText(interactive ? 
				GuiPlugin.getResourceString("val.gaugeitem.interactive") :  //$NON-NLS-1$
				GuiPlugin.getResourceString("val.gaugeitem.not_interactive"));   //$NON-NLS-1$
	}
	
	/**
	 * Recalculate the amount of the guage that is filled
	 */
	public void recalculateGuage() {
		Dimension size = filledGauge.getSize();		
		int maxWidth = gauge.getSize().width-4;		
		int renderValue = Math.max(value,0);		
		// Float division avoids integer truncation; for example value 3, max 10 and a 100 pixel
		// inner width give 30 pixels. The result is capped at the inner width when value is above
		// max.
		int newSize = (int)(maxWidth*((float)renderValue/maxValue));
		size.width = Math.min(maxWidth, newSize);
		filledGauge.setSize(size);
	} 
	
	/**
	 * Returns the minimum height of this figure	
	 * @return The minimum height
	 * */
	protected int getMinimumHeight() {
		// Leaves room for the gauge bar under the label.
		return super.getMinimumHeight()+GAUGE_HEIGHT;
	} 	
}
