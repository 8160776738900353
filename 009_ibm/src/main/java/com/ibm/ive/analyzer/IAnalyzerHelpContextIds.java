/*
 * Help context IDs for the analyzer's actions, launch tabs, dialogs and views, each built by
 * appending a context name to PREFIX. The string value, not the constant's name, identifies a help
 * context, so renaming a constant is harmless while editing a value changes which help entry it
 * points to.
 */
package com.ibm.ive.analyzer;

/**
 * Help context identifiers used by the Analyzer. Each identifier
 * is the plug-in prefix followed by the context name.
 */
public interface IAnalyzerHelpContextIds 
{		   
  	
    /**
	 * The prefix for all help context identifiers of the Analyzer.
	 */
    public static final String PREFIX = "com.ibm.ive.analyzer."; //$NON-NLS-1$
  
    //-----------
    // ACTIONS		
    //-----------  
    
    public static final String CONNECT_ACTION = PREFIX + "connect_action_context";  //$NON-NLS-1$
    /**
     * For example this value is "com.ibm.ive.analyzer.setAnalyzerInfoFilePath_action_context";
     * PREFIX already ends in a dot, so names are appended without one.
     */
    public static final String SET_ANALYZER_INFO_FILE_PATH_ACTION = PREFIX + "setAnalyzerInfoFilePath_action_context";  //$NON-NLS-1$    
    /**
     * Each action context is a camel-case action name followed by _action_context.
     */
    public static final String POLL_ONCE_ACTION = PREFIX + "pollOnce_action_context";  //$NON-NLS-1$    
    public static final String SHOW_MEMORY_AS_HEX_ACTION = PREFIX + "showMemoryAsHex_action_context";  //$NON-NLS-1$   
    public static final String DISCONNECT_ACTION = PREFIX + "disconnect_action_context";  //$NON-NLS-1$   
    public static final String RESET_MAXIMUMS_ACTION = PREFIX + "resetMaximums_action_context";
    public static final String SET_COLORS_ACTION = PREFIX + "setColors_action_context";  //$NON-NLS-1$   
    public static final String SET_THREAD_HEIGHT_ACTION = PREFIX + "setThreadHeight_action_context";  //$NON-NLS-1$   
    public static final String MEMORY_ARGUMENTS_ACTION = PREFIX + "memoryArguments_action_context";  //$NON-NLS-1$      
    public static final String POLLING_ACTION = PREFIX + "polling_action_context";  //$NON-NLS-1$      
    /**
     * The context name here starts with a capital letter, so the value differs in case from its
     * neighbours and must be matched exactly as written.
     */
    public static final String EVENT_DISPLAY_SHOW_PACKAGES_NAMES_ACTION = PREFIX + "EventDisplayShowPackageNames_action_context";  //$NON-NLS-1$   
    public static final String SHOW_NANO_SECONDS_ACTION = PREFIX + "showNanoseconds_action_context";  //$NON-NLS-1$   
    public static final String SAVE_EVENTS_AS_TEXT_ACTION = PREFIX + "saveEventsAsText_action_context";  //$NON-NLS-1$      
    /**
     * The value says launchUserEventAnalyzer in the singular, so searching the code for the
     * constant's wording will not find the string.
     */
    public static final String LAUNCH_USER_EVENTS_ACTION = PREFIX + "launchUserEventAnalyzer_action_context";  //$NON-NLS-1$   
    public static final String OPEN_TRACE_FILE_ACTION = PREFIX + "openTraceFile_action_context";  //$NON-NLS-1$        
    public static final String SAVE_TRACE_FILE_ACTION = PREFIX + "saveTraceFile_action_context";  //$NON-NLS-1$     
    public static final String SAVE_TRACE_AS_TEXT_ACTION = PREFIX + "saveTraceAsText_action_context";  //$NON-NLS-1$  
    public static final String SET_EVENT_DISPLAY_FILTERS_ACTION = PREFIX + "setEventDisplayFilters_action_context";  //$NON-NLS-1$  
    public static final String DRAW_USER_EVENT_NUMBERS_ACTION = PREFIX + "drawUserEventNumbers_action_context";  //$NON-NLS-1$  
    public static final String START_TRACING_ACTION = PREFIX + "startTracing_action_context";  //$NON-NLS-1$   
    public static final String STOP_TRACING_ACTION = PREFIX + "stopTracing_action_context";  //$NON-NLS-1$
    public static final String DOWNLOAD_ACTION = PREFIX + "downloadTrace_action_context";  //$NON-NLS-1$        
    /**
     * This context name uses underscores between words, unlike the camel-case action names around
     * it.
     */
    public static final String DRAW_VERBOSE_THREAD_NAMES_ACTION = PREFIX + "draw_verbose_thread_names_action_context";
    public static final String ZOOM_FULL_ACTION = PREFIX + "zoomFull_action_context";
    public static final String NEXT_THREAD_SWITCH_ACTION = PREFIX + "nextThreadSwitch_action_context";
    public static final String ADD_THREADS_ACTION = PREFIX + "addThreads_action_context";
    public static final String REMOVE_THREADS_ACTION = PREFIX + "removeThreads_action_context";
    /**
     * Starts with a capital R, like the separate-threads value below, while the other thread
     * actions start lower case.
     */
    public static final String RELOCATE_THREADS_ACTION = PREFIX + "RelocateThreads_action_context";
    public static final String COMBINE_THREADS_ACTION = PREFIX + "combineThreads_action_context";
    /**
     * The constant is spelled SEPERATE but its value says SeparateThreads; code refers to the
     * constant and help lookup uses the value, so each must be matched as it stands.
     */
    public static final String SEPERATE_THREADS_ACTION = PREFIX + "SeparateThreads_action_context";
    /**
     * The value says analyzeDropDown, not the constant's ANALYZER wording.
     */
    public static final String ANALYZER_DROP_DOWN_ACTION = PREFIX + "analyzeDropDown_action_context";

    //--------------------------
    // LAUNCH CONFIGURATION TABS
    //--------------------------
    public static final String ANALYZER_LAUNCH_CONFIGURATION_DIALOG_MAIN_TAB = PREFIX + "analyzer_launch_configuration_dialog_main_tab";  //$NON-NLS-1$    
    /**
     * The value puts a colon after remote_analyzer, so it is not the main tab's value with a
     * remote_ prefix and must be matched character for character.
     */
    public static final String REMOTE_ANALYZER_LAUNCH_CONFIGURATION_DIALOG_MAIN_TAB = PREFIX + "remote_analyzer:launch_configuration_dialog_main_tab";  //$NON-NLS-1$    
    
    //---------------
    // DIALOG BOXES
    //---------------
    
    public static final String COMBINE_THREADS_DIALOG = PREFIX + "combine_threads_dialog_context";  //$NON-NLS-1$
    /**
     * Dialog contexts switch to lower-case words joined by underscores and ending in
     * _dialog_context.
     */
    public static final String EVENT_DISPLAY_FILTERS_DIALOG = PREFIX + "event_display_filters_dialog_context";  //$NON-NLS-1$
    public static final String MEMORY_ARGUMENTS_DIALOG = PREFIX + "memory_arguments_dialog_context";  //$NON-NLS-1$
    public static final String POLLING_DIALOG = PREFIX + "polling_dialog_context";  //$NON-NLS-1$
    public static final String RELOCATE_THREADS_DIALOG = PREFIX + "relocate_threads_dialog_context";  //$NON-NLS-1$
    public static final String SELECTION_DIALOG = PREFIX + "selection_dialog_context";  //$NON-NLS-1$
    public static final String TEXT_DIALOG = PREFIX + "text_dialog_context";  //$NON-NLS-1$
    public static final String USER_EVENT_TYPE_DIALOG = PREFIX + "user_event_type_dialog_context";  //$NON-NLS-1$
    public static final String ADVANCED_CONTROL_DIALOG = PREFIX + "advanced_control_dialog_context";  //$NON-NLS-1$
    public static final String COLORS_DIALOG = PREFIX + "colors_dialog_context";  //$NON-NLS-1$
    public static final String CONNECTION_DIALOG = PREFIX + "connection_dialog_context";  //$NON-NLS-1$
    public static final String ERRORS_DIALOG = PREFIX + "errors_dialog_context";  //$NON-NLS-1$
    /**
     * The value reads set_thead_height, not set_thread_height, so typing the expected name by hand
     * will not match it.
     */
    public static final String SET_THREAD_HEIGHT_DIALOG = PREFIX + "set_thead_height_dialog_context";  //$NON-NLS-1$
    public static final String TRACE_RULES_DIALOG = PREFIX + "trace_rules_dialog_context";  //$NON-NLS-1$
    public static final String TRIGGER_DIALOG = PREFIX + "trigger_dialog_context";  //$NON-NLS-1$
    public static final String TRIGGER_CREATION_DIALOG = PREFIX + "trigger_creation_dialog_context";  //$NON-NLS-1$
    /**
     * Creation and editing of triggers each have their own context, separate from the general
     * trigger dialog's.
     */
    public static final String TRIGGER_EDITING_DIALOG = PREFIX + "trigger_editing_dialog_context";  //$NON-NLS-1$
    

    //---------------
    // VIEWS
    //---------------
    public static final String TRACE_ANALYZER_VIEW = PREFIX + "trace_analyzer_view_context";  //$NON-NLS-1$
    /**
     * View contexts follow the dialog pattern with a _view_context ending, as in
     * "com.ibm.ive.analyzer.user_events_analyzer_view_context".
     */
    public static final String USER_EVENTS_ANALYZER_VIEW = PREFIX + "user_events_analyzer_view_context";  //$NON-NLS-1$
    public static final String THREAD_INFORMATION_VIEW = PREFIX + "thread_information_view_context";  //$NON-NLS-1$
    public static final String MEMORY_INFORMATION_VIEW = PREFIX + "memory_information_view_context";  //$NON-NLS-1$
    public static final String GARBAGE_COLLECTION_STATISTICS_VIEW = PREFIX + "garbage_collection_statistics_view_context";  //$NON-NLS-1$
}
