package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;
import com.ibm.ive.analyzer.traceprocessing.TraceFileHeader;
import com.ibm.ive.analyzer.ui.analyzer.SingleThreadRenderer;
import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IDomainModel;
import com.ibm.jface.old.SetPropertyVetoException;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Set;
import java.util.Vector;

/**
 * The root of the user-settable model.
 */
public class AnalyzerSettingsElement extends AnalyzerNamedElement implements IAnalyzerSettingsProperties, IRendererSettings, Serializable {

	private ColorSettings fColorSettings;

	private transient AnalyzerTime fMarkerOneTime;
	private transient AnalyzerTime fMarkerTwoTime;

	private transient AnalyzerTime fGlobalViewStartTime;
	private transient int						fGlobalViewWidth;
	private transient double					fGlobalViewResolution;

	private transient AnalyzerTime fLocalViewStartTime;
	private transient int						fLocalViewWidth;
	private transient double					fLocalViewResolution;
	private transient String				fMousePolicy;

	private transient int						fLocalViewFirstVisibleIndex;
	private transient int						fGlobalViewFirstVisibleIndex;
	
	private transient String						fTraceFileName;
	private transient String						fTraceFilePath;
	private transient TraceFileReader			fTraceFile;
	private transient ThreadNamesNode	fRootNode;
	private transient Vector						fEventSources;

	private transient boolean						fDrawUserEventNumbers;
	private transient boolean						fDrawVerboseThreadNames;
	
	private Set fEventDisplayFilterSet;

	private int fThreadHeight;
	
	private transient int fThreadSwitchRendererIndex;
	
	public final static int MARGIN_PIXELS = 20;

	public final static String MOUSE_POLICY_ZOOM = "zoom";
	public final static String MOUSE_POLICY_EVENT_DISPLAY = "eventDisplay";

	/**
	 * Public constructor 
	 * @param domain
	 */
	public AnalyzerSettingsElement(IDomainModel domain) {
		// The domain must be an AnalyzerModel, or the cast below throws ClassCastException.
		super(domain, getTypeString(), getNameString());
		// The default file is trace.rtp in the model's temp directory. Only the path is set, so
		// getInputFile returns null until a name is set as well.
		setFilePath(((AnalyzerModel)domain).getTempDirectoryPath() + File.separator + "trace.rtp");
		// The setters are used so the same type checks apply as for later property changes.
		setGlobalViewFirstVisibleIndex(new Integer(0));
		setMousePolicy(MOUSE_POLICY_ZOOM);
		setLocalViewFirstVisibleIndex(new Integer(0));
		setColorSettings(new ColorSettings());
		setDrawUserEventNumbers(new Boolean(false));
		setDrawVerboseThreadNames(new Boolean(false));
		setEventDisplayFilterSet(new HashSet(15));
		setThreadHeight(new Integer(25));
		ThreadNamesNode rootNode = new ThreadNamesNode();
		rootNode.setChildrenAreExpanded(true);
		setRootNode(rootNode);		
	}
	/**
	 * Returns the index of the displayed renderer which has a thread switch at
	 * the first marker's time, or -1 if there is none.
	 * @return
	 */
	public int getCurrentThreadSwitchIndex(){
		Vector renderers = getThreadRenderers();
		for (int i = 0; i < renderers.size(); i++) {
			ThreadRenderer next =  (ThreadRenderer)renderers.elementAt(i);
			// This returns the first renderer in display order that has a switch at marker one.
			if (next.containsThreadSwitchFor(getMarkerOneTime()))
				return i;
		}
		return -1;
	}
	
	/**
	 * Returns whether the currently selected thread switch is within the visible interval
	 * for this view
	 * @return
	 */
	public boolean markerOneIsVisible(){
		// Both ends are inclusive.
		if (getMarkerOneTime().greaterThanOrEqualTo(getLocalViewStartTime()) &&
				getMarkerOneTime().lessThanOrEqualTo(getLocalViewStopTime()))
			return true;
		return false;	
	}
	
	/**
	 * Returns the distinct user event types from all the event sources, sorted
	 * @return
	 */
	public int[] getUserEventTypes(){
		// This throws NullPointerException if no trace file has been read yet, because
		// fEventSources is only assigned by readEventSources or setEventSources.
		if (fEventSources.size()==0)
			return new int[0];
			
		Hashtable eventTable = new Hashtable(15);
		TraceFileEvent nextEvent;
		Enumeration eventSourceEnum = fEventSources.elements();
		while (eventSourceEnum.hasMoreElements()) {
			Enumeration events = ((EventSource)eventSourceEnum.nextElement()).getUserEvents().elements();
			while (events.hasMoreElements()) {
				nextEvent = (TraceFileEvent)events.nextElement();
				// Only the first event seen for each event type is kept, so later duplicates of a
				// type are ignored.
				if (!(eventTable.containsKey(new Integer(nextEvent.getEvent()))))
					eventTable.put(new Integer(nextEvent.getEvent()), nextEvent);
			}
		}
		return createSortedArray(eventTable);
	}
	/**
	 * Move the thread switch index to the next thread switch.  If the first
	 * marker is not visible, start at the start of the local view.
	 */
	public void moveToNextThreadSwitch(){
		if (getThreadRenderers() == null)
			return;
		
		// When marker one is off screen, the search starts from the left edge of the local view
		// instead. This assigns the field directly, so no change event fires for this step.
		if (!markerOneIsVisible()){
			fMarkerOneTime = getLocalViewStartTime();
		}

		// The renderer that already has a switch exactly at marker one is skipped below. Otherwise
		// the same switch could be found again and the marker would never advance.
		fThreadSwitchRendererIndex = getCurrentThreadSwitchIndex();
		
		// The trace stop time is the upper bound, so a switch at exactly the stop time is never
		// chosen.
		AnalyzerTime closestTime = getTraceFileHeader().getStopTime();
		int closestRendererIndex = -1;
		Enumeration procs = getThreadRenderers().elements();
		ThreadRenderer renderer;
		TraceFileEvent event;
		AnalyzerTime eventTime;
		int i = 0;
		while (procs.hasMoreElements()){
			renderer = (ThreadRenderer)procs.nextElement();
			// the renderer of the current thread switch is skipped
			if (i != fThreadSwitchRendererIndex){
				event = renderer.nextThreadSwitchAfter(getMarkerOneTime());
				if (event != null){
					eventTime = event.getStartTime();
					if (eventTime.lessThan(closestTime)){
						closestTime = eventTime;
						closestRendererIndex = i;
					}
				}
			}
			i++;
		}
		// When no later switch exists, the marker and index stay at their reset values and no
		// event is fired.
		if (closestRendererIndex > -1){
			fThreadSwitchRendererIndex = closestRendererIndex;
			setMarkerOneTime(closestTime);
			// The view is recentred only when the new marker has left the visible window.
			if (!markerOneIsVisible())
				centerOn(getMarkerOneTime());		
			
			getDomain().fireDomainChanged(new DomainEvent(3, this, "nextThreadSwitch"));
		}
	}

	/**
	 * Scrolls the local view to the center on 'pointTime'.
	 * @param pointTime
	 */
	public void centerOn(AnalyzerTime pointTime){
		AnalyzerTime minTime = getGlobalViewStartTime();
		// This is the latest start that keeps the whole local window inside the global view.
		AnalyzerTime maxTime = getGlobalViewStopTime().subtractTime(getLocalViewTotalTime());
		AnalyzerTime newStart, newRoughStart;
		AnalyzerTime totalTime = getLocalViewTotalTime();
		AnalyzerTime halfOfTotal = new AnalyzerTime(totalTime.getTotalNanoseconds() / 2);
		newRoughStart = pointTime.subtractTime(halfOfTotal);
		// The rough start is clamped to [minTime, maxTime]. If the local window is wider than the
		// global view, maxTime falls below minTime and maxTime wins.
		newStart = maxTime.min(minTime.max(newRoughStart));
		// Going through setElementProperty fires a localViewStartTime change event. A veto or
		// other failure is silently ignored, leaving the view where it was.
		try {
			setElementProperty("localViewStartTime", newStart);
		} catch (Exception e){}
	}

	/**
	 * Returns the closest time for which a trace-file event exists, or the start time of the trace file	
	 * if there are no events for any threads.
	 * @param aTime
	 * @return
	 */
	public AnalyzerTime closestEventTimeTo(AnalyzerTime aTime) {
		// This dereferences the header, so it throws if no trace file has been read.
		AnalyzerTime closestTime = getTraceFileHeader().getStartTime();
		if (getThreadRenderers() == null)
			return closestTime;
		Enumeration procs = getThreadRenderers().elements();
		while (procs.hasMoreElements()){
			ThreadRenderer renderer = (ThreadRenderer)procs.nextElement();
			AnalyzerTime procTime = renderer.timeForClosestEventTo(aTime);
			// The candidate is compared by its distance from aTime, starting with the trace start
			// time. A tie keeps the earlier-found time.
			if (procTime != null && aTime.difference(procTime).lessThan(aTime.difference(closestTime))) {
				closestTime = procTime;
			}
		}
		return closestTime;
	}
	/**
	 * Create a tree hierarchy from eventSources.
	 */
	private void createTreeFromFile(){
		// Existing children are discarded, so each read rebuilds the tree from scratch.
		fRootNode.removeAllChildren();
		ThreadNamesNode newNode;
		SingleThreadRenderer newRenderer;
		readEventSources(fTraceFile);
		Enumeration eventSourceEnumeration = fEventSources.elements();
		while (eventSourceEnumeration.hasMoreElements()) {
			EventSource newSource = (EventSource)eventSourceEnumeration.nextElement();
			// Each sorted event source gets its own renderer and tree node, in sorter order.
			newRenderer = new SingleThreadRenderer(newSource, this);
			newNode = new ThreadNamesNode(newRenderer);			
			fRootNode.addChild(newNode);		
		}
	}

	/**
	 * Returns the event sources in this trace file which are not currently being viewed
	 * in the 'available threads' view
	 */
	public Vector getAvailableEventSources(){
		Vector eventSources = new Vector();
		Enumeration allEventSources = getTraceFile().getEventSources().elements();
		// Sources are matched by key value against every node currently in the tree.
		Hashtable visibleKeyValues = getRootNode().getAllChildKeyValues();		
		EventSource source;
		while (allEventSources.hasMoreElements()) {
			source = (EventSource)allEventSources.nextElement();
			if (!(visibleKeyValues.containsKey(new Integer(source.getKeyValue()))))
				eventSources.addElement(source);
		}
		return eventSources;
	}

	/**
	 * If this time is not currently visible, scroll the local view to center
	 * on it.
	 * @param time
	 */ 
	public void ensureVisible(AnalyzerTime time){
		if (time.lessThan(getLocalViewStartTime()) ||
			time.greaterThan(getLocalViewStopTime()))
			centerOn(time);
	}
	public ColorSettings getColorSettings() {
		return fColorSettings;
	}
	public int getThreadHeight(){
		return fThreadHeight;
	}
	public boolean setThreadHeight(Object newSetting){
		try {
			// Any non-Integer value, including null, is rejected by returning false instead of
			// throwing.
			fThreadHeight = ((Integer)newSetting).intValue();
		} catch (Exception e){
			return false;
		}
		return true;	
	}	
	public boolean getDrawUserEventNumbers(){
		return fDrawUserEventNumbers;
	}

	public boolean getDrawVerboseThreadNames(){
		return fDrawVerboseThreadNames;
	}
	
	public Set getEventDisplayFilterSet(){
		return fEventDisplayFilterSet;
	}
	/**
	 * Returns the event sources for the file read into this settings object.
	 * @return
	 */
	public Vector getEventSources(){
		return fEventSources;
	}

	public String getFileName(){
		return fTraceFileName;
	}	

	public String getFilePath(){
		return fTraceFilePath;
	}
	/**
	 * gets the index of the first visible row in the global view 
	 *
	 */
	public int getGlobalViewFirstVisibleIndex(){
		return fGlobalViewFirstVisibleIndex;
	}
	/**
	* Returns the number of nanoseconds per pixel in the global panes.
	 */
	public double getGlobalViewResolution(){
		return fGlobalViewResolution;
	}

	/**
	 * Returns the time at which events in the global view are first 
	 * displayable.
	 * @return
	 */
	public AnalyzerTime getGlobalViewStartTime(){
		return fGlobalViewStartTime;
	}
	/**
	 * Returns the time at which events in the global view are displayable
	 * for the last time.
	 * @return
	 */
	public AnalyzerTime getGlobalViewStopTime(){
		// The stop time adds the trace length plus one margin buffer at each end. This mirrors
		// getGlobalViewTotalTime, so start + total == stop.
		return getGlobalViewStartTime().addNanoseconds(getTraceFileHeader().getTotalNanoseconds() + 2 * getTimeBufferForTraceEnds().getTotalNanoseconds());
	}
	/**
	 * Returns the total number of nanoseconds displayable on the global view pane.
	 * @return
	 */	
	public AnalyzerTime getGlobalViewTotalTime(){
		return new AnalyzerTime(getTraceFileHeader().getTotalNanoseconds() + 2 * getTimeBufferForTraceEnds().getTotalNanoseconds());
	}
	/**
	 * Returns the width of the global view pane in pixels
	 * @return
	 */
	public int getGlobalViewWidth() {
		return fGlobalViewWidth;
	}
	/**
	 * Returns the trace file to which this object's events refer, or null if the
	 * file has not been determined.
	 * @return
	 */
	public File getInputFile(){
		// A null name means no file was chosen, even if a path is set. When present, the path
		// takes precedence over the name.
		if (fTraceFileName==null)
			return null;
		File inputFile = null; 
		if (fTraceFilePath != null)
			inputFile = new File(fTraceFilePath);
		else 
			inputFile = new File(fTraceFileName);		
		return inputFile;
	}

	public int getLocalViewFirstVisibleIndex(){
		return fLocalViewFirstVisibleIndex;
	}
	
	/**
	* Returns the number of nanoseconds per pixel in the local panes.
	 */
	public double getLocalViewResolution(){
		return fLocalViewResolution;
	}

	/**
	 * Returns the time at which events in the local view are first 
	 * displayable.
	 * @return
	 */
	public AnalyzerTime getLocalViewStartTime(){
		return fLocalViewStartTime;
	}
	/**
	 * Returns the time at which events in the local view are displayable
	 * for the last time.
	 * @return
	 */
	public AnalyzerTime getLocalViewStopTime(){
		return fLocalViewStartTime.addTime(getLocalViewTotalTime());
	}
	/**
	 * Returns the total number of nanoseconds displayable on the local view pane.
	 * @return
	 */	
	public AnalyzerTime getLocalViewTotalTime(){
		// The pixel width times nanoseconds per pixel is truncated to whole nanoseconds. For
		// example, 550 px * 1000.4 ns per pixel gives 550,220 ns.
		return new AnalyzerTime((long)(getLocalViewResolution() * getLocalViewWidth()));
	}
	/**
	 * Returns the width of the local view pane in pixels
	 * @return
	 */
	public int getLocalViewWidth() {
		return fLocalViewWidth;
	}
	/**
	 * Gets the time at which the first marker is set
	 */
	public AnalyzerTime getMarkerOneTime() {
		return fMarkerOneTime;
	}
	/**
	 * Gets the time at which the second marker is set
	 */
	public AnalyzerTime getMarkerTwoTime() {
		return fMarkerTwoTime;
	}
	public String getMousePolicy(){
		return fMousePolicy;
	}
	private static String getNameString() {
		return "AnalyzerSettings";
	}
	/**
	 * Returns the root of the Thread Names tree
	 * @return
	 */
	public ThreadNamesNode getRootNode(){
		return fRootNode;
	}
	
	/**
	 * Returns the renderers which need to be drawn
	 * @return
	 */
	public Vector getThreadRenderers(){
		// With no root node this returns an empty Vector, not null, so the callers' null checks
		// never trigger in that case.
		if (getRootNode() == null)
			return new Vector();			
		return getRootNode().getDisplayedRenderers();
	}
	
	public AnalyzerTime getTimeBufferForTraceEnds(){
		// This is the time covered by the MARGIN_PIXELS blank columns at the current global
		// resolution. It is zero until a resolution has been set.
		return new AnalyzerTime((long)(MARGIN_PIXELS * getGlobalViewResolution()));
	}

	/**
	 * Returns a reference to the trace file represented by this settings object.
	 * @return
	 */
	public TraceFileReader getTraceFile(){
		return fTraceFile;
	}

	public TraceFileHeader getTraceFileHeader(){
		if (fTraceFile == null)
			return null;
		return fTraceFile.getFileHeader();
	}
	private static String getTypeString() {
		return "ANALYZER_SETTINGS";
	}

	/**
	 * Returns the event types of the values in 'table', in the order given
	 * by a UserEventSorter
	 * @param table
	 * @return
	 */
	private int[] createSortedArray(Hashtable table){
		Object[] objectArray = new Object[table.size()];
		Enumeration elements = table.elements();
		// The table is not modified between size() and the enumeration, so the counts match.
		for (int i = 0; i < table.size(); i++)
			objectArray[i] = elements.nextElement();
		
		UserEventSorter eventSorter = new UserEventSorter();
		objectArray = eventSorter.sort(objectArray);
		int[] intArray = new int[table.size()];
		for (int j = 0; j < table.size(); j++)
			intArray[j] = ((TraceFileEvent)objectArray[j]).getEvent();
		return intArray;
		
	}
	public int getThreadSwitchRendererIndex(){
		return fThreadSwitchRendererIndex;
	}

	public void initializeTransientElements(IDomainModel domain){
		// This is called after deserialization to restore the domain and the transient display
		// flags.
		fDomain = domain;
		fDrawUserEventNumbers = false;
		fDrawVerboseThreadNames = false;
		setMousePolicy(MOUSE_POLICY_ZOOM);
	}
	/**
	 * Returns the first user event of any displayed thread which 
	 * starts after 'aTime'.  If there is none, returns null.
	 * @param aTime
	 * @return
	 */
	public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime){
		if (getThreadRenderers() == null)
			return null;
		
		// Events at or after the trace stop time never win, because the comparison is strict.
		AnalyzerTime closestTime = getTraceFileHeader().getStopTime();
		TraceFileEvent closestEvent = null;
		Enumeration procs = getThreadRenderers().elements();
		
		while (procs.hasMoreElements()){
			ThreadRenderer renderer = (ThreadRenderer)procs.nextElement();
			TraceFileEvent userEvent = renderer.nextUserEventAfter(aTime);			
			if (userEvent != null){
				AnalyzerTime eventTime = userEvent.getStartTime();
				if (eventTime.lessThan(closestTime)){
					closestTime = eventTime;
					closestEvent = userEvent;
				}
			}
		}		
		return closestEvent;
	}

	public TraceFileEvent nextUserEventAfter(AnalyzerTime aTime, int eventType){
		if (getThreadRenderers() == null)
			return null;
		
		AnalyzerTime closestTime = getTraceFileHeader().getStopTime();
		TraceFileEvent closestEvent = null;
		Enumeration procs = getThreadRenderers().elements();
		
		while (procs.hasMoreElements()){
			ThreadRenderer renderer = (ThreadRenderer)procs.nextElement();
			TraceFileEvent userEvent = renderer.nextUserEventAfter(aTime, eventType);
			if (userEvent != null){
				AnalyzerTime eventTime = userEvent.getStartTime();
				if (eventTime.lessThan(closestTime)){
					closestTime = eventTime;
					closestEvent = userEvent;
				}
			}
		}	
		return closestEvent;
	}

	/**
	 * Sets the local EventSources field.
	 */
	private void readEventSources(TraceFileReader inputFile) {
		Enumeration sourcesEnum = inputFile.getEventSources().elements();
		int size = inputFile.getEventSources().size();		
		Object[] unsortedElements = new Object[size];
		for (int i = 0; i < size; i++) {
			unsortedElements[i] = sourcesEnum.nextElement();
		}
		Object[] sortedElements = new EventSourceSorter().sort(unsortedElements);
		// A fresh Vector is created, so references held to the previous list are not updated.
		fEventSources = new Vector();		
		for (int j = 0; j < size; j++) {
			fEventSources.addElement((EventSource)sortedElements[j]);
		}
	}

	public void readNewFile(File inputFile){
		setFileName(inputFile.getName());
		setFilePath(inputFile.getAbsolutePath());		
		setGlobalViewFirstVisibleIndex(new Integer(0));
		setLocalViewFirstVisibleIndex(new Integer(0));		
		ThreadNamesNode rootNode = new ThreadNamesNode();
		rootNode.setChildrenAreExpanded(true);
		setRootNode(rootNode);
		try {
			// readTraceFile returns early without setting fTraceFile when the file cannot be read.
			// The header calls below then throw, and the exception is caught and printed, so the
			// view fields keep their old values.
			readTraceFile();
			// Integer division when the trace length is a long: the nanosecond total is divided by
			// the usable width, leaving MARGIN_PIXELS (20) blank pixels on each side. For example,
			// 1,000,000 ns across a 440-pixel pane gives 1,000,000 / 400 = 2500 ns per pixel. The
			// width must exceed 40 pixels, or the divisor is zero or negative and the exception is
			// only printed.
			setGlobalViewResolution(new Double(fTraceFile.getTotalNanoseconds() / (getGlobalViewWidth() - 2 * MARGIN_PIXELS)));
			// Resolution must be set before this line, because the buffer is computed from it.
			// With 2500 ns per pixel, the view starts 20 * 2500 = 50,000 ns before the trace
			// starts.
			setGlobalViewStartTime(getTraceFileHeader().getStartTime().subtractTime(getTimeBufferForTraceEnds()));
			// The local view initially spans half of the global total. With a 1,100,000 ns global
			// total and a 550-pixel local pane, that is 550,000 / 550 = 1000 ns per pixel.
			setLocalViewResolution(new Double(getGlobalViewTotalTime().getTotalNanoseconds()/2.0 / getLocalViewWidth()));
			// The local view starts at the left edge of the global view, including the leading
			// margin.
			setLocalViewStartTime(getGlobalViewStartTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void readObject(ObjectInputStream s)throws IOException, ClassNotFoundException{
		// The transient fields come back as defaults, so a fresh expanded root node is rebuilt
		// here. Other transient state is reset by initializeTransientElements.
		s.defaultReadObject();
		ThreadNamesNode rootNode = new ThreadNamesNode();
		rootNode.setChildrenAreExpanded(true);
		setRootNode(rootNode);		
	}
	/**
	 * Reads in the trace file based on the settings currently set in this
	 * environment.
	 */
	private void readTraceFile() {
		File inputFile = null; 
		if (fTraceFilePath != null)
			inputFile = new File(fTraceFilePath);
		else 
			inputFile = new File(fTraceFileName);
		// If we can't read the file, don't attempt to read it.
		if (!inputFile.canRead())
			return;
			
		AnalyzerElement element = (AnalyzerElement)getDomain().getRootElement();
		fTraceFile = new TraceFileReader(inputFile, element.getAnalyzerInfoFilePath());
		createTreeFromFile();	
		// This must run after createTreeFromFile, because the marker search uses the renderers
		// built there.
		validateSettings();		
	}

	public boolean setColorSettings(Object newSetting){
		try {
			fColorSettings = (ColorSettings)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;
	}

	public boolean setDrawUserEventNumbers(Object newSetting) {
		try {
			fDrawUserEventNumbers = ((Boolean)newSetting).booleanValue();
		} catch (Exception e){
			return false;
		}
		return true;
	}

	public boolean setDrawVerboseThreadNames(Object newSetting) {
		try {
			fDrawVerboseThreadNames = ((Boolean)newSetting).booleanValue();
		} catch (Exception e){
			return false;
		}
		return true;
	}


	public void setElementProperty(String name, Object property) throws SetPropertyVetoException {
		if ("traceFileName".equals(name)){
			if (!setFileName(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(3, this, "traceFileName"));
				return;
			}
		}
		if ("traceFilePath".equals(name)){
			if (!setFilePath(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(3, this, "traceFilePath"));
				return;
			}
		}		
		if ("traceFile".equals(name)){
			if (!setTraceFile(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(3, this, "traceFile"));
				return;
			}
		}	
		if ("rootNode".equals(name)){
			if (!setRootNode(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(3, this, "rootNode"));
				return;
			}
		}
		if ("eventSources".equals(name)){
			if (!setEventSources(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(3, this, "eventSources"));
				return;
			}
		}		
		if ("markerOneTime".equals(name)){
			if (!setMarkerOneTime(property)){
				throw new SetPropertyVetoException();
			} else {
				// Marker and view properties fire event type 4, while file and tree properties
				// fire type 3.
				getDomain().fireDomainChanged(new DomainEvent(4, this, "markerOneTime"));
				return;
			}
		}
		if ("markerTwoTime".equals(name)){
			if (!setMarkerTwoTime(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "markerTwoTime"));
				return;
			}
		}
		if ("globalViewStartTime".equals(name)){
			if (!setGlobalViewStartTime(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "globalViewStartTime"));
				return;
			}
		}
		if ("globalViewWidth".equals(name)){
			if (!setGlobalViewWidth(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "globalViewWidth"));
				return;
			}
		}
		if ("globalViewResolution".equals(name)){
			if (!setGlobalViewResolution(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "globalViewResolution"));
				return;
			}
		}
		if ("localViewStartTime".equals(name)){
			if (!setLocalViewStartTime(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "localViewStartTime"));
				return;
			}
		}
		if ("localViewWidth".equals(name)){
			if (!setLocalViewWidth(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "localViewWidth"));
				return;
			}
		}
		if ("localViewResolution".equals(name)){
			if (!setLocalViewResolution(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "localViewResolution"));
				return;
			}
		}
		if ("localViewMousePolicy".equals(name)){
			if (!setMousePolicy(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "localViewMousePolicy"));
				return;
			}
		}			

		if ("localViewFirstVisibleIndex".equals(name)){
			if (!setLocalViewFirstVisibleIndex(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "localViewFirstVisibleIndex"));
				return;
			}
		}
		if ("globalViewFirstVisibleIndex".equals(name)){
			if (!setGlobalViewFirstVisibleIndex(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "globalViewFirstVisibleIndex"));
				return;
			}
		}		
		if ("colorSettings".equals(name)){
			if (!setColorSettings(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "colorSettings"));
				return;
			}
		}		

		if ("drawUserEventNumbers".equals(name)){
			if (!setDrawUserEventNumbers(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "drawUserEventNumbers"));
				return;
			}
		}		
		
		if ("drawVerboseThreadNames".equals(name)){
			if (!setDrawVerboseThreadNames(property)){
				throw new SetPropertyVetoException();
			} else {
				getDomain().fireDomainChanged(new DomainEvent(4, this, "drawVerboseThreadNames"));
				return;
			}
		}			
		// Unrecognised names fall through to the superclass.
		super.setElementProperty(name, property);
	}
	public void setEventDisplayFilterSet(Set filters){
		fEventDisplayFilterSet = filters;
		// Setting the filter set always fires a change event, even when called from the
		// constructor.
		getDomain().fireDomainChanged(new DomainEvent(3, this, "eventDisplayFilter"));		
	}
	public boolean setEventSources(Object newSetting) {
		try {
			fEventSources = (Vector)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;
	}
	public boolean setFileName(Object newSetting) {
		try {
			fTraceFileName = (String)newSetting;
		} catch (Exception e){
			return false;
		}		
		return true;
	}
	public boolean setFilePath(Object newSetting) {
		try {
			fTraceFilePath = (String)newSetting;
		} catch (Exception e){
			return false;
		}		
		return true;
	}


	public boolean setGlobalViewFirstVisibleIndex(Object newSetting) {
		try {
			fGlobalViewFirstVisibleIndex = ((Integer)newSetting).intValue();
		} catch (Exception e){
			return false;
		}
		return true;	
	}

	public boolean setGlobalViewResolution(Object newSetting){
		try {
			fGlobalViewResolution = ((Double)newSetting).doubleValue();
		} catch (Exception e){
			return false;
		}
		return true;
	}
	public boolean setGlobalViewStartTime(Object newSetting){
		try {
			fGlobalViewStartTime = (AnalyzerTime)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;	
	}
	public boolean setGlobalViewWidth(Object newSetting){
		try {
			fGlobalViewWidth = ((Integer)newSetting).intValue();
		} catch (Exception e){
			return false;
		}
		return true;	
	}
	public boolean setLocalViewFirstVisibleIndex(Object newSetting) {
		try {
			fLocalViewFirstVisibleIndex = ((Integer)newSetting).intValue();
		} catch (Exception e){
			return false;
		}
		return true;	
	}
	public boolean setLocalViewResolution(Object newSetting){	
		try {
			double newDouble = ((Double)newSetting).doubleValue();
			// A zero resolution is ignored but still reported as accepted, so the time per pixel
			// never becomes zero.
			if (newDouble != 0)
				fLocalViewResolution = ((Double)newSetting).doubleValue();
		} catch (Exception e){
			return false;
		}
		return true;
	}
	public boolean setLocalViewStartTime(Object newSetting){
		try {
			fLocalViewStartTime = (AnalyzerTime)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;	
	}
	public boolean setLocalViewWidth(Object newSetting){
		try {
			fLocalViewWidth = ((Integer)newSetting).intValue();
		} catch (Exception e){
			return false;
		}
		return true;	
	}
	public boolean setMarkerOneTime(Object newSetting) {
		try {
			fMarkerOneTime = (AnalyzerTime)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;
	}
	public boolean setMarkerTwoTime(Object newSetting) {
		try {
			fMarkerTwoTime = (AnalyzerTime)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;
	}
	public boolean setMousePolicy(Object newSetting){
		try {
			fMousePolicy = (String)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;		
	}
	public boolean setRootNode(Object newSetting) {
		try {
			fRootNode = (ThreadNamesNode)newSetting;
		} catch (Exception e){
			return false;
		}		
		return true;
	}

	/**
	 * Sets the new trace file to 'newSetting'
	 * @param newSetting
	 * @return boolean indicating whether [value of newSetting] was an acceptable value for this property
	 */
	public boolean setTraceFile(Object newSetting) {
		try {
			fTraceFile = (TraceFileReader)newSetting;
		} catch (Exception e){
			return false;
		}
		return true;
	}
	
	/**
	 * Returns the time of the next trace file event from 
	 * any file source after 'aTime'
	 */
	public AnalyzerTime timeOfFirstEventAfter(AnalyzerTime aTime) {
		AnalyzerTime closestTime = getTraceFileHeader().getStopTime();
		if (getThreadRenderers() == null)
			return closestTime;
			
		Enumeration procs = getThreadRenderers().elements();
		while (procs.hasMoreElements()){
			ThreadRenderer renderer = (ThreadRenderer)procs.nextElement();
			AnalyzerTime procTime = renderer.timeOfFirstEventAfter(aTime);
			if (procTime != null){
				// Only times strictly after aTime count. If nothing qualifies, the trace stop time
				// is returned.
				if ((procTime.greaterThan(aTime)) && (procTime.lessThan(closestTime)))
					closestTime = procTime;
			}
		}
		return closestTime;
	}
	
	private void validateSettings() {
		TraceFileHeader fileHeader = getTraceFileHeader();
		
		// Markers are placed at the events nearest one quarter and three quarters of the way
		// through the trace. For example, in a 1,000,000 ns trace that is start + 250,000 and
		// start + 750,000.
		setMarkerOneTime(closestEventTimeTo(fileHeader.getStartTime().addNanoseconds(fileHeader.getTotalNanoseconds() / 4)));
		setMarkerTwoTime(closestEventTimeTo(fileHeader.getStartTime().addNanoseconds(3 * fileHeader.getTotalNanoseconds()/4)));
	}
}
