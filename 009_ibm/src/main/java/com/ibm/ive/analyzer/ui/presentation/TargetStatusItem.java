/*
 * Shows three status indicators for a target: connection, tracing and received data, each as a
 * green, yellow or gray ball image. fill builds the labels and icons and sets the first images
 * from the input's TargetInterface. The lifecycle callbacks then swap single images as events
 * arrive. In this code yellow marks a connection or trace that is starting or stopping, or tracing
 * that is still waiting for data. fill must run before any setter or callback, and every callback
 * does nothing until setInput has stored a non-null element.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.TargetInterface;

import org.eclipse.jface.action.ContributionItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class TargetStatusItem extends ContributionItem {
	protected Label fConnectionLabel;
	protected Label fTracingLabel;
	protected Label fReceivingDataLabel;
	protected Composite composite;
	protected Image greenIcon, yellowIcon, grayIcon;
	protected AnalyzerElement input;
	
	public TargetStatusItem() {
		super();
	}
	
	public void fill(Composite parent) {
		// The composite lays the three labels out in one row, with no margins or spacing between
		// them.
		composite = new Composite(parent, 8388608);
		GridLayout layout = new GridLayout();
		layout.numColumns = 3;
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		layout.horizontalSpacing = 0;
		composite.setLayout(layout);		

		fConnectionLabel = new Label(composite, SWT.NONE);
		fConnectionLabel.setToolTipText(AnalyzerPluginMessages.getString("TargetStatusItem.Listening_for_Connection_Indicator_1")); //$NON-NLS-1$
		fTracingLabel = new Label(composite, SWT.NONE);
		fTracingLabel.setToolTipText(AnalyzerPluginMessages.getString("TargetStatusItem.Tracing_Indicator_2")); //$NON-NLS-1$
		fReceivingDataLabel = new Label(composite, SWT.NONE);
		fReceivingDataLabel.setToolTipText(AnalyzerPluginMessages.getString("TargetStatusItem.Data_Received_Indicator_3")); //$NON-NLS-1$
		
		update();
		// Storing this item as the composite's data lets code that holds only the widget get back
		// to the item.
		composite.setData(this);
		
		// The images are created here and held by this item. Each background is set to the label
		// background, so the transparent pixel matches the status area.
		greenIcon = AnalyzerPluginImages.ICON_GREEN_BALL.createImage();
		greenIcon.setBackground(fConnectionLabel.getBackground());
		yellowIcon = AnalyzerPluginImages.ICON_YELLOW_BALL.createImage();
		yellowIcon.setBackground(fConnectionLabel.getBackground());
		grayIcon = AnalyzerPluginImages.ICON_GRAY_BALL.createImage();
		grayIcon.setBackground(fConnectionLabel.getBackground());
			
		// This must come after the icons are created, because it passes them to the setters and
		// the setters ignore null images. If setInput has not been called yet, it returns at once
		// and the labels stay blank until the first callback.
		setInitialIndicatorStates();
	
		update();

	}
	
	public void setConnectionIcon(Image connectionIcon) {
		// A null image is ignored, so the label keeps its previous picture. A disposed label is
		// skipped, so late callbacks after the widgets are gone have no effect. fill must have
		// run, because the label field is dereferenced here. update() repaints right away instead
		// of waiting for the next paint cycle.
		if ( (connectionIcon != null) && (!fConnectionLabel.isDisposed()) ) {
			fConnectionLabel.setImage(connectionIcon);
			fConnectionLabel.update();
		}
		
	}
	public void setTracingIcon(Image tracingIcon) {
		if ( (tracingIcon != null) && (!fTracingLabel.isDisposed()) ) {
			fTracingLabel.setImage(tracingIcon);
			fTracingLabel.update();
		}
		
	}
	public void setReceivingDataIcon(Image icon) {
		if ( (icon != null) && (!fReceivingDataLabel.isDisposed()) ) {
			fReceivingDataLabel.setImage(icon);
			fReceivingDataLabel.update();
		}
	}
	
	public Image getGreenIcon() {
		return greenIcon;
	}
	public Image getYellowIcon() {
		return yellowIcon;
	} 
	public Image getGrayIcon() {
		return grayIcon;
	} 
	
	public void connectionStarting() {
		if (input == null) {
			return;
		}
		
		setConnectionIcon(yellowIcon);
	}
	
	/**
	 * This only stores the element. The icons are not refreshed until fill or a lifecycle callback
	 * runs.
	 */
	public void setInput(AnalyzerElement inputElement) {
		input = inputElement;
		
	}
	
	// init the indicator icons
	private void setInitialIndicatorStates() {
		if (input == null) {
			return;
		}
		
		TargetInterface ti = input.getTargetInterface();
		
		// connection
		if (ti.isConnectedToTarget()) {
			if (ti.isListeningForConnection()) {
				setConnectionIcon(getYellowIcon());
			} else {
				setConnectionIcon(getGreenIcon());
			}			
		} else {
			setConnectionIcon(getGrayIcon());
		}
				
		// tracing
		if (ti.isTracing()) {
			setTracingIcon(getGreenIcon());
		} else {
			setTracingIcon(getGrayIcon());
		}
		
		// receiving data
		if (ti.isTracing()) {
			if ((ti.isTriggerFound()) || (ti.isDownloading())) {
				setReceivingDataIcon(getGreenIcon());
			} else {
				setReceivingDataIcon(getYellowIcon());
			}				
		} else {
			setReceivingDataIcon(getGrayIcon());
		}
	}
	
	
	public void connectionStarted() {
		if (input == null) {
			return;
		}
		
		setConnectionIcon(greenIcon);
	}

	/**
	 * While the connection shows yellow, the tracing and data indicators are grayed at once rather
	 * than waiting for connectionStopped.
	 */
	public void connectionStopping() {
		if (input == null) {
			return;
		}
		
		setConnectionIcon(yellowIcon);
		setTracingIcon(grayIcon);
		setReceivingDataIcon(grayIcon);
	}
	
	public void connectionStopped() {
		if (input == null) {
			return;
		}
		
		setConnectionIcon(grayIcon);
		setTracingIcon(grayIcon);
		setReceivingDataIcon(grayIcon);
	}
	
	/**
	 * The data indicator waits in yellow until traceStarted or downloadStarting turns it green.
	 */
	public void traceStarting() {
		if (input == null) {
			return;
		}
		
		setTracingIcon(greenIcon);
		setReceivingDataIcon(yellowIcon);
	}
	
	public void traceStarted() {
		if (input == null) {
			return;
		}
		
		setReceivingDataIcon(greenIcon);
	}
	
	public void traceStopping() {
		if (input == null) {
			return;
		}

		setTracingIcon(yellowIcon);
	}
	
	public void traceStopped() {
		if (input == null) {
			return;
		}
		
		setTracingIcon(grayIcon);
		setReceivingDataIcon(grayIcon);
	}
	
	public void downloadStarting() {
		if (input == null) {
			return;
		}
		setReceivingDataIcon(greenIcon);
	}
	
	public void downloadStopped() {
		if (input == null) {
			return;
		}
		setReceivingDataIcon(grayIcon);
	}

}
