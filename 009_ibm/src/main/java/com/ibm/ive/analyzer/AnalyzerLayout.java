/*
 * Builds the analyzer perspective: the action sets, Show View shortcuts and folders of views that
 * the workbench lays out when the perspective first opens.
 */
package com.ibm.ive.analyzer;

import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.console.IConsoleConstants;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class AnalyzerLayout implements IPerspectiveFactory {


	 public static final String THREAD_VIEW_ID = "com.ibm.ive.analyzer.ThreadViewGlobalPart";
	 public static final String USER_EVENTS_VIEW_ID = "com.ibm.ive.analyzer.UserEventsControlsViewPart";
	 public static final  String MEMORY_VIEW_ID = "com.ibm.ive.analyzer.MemorySpaceSegmentsViewPart";
	 public static final String THREAD_INFO_VIEW_ID = "com.ibm.ive.analyzer.ThreadInfoViewPart";
	 public static final String VM_STATS_VIEW_ID = "com.ibm.ive.analyzer.VmStatsViewPart";
	 public static final String ANALYZER_PERSPECTIVE = "com.ibm.ive.analyzer.AnalyzerLayout";



	public AnalyzerLayout() {
		super();
	}

	
	public void createInitialLayout(IPageLayout layout) {
		
		String editorArea = layout.getEditorArea();
		// The editor area is hidden, but its id is still used below as the anchor for the first
		// folder.
		layout.setEditorAreaVisible(false);
		layout.addActionSet("com.ibm.ive.analyzer.AnalyzerActionSet"); //$NON-NLS-1$
		layout.addActionSet(IDebugUIConstants.LAUNCH_ACTION_SET);
		layout.addActionSet(IDebugUIConstants.DEBUG_ACTION_SET);

		layout.addShowViewShortcut(THREAD_VIEW_ID);
		layout.addShowViewShortcut(USER_EVENTS_VIEW_ID);
		layout.addShowViewShortcut(MEMORY_VIEW_ID);
		layout.addShowViewShortcut(THREAD_INFO_VIEW_ID);
		layout.addShowViewShortcut(VM_STATS_VIEW_ID);

		layout.addShowViewShortcut("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
        
		// Places the main folder to the right of the editor area with a 0.50 split. The folder ids
		// "main" and "console" are referred to by name in later createFolder calls, so a rename
		// must be made in both places.
		IFolderLayout mainFolder = layout.createFolder("main", IPageLayout.RIGHT, (float)0.50, editorArea); //$NON-NLS-1$
		mainFolder.addView(THREAD_VIEW_ID);
		mainFolder.addView(USER_EVENTS_VIEW_ID);
		mainFolder.addView(MEMORY_VIEW_ID);
		mainFolder.addView(THREAD_INFO_VIEW_ID);

        // Splits main's space so that main keeps the top 60 percent and the console folder takes
        // the rest below it.
        IFolderLayout consoleFolder = layout.createFolder("console", IPageLayout.BOTTOM, (float)0.60, "main"); //$NON-NLS-1$ //$NON-NLS-2$
		consoleFolder.addView(IConsoleConstants.ID_CONSOLE_VIEW);

		// Splits the console's space in half, putting the properties and VM statistics folder to
		// its left.
		IFolderLayout infoFolder = layout.createFolder("info", IPageLayout.LEFT, (float)0.50, "console"); //$NON-NLS-1$ //$NON-NLS-2$
		infoFolder.addView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
		infoFolder.addView(VM_STATS_VIEW_ID);

	}
}
