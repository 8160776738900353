/*
 * Plugs the bundle list into the client view, supplying its icons, tooltip and help ids, and
 * choosing `BundleListContentProvider`, `BundleSorter` and a `WorkbenchLabelProvider`, whose
 * labels and icons come from `ClientAdapterFactory`.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.IContentProvider;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.ui.model.WorkbenchLabelProvider;

public class BundlesExtension extends AbstractClientViewExtension {
		
	public BundlesExtension() {
	}

	public ImageDescriptor getImage() {
		return ClientImages.DESC_ELCL_BUNDLES_LIST;
	}
	
	public ImageDescriptor getDisabledImage() {
		return ClientImages.DESC_DLCL_BUNDLES_LIST;
	}
	
	public ImageDescriptor getHoverImage() {
		return ClientImages.DESC_CLCL_BUNDLES_LIST;
	}
	
	public String getTooltipText() {
		return CDSClientMessages.getString("BundlesExtension.tooltip"); //$NON-NLS-1$
	}
	
	/**
	 * Called once by the inherited lazy getter, and the same instance is later disposed.
	 */
	protected IContentProvider createContentProvider() {
		return new BundleListContentProvider();
	}
	
	/**
	 * Returns a new sorter on each call; `createControl` calls it once.
	 */
	protected ViewerSorter getSorter() {
		return new BundleSorter();
	}
	
	protected ILabelProvider createLabelProvider() {
		return new WorkbenchLabelProvider();
	}
	
	public String getViewHelpId() {
		return "com.ibm.ive.eccomm.bde.Client_Bundle_View"; //$NON-NLS-1$
	}
	
	public String getActionHelpId() {
		return "com.ibm.ive.eccomm.bde.Client_Show_Bundles_Action"; //$NON-NLS-1$
	}
		
	/**
	 * Simply returns the inherited single sort item.
	 */
	public IContributionItem[] getToolbarContributions() {
		return super.getToolbarContributions();
	}
}
