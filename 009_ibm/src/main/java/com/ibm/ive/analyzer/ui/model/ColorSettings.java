package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;

import java.io.Serializable;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * This class keeps track of all the colors used 
 * in Analyzer.  It can create a color from the
 * rgb array specified in the colorValue arrays,
 * and can get and set any color.  The index constants
 * are user accessible.
 */

public class ColorSettings implements Serializable {
	public static final int RUNNING = 0;
	public static final int READY = 1;
	public static final int SUSPENDED = 2;
	public static final int USER_EVENTS = 3;
	public static final int JNI = 4;
	public static final int METHOD = 5;
	public static final int THREAD_EVENT = 6;
	public static final int MONITOR = 7;
	public static final int SCAVENGER = 8;
	public static final int GARBAGE_COLLECTION = 9;
	public static final int POLL_AND_SOCKET = 10;
	public static final int MISSING_EVENTS = 11;
	public static final int MISSING_PACKETS = 12;
	public static final int MARKER = 13;
	public static final int THREAD_SEPARATOR = 14;
	public static final int KERNEL_CALL = 15;
	/**
	 * The colors by name (the colors dialog's keys), at the index of their constant.
	 */
	private static final String[] KEYS = {
		"running", "ready", "suspended", "userEvents", "jni", "method", "threadEvent", "monitor", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		"scavenger", "garbageCollection", "pollAndSocket", "missingEvents", "missingPackets", "marker", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		"threadSeparator", "kernelCall"}; //$NON-NLS-1$ //$NON-NLS-2$
	/** The colors of the trace's events. */
	public static final String[] EVENT_COLORS = {
		KEYS[RUNNING], KEYS[READY], KEYS[SUSPENDED], KEYS[USER_EVENTS], KEYS[JNI], KEYS[METHOD],
		KEYS[THREAD_EVENT], KEYS[MONITOR], KEYS[SCAVENGER], KEYS[GARBAGE_COLLECTION],
		KEYS[POLL_AND_SOCKET], KEYS[KERNEL_CALL]};
	/** The colors the analyzer draws with itself. */
	public static final String[] ANALYZER_COLORS = {
		KEYS[MISSING_EVENTS], KEYS[MISSING_PACKETS], KEYS[MARKER], KEYS[THREAD_SEPARATOR]};

	private static int indexOf(String key) {
		for (int i = 0; i < KEYS.length; i++)
			if (KEYS[i].equals(key))
				return i;
		return -1;
	}
	public Color getColor(String key) {
		return getColor(indexOf(key));
	}
	public static String getColorString(String key) {
		return getColorString(indexOf(key));
	}
	public void setColor(String key, RGB rgb) {
		setColor(indexOf(key), new Color(Display.getCurrent(), rgb));
	}
	/** The color a key has before the user changes it. */
	public Color getDefaultColor(String key) {
		return new ColorSettings().getColor(indexOf(key));
	}
	/**
	 * Each rgb array is serialized while its Color is transient, so after deserialization the
	 * getters rebuild every Color from the saved values.
	 */
	int[] runningColorValues;
	transient Color runningColor;
	int[] readyColorValues;
	transient Color readyColor;
	int[] suspendedColorValues;
	transient Color suspendedColor;
	int[] scavengeColorValues;
	transient Color scavengeColor;
	int[] gcColorValues;
	transient Color gcColor;
	int[] methodColorValues;
	transient Color methodColor;
	int[] jniColorValues;
	transient Color jniColor;
	int[] userEventColorValues;
	transient Color userEventColor;
	int[] pollAndSocketColorValues;
	transient Color pollAndSocketColor;
	int[] missingEventColorValues;
	transient Color missingEventColor;
	int[] missingPacketColorValues;
	transient Color missingPacketColor;
	int[] threadEventColorValues;
	transient Color threadEventColor;
	int[] monitorColorValues;
	transient Color monitorColor;
	int[] markerColorValues;
	transient Color markerColor;
	transient Color inverseMarkerColor;
	int[] threadSeparatorColorValues;
	transient Color threadSeparatorColor;
	int[] kernelCallColorValues;
	transient Color kernelCallColor;
	/**
	 * Creates a new color from the given rgb values.
	 */
	public Color createColor(int[] rgb) {
		// Uses the display of the calling thread, so this must run on a UI thread; rgb needs at
		// least three entries, each 0 to 255.
		return new Color(Display.getCurrent(), rgb[0], rgb[1], rgb[2]);
	}
	/**
	 * Returns the color associated with the given index.
	 * 
	 * @param colorIndex This must be one of the constants
	 *  ColorSettings.RUNNING, READY, SUSPENDED, USER_EVENTS,
	 *  JNI, METHOD, THREAD_EVENT, MONITOR, SCAVENGER,
	 *  GARBAGE_COLLECTION, POLL_AND_SOCKET, MISSING_EVENTS, MISSING_PACKETS,
	 *  MARKER, THREAD_SEPARATOR, or KERNEL_CALL.
	 * @return The color associated with the given index.
	 */
	public Color getColor(int colorIndex) {
		switch (colorIndex) {
			case RUNNING :
				return getRunningColor();
			case READY :
				return getReadyColor();
			case SUSPENDED :
				return getSuspendedColor();
			case USER_EVENTS :
				return getUserEventColor();
			case JNI :
				return getJniColor();
			case METHOD :
				return getMethodColor();
			case THREAD_EVENT :
				return getThreadEventColor();
			case MONITOR :
				return getMonitorColor();
			case SCAVENGER :
				return getScavengeColor();
			case GARBAGE_COLLECTION :
				return getGarbageCollectorColor();
			case POLL_AND_SOCKET :
				return getPollAndSocketColor();
			case MISSING_EVENTS :
				return getMissingEventColor();
			case MISSING_PACKETS :
				return getMissingPacketColor();
			case MARKER :
				return getMarkerColor();
			case THREAD_SEPARATOR :
				return getThreadSeparatorColor();
			case KERNEL_CALL :
				return getKernelCallColor();
			default :
				// An unknown index still returns a new black Color, which is allocated on every
				// call of this kind and never cached.
				System.err.println("Unknown color requested.");//$NON-NLS-1$
				return new Color(Display.getCurrent(), 0,0,0);
		}
	}

	/**
	 * Returns the name of the color range.
	 * @param colorIndex This must be one of the constants
	 *  ColorSettings.RUNNING, READY, SUSPENDED, USER_EVENTS,
	 *  JNI, METHOD, THREAD_EVENT, MONITOR, SCAVENGER,
	 *  GARBAGE_COLLECTION, POLL_AND_SOCKET, MISSING_EVENTS, MISSING_PACKETS,
	 *  MARKER, THREAD_SEPARATOR, or KERNEL_CALL.
	 * @return the name of the color range.
	 */
	public static String getColorString(int colorIndex) {
		switch (colorIndex) {
			case RUNNING :
				return AnalyzerPluginMessages.getString("ColorSettings.Thread_Switches_2");//$NON-NLS-1$
			case READY :
				return AnalyzerPluginMessages.getString("ColorSettings.Ready_3");//$NON-NLS-1$
			case SUSPENDED :
				return AnalyzerPluginMessages.getString("ColorSettings.Suspended_4");//$NON-NLS-1$
			case USER_EVENTS :
				return AnalyzerPluginMessages.getString("ColorSettings.User_Events_5");//$NON-NLS-1$
			case JNI :
				return AnalyzerPluginMessages.getString("ColorSettings.JNI_6");//$NON-NLS-1$
			case METHOD :
				return AnalyzerPluginMessages.getString("ColorSettings.Method_Events_7");//$NON-NLS-1$
			case THREAD_EVENT :
				return AnalyzerPluginMessages.getString("ColorSettings.Thread_Events_8");//$NON-NLS-1$
			case MONITOR :
				return AnalyzerPluginMessages.getString("ColorSettings.Monitor_Events_9");//$NON-NLS-1$
			case SCAVENGER :
				return AnalyzerPluginMessages.getString("ColorSettings.LGC_10");//$NON-NLS-1$
			case GARBAGE_COLLECTION :
				return AnalyzerPluginMessages.getString("ColorSettings.GGC_11");//$NON-NLS-1$
			case POLL_AND_SOCKET :
				return AnalyzerPluginMessages.getString("ColorSettings.Profiler_Events_12");//$NON-NLS-1$
			case MISSING_EVENTS :
				return AnalyzerPluginMessages.getString("ColorSettings.Missing_Thread_Switch_Events_13");//$NON-NLS-1$
			case MISSING_PACKETS :
				return AnalyzerPluginMessages.getString("ColorSettings.Missing_Packets_14");//$NON-NLS-1$
			case MARKER :
				return AnalyzerPluginMessages.getString("ColorSettings.Markers_15");//$NON-NLS-1$
			case THREAD_SEPARATOR :
				return AnalyzerPluginMessages.getString("ColorSettings.Thread_Separators_16");//$NON-NLS-1$
			case KERNEL_CALL :
				return AnalyzerPluginMessages.getString("ColorSettings.Kernel_Calls_17");//$NON-NLS-1$
			default :
				return AnalyzerPluginMessages.getString("ColorSettings.Unknown_Color_Index_18");//$NON-NLS-1$
		}
	}
	/**
	 * Returns the color associated with events in Garbage Collectors.
	 * 
	 * @return the color associated with events in Garbage Collectors.
	 */
	public Color getGarbageCollectorColor() {
		// Lazy init: a cached Color wins, otherwise missing rgb values fall back to the defaults,
		// and the built Color is cached for later calls.
		if (gcColor != null) {
			return gcColor;
		} else if (gcColorValues == null) {
			gcColorValues = new int[3];
			gcColorValues[0] = 150;
			gcColorValues[1] = 0;
			gcColorValues[2] = 0;
		}
 		// Reached also when rgb values survive deserialization but the Color is null, so saved
 		// values are preferred over the defaults.
 		gcColor = createColor(gcColorValues);
 		return gcColor;
	}
	/**
	 * Returns the inverse of the marker color, built from
	 * the marker rgb values.
	 * 
	 * @return the inverse of the marker color.
	 * @see #getMarkerColor
	 */
	public Color getInverseMarkerColor() {
		// Cached separately from markerColor, so a later setMarkerColor does not change an inverse
		// that was already built.
		if (inverseMarkerColor != null) {
			return inverseMarkerColor;
		} else if (markerColorValues == null) {
			markerColorValues = new int[3];
			markerColorValues[0] = 182;
			markerColorValues[1] = 72;
			markerColorValues[2] = 76;
		}
		// Each channel is reflected about 255; the default marker 182,72,76 gives 73,183,179.
		int[] invertedMarker = {
			255 - markerColorValues[0],
				255 - markerColorValues[1],
				255 - markerColorValues[2]};
 		inverseMarkerColor = createColor(invertedMarker);
 		return inverseMarkerColor;
	}
	/**
	 * Returns the color associated with JNI events.
	 * 
	 * @return the color associated with JNI events.
	 */
	public Color getJniColor() {
		if (jniColor != null) {
			return jniColor;
		} else if (jniColorValues == null) {
			jniColorValues = new int[3];
			jniColorValues[0] = 70;
			jniColorValues[1] = 90;
			jniColorValues[2] = 140;
		}
		// Packs the channels into 0xRRGGBB; the defaults 70,90,140 give 0x465A8C. The packed value
		// is not used further.
		int jniColorPacked = jniColorValues[0];
		jniColorPacked <<= 8;
		jniColorPacked |= jniColorValues[1];
		jniColorPacked <<= 8;
		jniColorPacked |= jniColorValues[2];
 		jniColor = createColor(jniColorValues);
 		return jniColor;
	}
	/**
	 * Returns the KernelCall color.
	 * @return the KernelCall color.
	 */
	public Color getKernelCallColor() {
		if (kernelCallColor != null) {
			return kernelCallColor;
		} else if (kernelCallColorValues == null) {
			kernelCallColorValues = new int[3];
			kernelCallColorValues[0] = 40;
			kernelCallColorValues[1] = 100;
			kernelCallColorValues[2] = 40;
		}
 		kernelCallColor = createColor(kernelCallColorValues);
 		return kernelCallColor;
	}
	/**
	 * Returns the marker color.
	 * 
	 * @return the marker color.
	 */
	public Color getMarkerColor() {
		if (markerColor != null) {
			return markerColor;
		} else if (markerColorValues == null) {
			// Keep in step with the defaults in getInverseMarkerColor.
			markerColorValues = new int[3];
			markerColorValues[0] = 182;
			markerColorValues[1] = 72;
			markerColorValues[2] = 76;
		}
 		markerColor = createColor(markerColorValues);
 		return markerColor;
	}
	/**
	 * Returns the color associated with events in Method Events.
	 * 
	 * @return the color associated with events in Method Events.
	 */
	public Color getMethodColor() { 
		if (methodColor != null) {
			return methodColor;
		} else if (methodColorValues == null) {
			methodColorValues = new int[3];
			methodColorValues[0] = 130;
			methodColorValues[1] = 130;
			methodColorValues[2] = 250;
		}
 		methodColor = createColor(methodColorValues);
 		return methodColor;
	}
	/**
	 * Returns the color associated with events which are missing
	 * due to a dropped packet, or a profiler switch.
	 * 
	 * @return the color associated with events which are missing
	 * due to a dropped packet, or a profiler switch.
	 */
	public Color getMissingEventColor() { 
		if (missingEventColor != null) {
			return missingEventColor;
		} else if (missingEventColorValues == null) {
			missingEventColorValues = new int[3];
			missingEventColorValues[0] = 100;
			missingEventColorValues[1] = 100;
			missingEventColorValues[2] = 100;
		}
 		missingEventColor = createColor(missingEventColorValues);
 		return missingEventColor;
	}
	/**
	 * Returns the color to be used for dropped packets in Analyzer.
	 * 
	 * @return the color to be used for dropped packets.
	 */
	public Color getMissingPacketColor() { 
		if (missingPacketColor != null) {
			return missingPacketColor;
		} else if (missingPacketColorValues == null) {
			missingPacketColorValues = new int[3];
			missingPacketColorValues[0] = 200;
			missingPacketColorValues[1] = 200;
			missingPacketColorValues[2] = 200;
		}
 		missingPacketColor = createColor(missingPacketColorValues);
 		return missingPacketColor;
	}
	/**
	 * Returns the color associated with events in Monitor Events.
	 * 
	 * @return the color associated with events in Monitor Events.
	 */
	public Color getMonitorColor() {
		if (monitorColor != null) {
			return monitorColor;
		} else if (monitorColorValues == null) {
			monitorColorValues = new int[3];
			monitorColorValues[0] = 200;
			monitorColorValues[1] = 60;
			monitorColorValues[2] = 60;
		}
 		monitorColor = createColor(monitorColorValues);
 		return monitorColor;
	}
	/**
	 * Returns the color associated with events blocking in poll and/or socket.
	 * 
	 * @return the color associated with events blocking in poll and/or socket.
	 */
	public Color getPollAndSocketColor() { 
		if (pollAndSocketColor != null) {
			return pollAndSocketColor;
		} else if (pollAndSocketColorValues == null) {
			pollAndSocketColorValues = new int[3];
			pollAndSocketColorValues[0] = 255;
			pollAndSocketColorValues[1] = 140;
			pollAndSocketColorValues[2] = 0;
		}
 		pollAndSocketColor = createColor(pollAndSocketColorValues);
 		return pollAndSocketColor;
	}
	/**
	 * Returns the color associated with Ready threads.
	 * 
	 * @return the color associated with Ready threads.
	 */
	public Color getReadyColor() {
		if (readyColor != null) {
			return readyColor;
		} else if (readyColorValues == null) {
			readyColorValues = new int[3];
			readyColorValues[0] = 229;
			readyColorValues[1] = 130;
			readyColorValues[2] = 68;
		}
 		readyColor = createColor(readyColorValues);
 		return readyColor;
 
	}
	/**
	 * Returns the color associated with Running threads.
	 * 
	 * @return the color associated with Running threads.
	 */
	public Color getRunningColor() {
		if (runningColor != null) {
			return runningColor;
		} else if (runningColorValues == null) {
			runningColorValues = new int[3];
			runningColorValues[0] = 68;
			runningColorValues[1] = 147;
			runningColorValues[2] = 85;
		}
 		runningColor = createColor(runningColorValues);
 		return runningColor;
	}

	/**
	 * Returns the color associated with events in Scavenge Events.
	 * 
	 * @return the color associated with events in Scavenge Events.
	 */
	public Color getScavengeColor() {
		if (scavengeColor != null) {
			return scavengeColor;
		} else if (scavengeColorValues == null) {
			scavengeColorValues = new int[3];
			scavengeColorValues[0] = 255;
			scavengeColorValues[1] = 0;
			scavengeColorValues[2] = 0;
		}
 		scavengeColor = createColor(scavengeColorValues);
 		return scavengeColor;
	}
	/**
	 * Returns the color associated with Suspended threads.
	 * 
	 * @return the color associated with Suspended threads.
	 */
	public Color getSuspendedColor() {
		if (suspendedColor != null) {
			return suspendedColor;
		} else if (suspendedColorValues == null) {
			suspendedColorValues = new int[3];
			suspendedColorValues[0] = 100;
			suspendedColorValues[1] = 100;
			suspendedColorValues[2] = 100;
		}
 		suspendedColor = createColor(suspendedColorValues);
 		return suspendedColor;

	}
	/**
	 * Returns the color associated with thread events, like
	 * thread creation/end, start/ready.
	 * 
	 * @return the color associated with thread events.
	 */
	public Color getThreadEventColor() {
		if (threadEventColor != null) {
			return threadEventColor;
		} else if (threadEventColorValues == null) {
			threadEventColorValues = new int[3];
			threadEventColorValues[0] = 0;
			threadEventColorValues[1] = 0;
			threadEventColorValues[2] = 0;
		}
 		threadEventColor = createColor(threadEventColorValues);
 		return threadEventColor;
	}
	/**
	 * Returns the color associated with thread separators in
	 * the Analyzer time line.
	 * 
	 * @return the color associated with thread separators in
	 * the Analyzer time line.
	 */
	public Color getThreadSeparatorColor() {
		if (threadSeparatorColor != null) {
			return threadSeparatorColor;
		} else if (threadSeparatorColorValues == null) {
			threadSeparatorColorValues = new int[3];
			threadSeparatorColorValues[0] = 200;
			threadSeparatorColorValues[1] = 200;
			threadSeparatorColorValues[2] = 200;
		}
 		threadSeparatorColor = createColor(threadSeparatorColorValues);
 		return threadSeparatorColor;
	}
	/**
	 * Returns the color associated with events in User Events.
	 * 
	 * @return the color associated with events in User Events.
	 */
	public Color getUserEventColor() {
		if (userEventColor != null) {
			return userEventColor;
		} else if (userEventColorValues == null) {
			userEventColorValues = new int[3];
			userEventColorValues[0] = 98;
			userEventColorValues[1] = 155;
			userEventColorValues[2] = 147;
		}
 		userEventColor = createColor(userEventColorValues);
 		return userEventColor;
	}
	/**
	 * Sets the color associated with the given index.
	 * @param colorIndex the index of the color to set.
	 * @param newColor the new color to set.
	 */
	public void setColor(int colorIndex, Color newColor) {
		// Indexes outside RUNNING to KERNEL_CALL are reported on stderr and change nothing.
		switch (colorIndex) {
			case RUNNING :
				setRunningColor(newColor);
				break;
			case READY :
				setReadyColor(newColor);
				break;
			case SUSPENDED :
				setSuspendedColor(newColor);
				break;
			case USER_EVENTS :
				setUserEventColor(newColor);
				break;
			case JNI :
				setJniColor(newColor);
				break;
			case METHOD :
				setMethodColor(newColor);
				break;
			case THREAD_EVENT :
				setThreadEventColor(newColor);
				break;
			case MONITOR :
				setMonitorColor(newColor);
				break;
			case SCAVENGER :
				setScavengeColor(newColor);
				break;
			case GARBAGE_COLLECTION :
				setGarbageCollectorColor(newColor);
				break;
			case POLL_AND_SOCKET :
				setPollAndSocketColor(newColor);
				break;
			case MISSING_EVENTS :
				setMissingEventColor(newColor);
				break;
			case MISSING_PACKETS :
				setMissingPacketColor(newColor);
				break;
			case MARKER :
				setMarkerColor(newColor);
				break;
			case THREAD_SEPARATOR :
				setThreadSeparatorColor(newColor);
				break;
			case KERNEL_CALL :
				setKernelCallColor(newColor);
				break;
			default :
				System.err.println("Unknown color set.");//$NON-NLS-1$
		}
	}
	/**
	 * Helper function that copies the rgb values of the given
	 * color into the given array.
	 */
	public void setColorValues(int [] toSet, Color fromColor) {
		// A new array made here is local only, so when the field is null the rgb values are not
		// stored and are lost on serialization.
		if (toSet == null) {
			toSet = new int[3];
		}
		// Throws NullPointerException when fromColor is null.
		toSet[0] = fromColor.getRed();
		toSet[1] = fromColor.getGreen();
		toSet[2] = fromColor.getBlue(); 		
	}
	
	/**
	 * Copies the rgb values of the given color into the given array,
	 * creating the array when it is null, and returns it.
	 */
	private int[] storeColorValues(int[] toSet, Color fromColor) {
		if (toSet == null) {
			toSet = new int[3];
		}
		setColorValues(toSet, fromColor);
		return toSet;
	}

	/**
	 * Sets the color associated with events in Garbage Collectors.
	 * @param newColor The color to set.
	 */
	public void setGarbageCollectorColor(Color newColor) {
		// The cached Color is replaced without disposing the previous one; who owns and disposes
		// Colors is left to the caller.
		gcColor = newColor;
		// Keeps the serialized rgb values in step with the Color so that the choice survives a
		// save and reload.
		gcColorValues = storeColorValues(gcColorValues,newColor);	
	}
	/**
	 * Sets the color associated with events in JNI Events.
	 * @param newColor The color to set.
	 */
	public void setJniColor(Color newColor) {
		jniColor = newColor;
		jniColorValues = storeColorValues(jniColorValues,newColor);
	}
	/**
	 * Sets the color for kernel call events to the given value.
	 * @param newColor the color to be used for kernel call events.
	 */
	public void setKernelCallColor(Color newColor) {
		kernelCallColor = newColor;
		kernelCallColorValues = storeColorValues(kernelCallColorValues,newColor);	
	}
	/**
	 * Sets the marker color to the given value.
	 * @param newColor the color to be used for markers.
	 */
	public void setMarkerColor(Color newColor) {
		markerColor = newColor;
		markerColorValues = storeColorValues(markerColorValues,newColor);	
	}
	/**
	 * Sets the color associated with events in Method Events.
	 * 
	 * @param newColor sets the color associated with events in Method Events.
	 */
	public void setMethodColor(Color newColor) {
		methodColor = newColor;
		methodColorValues = storeColorValues(methodColorValues,newColor);	
	}
	/**
	 * Sets the color associated with events which are missing
	 * due to a dropped packet, or a profiler switch.
	 * @param newColor the new color of events which are missing from trace events (due to a
	 * dropped packet, or a profiler switch).
	 */
	public void setMissingEventColor(Color newColor) {
		missingEventColor = newColor;
		missingEventColorValues = storeColorValues(missingEventColorValues,newColor);	
	}
	/**
	 * Sets the color to be used for dropped packets.
	 * @param newColor the new color of events which are missing from profiler events (due to a
	 * dropped packet).
	 */
	public void setMissingPacketColor(Color newColor) {
		missingPacketColor = newColor;
		missingPacketColorValues = storeColorValues(missingPacketColorValues,newColor);	
	}
	/**
	 * Sets the color associated with events in Monitor Events.
	 * @param newColor The color to set.
	 */
	public void setMonitorColor(Color newColor) {
		monitorColor = newColor;
		monitorColorValues = storeColorValues(monitorColorValues,newColor);	
	}
	/**
	 * Sets the color associated with events blocking in poll and/or socket.
	 * 
	 * @param newColor Sets the color associated with events blocking in poll and/or socket.
	 */
	public void setPollAndSocketColor(Color newColor) {
		pollAndSocketColor = newColor;
		pollAndSocketColorValues = storeColorValues(pollAndSocketColorValues,newColor);	
	}
	/**
	 * Sets the color associated with Ready threads.
	 * @param newColor the new color of Ready threads.
	 */
	public void setReadyColor(Color newColor) {
		readyColor = newColor;
		readyColorValues = storeColorValues(readyColorValues,newColor);	
	}
	/**
	 * Sets the color associated with Running threads.
	 * @param newColor the new color of Running threads.
	 */
	public void setRunningColor(Color newColor) {
		runningColor = newColor;
		runningColorValues = storeColorValues(runningColorValues,newColor);	
	}
	/**
	 * Sets the color associated with events in Scavenge Events.
	 * @param newColor the new color for events in Scavenge events.
	 */
	public void setScavengeColor(Color newColor) {
		scavengeColor = newColor;
		scavengeColorValues = storeColorValues(scavengeColorValues,newColor);	
	}
	/**
	 * Sets the color associated with Suspended threads.
	 * @param newColor the new color of Suspended threads.
	 */
	public void setSuspendedColor(Color newColor) {
		suspendedColor = newColor;
		suspendedColorValues = storeColorValues(suspendedColorValues,newColor);	
	}
	/**
	 * Sets the color for thread events to be the specified color.
	 * @param newColor the color to set for thread events.
	 */
	public void setThreadEventColor(Color newColor) {
		threadEventColor = newColor;
		threadEventColorValues = storeColorValues(threadEventColorValues,newColor);	
	}
	/**
	 * Sets the color of thread separators in 
	 * the Analyzer time line to equal the given parameter.
	 * @param newColor the color to be set.
	 */
	public void setThreadSeparatorColor(Color newColor) {
		threadSeparatorColor = newColor;
		threadSeparatorColorValues = storeColorValues(threadSeparatorColorValues, newColor);	
	}
	/**
	 * Sets the color associated with events in User Events.
	 * @param newColor sets the color associated with events in User Events.
	 */
	public void setUserEventColor(Color newColor) {
		userEventColor = newColor;
		userEventColorValues = storeColorValues(userEventColorValues,newColor);	
	}
}
