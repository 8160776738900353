/*
 * Contract for a contributor that decides for each bundle whether it applies, and supplies a
 * labelled editor part and input.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.base.IBundle;

import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

public interface IBundleInfoExtension {
    
    public boolean showFor(IBundle bundle);
    
    public IEditorPart getEditorPart();
    
    public IEditorInput getEditorInput(IBundle bundle);
    
    public String getLabel();
    
}
