/*
 * String property keys for analyzer settings, added to those from IBasicProperties: the trace
 * file, root node, event sources, colors, two marker times, view layout and drawing options.
 */
package com.ibm.ive.analyzer.ui.model;

import com.ibm.jface.old.IBasicProperties;

public interface IAnalyzerSettingsProperties extends IBasicProperties {
    public static final String P_TRACE_FILE_NAME = "traceFileName";
    public static final String P_TRACE_FILE_PATH = "traceFilePath";
    public static final String P_TRACE_FILE = "traceFile";
    public static final String P_ROOT_NODE = "rootNode";
    public static final String P_EVENT_SOURCES = "eventSources";
    public static final String P_COLOR_SETTINGS = "colorSettings";
    public static final String P_MARKER_ONE_TIME = "markerOneTime";
    public static final String P_MARKER_TWO_TIME = "markerTwoTime";
    /**
     * Global and local views each get a start time, width and resolution key, so the two sets run
     * in parallel.
     */
    public static final String P_GLOBAL_VIEW_START_TIME = "globalViewStartTime";
    public static final String P_GLOBAL_VIEW_WIDTH = "globalViewWidth";
    public static final String P_GLOBAL_VIEW_RESOLUTION = "globalViewResolution";
    public static final String P_LOCAL_VIEW_START_TIME = "localViewStartTime";
    public static final String P_LOCAL_VIEW_WIDTH = "localViewWidth";
    public static final String P_LOCAL_VIEW_RESOLUTION = "localViewResolution";
    /**
     * The key string begins with localView although the constant name does not.
     */
    public static final String P_MOUSE_POLICY = "localViewMousePolicy";
    /**
     * First-visible-index keys for the local and global views follow the same parallel naming.
     */
    public static final String P_LOCAL_VIEW_FIRST_VISIBLE_INDEX = "localViewFirstVisibleIndex";
    public static final String P_GLOBAL_VIEW_FIRST_VISIBLE_INDEX = "globalViewFirstVisibleIndex";
    public static final String P_DRAW_USER_EVENT_NUMBERS = "drawUserEventNumbers";
    public static final String P_DRAW_VERBOSE_THREAD_NAMES = "drawVerboseThreadNames";
    public static final String P_EVENT_DISPLAY_FILTER = "eventDisplayFilter";
    public static final String P_THREAD_HEIGHT = "threadHeight";
    public static final String P_NEXT_THREAD_SWITCH = "nextThreadSwitch";
}
