/*
 * Builds the starting layout of the MIDP perspective around the editor area. The property sheet
 * and a stack view share a tabbed folder below the editor, and the task list sits to the right of
 * that folder. The outline and package explorer share a folder to the right of the editor. It also
 * adds the launch and element-creation action sets, plus menu shortcuts to views and to the MIDP
 * and Java creation wizards.
 */
package com.ibm.ive.midp.gui.perspective;

import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/** 
 * The class that implements which items make up the layout of the MIDP perspective
 */
public class MIDletPerspective implements IPerspectiveFactory {
	
	/**
	 * The perspective's identifier, exposed as a public constant.
	 */
	public static final String ID = "com.ibm.ive.midp.gui.perspective";
	
	/**
	 * Adds the layout items
	 * 
	 * @see org.eclipse.ui.IPerspectiveFactory#createInitialLayout(IPageLayout)
	 */
	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// The ratio 0.75 splits the space now held by the editor area, and the new folder takes
		// the bottom part.
		IFolderLayout outputstack = layout.createFolder("southwest", IPageLayout.BOTTOM, (float) 0.75, editorArea);
		outputstack.addView(IPageLayout.ID_PROP_SHEET);
		outputstack.addView("com.ibm.ive.midp.gui.stackview");
			
		// Refers to the folder by its id "southwest", so that folder must be created first and the
		// two strings must match.
		layout.addView(IPageLayout.ID_TASK_LIST, IPageLayout.RIGHT, (float) 0.50, "southwest"); //$NON-NLS-1$
		
		// The ratio 0.80 splits the editor area, which by now is already reduced by the folder
		// below it.
		IFolderLayout rightBottom = layout.createFolder("east", IPageLayout.RIGHT, (float) 0.80, editorArea);
		rightBottom.addView(IPageLayout.ID_OUTLINE);
		rightBottom.addView(JavaUI.ID_PACKAGES);

		// Puts launch actions and MIDP element-creation actions on the toolbar and menus of this
		// perspective.
		layout.addActionSet(IDebugUIConstants.LAUNCH_ACTION_SET);
		layout.addActionSet("com.ibm.ive.midp.rad.midpElementCreationActionSet");

		// Add the short cuts to views and wizards
		layout.addShowViewShortcut(IPageLayout.ID_PROP_SHEET);
		layout.addShowViewShortcut("com.ibm.ive.midp.gui.stackview");
		layout.addShowViewShortcut(IPageLayout.ID_TASK_LIST); 
		layout.addShowViewShortcut(JavaUI.ID_TYPE_HIERARCHY);
		layout.addShowViewShortcut(JavaUI.ID_PACKAGES);
		layout.addShowViewShortcut(JavaUI.ID_PROJECTS_VIEW);
		layout.addShowViewShortcut(JavaUI.ID_PACKAGES_VIEW);
		layout.addShowViewShortcut(JavaUI.ID_TYPES_VIEW);
		layout.addShowViewShortcut(JavaUI.ID_MEMBERS_VIEW);

		// These entries only add menu shortcuts; each wizard id must match a registered wizard to
		// appear.
		layout.addNewWizardShortcut("com.ibm.ive.midp.rad.wizards.NewMIDPAlertWizard");
		layout.addNewWizardShortcut("com.ibm.ive.midp.rad.wizards.NewMIDPCanvasWizard");
		layout.addNewWizardShortcut("com.ibm.ive.midp.rad.wizards.NewMIDPFormWizard");
		layout.addNewWizardShortcut("com.ibm.ive.midp.rad.wizards.NewMIDPListWizard");
		layout.addNewWizardShortcut("com.ibm.ive.midp.rad.wizards.NewMIDPTextBoxWizard");
		layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewPackageCreationWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewClassCreationWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewInterfaceCreationWizard"); //$NON-NLS-1$
		layout.addNewWizardShortcut("org.eclipse.jdt.ui.wizards.NewSnippetCreationWizard");
	}
}
