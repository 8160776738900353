/*
 * Tracks error messages per source object for a wizard page or a title area dialog, whichever was
 * passed in. It shows one of the stored messages, or the description when none remain. setError
 * adds or clears one source's message and updates the page's completion; reset drops all errors.
 */
package com.ibm.ive.jxe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.wizard.WizardPage;

public class WizardPageErrorHandler {

	private WizardPage fWizardPage;
	private Map fErrors;
	private TitleAreaDialog fTitleDialog;
	private String fDescription;

	public WizardPageErrorHandler(WizardPage page, String description){
		super();
		fWizardPage = page;
		fErrors = new HashMap();
		fDescription = description;
	}
	
	public WizardPageErrorHandler(TitleAreaDialog dialog, String description){
		super();
		fTitleDialog = dialog;
		fErrors = new HashMap();
		fDescription = description;
	}
	
	private void setErrorMessage(String message){
		if(fTitleDialog != null){
			fTitleDialog.setErrorMessage(message);
		} else {
			fWizardPage.setErrorMessage(message);
		}
	}
	
	private void clearError(){
		if(fWizardPage != null){
			fWizardPage.setErrorMessage(null);
			fWizardPage.setDescription(fDescription);
		} else {
			fTitleDialog.setErrorMessage(null);
			fTitleDialog.setMessage(fDescription);
		}
	}

	/**
	 * A null message removes the source's entry and shows some remaining error, and the page is
	 * complete only when no entries remain. An empty message is stored and keeps the page
	 * incomplete. It shows the description unless the first stored message found is nonempty.
	 */
	public void setError(Object source, String message){
		String newMessage = null;
		if(message != null){
			fErrors.put(source, message);
			newMessage = message;
		} else {
			fErrors.remove(source);
			newMessage = findError();
		}
		if(newMessage == null || newMessage.length() > 0){
			setErrorMessage(newMessage);
		} else {
			String error = findError();
			if(error == null || error.length() <= 0)
				clearError();
			else
				setErrorMessage(findError());
		}
		if(fWizardPage != null)
			fWizardPage.setPageComplete(newMessage == null);
	}
	
	/**
	 * Returns the first value in the map's iteration order, or null when the map is empty.
	 */
	public String findError(){
		String msg = null;
		for(Iterator iter = fErrors.values().iterator(); msg == null && iter.hasNext();)
			msg = (String)iter.next();
		return msg;
	}

	public void reset(String description){
		fErrors = new HashMap();
		fDescription = description;
		clearError();
	}
}
