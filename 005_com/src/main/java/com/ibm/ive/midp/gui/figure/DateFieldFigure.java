package com.ibm.ive.midp.gui.figure;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.eclipse.draw2d.FlowLayout;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.Text;

/**
 * A figure for a DateField Item
 */
public class DateFieldFigure extends ItemFigure {
	
	protected Text dateLabel;
	protected Label dateFormatLabel;
	protected DateFormat dateFormat;
		
	/**
	 * Create an instance of this figure
	 */
	public DateFieldFigure() {
		super();
				
		// create layout
		FlowLayout layout = new FlowLayout(false);
		layout.setStretchMinorAxis(true);
		setLayoutManager(layout);
		
		// create date field label
		int componentSize = getSize().width-getInsets().getWidth();
		label.setSize(componentSize,5);
		add(label);		

		// create dateformat tooltip
		dateFormatLabel = new Label();
		dateFormatLabel.setText(" ");   //$NON-NLS-1$
		setToolTip(dateFormatLabel);	
					
		// create date label
		dateLabel = new Text();
		dateLabel.setSize(componentSize,5);
		add(dateLabel);
		
		// update date format & date in label
		setFormat(null);
	}
	
	/**
	 * Sets the format used to show the date
	 * @param format The format of the date to set
	 */
	public void setFormat(String format) {
		
		// A null format is treated as an empty string and falls back to the combined date and time
		// format.
		if(format == null)
			format = "";   //$NON-NLS-1$
			
		// The format is rebuilt only when the new name differs from the tooltip text; the tooltip
		// holds the pattern, not the name, so the comparison is usually unequal.
		if(!format.equals(dateFormatLabel.getText())) {
			if(format.equals("DATE"))   //$NON-NLS-1$
				dateFormat = DateFormat.getDateInstance(DateFormat.SHORT);
			else if(format.equals("TIME"))   //$NON-NLS-1$
				dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
			else
				dateFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT,DateFormat.SHORT);
		}
		// Assumes the platform DateFormat instance is a SimpleDateFormat; the tooltip shows its
		// pattern.
		dateFormatLabel.setText(((SimpleDateFormat)dateFormat).toPattern());
		updateDate();
	}
	
	/**
	 * Sets the date label using the current date and the date format
	 */
	public void updateDate() {
		Date date = new Date();
		// Shows the current time, not a stored value, so the text changes on every call.
		dateLabel.setText(dateFormat.format(date));
	}
}
