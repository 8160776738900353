/*
 * Shows a loaded trace as a tab folder of four viewers: a thread drawing, event details, user
 * events and target info. It also provides zoom, save, next-thread-switch, colour and filter
 * toolbar actions. The part listens to three sources: the shared AnalyzerSettings model, the
 * preference store and tab selection. Model events are moved onto the UI thread and then,
 * depending on the property, rebuild the viewers and tabs, retitle the part or recompute which
 * actions are enabled. Tabs are created and disposed as a trace becomes available or goes away.
 * createPartControl must run before setAnalyzerSettings or setActionStates, because both use the
 * tab folder and the actions it builds.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.ui.actions.AnalyzerCallbackAction;
import com.ibm.ive.analyzer.ui.actions.SaveTraceFileAction;
import com.ibm.ive.analyzer.ui.actions.SetColorsAction;
import com.ibm.ive.analyzer.ui.actions.SetTraceViewFiltersAction;
import com.ibm.ive.analyzer.ui.analyzer.ThreadEventsDisplayViewer;
import com.ibm.ive.analyzer.ui.analyzer.ThreadViewer;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsEvent;
import com.ibm.ive.analyzer.ui.model.IAnalyzerModelListener;
import com.ibm.ive.analyzer.ui.pollinfo.TargetInfoViewer;
import com.ibm.ive.analyzer.ui.presentation.MarkerStatusItem;
import com.ibm.ive.analyzer.ui.usereventdisplay.UserEventsControlsViewer;

import java.io.File;
import java.util.Vector;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.help.WorkbenchHelp;

public class TraceAnalyzerViewPart extends AnalyzerViewPart implements IPropertyChangeListener, IAnalyzerModelListener,
		SelectionListener {
	/**
	 * Model currently shown; this part is registered as its domain listener, and it is only
	 * replaced through setAnalyzerSettings so that the listener moves with it.
	 */
	private AnalyzerSettings settings;
	
	/**
	 * Viewers are created once in createPartControl and kept for the part's life, while the tab
	 * items that show them come and go.
	 */
	private ThreadViewer drawingViewer;
	private ThreadEventsDisplayViewer eventDetailsViewer;
	private UserEventsControlsViewer userEventsViewer;
	private TargetInfoViewer targetInfoViewer;
	
	/**
	 * Each tab item field is null while that tab is hidden; the fields are compared by identity
	 * against the folder's selection.
	 */
	private CTabFolder tabFolder;
	private CTabItem drawingTab;
	private CTabItem eventDetailsTab;
	private CTabItem userEventsTab;
	private CTabItem targetInfoTab;
	
	/**
	 * Callback actions report back through actionInvoked, which tells them apart by identity.
	 */
	private AnalyzerCallbackAction zoomFullAction; 
	private AnalyzerCallbackAction zoomInAction; 
	private AnalyzerCallbackAction zoomOutAction; 
	private SaveTraceFileAction saveTraceFileAction;
	
	private AnalyzerCallbackAction nextThreadSwitchAction;
	private SetColorsAction setColorsAction;
	private SetTraceViewFiltersAction setTraceViewFiltersAction;
	
	/**
	 * Registers with the preference store before any control exists; dispose removes the listener
	 * again.
	 */
	public TraceAnalyzerViewPart(){
		getPreferenceStore().addPropertyChangeListener(this);
	}

	/**
	 * Dispatches on the action instance, then refreshes enablement, since zooming changes the
	 * local resolution that setActionStates reads; an unmatched action still causes a refresh.
	 */
	public void actionInvoked(AnalyzerCallbackAction action) {
		if (action == zoomFullAction){
			getAnalyzerSettings().zoomToMax();
		} else if (action == zoomInAction){
			getAnalyzerSettings().zoomIn();
		} else if (action == zoomOutAction){
			getAnalyzerSettings().zoomOut();
		} else if (action == nextThreadSwitchAction) {
				getAnalyzerSettings().moveToNextThreadSwitch();
		}
		setActionStates(getAnalyzerSettings());
	}

	/**
	 * The marker item is added before the superclass items, and removeStatusLineItems undoes the
	 * two steps in reverse order.
	 */
	public void addStatusLineItems(IStatusLineManager slManager) {
		slManager.add(getMarkerStatusItem());
		super.addStatusLineItems(slManager);
	}

	public void createPartControl(Composite parent) {
		setParent(parent);
		
		tabFolder = new CTabFolder(parent,SWT.TOP);
		tabFolder.addSelectionListener(this);

		// Viewer controls are parented to the folder here, but no tab item shows them until
		// setTabs finds a trace.
		drawingViewer = new ThreadViewer(this);
		drawingViewer.createControl(tabFolder);
		
		eventDetailsViewer = new ThreadEventsDisplayViewer(this);
		eventDetailsViewer.createControl(tabFolder);
	
		userEventsViewer = new UserEventsControlsViewer(this);
		userEventsViewer.createControl(tabFolder);
	
		targetInfoViewer = new TargetInfoViewer(this);
		targetInfoViewer.createControl(tabFolder);
		// Attaches a help context to the target info control.
		WorkbenchHelp.setHelp(targetInfoViewer.getControl(), "com.ibm.ive.analyzer.traceTargetInfo_view_context"); //$NON-NLS-1$

		nextThreadSwitchAction = new AnalyzerCallbackAction(this);
		nextThreadSwitchAction.setToolTipText(AnalyzerPluginMessages.getString("NextThreadSwitchAction.tooltip")); //$NON-NLS-1$
		AnalyzerPluginImages.setImageDescriptors(nextThreadSwitchAction, "com.ibm.ive.analyzer.nxtthrsw.gif"); //$NON-NLS-1$

		saveTraceFileAction = new SaveTraceFileAction();
		setColorsAction = new SetColorsAction();
		setTraceViewFiltersAction = new SetTraceViewFiltersAction();

		zoomFullAction = new AnalyzerCallbackAction(this);
		zoomFullAction.setToolTipText(AnalyzerPluginMessages.getString("ZoomFullAction.tooltip")); //$NON-NLS-1$
		AnalyzerPluginImages.setImageDescriptors(zoomFullAction,"com.ibm.ive.analyzer.zoomfull.gif"); //$NON-NLS-1$
		
		zoomInAction = new AnalyzerCallbackAction(this);
		zoomInAction.setToolTipText(AnalyzerPluginMessages.getString("ZoomInAction.tooltip")); //$NON-NLS-1$
		AnalyzerPluginImages.setImageDescriptors(zoomInAction, "com.ibm.ive.analyzer.zoomin.gif"); //$NON-NLS-1$
	
		zoomOutAction = new AnalyzerCallbackAction(this);
		zoomOutAction.setToolTipText(AnalyzerPluginMessages.getString("ZoomOutAction.tooltip")); //$NON-NLS-1$
		AnalyzerPluginImages.setImageDescriptors(zoomOutAction, "com.ibm.ive.analyzer.zoomout.gif"); //$NON-NLS-1$

		// Toolbar order is zoom in, out and full, then save, then the trace navigation and display
		// actions, with separators between the groups.
		IToolBarManager tbmanager= getViewSite().getActionBars().getToolBarManager();
		tbmanager.add(zoomInAction);
		tbmanager.add(zoomOutAction);
		tbmanager.add(zoomFullAction);
		tbmanager.add(new Separator());
		tbmanager.add(saveTraceFileAction);
		tbmanager.add(new Separator());
		tbmanager.add(nextThreadSwitchAction);
		tbmanager.add(setColorsAction);
		tbmanager.add(setTraceViewFiltersAction);
		
		// Kept last because it triggers inputChanged, which uses every viewer, the folder and all
		// actions created above.
		setAnalyzerSettings(AnalyzerPlugin.getDefault().getAnalyzerSettings());
	}
	/**
	 * Wraps the existing drawing viewer control in a new tab item; the other create methods follow
	 * the same pattern for their viewers.
	 */
	private void createDrawingTab() {
		drawingTab = new CTabItem(tabFolder,SWT.NULL);
		drawingTab.setText(AnalyzerPluginMessages.getString("TraceAnalyzer.drawingTab")); //$NON-NLS-1$
		drawingTab.setToolTipText(AnalyzerPluginMessages.getString("TraceAnalyzer.drawingTab.tooltip")); //$NON-NLS-1$
		drawingTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.tracedrw.gif")); //$NON-NLS-1$
		drawingTab.setControl(drawingViewer.getControl());
	}
	
	private void createEventDetailsTab() {
		eventDetailsTab = new CTabItem(tabFolder,SWT.NULL);
		eventDetailsTab.setText(AnalyzerPluginMessages.getString("TraceAnalyzer.eventDetailsTab")); //$NON-NLS-1$
		eventDetailsTab.setToolTipText(AnalyzerPluginMessages.getString("TraceAnalyzer.eventDetailsTab.tooltip")); //$NON-NLS-1$
		eventDetailsTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.evdetail.gif")); //$NON-NLS-1$
		eventDetailsTab.setControl(eventDetailsViewer.getControl());
	}
	private void createTargetInfoTab() {
		targetInfoTab = new CTabItem(tabFolder,SWT.NULL);
		targetInfoTab.setText(AnalyzerPluginMessages.getString("TraceAnalyzer.targetTab")); //$NON-NLS-1$
		targetInfoTab.setToolTipText(AnalyzerPluginMessages.getString("TraceAnalyzer.targetTab.tooltip")); //$NON-NLS-1$
		targetInfoTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.device_config.gif")); //$NON-NLS-1$
		targetInfoTab.setControl(targetInfoViewer.getControl());
	}
	private void createUserEventsTab() {
		userEventsTab = new CTabItem(tabFolder,SWT.NULL);
		userEventsTab.setText(AnalyzerPluginMessages.getString("TraceAnalyzer.userEventsTab")); //$NON-NLS-1$
		userEventsTab.setToolTipText(AnalyzerPluginMessages.getString("TraceAnalyzer.userEventsTab.tooltip")); //$NON-NLS-1$
		userEventsTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.usrevent.gif")); //$NON-NLS-1$
		userEventsTab.setControl(userEventsViewer.getControl());
	}

	/**
	 * Unhooks from the store and the model before the superclass disposal, then disposes the
	 * folder if createPartControl ran.
	 */
	public void dispose() {
		getPreferenceStore().removePropertyChangeListener(this);
		getAnalyzerSettings().removeDomainListener(this);
		super.dispose();
		if (tabFolder != null){
			tabFolder.dispose();
		}
	}

	/**
	 * Model events may arrive on any thread; syncExec runs the update on the UI thread and blocks
	 * the caller until it finishes.
	 */
	public void domainChanged(final AnalyzerSettingsEvent e) {
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				domainChangedUI(e);
			}
		});
	}


	/**
	 * A new trace rebuilds everything, a name change only retitles, and navigation or view changes
	 * only recompute action states; all other properties are ignored.
	 */
	public void domainChangedUI(AnalyzerSettingsEvent e) {
		String property = e.getProperty();
		if (property.equals("traceFile")) { //$NON-NLS-1$
			inputChanged(getAnalyzerSettings());
		} else if (property.equals("traceFileName")){ //$NON-NLS-1$
			setTitle(getAnalyzerSettings().getTraceFilePath());
		} else if (property.equals("rootNode") || //$NON-NLS-1$
				   property.equals("nextThreadSwitch") ||  //$NON-NLS-1$
			   	   property.equals("localViewFirstVisibleIndex") ||  //$NON-NLS-1$
		   	       property.equals("localViewResolution") || //$NON-NLS-1$
		   	       property.equals("localViewStartTime")) { //$NON-NLS-1$
			setActionStates(getAnalyzerSettings());
		}
	}


	public AnalyzerSettings getAnalyzerSettings() {
		return settings;
	}
	
	/**
	 * The marker item is owned by the plugin's target interface proxy, not by this part.
	 */
	protected MarkerStatusItem getMarkerStatusItem(){
		return AnalyzerPlugin.getDefault().getTargetInterfaceProxy().getMarkerStatusItem();	
	}

	/**
	 * Compares the selection by identity with each tab field; any selection that is not one of the
	 * first three tabs yields the target info viewer.
	 */
	public AbstractElementViewer getSelectedViewer() {
		CTabItem selectedTab = tabFolder.getSelection();
		if (selectedTab == eventDetailsTab){
			return eventDetailsViewer;
		} else if (selectedTab == drawingTab){
			return drawingViewer;
		} else if (selectedTab == userEventsTab){
			return userEventsViewer;
		} else {
			return targetInfoViewer;
		}
	}
	
	/**
	 * Returns only the viewers that exist, in a fixed order; all four fields are null before
	 * createPartControl, which gives an empty array.
	 */
	public AbstractElementViewer [] getViewers() {
		Vector viewers = new Vector();
		if (targetInfoViewer != null){
			viewers.add(targetInfoViewer);
		}
		if (drawingViewer != null){
			viewers.add(drawingViewer);
		}
		if (eventDetailsViewer != null){
			viewers.add(eventDetailsViewer);
		}
		if (userEventsViewer != null){
			viewers.add(userEventsViewer);
		}
		AbstractElementViewer [] v = new AbstractElementViewer[viewers.size()];
		viewers.copyInto(v);
		return v;
	}

	/**
	 * The order matters: viewers receive the new input first, setTabs then creates or removes
	 * tabs, and only after that can the selected-tab check and the action states see the current
	 * tabs.
	 */
	protected void inputChanged(AnalyzerSettings newSettings){
		setTitle(newSettings == null ? null : newSettings.getTraceFilePath());
		drawingViewer.setAnalyzerSettings(newSettings);
		// Event details are cleared on every input change and reloaded at once if that tab is
		// showing, otherwise lazily when it is selected, so a new trace does not fill the details
		// viewer while it is hidden.
		eventDetailsViewer.setAnalyzerSettings(null);
		userEventsViewer.inputChanged(newSettings);
		// The target info viewer gets only the settings' target info, or null when there are no
		// settings.
		targetInfoViewer.inputChanged(newSettings == null ? null : newSettings.getTargetInfo());
		// Must come before the check below, because the event details tab may only have been
		// created here.
		setTabs(newSettings);
		if (eventDetailsTab != null && tabFolder.getSelection() == eventDetailsTab){
			eventDetailsViewer.setAnalyzerSettings(newSettings);
		}
		setActionStates(newSettings);
	}

	/**
	 * The keys c, f and t run an action only while it is enabled; m, n and q flip a preference and
	 * return at once; any other character does nothing.
	 */
	public void keyPressed(Event e) {
		Action action = null;
		switch (e.character) {
			case 'c':			
				action = setColorsAction;
				break;
			case 'f':
				action = setTraceViewFiltersAction;
				break;				
			case 'm':
				toggleTimesInMilliseconds();
				return;
			case 'n':
				toggleUserEventNumbers();
				return;	
			case 'q':
				toggleQualifiedNames();
				return;	
			case 't':
				action = nextThreadSwitchAction;
				break;
		}
		if (action != null && action.isEnabled()){
			action.run();
		}
	}

	public void propertyChange(PropertyChangeEvent e) {
		// Reads the title from the plugin's default settings rather than from this part's settings
		// field.
		if (e.getProperty().equals("com.ibm.ive.analyzer.showTraceFilePath")){ //$NON-NLS-1$
			setTitle(AnalyzerPlugin.getDefault().getAnalyzerSettings().getTraceFilePath());		
		}
	}
	public void removeStatusLineItems(IStatusLineManager slManager) {
		super.removeStatusLineItems(slManager);
		slManager.remove(getMarkerStatusItem());
	}
	
	/**
	 * Does nothing while the drawing tab is absent.
	 */
	protected void selectDrawingTab(){
		if (drawingTab != null){
			tabFolder.setSelection(drawingTab);
		}
	}

	/**
	 * Passing the instance already held does nothing; otherwise the listener moves to the new
	 * model and inputChanged runs, even when the new value is null.
	 */
	public void setAnalyzerSettings(AnalyzerSettings newSettings) {
		if (settings != newSettings){
			if (settings != null){
				settings.removeDomainListener(this);
			}
			settings = newSettings;
			if (settings != null){
				settings.addDomainListener(this);
			}
			inputChanged(this.settings);
		}
	}
	/**
	 * Save needs only a trace, and colours need only the drawing tab. Zooming and thread-switch
	 * navigation also need a trace shown in the drawing or event details tab. For example, a local
	 * resolution of 50 with a global one of 100 enables zoom in (50 > 2.0), zoom out and zoom
	 * full. A local resolution of 2.0 disables zoom in. When global equals local, zoom out and
	 * zoom full are disabled.
	 */
	public void setActionStates(AnalyzerSettings newSettings) {
		CTabItem selectedTab = tabFolder.getSelection();
		boolean isTraceAvailable = newSettings != null && newSettings.isTraceAvailable(); 
		boolean isGraphicsVisible = selectedTab == drawingTab;
		boolean isTraceVisible = isGraphicsVisible || selectedTab == eventDetailsTab; 
		saveTraceFileAction.setEnabled(isTraceAvailable);
		setColorsAction.setEnabled(isGraphicsVisible);
		setTraceViewFiltersAction.setEnabled(isTraceVisible);
		if (isTraceAvailable && isTraceVisible){
			// Next thread switch also requires the drawing tab itself and at least one thread
			// switch in the trace.
			nextThreadSwitchAction.setEnabled(isGraphicsVisible && newSettings.containsThreadSwitches());
			zoomInAction.setEnabled(newSettings.getLocalViewResolution() > 2.0);
			boolean zoomedIn = newSettings.getGlobalViewResolution() == newSettings.getLocalViewResolution();
			zoomOutAction.setEnabled(!zoomedIn);
			zoomFullAction.setEnabled(!zoomedIn);
		} 
		else {
			nextThreadSwitchAction.setEnabled(false);
			zoomInAction.setEnabled(false);
			zoomOutAction.setEnabled(false);
			zoomFullAction.setEnabled(false);
		}
	}
	public void setFocus() {
		if (tabFolder != null){
			tabFolder.setFocus();
		}		
	}
	
	void setTabs(AnalyzerSettings newSettings){
		// The selection is captured before any tab is disposed, so the checks below still see the
		// tab that was selected.
		CTabItem selectedTab = tabFolder.getSelection();
		
		boolean isTraceAvailable = newSettings != null && newSettings.isTraceAvailable();
		if (drawingTab == null && isTraceAvailable) {  // show a tab
			// New items are appended to the folder, so a first load yields drawing, event details,
			// target info, then user events; the drawing tab is selected on arrival.
			createDrawingTab();
			selectDrawingTab();
		}
		else if (drawingTab != null && !isTraceAvailable) { // remove tab
			drawingTab.dispose();
			drawingTab = null;
		}
		if (eventDetailsTab == null && isTraceAvailable) {  // show a tab
			createEventDetailsTab();
		}
		else if (eventDetailsTab != null && !isTraceAvailable) { // remove tab
			if (selectedTab == eventDetailsTab) {
				selectDrawingTab();
			}
			eventDetailsTab.dispose();
			eventDetailsTab = null;
		}
		if (targetInfoTab == null && isTraceAvailable) {  // show a tab
			createTargetInfoTab();
		}
		else if (targetInfoTab != null && !isTraceAvailable) { // remove tab
			if (selectedTab == targetInfoTab) {
				selectDrawingTab();
			}
			targetInfoTab.dispose();
			targetInfoTab = null;
		}

		// The user events tab needs a trace that also contains user events, so it can disappear
		// while the other tabs stay.
		boolean containsUserEvents = isTraceAvailable && newSettings.containsUserEvents();
		if (userEventsTab == null && containsUserEvents){  // show a tab
			createUserEventsTab();
		} else if (userEventsTab != null && !containsUserEvents) { // remove tab
			// When a trace remains but has no user events, the drawing tab still exists, so
			// selection moves there before this tab is disposed.
			if (selectedTab == userEventsTab) {
				selectDrawingTab();
			}
			userEventsTab.dispose();
			userEventsTab = null;
		}
	}

	/**
	 * A null file gives the plain view name; otherwise the name is formatted with the absolute
	 * path or only the file name, depending on the showTraceFilePath preference.
	 */
	public void setTitle(File file){
		boolean fullPath = getPreferenceStore().getBoolean("com.ibm.ive.analyzer.showTraceFilePath"); //$NON-NLS-1$
		setTitle(file == null ? AnalyzerPluginMessages.getString("traceAnalyzerView.name") : //$NON-NLS-1$
				AnalyzerPluginMessages.getString("traceAnalyzerViewOnFile.name", fullPath ? file.getAbsolutePath() : file.getName())); //$NON-NLS-1$
	}
	
	/**
	 * Flips a boolean preference; any listener on the store sees the change, while this part's own
	 * propertyChange reacts only to the path preference.
	 */
	void toggleQualifiedNames(){
		IPreferenceStore prefs = getPreferenceStore();
		prefs.setValue("com.ibm.ive.analyzer.showPackageNames", !prefs.getBoolean("com.ibm.ive.analyzer.showPackageNames")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Stores 0 when the current value is 1 and 1 for any other value, so 0 becomes 1 and 2 also
	 * becomes 1.
	 */
	void toggleTimesInMilliseconds(){
		IPreferenceStore prefs = getPreferenceStore();
		prefs.setValue("com.ibm.ive.analyzer.showTimesAs", prefs.getInt("com.ibm.ive.analyzer.showTimesAs") == 1 ? 0 : 1); //$NON-NLS-1$ //$NON-NLS-2$
	}
	void toggleUserEventNumbers(){
		IPreferenceStore prefs = getPreferenceStore();
		prefs.setValue("com.ibm.ive.analyzer.showUserEventNumbers", !prefs.getBoolean("com.ibm.ive.analyzer.showUserEventNumbers")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	/**
	 * Default selection, such as pressing Enter on a tab, is handled exactly like a plain
	 * selection.
	 */
	public void widgetDefaultSelected(SelectionEvent e) {
		widgetSelected(e);
	}
	/**
	 * Loads event details lazily when that tab is chosen and its viewer has no valid input, then
	 * refreshes the property view for the newly selected viewer and recomputes the actions.
	 */
	public void widgetSelected(SelectionEvent e) {
		if (e.widget == tabFolder){
			if (e.item == eventDetailsTab && !eventDetailsViewer.hasValidInput()){
				eventDetailsViewer.setAnalyzerSettings(getAnalyzerSettings());
			}
			getSelectedViewer().updatePropertyView();
			setActionStates(getAnalyzerSettings());
		}
	}
}
