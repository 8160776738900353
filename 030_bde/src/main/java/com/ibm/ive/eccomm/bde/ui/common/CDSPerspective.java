package com.ibm.ive.eccomm.bde.ui.common;

import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.ui.IFolderLayout;
import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

/**
 * The bundle development perspective: the projects on the left, the bundle servers and the
 * client below them, the editors in the middle and the bundle details, snapshots and client log
 * under the editors.
 */
public class CDSPerspective implements IPerspectiveFactory {

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();

		// A ratio of 0.25 gives the left folder a quarter of the width beside the editor area.
		IFolderLayout left = layout.createFolder("left", IPageLayout.LEFT, 0.25f, editorArea); //$NON-NLS-1$
		left.addView(JavaUI.ID_PACKAGES);
		left.addView(IPageLayout.ID_RES_NAV);

		// Placed relative to the folder id "left", which must match the id created above. A ratio
		// of 0.5 splits that column in half.
		IFolderLayout leftBottom = layout.createFolder("leftBottom", IPageLayout.BOTTOM, 0.5f, "left"); //$NON-NLS-1$ //$NON-NLS-2$
		// View ids must match the declared ids exactly, or the view is not placed.
		leftBottom.addView("com.ibm.ive.eccomm.bde.ui.server.BundleServerView"); //$NON-NLS-1$
		leftBottom.addView("com.ibm.ive.eccomm.bde.ui.client.ClientView"); //$NON-NLS-1$

		// A ratio of 0.7 leaves the editor area the upper 70% and gives this folder the lower 30%.
		IFolderLayout bottom = layout.createFolder("bottom", IPageLayout.BOTTOM, 0.7f, editorArea); //$NON-NLS-1$
		bottom.addView("com.ibm.ive.eccomm.bde.ui.server.BundleDetails"); //$NON-NLS-1$
		bottom.addView("com.ibm.ive.eccomm.bde.ui.server.SnapshotList"); //$NON-NLS-1$
		bottom.addView("com.ibm.ive.eccomm.bde.ui.client.ClientLogView"); //$NON-NLS-1$
		bottom.addView(IPageLayout.ID_TASK_LIST);

		// Adds these views to the Show View menu of the perspective.
		layout.addShowViewShortcut("com.ibm.ive.eccomm.bde.ui.server.BundleServerView"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.ive.eccomm.bde.ui.client.ClientView"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.ive.eccomm.bde.ui.server.BundleDetails"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.ive.eccomm.bde.ui.server.SnapshotList"); //$NON-NLS-1$
		layout.addShowViewShortcut("com.ibm.ive.eccomm.bde.ui.client.ClientLogView"); //$NON-NLS-1$
		// Puts the bundle wizard in the perspective's New menu.
		layout.addNewWizardShortcut("com.ibm.ive.eccomm.bde.ui.tooling.wizards.CreateBundleWizard"); //$NON-NLS-1$
	}
}
