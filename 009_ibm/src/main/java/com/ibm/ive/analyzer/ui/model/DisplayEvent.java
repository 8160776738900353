/*
 * Adapts one TraceFileEvent for the properties view. It turns the event's name, info, time, memory
 * figures, JXE module and duration statistics into display strings. The four descriptor arrays are
 * static, so every instance shares them; they are built on the first getPropertyDescriptors call.
 * Each event then offers the set that matches whether it has a JXE module id and a nonzero
 * duration. Name, info and JXE strings are computed lazily and cached per instance, while the
 * occurrence statistics ask the parent settings for every occurrence of the event on each call.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.traceprocessing.Jxe;
import com.ibm.ive.analyzer.traceprocessing.TraceFileEvent;

import org.eclipse.ui.views.properties.IPropertyDescriptor;

public class DisplayEvent extends AnalyzerPropertySource {

	/**
	 * Supplies the occurrence list, so it must be non-null before any statistic or occurrence
	 * count is asked for.
	 */
	private AnalyzerSettings parent;
	private TraceFileEvent event;
	private String info;
	private String jxeModuleId;
	private String jxeName;
	/**
	 * Set only by setInfo, for JNI and class-load events whose info contains a dot. Otherwise it
	 * stays null and the long info is used.
	 */
	private String shortInfo;
	private String eventName;

	private static IPropertyDescriptor[] basicDescriptors;
	private static IPropertyDescriptor[] durationDescriptors;
	private static IPropertyDescriptor[] jxeDescriptors;
	private static IPropertyDescriptor[] allDescriptors;

	private static final String LOCAL_USED = "localUsed"; //$NON-NLS-1$

	/**
	 * Constructor for DisplayEvent.
	 */
	public DisplayEvent(AnalyzerSettings parent, TraceFileEvent anEvent) {
		this.parent = parent;
		this.event = anEvent;
	}

	/**
	 * Builds four arrays: the 6 basic descriptors; basic plus JXE and module id (8); basic plus
	 * duration, total, average, min and max (11); and all of them (13), ordered basic, JXE,
	 * duration. The copies share the same descriptor objects rather than creating new ones.
	 */
	protected void initializeDescriptors() {

		basicDescriptors =
			new IPropertyDescriptor[] {
				createDescriptor(EVENT, AnalyzerPluginMessages.getString("TraceEvent.Event") , AnalyzerPluginMessages.getString("TraceEvent.Event.Desc")), //$NON-NLS-1 //$NON-NLS-2
				createDescriptor(INFO, AnalyzerPluginMessages.getString("TraceEvent.Info") , AnalyzerPluginMessages.getString("TraceEvent.Info.Desc")), //$NON-NLS-1 //$NON-NLS-2
				createDescriptor(TIME, AnalyzerPluginMessages.getString("TraceEvent.Time") , AnalyzerPluginMessages.getString("TraceEvent.Time.Desc")), //$NON-NLS-1 //$NON-NLS-2
				createDescriptor(LOCAL_USED, AnalyzerPluginMessages.getString("TraceEvent.MemoryLocal") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
						"TraceEvent.MemoryLocal.Desc")),  //$NON-NLS-1
				createDescriptor(USED, AnalyzerPluginMessages.getString("TraceEvent.MemorySinceLast") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
						"TraceEvent.MemorySinceLast.Desc")),  //$NON-NLS-1
				createDescriptor(OCCURRENCES, AnalyzerPluginMessages.getString("TraceEvent.Occurrences") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
						"TraceEvent.Occurrences.Desc"))  //$NON-NLS-1

		};

		int basicLength= basicDescriptors.length;
		int jxeLength= 2;
		jxeDescriptors = new IPropertyDescriptor[basicLength + jxeLength];
		System.arraycopy(basicDescriptors, 0, jxeDescriptors, 0, basicLength);
		jxeDescriptors[basicLength] = createDescriptor(JXE, AnalyzerPluginMessages.getString("TraceEvent.Jxe") , AnalyzerPluginMessages.getString("TraceEvent.Jxe.Desc")); //$NON-NLS-1 //$NON-NLS-2
		jxeDescriptors[basicLength + 1] = createDescriptor(JXE_ID, AnalyzerPluginMessages.getString("TraceEvent.JxeModuleId") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
				"TraceEvent.JxeModuleId.Desc"));  //$NON-NLS-1

		int durationLength= 5;
		durationDescriptors = new IPropertyDescriptor[basicLength + durationLength];
		System.arraycopy(basicDescriptors, 0, durationDescriptors, 0, basicLength);
		durationDescriptors[basicLength] = createDescriptor(DURATION, AnalyzerPluginMessages.getString("TraceEvent.Duration") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
				"TraceEvent.Duration.Desc"));  //$NON-NLS-1
		durationDescriptors[basicLength + 1] = createDescriptor(TOTAL, AnalyzerPluginMessages.getString("TraceEvent.TotalDuration") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
				"TraceEvent.TotalDuration.Desc"));  //$NON-NLS-1
		durationDescriptors[basicLength + 2] = createDescriptor(AVERAGE, AnalyzerPluginMessages.getString("TraceEvent.AverageDuration") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
				"TraceEvent.AverageDuration.Desc"));  //$NON-NLS-1
		durationDescriptors[basicLength + 3] = createDescriptor(MIN, AnalyzerPluginMessages.getString("TraceEvent.MinDuration") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
				"TraceEvent.MinDuration.Desc"));  //$NON-NLS-1
		durationDescriptors[basicLength + 4] = createDescriptor(MAX, AnalyzerPluginMessages.getString("TraceEvent.MaxDuration") , AnalyzerPluginMessages.getString(//$NON-NLS-1 //$NON-NLS-2
				"TraceEvent.MaxDuration.Desc"));  //$NON-NLS-1

		int allLength= basicLength + jxeLength + durationLength;
		allDescriptors = new IPropertyDescriptor[allLength];
		System.arraycopy(basicDescriptors, 0, allDescriptors, 0, basicLength);
		// Copies from index basicLength of the JXE and duration arrays, so only the extra
		// descriptors land after the basic ones.
		System.arraycopy(jxeDescriptors, basicLength, allDescriptors, basicLength, jxeLength);
		System.arraycopy(durationDescriptors, basicLength, allDescriptors, basicLength + jxeLength, durationLength);

	}

	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyDescriptors()
	 */
	public IPropertyDescriptor[] getPropertyDescriptors() {
		// A null basicDescriptors marks the static arrays as not yet built, since
		// initializeDescriptors sets all four together.
		if (basicDescriptors == null)
			initializeDescriptors();

		// For example, an event with a module id and a 5 ns duration gets all 13 descriptors, and
		// an event with neither gets the 6 basic ones.
		if (getJxeModuleId().length() > 0) {
			if (getDuration() > 0)
				return allDescriptors;
			else
				return jxeDescriptors;
		} else if (getDuration() > 0) { return durationDescriptors; }
		return basicDescriptors;
	}
	/**
	 * @see org.eclipse.ui.views.properties.IPropertySource#getPropertyValue(Object)
	 */
	public Object getPropertyValue(Object propKey) {

		// Keys that need no time unit are answered before the preference store is read.
		if (propKey.equals(EVENT))
			return getEventName();
		else if (propKey.equals(INFO))
			return getInfo(true);
		else if (propKey.equals(JXE))
			return getJxeName();
		else if (propKey.equals(JXE_ID))
			return getJxeModuleId();
		else if (propKey.equals(LOCAL_USED))
			return String.valueOf(getLocalMemoryUsage());
		else if (propKey.equals(USED))
			return String.valueOf(getMemoryUsage());
		else if (propKey.equals(OCCURRENCES))
			return String.valueOf(getNumberOfOccurrences());

		// The preference is read on every lookup, so a change to how times are shown applies the
		// next time a value is fetched. Any value other than 1 means nanoseconds.
		boolean asMillis =
			getPreferenceStore()
				.getInt("com.ibm.ive.analyzer.showTimesAs") //$NON-NLS-1$
				== 1;
		// Unknown keys fall through to an empty string rather than null.
		if (propKey.equals(TIME))
			return String.valueOf(getTime(asMillis));
		else if (propKey.equals(TOTAL))
			return String.valueOf(getTotalDuration(asMillis));
		else if (propKey.equals(DURATION))
			return String.valueOf(getDuration(asMillis));
		else if (propKey.equals(AVERAGE))
			return String.valueOf(getAverageDuration(asMillis));
		else if (propKey.equals(MIN))
			return String.valueOf(getMinDuration(asMillis));
		else if (propKey.equals(MAX))
			return String.valueOf(getMaxDuration(asMillis));

		else
			return IAnalyzerConstants.EMPTY_STRING;
	}
	
	public String getAverageDuration(boolean asMilliseconds) {
		// Adds up the duration of every occurrence and divides by the count. For example,
		// occurrences of 10, 20 and 30 ns give 60 / 3 = 20 ns. When this event's own duration is
		// zero, the loop is skipped and the starting time is formatted unchanged.
		AnalyzerTime total= new AnalyzerTime();
		if (getDuration() > 0) {
			TraceFileEvent[] events = getOccurrences();
			for (int i = 0; i < events.length; i++) {
				total.addInTime(events[i].getDuration());
			}
			total= total.dividedBy(events.length);
		}
		return getTimeStamp(total, asMilliseconds);
	}
	/**
	 * Returns the event number
	 */
	public int getEventNumber() {
		return event.getEvent();
	}

	/**
	 * Returns the event name
	 */
	public String getEventName() {
		// Cached after the first lookup. A null name from the event is fetched again on the next
		// call.
		if (eventName == null)
			eventName = event.getEventName();
		return eventName;
	}

	/**
	 * Returns the duration in nanoseconds
	 */
	public long getDuration() {
		return event.getDuration().getTotalNanoseconds();
	}

	/**
	 * Returns the event information
	 */
	public String getEventInfo() {
		// With no info this returns the bare name. Otherwise the name and info are formatted
		// together through the EventWithInfo message.
		return getInfo().length() == 0
			? getEventName()
			: AnalyzerPluginMessages.getString("EventWithInfo" , //$NON-NLS-1
				new String[] { getEventName(), getInfo()});
	}

	public String getDuration(boolean asMilliseconds) {
		AnalyzerTime duration= event.getDuration();
		// A zero duration shows as an empty string instead of a zero time.
		return duration.getTotalNanoseconds() == 0
			? IAnalyzerConstants.EMPTY_STRING
			: getTimeStamp(duration, asMilliseconds);
	}

	public String getInfo() {
		if (info == null)
			setInfo();
		return info;
	}

	public String getInfo(boolean asLongVersion) {
		if (info == null)
			setInfo();
		// The short form is returned only when it is asked for and setInfo produced one.
		if (!asLongVersion && shortInfo != null) return shortInfo;
		return info;
	}

	public String getJxeModuleId() {
		// Cached as an empty string when the event has no JXE. getPropertyDescriptors relies on
		// this to pick a descriptor set.
		if (jxeModuleId == null) {
			if (event.getJxe() != null)
				jxeModuleId = event.getJxe().getModuleId();
			else
				jxeModuleId = IAnalyzerConstants.EMPTY_STRING;
		}
		return jxeModuleId;
	}

	public String getJxeName() {
		// Unlike the module id, a missing name is not cached, so the event is asked again on every
		// call.
		if (jxeName == null && event.getJxe() != null)
			jxeName = event.getJxe().getName();
		return jxeName == null ? IAnalyzerConstants.EMPTY_STRING : jxeName;
	}
	
	public String getMaxDuration(boolean asMilliseconds) {
		AnalyzerTime max= new AnalyzerTime();
		if (getDuration() > 0) {
			TraceFileEvent[] events = getOccurrences();
			for (int i = 0; i < events.length; i++) {
				// The test is strictly greater, so among equal maxima the first occurrence is
				// kept.
				if (events[i].getDuration().greaterThan(max)) {
					max= events[i].getDuration();
				}
			}
		}
		return getTimeStamp(max, asMilliseconds);
	}
	public int getLocalMemoryUsage() {
		return event.getLocalMemoryUsage();
	}
	public int getMemoryUsage() {
		return event.getMemoryUsage();
	}
	
	public String getMinDuration(boolean asMilliseconds) {
		// Starting at Long.MAX_VALUE lets the first occurrence replace it, and the strict lessThan
		// keeps the first of equal minima.
		AnalyzerTime min= new AnalyzerTime(Long.MAX_VALUE);
		if (getDuration() > 0) {
			TraceFileEvent[] events = getOccurrences();
			for (int i = 0; i < events.length; i++) {
				if (events[i].getDuration().lessThan(min)) {
					min= events[i].getDuration();
				}
			}
		}
		return getTimeStamp(min, asMilliseconds);
	}
	
	public int getNumberOfOccurrences() {
		// Counts by fetching the whole occurrence array from the parent each time.
		return getOccurrences().length;
	}
	
	public TraceFileEvent[] getOccurrences() {
		// Not cached, so each statistic method and the occurrence count trigger a fresh lookup in
		// the parent settings.
		return parent.getOccurrences(event);
	}
	
	public long getTime() {
		return event.getStartTime().getTotalNanoseconds();
	}
	public String getTime(boolean asMilliseconds) {
		return getTimeStamp(event.getStartTime(), asMilliseconds);
	}
	
	public String getTimeStamp(AnalyzerTime time, boolean asMilliseconds) {
		return asMilliseconds 
				? time.toStringAsMilliseconds(3)
				: time.toStringAsNanoseconds();
	}
	
	public String getTotalDuration(boolean asMilliseconds) {
		AnalyzerTime total= new AnalyzerTime();
		if (getDuration() > 0) {
			TraceFileEvent[] events = getOccurrences();
			for (int i = 0; i < events.length; i++) {
				total.addInTime(events[i].getDuration());
			}
		}
		return getTimeStamp(total, asMilliseconds);
	}

	private void setInfo() {
		info = event.getDetailedInfo();
		if (event.hasJxeInfo()) {
			// When JXE info is expected but there are no details, the text says why. It is the
			// generic unavailable message when there is no JXE. It names the program counter when
			// the JXE has analyzer info, and it uses a different message otherwise.
			if (info == null) { // no information
				info = AnalyzerPluginMessages.getString("Unavailable");
				Jxe jxe = event.getJxe();
				if (jxe != null) {
					if (jxe.hasAnalyzerInfo())
						info =
							AnalyzerPluginMessages
								.getString(
									"JniEvent.Could_not_find_entry_in_prf",
									String.valueOf(event.getProgramCounter()));
					else
						info =
							AnalyzerPluginMessages.getString(
								"JniEvent.Could_not_find_prf");
				}
			} else if (event.isJniEvent() || event.isClassLoadEvent()) {
				// create short version of full path name
				int clasNameStart= info.lastIndexOf('.');
				// For example, class-load info "com.x.Pkg.Cls" keeps "Cls". JNI info
				// "com.x.Cls.method" backs up one more dot and keeps "Cls.method". Info with no
				// dot leaves shortInfo null.
				if (clasNameStart > -1) {
					if (event.isJniEvent()) {
						// back up further
						int i= info.substring(0, clasNameStart).lastIndexOf('.');
						if (i != -1) clasNameStart= i;
					}
					shortInfo = info.substring(clasNameStart+1,info.length());
				}
			}
		} else {
			// Replacing null here, as the branches above do with messages, means getInfo never
			// returns null.
			if (info == null)
				info = IAnalyzerConstants.EMPTY_STRING;
		}
	}
}
