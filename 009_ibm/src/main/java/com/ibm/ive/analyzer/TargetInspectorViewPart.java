/*
 * Shows a target's polled status in up to four tabbed viewers (target info, memory, threads, GC
 * stats) and keeps the tabs, toolbar actions and title in step with the connection.
 * createPartControl builds the tab folder and viewers, adds the toolbar actions, then calls
 * inputChanged, which runs setTabs before the superclass. setTabs shows a tab when its viewer has
 * valid input or the target can be polled, and disposes it otherwise, moving the selection to the
 * target info tab if the removed tab was selected. The selected tab decides the poll filter, the
 * viewer returned by getSelectedViewer and which actions are enabled, so tab selection and several
 * polling and status events re-run setActionStates.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.ui.actions.AnalyzerCallbackAction;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.PollingEvent;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.ui.pollinfo.GcStatsViewer;
import com.ibm.ive.analyzer.ui.pollinfo.MemoryInfoViewer;
import com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart;
import com.ibm.ive.analyzer.ui.pollinfo.TargetInfoViewer;
import com.ibm.ive.analyzer.ui.pollinfo.ThreadInfoViewer;

import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * <code>TargetInspectorViewPart</code> is the view that shows the 
 * status and configuration of the target.
 */
public class TargetInspectorViewPart extends PollingInfoViewPart implements SelectionListener {
	/**
	 * Each viewer is created once in createPartControl and is never set back to null, so a viewer
	 * can exist while its tab is absent.
	 */
	private TargetInfoViewer targetInfoViewer;
	private MemoryInfoViewer memoryInfoViewer;
	private ThreadInfoViewer threadInfoViewer;
	private GcStatsViewer gcStatsViewer;
	/**
	 * Parent of all tabs; its selection drives the poll filter, the selected viewer and the action
	 * states.
	 */
	private CTabFolder tabFolder;
	/**
	 * Each tab is null while not shown; only setTabs and the create methods assign these.
	 */
	private CTabItem targetInfoTab, memoryInfoTab, threadInfoTab, gcStatsTab;

	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.AnalyzerViewPart#actionInvoked(com.ibm.ive.analyzer.ui.actions.AnalyzerCallbackAction)
	 */
	public void actionInvoked(AnalyzerCallbackAction action) {
		// The superclass handles the action first; the action states are then recomputed so the
		// per-tab rules for poll once, hex and reset maximums apply to the result.
		super.actionInvoked(action);
		setActionStates(getAnalyzerElement());
	}

	/*(non-Javadoc)
	 * @see org.eclipse.ui.part.IWorkbenchPart#createPartControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createPartControl(Composite parent) {
		setParent(parent);

		// The view listens to its own tab folder, so a tab change reaches widgetSelected.
		tabFolder= new CTabFolder(parent, SWT.TOP);
		tabFolder.addSelectionListener(this);

		// Each viewer builds its control inside the folder now, but a tab only attaches that
		// control later through setTabs.
		targetInfoViewer= new TargetInfoViewer(this);
		targetInfoViewer.createControl(tabFolder);
		
		memoryInfoViewer = new MemoryInfoViewer(this);
		memoryInfoViewer.createControl(tabFolder);
		
		threadInfoViewer = new ThreadInfoViewer(this);
		threadInfoViewer.createControl(tabFolder);
		
		gcStatsViewer = new GcStatsViewer(this);
		gcStatsViewer.createControl(tabFolder);

		// These actions come from superclass getters; setActionStates later enables or disables
		// them according to the selected tab.
		IToolBarManager tbmanager= getViewSite().getActionBars().getToolBarManager();
		tbmanager.add(getPollOnceAction());
		tbmanager.add(getSaveTargetInfoAction());
		tbmanager.add(getResetMaximumsAction());
		tbmanager.add(getShowAsHexAction());
		tbmanager.add(getPollingAction());
		
		// initially set all of the tabs based on the analyzer (whether we are connected or not)
		inputChanged(getAnalyzerElement());
	}
	
	/**
	 * A new CTabItem is appended after the folder's existing items, so tab order follows the order
	 * setTabs creates them; the viewer's control already exists and is only attached.
	 */
	private void createGcStatsTab() {
		gcStatsTab= new CTabItem(tabFolder, SWT.NULL);
		gcStatsTab.setText(AnalyzerPluginMessages.getString("TargetInspector.gcStatsTab")); //$NON-NLS-1$
		gcStatsTab.setToolTipText(AnalyzerPluginMessages.getString("TargetInspector.gcStatsTab.tooltip")); //$NON-NLS-1$
		gcStatsTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.gc.gif")); //$NON-NLS-1$
		
		gcStatsTab.setControl(gcStatsViewer.getControl());
	}
	
	private void createMemoryInfoTab() {
		memoryInfoTab= new CTabItem(tabFolder, SWT.NULL);
		memoryInfoTab.setText(AnalyzerPluginMessages.getString("TargetInspector.memoryTab")); //$NON-NLS-1$
		memoryInfoTab.setToolTipText(AnalyzerPluginMessages.getString("TargetInspector.memoryTab.tooltip")); //$NON-NLS-1$
		memoryInfoTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.memspaces.gif")); //$NON-NLS-1$
		memoryInfoTab.setControl(memoryInfoViewer.getControl());
	}
	
	/**
	 * If other tabs survive while this one is removed and later recreated, it is appended after
	 * them rather than in first place.
	 */
	private void createTargetInfoTab() {
		targetInfoTab= new CTabItem(tabFolder, SWT.NULL);
		targetInfoTab.setText(AnalyzerPluginMessages.getString("TargetInspector.targetTab")); //$NON-NLS-1$
		targetInfoTab.setToolTipText(AnalyzerPluginMessages.getString("TargetInspector.targetTab.tooltip")); //$NON-NLS-1$
		targetInfoTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.device_config.gif")); //$NON-NLS-1$
		targetInfoTab.setControl(targetInfoViewer.getControl());
	}
	
	private void createThreadInfoTab() {
		threadInfoTab= new CTabItem(tabFolder, SWT.NULL);
		threadInfoTab.setText(AnalyzerPluginMessages.getString("TargetInspector.threadsTab")); //$NON-NLS-1$
		threadInfoTab.setToolTipText(AnalyzerPluginMessages.getString("TargetInspector.threadsTab.tooltip")); //$NON-NLS-1$
		threadInfoTab.setImage(AnalyzerPluginImages.get("com.ibm.ive.analyzer.threadinfo.gif")); //$NON-NLS-1$
		threadInfoTab.setControl(threadInfoViewer.getControl());
	}
	
	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart#dispose()
	 */
	public void dispose() {
		// The folder, and with it its tab items, is disposed only if createPartControl ran.
		super.dispose();
		if (tabFolder != null)
			tabFolder.dispose();
	}

	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart#getPollFilter()
	 */
	public int getPollFilter() {
		// Maps the selected tab to the superclass poll filter: memory 1, threads 2, GC 4. Any
		// other selection, including the target info tab, yields -1 for all inspector stats; for
		// example, the threads tab gives 2.
		CTabItem selectedTab= tabFolder.getSelection();
		if (selectedTab == memoryInfoTab)
			return 1;
		else if (selectedTab == threadInfoTab)
			return 2;
		else if (selectedTab == gcStatsTab)
			return 4;
		return -1; // poll all inspector stats
	}

	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart#getViewers()
	 */
	public AbstractElementViewer[] getViewers() {
		// Null viewers are skipped, so before createPartControl the array is empty and afterwards
		// it holds all four viewers, whether or not their tabs are shown.
		Vector viewers = new Vector();
		if (targetInfoViewer != null)
			viewers.add(targetInfoViewer);
		if (memoryInfoViewer != null)
			viewers.add(memoryInfoViewer);
		if (threadInfoViewer != null)
			viewers.add(threadInfoViewer);
		if (gcStatsViewer != null)
			viewers.add(gcStatsViewer);

		AbstractElementViewer[] result = new AbstractElementViewer[viewers.size()];
		viewers.copyInto(result);
		return result;
	}
	
	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart#getSelectedViewer()
	 */
	public AbstractElementViewer getSelectedViewer() {
		// Every selection other than memory, threads or GC falls back to the target info viewer.
		CTabItem selectedTab= tabFolder.getSelection();
		if (selectedTab == memoryInfoTab)
			return memoryInfoViewer;
		else if (selectedTab == threadInfoTab)
			return threadInfoViewer;
		else if (selectedTab == gcStatsTab)
			return gcStatsViewer;
		else
			return targetInfoViewer;
	}

	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.AnalyzerViewPart#inputChanged(com.ibm.ive.analyzer.ui.model.AnalyzerElement)
	 */
	public void inputChanged(AnalyzerElement analyzer) {
		// Tabs are rebuilt from the analyzer's connection state first, then the superclass handles
		// the new input.
		setTabs(analyzer);
		super.inputChanged(analyzer);
	}

	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart#pollingEventUI(com.ibm.ive.analyzer.ui.model.PollingEvent)
	 */
	public void pollingEventUI(PollingEvent event) {
		String property = event.getProperty();
		AnalyzerElement analyzer= event.getAnalyzerElement();

		// Skips events that arrive before createPartControl; only the target viewer is tested
		// because all four are created together.
		if (targetInfoViewer != null) {
			// A polling settings change goes through inputChanged, which re-syncs the tabs itself,
			// so the per-viewer refresh below is skipped.
			if (property.equals("pollingSettings")) { //$NON-NLS-1$
				inputChanged(analyzer);
			} else {
				// Only the viewer owning the changed property is updated, and GC stats get
				// inputChanged instead of refresh. Any other property updates no viewer but still
				// re-syncs tabs and actions.
				if (property.equals("memoryMaxs") || property.equals("memorySpaces")) //$NON-NLS-1$ //$NON-NLS-2$
					memoryInfoViewer.refresh();
				else if (property.equals("threadInfoSettings")) //$NON-NLS-1$
					threadInfoViewer.refresh();
				else if (property.equals("vmStatsSettings")) //$NON-NLS-1$
					gcStatsViewer.inputChanged(analyzer);
		
				// make sure all data is being shown and tabs are ready for viewing
				setTabs(analyzer);
				setActionStates(analyzer);
			}
		}
	}
	
	/**
	 * Does nothing while the target info tab is absent, leaving the current selection as it is.
	 */
	protected void selectTargetInfoTab() {
		if (targetInfoTab != null)
			tabFolder.setSelection(targetInfoTab);
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.pollinfo.PollingInfoViewPart#setActionStates(com.ibm.ive.analyzer.ui.model.AnalyzerElement)
	 */
	public void setActionStates(AnalyzerElement analyzer) {
		// The superclass sets the base states first; the rules below only override them for the
		// selected tab.
		super.setActionStates(analyzer);

		CTabItem selectedTab= tabFolder.getSelection();
		IAction pollAction = getPollOnceAction();
		// Poll once is switched off on the target info tab even when the superclass enabled it,
		// and its tooltip changes to the not-available text; nothing here switches it back on.
		if (pollAction.isEnabled() && selectedTab == targetInfoTab) {
			pollAction.setEnabled(false);
			pollAction.setToolTipText(AnalyzerPluginMessages.getString("PollOnceAction.tooltip.NA")); //$NON-NLS-1$
		}
		
		// Hex display is offered on every tab except GC stats.
		getShowAsHexAction().setEnabled(selectedTab != gcStatsTab);

		// Reset maximums needs the memory tab selected and valid memory input.
		getResetMaximumsAction().setEnabled(selectedTab == memoryInfoTab && memoryInfoViewer.hasValidInput());
	}
	
	/*(non-Javadoc)
	 * @see org.eclipse.ui.part.IWorkbenchPart#setFocus()
	 */
	public void setFocus() {
		// Guards calls made before createPartControl built the folder.
		if (tabFolder != null)
			tabFolder.setFocus();
	}
	
	/**
	 * A tab is shown when its viewer already holds valid input or the target can be polled
	 * (connected and not tracing). Example: disconnected, memory viewer has input, thread viewer
	 * has none, so the memory tab stays and the thread tab is disposed.
	 */
	void setTabs(AnalyzerElement analyzer) {
		// Captured before any tab is disposed, so the checks below compare against the tab
		// selected on entry.
		CTabItem selectedTab= tabFolder.getSelection();
		TargetInterface targetInterface = analyzer.getTargetInterface();
		boolean canPoll = targetInterface.isConnectedToTarget() && !targetInterface.isTracing();
		boolean hasTargetInfo = targetInfoViewer.hasValidInput() || canPoll;
	
		if (targetInfoTab ==  null && hasTargetInfo) {
			createTargetInfoTab();
			// A newly created target info tab is selected at once.
			selectTargetInfoTab();
		} else if (targetInfoTab != null && !hasTargetInfo) {
			targetInfoTab.dispose();
			targetInfoTab = null;
		}
	
	
		boolean hasMemoryInfo = memoryInfoViewer.hasValidInput() || canPoll;
		if (memoryInfoTab ==  null && hasMemoryInfo) {
			createMemoryInfoTab();
		} else if (memoryInfoTab != null && !hasMemoryInfo) {
			// The selection moves to the target info tab before the selected tab is disposed; if
			// the target info tab is absent, the selection is left unchanged.
			if (selectedTab == memoryInfoTab)
				selectTargetInfoTab();
			memoryInfoTab.dispose();
			memoryInfoTab = null;
		}
	
		boolean hasThreadInfo = threadInfoViewer.hasValidInput() || canPoll;
		if (threadInfoTab ==  null && hasThreadInfo) {
			createThreadInfoTab();
		} else if (threadInfoTab != null && !hasThreadInfo) {
			if (selectedTab == threadInfoTab)
				selectTargetInfoTab();
			threadInfoTab.dispose();
			threadInfoTab = null;
		}
		
		boolean hasGcInfo = gcStatsViewer.hasValidInput() || canPoll;
		if (gcStatsTab ==  null && hasGcInfo) {
			createGcStatsTab();
		} else if (gcStatsTab != null && !hasGcInfo) {
			if (selectedTab == gcStatsTab)
				selectTargetInfoTab();
			gcStatsTab.dispose();
			gcStatsTab = null;
		}
	}

	/**
	 * The target name is used only when target info and its name exist, worded by whether the
	 * target is connected; otherwise the plain view name is used.
	 */
	public void setTitle(AnalyzerElement analyzer) {
		String title= ""; //$NON-NLS-1$

		TargetInfo targetInfo= analyzer.getTargetInfo();
		if (targetInfo != null && targetInfo.getTargetName() != null) {
			if (analyzer.getTargetInterface().isConnectedToTarget())
				title= AnalyzerPluginMessages.getString("targetInspectorViewConnectedTo.name", targetInfo.getTargetName());  //$NON-NLS-1$
			else
				title= AnalyzerPluginMessages.getString("targetInspectorViewDisconnected.name", targetInfo.getTargetName());  //$NON-NLS-1$
		} else
			title= AnalyzerPluginMessages.getString("targetInspectorView.name");  //$NON-NLS-1$

		// Passes the built string to the String overload of setTitle.
		setTitle(title);
	}

	/*(non-Javadoc)
	 * @see com.ibm.ive.analyzer.ui.model.TargetInterfaceStatusListener#targetInterfaceStatusEvent(com.ibm.ive.analyzer.ui.model.TargetInterface, int)
	 */
	public void targetInterfaceStatusEvent(TargetInterface ti, int status) {
		// Copied to a final local so the anonymous Runnable can read it.
		final int eventStatus= status;
		// syncExec runs the body on the UI thread and blocks the caller until it finishes, as SWT
		// widgets may only be touched from that thread.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				// A started connection only switches to the target info tab. A started or stopped
				// trace, a stopped connection and a stopped download rebuild the tabs, action
				// states and title. Every other status is ignored.
				if (eventStatus == CONNECTION_STARTED) {
					selectTargetInfoTab();
				} else if (eventStatus == TRACE_STARTED ||
						eventStatus == CONNECTION_STOPPED ||
						eventStatus == TRACE_STOPPED ||
						eventStatus == DOWNLOAD_STOPPED) { 
					AnalyzerElement analyzer= getAnalyzerElement();
					setTabs(analyzer);
					setActionStates(analyzer);
					setTitle(analyzer);
				}
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent event) {
		// A default selection is handled the same as a normal selection.
		widgetSelected(event);
	}
	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event) {
		if (event.widget == tabFolder) {
			// Choosing the memory, thread or GC tab while its viewer has no valid input triggers
			// one immediate poll; the target info tab never does. Since && binds tighter than ||,
			// each tab is paired with its own viewer check.
			if (event.item == memoryInfoTab && !memoryInfoViewer.hasValidInput() ||
				event.item == threadInfoTab && !threadInfoViewer.hasValidInput() ||
				event.item == gcStatsTab && !gcStatsViewer.hasValidInput())
				pollOnce();
			// The property view and action states then follow the new selection.
			getSelectedViewer().updatePropertyView();	
			setActionStates(getAnalyzerElement());
		}
	}
}
