/*
 * Base viewer that ties a trace analyzer view to a shared AnalyzerSettings model, the plugin
 * preference store and an optional zoom scroll bar. Settings arrive through setAnalyzerSettings,
 * which moves the domain listener registration to the new model, drops the selected thread and
 * feeds the scroll bar. Domain events for the trace file, root node, local view start time or
 * resolution run that same path again. Key presses become zoom and scroll commands on the settings
 * when a trace with children is loaded, and otherwise go to the view part. Preference changes are
 * handed synchronously to the UI thread through propertyChangeUI, which subclasses override, and
 * dispose undoes both listener registrations.
 */
package com.ibm.ive.analyzer.ui.analyzer;

import com.ibm.ive.analyzer.TraceAnalyzerViewPart;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsEvent;
import com.ibm.ive.analyzer.ui.model.IAnalyzerModelListener;
import com.ibm.ive.analyzer.ui.model.ThreadNamesNode;

import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;

public abstract class TraceAnalyzerViewer extends AbstractElementViewer implements IAnalyzerModelListener, IPropertyChangeListener {
	
	protected AnalyzerSettings settings;
	/**
	 * Thread whose renderer selection updatePropertyView publishes; null publishes an empty
	 * selection.
	 */
	ThreadNamesNode selectedThread;
	
	protected GlobalViewScrollBar zoomScrollBar;

	/**
	 * The constructor.
	 */
	public TraceAnalyzerViewer(TraceAnalyzerViewPart viewPart) {
		super(viewPart);
		// Stays registered for the viewer's whole life; dispose removes it.
		getPreferenceStore().addPropertyChangeListener(this);
	}
	
	protected void createZoomScrollBar(Composite parent) {
		zoomScrollBar = new GlobalViewScrollBar(parent, SWT.NONE);
		GridData data = new GridData();
		data.grabExcessHorizontalSpace = true;
		data.heightHint = 25;
		data.horizontalAlignment = GridData.FILL;
		zoomScrollBar.setLayoutData(data);
		// Routes the bar's key presses to handleEvent and from there to keyPressed.
		zoomScrollBar.addListener(SWT.KeyDown, this);
	}
	
	public void dispose() {
		super.dispose();
		getPreferenceStore().removePropertyChangeListener(this);
		zoomScrollBar = null;
		if(settings != null) {
			settings.removeDomainListener(this);
			settings = null;
		}
	}
	
	public void domainChangedUI(AnalyzerSettingsEvent e) {
		String property = e.getProperty();
		// Only these properties replace the settings; equals is called on the property, so it must
		// not be null.
		if (property.equals("traceFile") ||
			property.equals("rootNode") || 
			property.equals("localViewStartTime") ||
			property.equals("localViewResolution")
			) {
			// Passing the same settings instance still refreshes the scroll bar, because
			// setAnalyzerSettings always calls setInput.
			setAnalyzerSettings(e.getAnalyzerSettings());
		}
	}
	public AnalyzerSettings getAnalyzerSettings() { return settings; }
	
	public ThreadNamesNode getSelectedThread() {
		return selectedThread;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	public void handleEvent(Event e) {
		if(e.type == SWT.KeyDown) {
			keyPressed(e);
		} else {
			super.handleEvent(e);
		}
	}

	public boolean hasValidInput() {
		if(getAnalyzerSettings() != null) {
			return true;
		}
		return false;
	}

	public boolean isTraceAvailable() {
		// A trace counts as loaded only when the root node exists and has at least one child.
		if(settings != null && settings.getRootNode() != null && !settings.getRootNode().getChildren().isEmpty()) {
			return true;
		}
		return false;
	}

	/**
	 * Do global keys.
	 */
	public void keyPressed(Event e) {
		if (isTraceAvailable()) {
			switch (e.character) {
				case SWT.LF :
				case SWT.CR :
					settings.zoomToMax();
					return;
				case '+' :
					settings.zoomIn();
					return;
				case '-' :
					settings.zoomOut();
					return;
				// Without a scroll bar, every other key falls through to the view part.
				default : // test keyCode
					if (zoomScrollBar != null) {
						Point p = zoomScrollBar.getSize();
						// Only the width is halved and the height is kept; up and down arrows pass
						// this point to zoomOut and zoomIn.
						p.x /= 2;
						// Left and right step from this base, so left gives the current position
						// minus one, and right gives the position plus one.
						int newPosition = zoomScrollBar.getSliderPosition();
						switch (e.keyCode) {
							case SWT.HOME :
								newPosition = 0;
								break;
							case SWT.END :
								newPosition = settings.getEndPosition();
								break;
							case SWT.ARROW_LEFT :
								newPosition--;
								break;
							case SWT.ARROW_RIGHT :
								newPosition++;
								break;
							case SWT.PAGE_UP :
								// A page moves by one slider width, e.g. position 50 with width 20
								// gives 30; this method applies no bounds before
								// setSliderPosition.
								newPosition -= zoomScrollBar.getSliderWidth();
								break;
							case SWT.PAGE_DOWN :
								newPosition += zoomScrollBar.getSliderWidth();
								break;
							case SWT.ARROW_UP :
								settings.zoomOut(p);
								return;
							case SWT.ARROW_DOWN :
								settings.zoomIn(p);
								return;
							default :
								// Key codes not handled here go to the view part unchanged.
								getViewPart().keyPressed(e);
								return;
						}
						zoomScrollBar.setSliderPosition(newPosition);
						return;
					}
			}
		}
		getViewPart().keyPressed(e);
	}
	
	public void propertyChange(PropertyChangeEvent event) {
		final PropertyChangeEvent e = event;
		// syncExec blocks the calling thread until propertyChangeUI has finished on the UI thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				propertyChangeUI(e);
			}
		});
	}

	/**
	 * This is executed in the UI thread.
	 */
	public void propertyChangeUI(PropertyChangeEvent event) {}

	public void selectThread(ThreadNamesNode thread) {
		// Identity check, so selecting the thread that is already selected does not refresh the
		// property view.
		if (selectedThread != thread) {
			selectedThread = thread;
			updatePropertyView();
		}
	}

	public void setAnalyzerSettings(AnalyzerSettings newSettings) {
		// With the same instance, the listener and the selected thread stay as they are.
		if (settings != newSettings) {
			if(settings != null) settings.removeDomainListener(this);
			settings = newSettings;
			if(settings != null) settings.addDomainListener(this);
			// The old selection is dropped whenever the model instance changes.
			selectThread(null);
		}
		// Runs even when the settings did not change.
		if (zoomScrollBar != null) zoomScrollBar.setInput(settings);
	}

	public void updatePropertyView() {
		// The property view receives the selected thread renderer's structured selection.
		setSelection(
			getSelectedThread() == null
				? StructuredSelection.EMPTY
				: (ISelection) getSelectedThread().getThreadRenderer().getStructuredSelection());
	}
}
