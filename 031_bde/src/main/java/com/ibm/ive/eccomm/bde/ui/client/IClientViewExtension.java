package com.ibm.ive.eccomm.bde.ui.client;

import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewPart;

/**
 * Extensions to the BDE ClientView must provide an implementation of this interface.
 * 
 */
public interface IClientViewExtension {

	/**
	 * Return the image for the action that opens this view.
	 * 
	 * @return ImageDescriptor - the image for the view
	 */
	public ImageDescriptor getImage();
	
	/**
	 * Return the image for the action that opens this view when
	 * the action is disabled.
	 * 
	 * @return ImageDescriptor - the image for the view
	 */
	public ImageDescriptor getDisabledImage();
	
	/**
	 * Return the image for the action that opens this view when the
	 * cursor is hovering over the action.
	 * 
	 * @return ImageDescriptor - the image for the view
	 */
	public ImageDescriptor getHoverImage();
	
	/**
	 * Return the tooltip for the action that opens this view
	 * 
	 * @return String - the tooltip text for the view
	 */
	public String getTooltipText();
	
	/**
	 * Return the help context id for the action that opens this view
	 * 
	 * @return String - the help context id
	 */
	public String getActionHelpId();
	
	/**
	 * Return the help context id for this view
	 * 
	 * @return String - the help context id
	 */
	public String getViewHelpId(); 
	
	/**
	 * Called when the view is created.
	 * 
	 * @param view - the part presenting this view
	 */
	public void init(IViewPart view);
	
	/**
	 * Creates the control for the view
	 * 
	 * @param parent - the parent under which the control should be created
	 */
	public void createControl(Composite parent);
	
	/**
	 * Returns the viewer for this part. The viewer must be created during
	 * createControl(), which will always be called before getViewer(),
	 * and returned here.
	 * 
	 * @return Viewer - the viewer used by this view
	 */
	public Viewer getViewer();
	
	/**
	 * Run any clean-up code
	 */
	public void dispose();
	
	/**
	 * Returns all the action items that this view contributes to
	 * the toolbar
	 */
	public IContributionItem[] getToolbarContributions();
	
}
