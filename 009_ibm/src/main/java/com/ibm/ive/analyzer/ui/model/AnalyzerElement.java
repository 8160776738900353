package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.TargetInfo;
import com.ibm.ive.analyzer.collector.VmStat;
import com.ibm.ive.analyzer.traceprocessing.JxeLookupTable;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.ElementSetProperty;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.SetPropertyVetoException;

import java.io.File;
import java.io.Serializable;
import java.util.StringTokenizer;

/**
 * The root element of the analyzer's model: the target interface, the settings of the trace view,
 * the trace rules, and what polling the target brings in (memory spaces, thread info, VM stats).
 * The settings are saved with the model; the polled information is not.
 */
public class AnalyzerElement extends AnalyzerNamedElement implements IAnalyzerElementProperties, Serializable {

	private TargetInterface fTargetInterface;
	private AnalyzerSettingsElement fAnalyzerSettings;
	private TraceRulesElement fTraceRules;
	private boolean fShowMemoryAsHex;
	private String fAnalyzerInfoPath;

	/**
	 * Transient fields are not saved, so they are null after the model is read back until
	 * initializeTransientElements runs.
	 */
	private transient MemorySettingsElement fMemorySettings;
	private transient VmStatsElement fVmStatsSettings;
	private transient VmStat fVmStats;
	/**
	 * Made on the first addPollingListener, so it may be null. It is only used under this object's
	 * lock.
	 */
	private transient java.util.Vector fPollingListeners;
	private transient ElementSetProperty fThreadInfoSettings;
	private transient JxeLookupTable fJxeTable;
	private transient AnalyzerSettings fTraceViewSettings;

	public AnalyzerElement(IDomainModel dm) {
		super(dm, "ANALYZER", "Analyzer"); //$NON-NLS-1$ //$NON-NLS-2$
		fAnalyzerSettings = new AnalyzerSettingsElement(dm);
		fTraceRules = new TraceRulesElement(dm);
		fTargetInterface = new TargetInterface(dm);
		initializeTransientElements(dm);
	}

	/** Rebuilds what is not saved; called on a new element and after the model is read back. */
	public void initializeTransientElements(IDomainModel domain) {
		// The domain is set first, then passed down, so the saved children join the current model
		// before the polled elements are made.
		fDomain = domain;
		fAnalyzerSettings.initializeTransientElements(domain);
		fTraceRules.initializeTransientElements(domain);
		fTargetInterface.initializeTransientElements(domain);
		fMemorySettings = new MemorySettingsElement(this);
		fVmStatsSettings = new VmStatsElement(this);
		fVmStats = new VmStat();
		fThreadInfoSettings = new ElementSetProperty();
		fTraceViewSettings = new AnalyzerSettings();
	}

	public TargetInterface getTargetInterface() {
		return fTargetInterface;
	}

	public AnalyzerSettingsElement getAnalyzerSettings() {
		return fAnalyzerSettings;
	}

	/**
	 * The settings of the trace view (the newer trace model): they read the same trace as the view
	 * settings above when a trace is opened or processed, and are not saved.
	 */
	public AnalyzerSettings getTraceViewSettings() {
		return fTraceViewSettings;
	}

	public TraceRulesElement getTraceControlSettings() {
		return fTraceRules;
	}

	public MemorySettingsElement getMemorySettings() {
		return fMemorySettings;
	}

	public VmStatsElement getVmStatsSettings() {
		return fVmStatsSettings;
	}

	public ElementSetProperty getThreadInfoSettings() {
		return fThreadInfoSettings;
	}

	public void setThreadInfoSettings(ElementSetProperty threads) {
		fThreadInfoSettings = threads;
	}

	/** The threads of the last thread info the target sent. */
	public ThreadInfoElement[] getThreadInfos() {
		// The threads come back in the set's order.
		ThreadInfoElement[] threads = new ThreadInfoElement[fThreadInfoSettings.getSize()];
		for (int i = 0; i < threads.length; i++)
			threads[i] = (ThreadInfoElement) fThreadInfoSettings.elementAt(i);
		return threads;
	}

	public synchronized void addPollingListener(IPollingListener listener) {
		if (fPollingListeners == null)
			fPollingListeners = new java.util.Vector();
		// A listener is added at most once.
		if (!fPollingListeners.contains(listener))
			fPollingListeners.addElement(listener);
	}

	public synchronized void removePollingListener(IPollingListener listener) {
		if (fPollingListeners != null)
			fPollingListeners.removeElement(listener);
	}

	/** Tells the polling listeners that what polling brings in (the property named) changed. */
	public void firePollingEvent(String property) {
		Object[] listeners;
		// The list is copied under the lock and the listeners are called outside it. A listener
		// may then add or remove listeners while being told, without holding the lock.
		synchronized (this) {
			if (fPollingListeners == null)
				return;
			listeners = fPollingListeners.toArray();
		}
		PollingEvent event = new PollingEvent(this, property);
		for (int i = 0; i < listeners.length; i++)
			((IPollingListener) listeners[i]).pollingEvent(event);
	}

	/** The VM statistics of the last poll (empty before the first). */
	public VmStat getVmStats() {
		return fVmStats;
	}

	public void setVmStats(VmStat stats) {
		fVmStats = stats;
	}

	public TargetInfo getTargetInfo() {
		return fTargetInterface.getTargetInfo();
	}

	/** Forgets what polling brought in (memory, thread info, VM stats). */
	public void clearPollingInformation() {
		fMemorySettings.clear();
		// A new set replaces the old one, so whoever holds the old set keeps its contents.
		fThreadInfoSettings = new ElementSetProperty();
		fVmStatsSettings.clear();
		fVmStats = new VmStat();
		// Fired after clearing, so the listeners read the empty state.
		getDomain().fireDomainChanged(new DomainEvent(0, this, P_THREAD_INFO_SETTINGS));
		getDomain().fireDomainChanged(new DomainEvent(0, this, P_MEMORY_SPACES));
		firePollingEvent(PollingEvent.P_POLLING_RESET);
	}

	public boolean getShowMemoryAsHex() {
		return fShowMemoryAsHex;
	}

	public void setShowMemoryAsHex(boolean asHex) {
		fShowMemoryAsHex = asHex;
		getDomain().fireDomainChanged(new DomainEvent(4, this, P_SHOW_MEMORY_AS_HEX));
	}

	/** A memory amount as the user chose to see it (hexadecimal or decimal). */
	public String getMemoryDisplayString(int value) {
		return AnalyzerPluginMessages.toString(value, fShowMemoryAsHex);
	}

	/**
	 * The folders to search for the analyzer info files of the traced jxes, as one string of paths
	 * joined by the path separator: the plug-in's preference when the plug-in runs, else the value
	 * set on this element. Null when none is set.
	 */
	public String getAnalyzerInfoPathSimple() {
		String path = fAnalyzerInfoPath;
		// When the plug-in runs, its preference wins over the field, even when the preference is
		// empty.
		if (AnalyzerPlugin.getDefault() != null)
			path = AnalyzerPlugin.getDefault().getPreferenceStore().getString(IAnalyzerConstants.PREF_INFOPATH);
		// An empty path counts as none.
		return path == null || path.length() == 0 ? null : path;
	}

	/** The analyzer info folders one by one, or null when none is set. */
	public String[] getAnalyzerInfoFilePath() {
		String path = getAnalyzerInfoPathSimple();
		if (path == null)
			return null;
		// StringTokenizer skips empty entries. With ";" as the separator, "C:\a;;C:\b" gives 2
		// paths, and a path of only separators gives an empty array rather than null.
		StringTokenizer tokens = new StringTokenizer(path, File.pathSeparator);
		String[] paths = new String[tokens.countTokens()];
		for (int i = 0; i < paths.length; i++)
			paths[i] = tokens.nextToken();
		return paths;
	}

	public void setAnalyzerInfoPath(String path) {
		fAnalyzerInfoPath = path;
		// A null path is stored in the preference as "", which reads back as null.
		if (AnalyzerPlugin.getDefault() != null)
			AnalyzerPlugin.getDefault().getPreferenceStore().setValue(IAnalyzerConstants.PREF_INFOPATH, path == null ? "" : path); //$NON-NLS-1$
	}

	public JxeLookupTable getJxeTable() {
		return fJxeTable;
	}

	/** The jxes of the trace on show, used to name the methods of its events. */
	public void setJxeTable(JxeLookupTable table) {
		fJxeTable = table;
	}

	/** The name of the method an event ran in, or an empty string when no jxe knows it. */
	public String getMethodNameForEvent(TraceFileEvent event) {
		// With no jxe table, or when the table gives null, the name is empty.
		String name = fJxeTable == null ? null : fJxeTable.getMethodName(event);
		return name == null ? IAnalyzerConstants.EMPTY_STRING : name;
	}

	/**
	 * Names a display event of a method or JNI event: a display event takes its name, info and jxe
	 * from its trace file event when first asked; this asks now, while the trace's jxes are read.
	 */
	public void setNamesForDisplayEvent(DisplayEvent displayEvent, TraceFileEvent fileEvent) {
		// The results are dropped; the calls are made only so the event fills in its names now.
		// Other events are left to name themselves later.
		if (fileEvent.isJniEvent() || fileEvent.isMethodEnter()) {
			displayEvent.getEventName();
			displayEvent.getInfo(false);
			displayEvent.getJxeName();
			displayEvent.getJxeModuleId();
		}
	}

	public Object getElementProperty(String property) {
		if (P_TARGET_INTERFACE.equals(property))
			return fTargetInterface;
		if (P_ANALYZER_SETTINGS.equals(property))
			return fAnalyzerSettings;
		if (P_TRACE_RULES.equals(property))
			return fTraceRules;
		if (P_MEMORY_SPACES.equals(property))
			return fMemorySettings;
		if (P_VM_STATS_SETTINGS.equals(property))
			return fVmStatsSettings;
		if (P_THREAD_INFO_SETTINGS.equals(property))
			return fThreadInfoSettings;
		if (P_PROFILER_INFO_PATH.equals(property))
			return getAnalyzerInfoPathSimple();
		if (P_SHOW_MEMORY_AS_HEX.equals(property))
			return new Boolean(fShowMemoryAsHex);
		return super.getElementProperty(property);
	}

	public void setElementProperty(String property, Object value) throws SetPropertyVetoException {
		if (P_PROFILER_INFO_PATH.equals(property)) {
			// The value must be a String or null; any other type throws ClassCastException.
			setAnalyzerInfoPath((String) value);
			return;
		}
		if (P_SHOW_MEMORY_AS_HEX.equals(property)) {
			// The value must be a non-null Boolean.
			setShowMemoryAsHex(((Boolean) value).booleanValue());
			return;
		}
		super.setElementProperty(property, value);
	}
}
