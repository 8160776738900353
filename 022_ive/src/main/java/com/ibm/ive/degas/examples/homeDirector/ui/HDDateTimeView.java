package com.ibm.ive.degas.examples.homeDirector.ui;

import com.ibm.ive.degas.Application;
import com.ibm.ive.degas.ApplicationListener;
import com.ibm.ive.degas.DefaultView;
import com.ibm.ive.degas.ThreadView;
import com.ibm.ive.degas.examples.homeDirector.domain.HDConfiguration;
import com.ibm.ive.egfx.Font;
import com.ibm.ive.egfx.GraphicsSurface;
import com.ibm.ive.egfx.Point;

/**
 * HDDateTimeView is a thread-driven view that displays the date and time of the home automation system.
 */
public class HDDateTimeView extends ThreadView implements ApplicationListener
{
	/**
	 * An empty string means nothing has been drawn yet, so the first display draws both strings.
	 */
	protected String currentDate	= "";
	protected String currentTime	= "";

/**
 * Registers this view as a listener of its new application.
 */
public void applicationChanged() {
	super.applicationChanged();
	
	Application app = getApplication();
	// With no application there is nothing to listen to, so registration is skipped.
	if (app != null) {
		app.addListener(this);
	}	
}
public void deactivate()
{
	super.deactivate();
	// Clearing these forces both strings to be redrawn when the view is next shown.
	currentDate = "";
	currentTime = "";
}
/**
 * Draws the date and time when they have changed since the last draw.
 */
public void display(GraphicsSurface gs)
{

	Font font = getFont();
	
	String s = HDConfiguration.getSingleton().getDateString();
	// Text is drawn only when it differs from the last drawn value.
	if (!s.equals(currentDate))
	{
		gs.draw(s, new Point(0,0));
		currentDate = s;
	}

	s = HDConfiguration.getSingleton().getTimeString();
	if (!s.equals(currentTime))
	{
		// The time is drawn on the bottom line. With height 40 and font height 12, it goes at y
		// 28.
		gs.draw(s, new Point(0,getExtent().y - font.getHeight()));
		currentTime = s;	
	}
}
}
