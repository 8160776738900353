/*
 * Drives the new-font wizard. init sets the title, banner image, dialog settings and
 * progress-monitor flag, and addPages puts the font page before the encoding page. performFinish
 * reads the font, sizes, styles, internal name and DPI from the first page, and the Unicode ranges
 * and output path from the second. It passes them to an EFontCreationOperation, which
 * executeOperation runs in the wizard container and then checks, showing an error and keeping the
 * wizard open on any failure.
 */
package com.ibm.ive.efgx.tools.ui.wizards;

import com.ibm.ive.egfx.tools.ui.EmbeddedGraphicsToolsMessages;
import com.ibm.ive.egfx.tools.ui.GraphicsImages;
import com.ibm.ive.egfx.tools.ui.GraphicsUIPlugin;
import com.ibm.ive.egfx.tools.ui.font.wizard.EFontCreationOperation;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;

public final class EFontWizard extends Wizard implements INewWizard {
	private IWorkbench workbench;
	private EFontCreationPage mainPage;
	private EncodingPage fEncodingPage;
	
	private void updateProjects(IResource[] outputResources) {

		for (int i = 0; i < outputResources.length; i++) {
			try {
				outputResources[i].refreshLocal(IResource.DEPTH_INFINITE, null);
			} catch(CoreException e){
				
			}
		}
	}
	

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#performFinish()
	 */
	public boolean performFinish() {
		String font = mainPage.getSelectedFont();
		int[] sizes = mainPage.getFontSizes();
		int[] styles = mainPage.getFontStyle();
        String fontName = getFontName(font);		
        int userDPI = mainPage.getDpi();
        // Screen DPI comes from the display's vertical resolution; a zero reading falls back to
        // 96, so zero is never passed to the operation.
        int swtDPI = getShell().getDisplay().getDPI().y;
        if(swtDPI == 0)
            swtDPI = 96;
		int[][] unicodePts = fEncodingPage.getUnicodePoints();
		IPath output = fEncodingPage.getOutputPath();

		EFontCreationOperation operation = new EFontCreationOperation(font,sizes,styles,fontName,userDPI,swtDPI,output,unicodePts,getShell());
		return executeOperation(operation);
	}
	private boolean executeOperation(EFontCreationOperation operation) {
		try {
			// Forked and cancelable, so the operation runs off the UI thread and uses the progress
			// monitor enabled in init; cancelling surfaces as InterruptedException.
			getContainer().run(true,true,operation);
		} catch (InterruptedException ex) {
			// Returning false from finish keeps the wizard open, so a cancelled run can be
			// retried.
			return false;
		} catch (InvocationTargetException ex) {
			// The exception thrown inside the operation is unwrapped so its own message is shown.
			MessageDialog.openError(getShell(), EmbeddedGraphicsToolsMessages.getString("EFontWizard.error.creating"), ex.getTargetException().getMessage()); //$NON-NLS-1$
			return false;
		}

		// The operation can also end without throwing but record a non-OK status, which is
		// reported here with its details.
		IStatus status = operation.getStatus();
		if (!status.isOK()) {
			ErrorDialog.openError(getShell(), EmbeddedGraphicsToolsMessages.getString("EFontWizard.error.creating"), EmbeddedGraphicsToolsMessages.getString("EFontWizard.error.failed"), status); //$NON-NLS-1$ //$NON-NLS-2$
			return false;
		}

		return true;
	}
    private String getFontName(String font) {
        String fontName = font;
        String userName = mainPage.getFontName();
        // A non-blank trimmed name overrides the selected font, e.g. "  My Font " becomes My_Font,
        // while a blank field with the font "Sans Serif" gives Sans_Serif.
        if (userName != null) {
            userName = userName.trim();
            if (!userName.equals("")) {
                fontName = userName;
            }
        }
        // Spaces are replaced in whichever name was chosen, the user's or the font's.
        fontName = fontName.replace(' ', '_');
        return fontName;
    }
	
	private int[][] buildSpans(int[][] points) {
		int numberRanges = 0;
		for(int i = 0; i < points.length; i++){
			int numberOfEntries = points[i][1] - points[i][0] + 1;
			numberRanges += numberOfEntries / 256;
			if(numberOfEntries%256 != 0)
				numberRanges++;
		}
		int[][] spans = new int[numberRanges][2];
		int currentPoint = 0;
		int min = points[currentPoint][0];
		for(int i = 0; i < spans.length; i++){
			spans[i][0] = min;
			int max = min + 255;
			if(max >= points[currentPoint][1]){
				max = points[currentPoint][1];
				if(++currentPoint < points.length)
					min = points[currentPoint][0];
			}
			else
				min += 256;
			spans[i][1] = max; 
		}
		return spans;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizard#addPages()
	 */
	public void addPages() {
		mainPage = new EFontCreationPage(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Creation.Title")); //$NON-NLS-1$
		fEncodingPage = new EncodingPage(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.Encoding.Title")); //$NON-NLS-1$
		// The order of the addPage calls sets the page order, so the font page comes first.
		addPage(mainPage);
		addPage(fEncodingPage);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWizard#init(org.eclipse.ui.IWorkbench, org.eclipse.jface.viewers.IStructuredSelection)
	 */
	public void init(IWorkbench workbench,
			IStructuredSelection selection) {

		this.workbench = workbench;

		setWindowTitle(EmbeddedGraphicsToolsMessages.getString("EFontCreationWizard.title")); //$NON-NLS-1$
		setDefaultPageImageDescriptor(GraphicsImages.EFONTBUILDER_WIZBAN);
		setDialogSettings(GraphicsUIPlugin.getDefault().getDialogSettings());
		// Needed so that container.run in executeOperation has a progress monitor to show.
		setNeedsProgressMonitor(true);
	}
}
