/*
 * Status-line contribution that shows the two marker times relative to the trace's trigger time,
 * plus the time from marker one to marker two, and recolours the marker shapes. fill builds the
 * widgets; settings arrive through setInput or through domain events, and both paths write the
 * three text fields from the same settings object. Domain events can arrive before fill has run,
 * so they record the settings and touch widgets only once the widgets exist, always through the
 * display's async queue. Clicking a marker shape or its text records which marker was chosen.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IDomainListener;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Text;

/**
 * Status line item showing the times of the two analyzer 
 * markers relative to the trigger time and the difference 
 * between them.
 */
public  class MarkerStatusItem extends ContributionItem
implements IDomainListener, MouseListener, Listener
{

	///////////////////////////////////////////////////////////////////////////
	//  Read-write instance fields
	///////////////////////////////////////////////////////////////////////////

	
	protected AnalyzerPlugin plugin;
	/**
	 * Shared by setInput, domainChanged and the queued runnables; a runnable reads the value
	 * current when it runs, not when it was queued.
	 */
	protected AnalyzerSettingsElement settings;
	protected MarkerLabel fMarkerOneLabel;
	protected Text fMarkerOneText;
	protected MarkerLabel fMarkerTwoLabel;
	protected Text fMarkerTwoText;
	protected Label fDifferenceLabel;
	protected Text fDifferenceText;
	/**
	 * Colour handed to the marker shapes when fill creates them; setInput replaces it, so widgets
	 * built later start in the settings' colour.
	 */
	protected Color fMarkerColor = new Color(Display.getCurrent(), 200, 0, 0);
	protected Menu markerPopup;
	/**
	 * 0 until a marker is clicked, then 1 for marker one or 2 for marker two.
	 */
	protected int markerSelected = 0;

	///////////////////////////////////////////////////////////////////////////
	//  Constructors
	///////////////////////////////////////////////////////////////////////////

	/**
	 * Constructor taking a AnalyzerPlugin.
	 */
	public MarkerStatusItem(AnalyzerPlugin pp)
	{
		super();
		plugin = pp;
	}

	///////////////////////////////////////////////////////////////////////////
	//  Impl- IDomainListener
	///////////////////////////////////////////////////////////////////////////

	/**
	 *  @see com.ibm.jface.old.IDomainListener
	 */
	public void domainChanged(final DomainEvent e)
	{

		// The settings are taken from any such event, even before the widgets exist, so that fill
		// can use them later through initializeWidgets.
		if (e.getParent() instanceof AnalyzerSettingsElement) {
			settings = (AnalyzerSettingsElement) e.getParent();
			// No widgets built yet, or already disposed: nothing to update.
			if (fMarkerOneLabel == null || fMarkerOneLabel.isDisposed()) {
				return;
			}
			if (e.getProperty().equals("markerOneTime")
				|| e.getProperty().equals("markerTwoTime")
				|| e.getProperty().equals("traceFile")) {
				// asyncExec runs the update later on the display's UI thread, where SWT requires
				// widget access to happen, whatever thread raised the event.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						// Both markers must be set, since each text depends on them.
						if (settings.getMarkerOneTime() == null || settings.getMarkerTwoTime() == null) {
							return;
						}
						fMarkerOneText.setText(
							settings
								.getMarkerOneTime()
								.subtractTime(settings.getTraceFileHeader().getTriggerTime())
								.toString());
						fMarkerTwoText.setText(
							settings
								.getMarkerTwoTime()
								.subtractTime(settings.getTraceFileHeader().getTriggerTime())
								.toString());
						// Shown as marker two's time measured from marker one's.
						fDifferenceText.setText(
							settings
								.getMarkerTwoTime()
								.difference(settings.getMarkerOneTime())
								.toString());
					}
				});
		
			} else if (e.getProperty().equals("colorSettings")) {
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						fMarkerColor = settings.getColorSettings().getMarkerColor();
						fMarkerOneLabel.setMarkerColor(fMarkerColor);
						fMarkerTwoLabel.setMarkerColor(fMarkerColor);
					}
				});
			}
		}
	}

	/**
	 * Six columns, filled in creation order: shape one, text one, shape two, text two, difference
	 * caption, difference text; the caption keeps its default layout data.
	 */
	public void fill(Composite p)
	{
		Composite c = new Composite(p, SWT.BORDER);
		GridLayout layout = new GridLayout();
		layout.numColumns = 6;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		layout.verticalSpacing = 0;
		c.setLayout(layout);

		fMarkerOneLabel = new MarkerLabel(c, MarkerLabel.MARKER_ONE, fMarkerColor);
		// mouseDown reads this data tag to tell the markers apart; the shape and the text of one
		// marker share a tag.
		fMarkerOneLabel.setData("MarkerOne");
		fMarkerOneLabel.addMouseListener(this);

		fMarkerOneText = WidgetFactory.createText(c, SWT.READ_ONLY);
		fMarkerOneText.setData("MarkerOne");
		fMarkerOneText.addMouseListener(this);
		
		fMarkerTwoLabel = new MarkerLabel(c, MarkerLabel.MARKER_TWO, fMarkerColor);
		fMarkerTwoLabel.setData("MarkerTwo");
		fMarkerTwoLabel.addMouseListener(this);

        fMarkerTwoText = WidgetFactory.createText(c, SWT.READ_ONLY);
		fMarkerTwoText.setData("MarkerTwo");
		fMarkerTwoText.addMouseListener(this);
		
        fDifferenceLabel = WidgetFactory.createLabel(c, com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("MarkerStatusItem.Difference__5")); //$NON-NLS-1$
		fDifferenceLabel.setMenu(null);
		
        fDifferenceText = WidgetFactory.createText(c, SWT.READ_ONLY);
		fDifferenceText.setMenu(null);

		// The height hint comes from the text font's height, and the marker shapes get the same
		// height so the row lines up.
		int textHeight = fMarkerOneText.getFont().getFontData()[0].getHeight();
		int textWidth = 85;
		int markerLabelWidth = 13;
		int markerLabelHeight = textHeight;
		setLayoutData(fMarkerOneLabel, markerLabelWidth, markerLabelHeight);
		setLayoutData(fMarkerOneText, textWidth, textHeight);
		setLayoutData(fMarkerTwoLabel, markerLabelWidth, markerLabelHeight);
		setLayoutData(fMarkerTwoText, textWidth, textHeight);
		setLayoutData(fDifferenceText, textWidth, textHeight);
		
		// Fills the texts at once if settings came in before the widgets were built.
		initializeWidgets();
		c.setData(this);
	}

	public void handleEvent(Event e)
	{
	}

	// initialize marker labels with correct text
	private void initializeWidgets()
	{
		
		// Does nothing until settings are known and fill has created the widgets.
		if (settings != null) {
			if (fMarkerOneLabel != null) {
				fMarkerOneLabel.setMarkerColor(settings.getColorSettings().getMarkerColor());
				fMarkerTwoLabel.setMarkerColor(settings.getColorSettings().getMarkerColor());
				if (settings.getMarkerOneTime() != null) {
					fMarkerOneText.setText(
						settings
							.getMarkerOneTime()
							.subtractTime(settings.getTraceFileHeader().getTriggerTime())
							.toString());
					fMarkerTwoText.setText(
						settings
							.getMarkerTwoTime()
							.subtractTime(settings.getTraceFileHeader().getTriggerTime())
							.toString());
					fDifferenceText.setText(
						settings.getMarkerTwoTime().difference(settings.getMarkerOneTime()).toString());
				}
			}
		}	
	}

	/**
	 * Answer whether this status item is active.
	 */
	public boolean isActive(AnalyzerPlugin p)
	{
		return true;
	}

	public void mouseDoubleClick(MouseEvent e)
	{
	}

	public void mouseDown(MouseEvent e)
	{
		// Each widget that has this listener carries a String tag set in fill, so the cast holds
		// for them.
		if (((String) e.widget.getData()).equals("MarkerOne")) {
			markerSelected = 1;
		} else if (((String) e.widget.getData()).equals("MarkerTwo")) {
			markerSelected = 2;
		} else {
			System.out.println("Bad marker data.");
		}
	}

	public void mouseUp(MouseEvent e)
	{
	}

	/**
	 * Only an AnalyzerElement input is used; it supplies the settings and their marker colour, and
	 * the widgets are refreshed if they exist.
	 */
	public void setInput(IElement e)
	{
		if (e instanceof AnalyzerElement) {
			settings = ((AnalyzerElement) e).getAnalyzerSettings();
			fMarkerColor = settings.getColorSettings().getMarkerColor();
			initializeWidgets();
		}
	}

	/**
	 * Fills the cell in both directions with a preferred size in pixels.
	 */
	private void setLayoutData(Control widget, int width, int height)
	{
		GridData data = new GridData();
		data.verticalAlignment = SWT.FILL;
		data.horizontalAlignment = SWT.FILL;
		data.widthHint = width;
		data.heightHint = height;
		widget.setLayoutData(data);
	}

}
