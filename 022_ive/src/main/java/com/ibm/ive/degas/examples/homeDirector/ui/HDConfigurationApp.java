/*
 * Shows a page for viewing and editing the configured date and time, made of a title bitmap,
 * tappable month, day, year, hour, minute and AM/PM labels, and Save and Back buttons. createView
 * lays out the page and aboutToActivate fills the labels from the HDConfiguration singleton.
 * Pressing a label calls editValue, which pops up a string or numeric editor and records which
 * label is being edited in editViewID. endEditing copies the chosen value back into that label. On
 * Save, saveChanges parses every label back into the configuration's Calendar before switching to
 * the main menu.
 */
package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.BitmapView;
import com.ibm.ive.degas.ButtonController;
import com.ibm.ive.degas.ButtonEvent;
import com.ibm.ive.degas.ButtonListener;
import com.ibm.ive.degas.ContainerView;
import com.ibm.ive.degas.DefaultApplication;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.LabelView;
import com.ibm.ive.degas.NoSuchApplicationException;
import com.ibm.ive.degas.appmgr.ApplicationManager;
import com.ibm.ive.degas.examples.homeDirector.domain.HDConfiguration;
import com.ibm.ive.egfx.Bitmap;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.Point;

import java.util.Calendar;
import java.util.Vector;

/**
 * Application for editing the configured date and time.
 */
public class HDConfigurationApp extends DefaultApplication implements HDPopupSupport, ButtonListener {

protected HDBitmaps bitmaps;

protected static final int VID_PAGE = 1;
protected static final int VID_BACKGROUND = 2;

protected static final int VID_NAME = 3;
protected static final int VID_SAVE = 4;
protected static final int VID_BACK = 5;

protected static final int VID_SCROLL_UP = 6;
protected static final int VID_SCROLL_DOWN = 7;

protected static final int VID_MONTH = 8;
protected static final int VID_DAY = 9;
protected static final int VID_YEAR = 10;

protected static final int VID_HOUR = 11;
protected static final int VID_MINUTE = 12;
protected static final int VID_AMPM = 13;

protected static final int VID_EDIT = 14;

/**
 * Holds the view ID of the label whose editor is open. endEditing resets it to 0, and getEditView
 * uses it to find the target label.
 */
protected int editViewID;
/**
 * Both editors are created lazily on their first use and then reused, with each later use pointing
 * them at a different label.
 */
protected HDNumericEditApp numericEditApp;
protected HDStringEditApp stringEditApp;
protected Vector amPmValues;
protected Vector monthValues;

/**
 * Constructor for HDConfigurationApp.
 */
public HDConfigurationApp() {
	super();	
	// The AM/PM and month lists must exist before editValue or saveChanges runs, so they are built
	// in the constructor.
	initializeEditValues();
}
/**
 * @see com.ibm.ive.degas.Application#aboutToActivate()
 */
public void aboutToActivate() {

	super.aboutToActivate();

	HDConfiguration theConfig = HDConfiguration.getSingleton();
	ContainerView page = getPage();
	Calendar cal = theConfig.getCurrentDateTime();
	LabelView label = (LabelView) page.getView(VID_MONTH);
	// Calendar.MONTH is zero-based, so it indexes MONTHS directly; for example, March gives 2.
	String text = HDConfiguration.MONTHS[cal.get(Calendar.MONTH)].toString();
	label.setLabel(text);

	label = (LabelView) page.getView(VID_DAY);
	label.setLabel(String.valueOf(cal.get(Calendar.DATE)));
	label.setExtent(label.getLabel());

	label = (LabelView) page.getView(VID_YEAR);
	label.setLabel(String.valueOf(cal.get(Calendar.YEAR)));
	label.setExtent(label.getLabel());
	
	label = (LabelView) page.getView(VID_HOUR);
	label.setLabel(theConfig.getHourString());
	label.setExtent(label.getLabel());
	
	label = (LabelView) page.getView(VID_MINUTE);
	label.setLabel(theConfig.getMinString());
	label.setExtent(label.getLabel());
	
	label = (LabelView) page.getView(VID_AMPM);
	label.setLabel(theConfig.getAmPmString());
	label.setExtent(label.getLabel());
}
/**
 * Method bitmapKeysAndNames.
 * @return String[][]
 */
static String[][] bitmapKeysAndNames()
{
	String [][] list =
	{
		{"ConfigurationTitle",		"configuration/configtitle.efrm"},
	};
	return list;
}
/**
 * @see com.ibm.ive.degas.Application#createView()
 */
public void createView()
{
	Font largeFont;
	
	super.createView();

	// The top-level view is a ContainerView (a DefaultView) and
	// is used to manage the button rectangles the bitmap & label.
	super.view.setOrigin(new Point(0,0));
	// The root view and the page both cover the whole screen, so page coordinates are screen
	// coordinates.
	super.view.setExtent(getScreenApp().getScreenExtent());

	// A container holding the title, the date/time labels and the buttons
	ContainerView page = new ContainerView(VID_PAGE);
	page.setOrigin(super.view.getOrigin());
	page.setExtent(super.view.getExtent());

	// The title bar
	BitmapView bitmapView = new BitmapView(0, getBitmap("ConfigurationTitle"));
	page.add(bitmapView);

	//Spacing
	int  ts = 25;	// vertical spacing
	int hs = 5;		// horizontal spacing
	int groupX = 15;
	int xPos;

	// Calculate the authoritative line height
	largeFont = HDScreenApplication.getDefaultLargeFont();
	HDScreenApplication.getDefaultMediumFont();
	LabelView prevLabel;
	LabelView label;
	
	Bitmap up = getBitmap("ScrollUp");
	// The first row starts ts pixels below the bottom of the title bitmap, whose origin is left at
	// its default.
	int yPos = bitmapView.getExtent().y+ts;

	label = new LabelView();
	ButtonController cb = new ButtonController(this);
	cb.disableHighlight();
	label.setController(cb); 
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	xPos = groupX;
	label.setOrigin(new Point(xPos, yPos));
	// Each date and time label is at least as wide as the ScrollUp bitmap and at least as wide as
	// a sample text of its field's widest expected length.
	label.setExtent(new Point(Math.max(up.getWidth(),largeFont.getWidth("Xxx")),largeFont.getHeight()));
	prevLabel = label;
	label.setID(VID_MONTH);
	page.add(label);

	label = new LabelView();
	cb = new ButtonController(this);
	cb.disableHighlight();
	label.setController(cb); 
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	// Labels in a row are chained left to right. Each one starts hs pixels after the previous
	// label's right edge; for example, a month label at x=15 that is 40 wide puts the day at x=60.
	xPos = prevLabel.getOrigin().x+prevLabel.getExtent().x+hs;
	label.setOrigin(new Point(xPos, yPos));
	label.setExtent(new Point(Math.max(up.getWidth(),largeFont.getWidth("99")),largeFont.getHeight()));
	prevLabel = label;
	label.setID(VID_DAY);
	page.add(label);
	
	label = new LabelView();
	cb = new ButtonController(this);
	cb.disableHighlight();
	label.setController(cb); 
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	xPos = prevLabel.getOrigin().x + prevLabel.getExtent().x + hs;
	label.setOrigin(new Point(xPos, yPos));
	label.setExtent(new Point(Math.max(up.getWidth(),largeFont.getWidth("9999")),largeFont.getHeight()));
	label.setID(VID_YEAR);
	page.add(label);

	// The second row, for the time, starts one large-font line height plus ts below the first row.
	yPos += largeFont.getHeight()+ts;
	
	label = new LabelView();
	cb = new ButtonController(this);
	cb.disableHighlight();
	label.setController(cb); 
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	xPos = groupX;
	label.setOrigin(new Point(xPos, yPos));
	label.setExtent(new Point(Math.max(up.getWidth(),largeFont.getWidth("99")),largeFont.getHeight()));
	prevLabel = label;
	label.setID(VID_HOUR);
	page.add(label);

	// The colon label has no controller and keeps its default ID, so handleEvent never receives
	// events for it.
	label = new LabelView();
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	xPos = prevLabel.getOrigin().x + prevLabel.getExtent().x + hs;
	label.setOrigin(new Point(xPos, yPos));
	label.setExtent(new Point(largeFont.getWidth(":"),largeFont.getHeight()));
	label.setLabel(":");
	prevLabel = label;
	page.add(label);

	label = new LabelView();
	cb = new ButtonController(this);
	cb.disableHighlight();
	label.setController(cb); 
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	xPos = prevLabel.getOrigin().x + prevLabel.getExtent().x + hs;
	label.setOrigin(new Point(xPos, yPos));
	label.setExtent(new Point(Math.max(up.getWidth(),largeFont.getWidth("99")),largeFont.getHeight()));
	prevLabel = label;
	label.setID(VID_MINUTE);
	page.add(label);

	label = new LabelView();
	cb = new ButtonController(this);
	cb.disableHighlight();
	label.setController(cb); 
	label.setJustification(LabelView.JustifyCenter);
	label.setFont(largeFont);
	xPos = prevLabel.getOrigin().x + prevLabel.getExtent().x + hs;
	label.setOrigin(new Point(xPos, yPos));
	label.setExtent(new Point(Math.max(up.getWidth(),largeFont.getWidth("XX")),largeFont.getHeight()));
	label.setID(VID_AMPM);
	page.add(label);


	// Bitmap + button
	cb = new ButtonController(this);
	// Unlike the labels, whose highlight is disabled, the Save and Back buttons show a highlight.
	cb.enableHighlight();

	bitmapView = new BitmapView(VID_SAVE, getBitmap("Save"));
	bitmapView.setOrigin(getSaveButtonOrigin());
	bitmapView.setController(cb);
	page.add(bitmapView);

	cb = new ButtonController(this);
	cb.enableHighlight();

	bitmapView = new BitmapView(VID_BACK, getBitmap("Back"));
	bitmapView.setOrigin(getBackButtonOrigin());
	bitmapView.setController(cb);
	page.add(bitmapView);

	((ContainerView)super.view).add(page);
}
/**
 * Pops up the editor matching the given label and sets its allowed values.
 * @param viewID
 */
protected void editValue(int viewID) {
	ContainerView page = getPage();
	switch (viewID) {
		case VID_MONTH :
		case VID_AMPM :
			// The first use constructs the editor, builds its view and tags it VID_EDIT. Later
			// uses only rebind the editor to the new label and refresh its values.
			if (stringEditApp == null) {
				stringEditApp = new HDStringEditApp((LabelView) page.getView(viewID));
				stringEditApp.createView();
				stringEditApp.getView().setID(VID_EDIT);
			}
			else {
				stringEditApp.setLabelView((LabelView) page.getView(viewID));
				stringEditApp.updateValues();
			}
			page.add(stringEditApp.getView());
			stringEditApp.popupFor(page);
			break;
		case VID_DAY:
		case VID_YEAR:
		case VID_HOUR:
		case VID_MINUTE:
			if (numericEditApp == null) {
				numericEditApp = new HDNumericEditApp((LabelView) page.getView(viewID));
				numericEditApp.createView();
				numericEditApp.getView().setID(VID_EDIT);
			}
			else {
				numericEditApp.setLabelView((LabelView) page.getView(viewID));
				numericEditApp.updateValues();
			}
			numericEditApp.popupFor(page);
			break;
	}
	
	// The allowed range is set after the popup is shown, and it depends on the field: day 1 to 31,
	// year 1900 to 2999, hour 1 to 12, minute 0 to 59. Month and AM/PM get the fixed lists built
	// by initializeEditValues.
	switch (viewID) {
		case VID_DAY:
			numericEditApp.setEntryValues(1, 31, 1);
			numericEditApp.setZeroPad("00");
			break;
		case VID_YEAR:
			numericEditApp.setEntryValues(1900, 2999, 1);
			numericEditApp.setZeroPad("");
			break;
		case VID_HOUR:
			numericEditApp.setEntryValues(1, 12, 1);
			numericEditApp.setZeroPad("00");
			break;
		case VID_MINUTE:
			numericEditApp.setEntryValues(0, 59, 1);
			numericEditApp.setZeroPad("00");
			break;
		case VID_MONTH:
			stringEditApp.setValues(monthValues);
			break;
		case VID_AMPM:
			stringEditApp.setValues(amPmValues);
			break;
	}
	// This records the target label so that endEditing knows where to write the result and how to
	// format it.
	editViewID = viewID;
}
/**
 * Copies the edited value back into the label being edited.
 */
public void endEditing() {
	String value = "";
	getPage();
	getEditView();
	
	switch (editViewID) {
		case VID_MONTH:
			//replace the label (current month) with the edit list entry
			value = stringEditApp.getValue();
			break;
		case VID_YEAR:
			value = numericEditApp.getValue();
			break;
		case VID_DAY:
		case VID_HOUR:
		case VID_MINUTE:
			value = numericEditApp.getValue();
			// This left-pads to two digits: "7" becomes "007" and then its last two characters,
			// "07"; "45" becomes "0045" and then "45".
			value = "00" + value;             //need to give it the leading zero
			value = value.substring(value.length()-2);
			break;
		case VID_AMPM:
			value = stringEditApp.getValue();
			break;
	}
	getEditView().setLabel( value );
	// Setting 0 marks that no field is being edited.
	editViewID = 0;
}
/**
 * Method getBackButtonOrigin.
 * @return Point
 */
protected Point getBackButtonOrigin()
{
	return getScreenApp().getBackButtonOrigin();
}
/**
 * Method getBitmap.
 * @param id
 * @return Bitmap
 */
protected Bitmap getBitmap(String id)
{
	return super.getScreenApplication().getBitmap(id);
}
/**
 * Method getEditView.
 * @return LabelView
 */
protected LabelView getEditView()
{
	ContainerView page = getPage();
	return (LabelView)(page.getView(editViewID));
}
/**
 * Method getPage.
 * @return ContainerView
 */
protected ContainerView getPage()
{
	return (ContainerView)(((ContainerView)super.view).getView(VID_PAGE));	
}
/**
 * Method getSaveButtonOrigin.
 * @return Point
 */
protected Point getSaveButtonOrigin()
{
	return getScreenApp().getSaveButtonOrigin();
}
/**
 * Method getScreenApp.
 * @return HDScreenApplication
 */
protected HDScreenApplication getScreenApp()
{
	return (HDScreenApplication)getScreenApplication();
}
/**
 * Method getTitleBitmap.
 * @return Bitmap
 */
protected Bitmap getTitleBitmap()
{
	return getBitmap("ConfigurationTitle");
}
/**
 * Handle ButtonEvents from the infrastructure
 */
public boolean handleEvent(ButtonEvent ce)
{
	int id = ce.getID();
	
	// Handle button events
	try
	{
		switch(id)
		{
			case VID_SAVE:
				// Save and Back act only on the release, so the PRESSED event is consumed here
				// without any action.
				if ( ce.getType() == ButtonEvent.PRESSED )
					return true;
				
				// Otherwise save and return to the main menu
				saveChanges();
				// The edited values are written to the configuration before control leaves this
				// application.
				ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDMainMenuApp");
				break;
	
			case VID_BACK:
				if ( ce.getType() == ButtonEvent.PRESSED )
					return true;
				
				// Otherwise return to the main menu
				ApplicationManager.switchToApplicationID("com.ibm.ive.degas.examples.homeDirector.ui.HDMainMenuApp");
	
				break;
		}
	}
	catch (NoSuchApplicationException e)
	{
	}

	// Label editors open on the press, so a RELEASED event stops here. This is also where Save and
	// Back events end after their switch.
	if ( ce.getType() == ButtonEvent.RELEASED )
		return true;

	switch (id)
	{
		case VID_MONTH		:
		case VID_DAY		:
		case VID_YEAR		:
		case VID_HOUR		:
		case VID_MINUTE		:
		case VID_AMPM		:
			editValue(id);
			break;
	}
				
	return true;
}
/**
 * Method initializeEditValues.
 */
void initializeEditValues() {
	// AM sits at index 0 and PM at index 1, so saveChanges can pass the indexOf result directly as
	// the Calendar.AM_PM value.
	amPmValues = new Vector();
	amPmValues.addElement("AM");
	amPmValues.addElement("PM");
	
	monthValues = new Vector();
	// The months are kept in MONTHS order, so a month's position in the list equals its
	// Calendar.MONTH value.
	for (int i=0; i < HDConfiguration.MONTHS.length; i++) {
		monthValues.addElement(HDConfiguration.MONTHS[i]);
	}
}
/**
 * Method saveChanges.
 */
protected void saveChanges() {
	ContainerView page = getPage();
	// The labels are applied one by one to the current Calendar and then stored back with
	// setCurrentDateTime.
	Calendar cal = HDConfiguration.getSingleton().getCurrentDateTime();
	
	LabelView label = (LabelView) page.getView(VID_DAY);
	// The day, year, hour and minute labels must hold only digits, because Integer.parseInt throws
	// NumberFormatException on any other text.
	cal.set(Calendar.DATE, Integer.parseInt(label.getLabel()));
	
	label = (LabelView) page.getView(VID_MONTH);
	cal.set(Calendar.MONTH, monthValues.indexOf(label.getLabel(),0));
	
	label = (LabelView) page.getView(VID_YEAR);
	cal.set(Calendar.YEAR, Integer.parseInt(label.getLabel()));

	label = (LabelView) page.getView(VID_AMPM);
	int amPm = amPmValues.indexOf(label.getLabel(),0);
	// AM_PM is set before HOUR, so the 0 to 11 hour below is read within the chosen half of the
	// day.
	cal.set(Calendar.AM_PM, amPm);

	label = (LabelView) page.getView(VID_HOUR);
	int hour = Integer.parseInt(label.getLabel());
	// Calendar.HOUR runs 0-11, so 12 is stored as 0: midnight with AM, noon with PM.
	if (hour == 12) hour = 0;
	cal.set(Calendar.HOUR, hour); //JDK method uses a table to interpret AM_PM as well
	
	label = (LabelView) page.getView(VID_MINUTE);
	cal.set(Calendar.MINUTE, Integer.parseInt(label.getLabel()));
	
	HDConfiguration.getSingleton().setCurrentDateTime(cal);

}
}
