package com.ibm.ive.wsdd.forms.controls;

import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.core.FormConstants;
import com.ibm.ive.wsdd.util.StringUtil;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.runtime.Path;

public abstract class FilenameControl extends BrowsableTextbox {
	
	private String[] expectedExtensions;
	
	public FilenameControl(long flg){
		super(flg);
		expectedExtensions = new String[0];
	}
	
	/**
	 * With no expected extensions every extension is accepted; matching ignores case, so "XML"
	 * matches "xml".
	 */
	private boolean isRecognizedFileExtension(String extension) {
		if(expectedExtensions.length == 0) 
			return true;
		for(int idx = 0; idx < expectedExtensions.length; idx ++) {
			if(expectedExtensions[idx].compareToIgnoreCase(extension)==0) return true;
		}
		return false;
	}
	
	/**
	 *  Set list of expected valid file extensions
	 * 
	 * @param extensions List of file extensions
	 */
	public void setExpectedExtensions(String[] extensions) {
		this.expectedExtensions = extensions;
	}
	
	/**
	 * Get list of expected valid file extensions
	 * 
	 * @return Lists of acceptable file extensions
	 */
	public String[] getExpectedExtensions() {
		return expectedExtensions;
	}
	
	/**
	 * Does control expect a specific type of file extension
	 * 
	 * @return boolean Expecting certain file extensions
	 */
	public boolean isExpectingExtensions() {
		if(expectedExtensions.length !=0)
			return true;
		return false;
	}
	
	/**
	 *	Check for various error conditions
	 */
	public void checkErrors(ErrorCollector collector) {
		// The base checks run first; nothing further is checked for an empty value.
		super.checkErrors(collector);
		if(getText().equals("")) return; //$NON-NLS-1$
		//Check extensions
		if(expectedExtensions.length!=0) {
			Path thePath = new Path(getText());
			String extension = thePath.getFileExtension();
			// A path with no extension is compared as the empty string, so it is accepted only if
			// "" is one of the expected extensions.
			if(extension==null) extension=""; //$NON-NLS-1$
			List expectedExtensionList = Arrays.asList(this.expectedExtensions);
			if(!isRecognizedFileExtension(extension)) {
				String msgformat = 	FormConstants.getResourceString("%form.file.warning.badextension"); //$NON-NLS-1$	
				// The expected extensions are joined with ", " to fill the message, for example
				// "jar, zip".
				String expressionString = StringUtil.implode(expectedExtensionList, ","+" "); //$NON-NLS-1$ //$NON-NLS-2$
				String[] msgargs = {expressionString};
				collector.setMessage(MessageFormat.format(msgformat, msgargs),2);
			}
		}
	}

    /*  (non-Javadoc)
     * @see com.ibm.ive.wsdd.forms.controls.BrowsableTextbox#getExistsErrorMessage()
     */
    protected String getExistsErrorMessage() {
        return FormConstants.getResourceString("%form.file.error.exists");//$NON-NLS-1$
    }

    /*  (non-Javadoc)
     * @see com.ibm.ive.wsdd.forms.controls.BrowsableTextbox#getMissingErrorMessage()
     */
    protected String getMissingErrorMessage() {
        return FormConstants.getResourceString("%form.file.error.missing");//$NON-NLS-1$
    }

    /*  (non-Javadoc)
     * @see com.ibm.ive.wsdd.forms.controls.BrowsableTextbox#getRequiredErrorMessage()
     */
    protected String getRequiredErrorMessage() {
        return FormConstants.getResourceString("%form.file.error.required");//$NON-NLS-1$
    }

  /*  (non-Javadoc)
   * @see com.ibm.ive.wsdd.forms.controls.BrowsableTextbox#getInvalidErrorMessage()
   */
  protected String getInvalidErrorMessage() {
      return FormConstants.getResourceString("%form.file.error.invalid");//$NON-NLS-1$
  }

	
}
