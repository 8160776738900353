/*
 * Runs a workbench "new" wizard that turns selected workspace resources into image files of a
 * chosen format. init turns the selection into resources, addPages builds the main page from them
 * plus an EFRM and a BIF option page, and getNextPage and canFinish route to the option page that
 * matches the main page's targeted format. performFinish combines the main page's destination,
 * files and directory choice with the option page's settings into a creation operation.
 * executeOperation runs that operation in the wizard container with progress and reports failures
 * in dialogs. The main page is built from the resources field that init fills, so init has to run
 * before addPages.
 */
package com.ibm.ive.egfx.tools.ui.image.wizard;

import com.ibm.ive.egfx.tools.ui.EGraphicsCreationOperation;
import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsImages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class EImageCreationWizard extends Wizard implements IWorkbenchWizard, INewWizard {
	private IWorkbench workbench;
	/**
	 * Filled by getSelectedResources, so it is empty when any selected element cannot be seen as a
	 * resource.
	 */
	private IResource[] resources;
	private EImageCreationPage mainPage;
	private EfrmOptionPage efrmPage;
	private BifOptionPage    bifPage;
	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		mainPage = new EImageCreationPage(resources);
	    addPage(mainPage);
		efrmPage = new EfrmOptionPage();
		addPage(efrmPage);
		bifPage = new BifOptionPage();
		addPage(bifPage);
	}


	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		this.workbench = workbench;
		this.resources = getSelectedResources(selection);	
		
		setWindowTitle(EmbeddedGraphicsToolsMessages.getString("EImageCreationWizard.title")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(GraphicsImages.IMAGECREATION_WIZBAN);
		setDialogSettings(GraphicsUIPlugin.getDefault().getDialogSettings());
		// Lets getContainer().run in executeOperation show progress while the operation works.
		setNeedsProgressMonitor(true);	
		
	}
	
	public boolean performFinish() 
	{
		
		String format = mainPage.getTargetedFormat();
		
		// For EFRM, the palette path is null when the option page's field is blank, which means no
		// palette filter is applied.
		if (format.equals("EFRM")) 
		{
			return executeOperation( 	new EfrmImageCreationOperation(mainPage.getDestinationPath(),
											mainPage.getSelectedResources(),
											mainPage.getCheckedResourcesSize(),
											mainPage.keepDirectoryStructure(),
											getContainer().getShell(),
											efrmPage.getPalettePath()));
		}
		
		if (format.equals("BIF")) 
		{
			
			IPath palettePath = null;
			int[] masks = null;
			
			// A palette is used only below depth 16 and masks only from 16 up, and both stay null
			// unless the page asks for another palette; for example, depth 8 passes a palette
			// path, and depth 24 passes masks.
			if (bifPage.getAsksForOtherPalette())
			{
				if (bifPage.getDepth() < 16)	palettePath = bifPage.getPalettePath();
				else	masks = bifPage.getMasks();
			}
			
			int scanlinePadding = bifPage.getScanlinePadding();
			boolean bigEndianFormat = bifPage.getBigEndian();
					
			return executeOperation( 	new BifImageCreationOperation(mainPage.getDestinationPath(),
											mainPage.getSelectedResources(),
											mainPage.getCheckedResourcesSize(),
											mainPage.keepDirectoryStructure(),
											getContainer().getShell(),
											bifPage.getDepth(),
											palettePath, masks, scanlinePadding, bigEndianFormat));
		}
		
		// For any other format the finish fails, so the wizard stays open.
		return false;
	}
	
	
	private boolean executeOperation(EImageCreationOperation op) 
	{
		try
		{
			// Forks the operation into another thread and lets the user cancel it, and a cancel
			// arrives here as InterruptedException.
			getContainer().run(true, true, op);
		}
		catch (InterruptedException e) 
		{
			return false;
		}
		catch (InvocationTargetException e) 
		{
			// report the underlying failure to the user
			displayErrorDialog(e.getTargetException().getMessage());
			return false;
		}
		
		// A normal return from run can still carry problems recorded in the operation's status,
		// and a non-OK status keeps the wizard open after the error dialog.
		IStatus status = op.getStatus();
		
		if (!status.isOK()) {
			ErrorDialog.openError(getShell(), EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.title.image_creation_problems"), EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.message.image_creation_failed"), status);
			return false;
		}
		
		return true;
	}
	
	
	/*
	 * Display the error message in an error dialog
	 */
	public void displayErrorDialog(String errorMessage) {
		MessageDialog.openError(
			getShell(),
			EmbeddedGraphicsToolsMessages.getString("EImageCreationPage.title.image_creation_problems"), //$NON-NLS-1$
			errorMessage);
	}
	
	/**
	 * Works all or nothing: resources are kept as they are and adaptables are adapted, but one
	 * element that is neither discards everything. For example, a file plus a plain string gives
	 * an empty array, and an empty selection also gives an empty array.
	 */
	private IResource[] getSelectedResources(IStructuredSelection originalSelection) {
		List list = new ArrayList();
		Iterator elements = originalSelection.iterator();
		while (elements.hasNext()) {
			Object next = elements.next();
			if (next instanceof IResource) {
				list.add(next);
				continue;
			}
			if (!(next instanceof IAdaptable))
				return new IResource[0];
			IAdaptable adaptable = (IAdaptable) next;
			Object adapted = adaptable.getAdapter(IResource.class);
			if (!(adapted instanceof IResource))
				return new IResource[0];
			list.add(adapted);
		}
		IResource result[] = new IResource[list.size()];
		list.toArray(result);
		return result;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#getNextPage(org.eclipse.jface.wizard.IWizardPage)
	 */
	public IWizardPage getNextPage(IWizardPage page) 
	{
		
		// Only the main page has a next page, so each option page is the last one.
		return (page == mainPage)? getOptionPage(): null;

	}
	
	
	/**
	 * Finds the next option page based on the targeted format
	 * @return null if it does not exist. Returns a reference to the wizard page otherwise
	 */
	IWizardPage getOptionPage() 
	{
		String format = mainPage.getTargetedFormat();
		
		if (format.equals("EFRM"))	return efrmPage;
		if (format.equals("BIF"))	return bifPage;
		
		return null;
	}
	
	public boolean canFinish() 
	{
	
		if (! mainPage.isPageComplete() )	return false;

		// Finishing needs both the main page and the option page for the current format to be
		// complete.
		return getOptionPage().isPageComplete();
	}

}
