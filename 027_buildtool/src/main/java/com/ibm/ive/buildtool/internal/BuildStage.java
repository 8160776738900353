/*
 * Describes one build stage read from the registry: the manager object created for it, its typed
 * input and output variables, and the ids of the categories it belongs to. BuildToolManager fills
 * these in while reading the extension and then calls validate. validate resolves each category id
 * through the plugin's shared manager and registers the stage with that category. An unknown id
 * aborts validation with an error status.
 */
package com.ibm.ive.buildtool.internal;

import com.ibm.ive.buildtool.instance.IBuildStageManager;

import java.text.MessageFormat;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;

public class BuildStage extends IconicElement {

    /**
     * Category ids as declared; they only become Category objects during validation.
     */
    private Set fCatagories;
    private Set fInput;
    private Set fOutput;
    private IBuildStageManager fManager;
    
    public BuildStage(String id, String name, String description, IBuildStageManager manager, ImageDescriptor icon) {
        super(id, name, description, icon);
        fManager = manager;
        fCatagories = new HashSet(11);
        fInput = new HashSet(11);
        fOutput = new HashSet(11);
    }

    public IBuildStageManager getManager(){
    	return fManager;
    }

    public void addCategory(String catagory){
        fCatagories.add(catagory);
    }
    
    public void addInput(InputVariable variable){
        fInput.add(variable);
    }
    
    public void addOutput(OutputVariable variable){
        fOutput.add(variable);
    }
    
    /**
     * The array follows set iteration order, not the order in which the inputs were declared.
     */
    public InputVariable[] getInputVariables(){
        return (InputVariable[])fInput.toArray(new InputVariable[fInput.size()]);
    }
    
    public OutputVariable[] getOutputVariables(){
        return (OutputVariable[])fOutput.toArray(new OutputVariable[fOutput.size()]);
    }
    
    public void validate() throws CoreException{
        super.validate();
        validateCatagories();
    }
    
    /**
     * Stops at the first unknown id, so categories visited before it already list this stage even
     * though the stage then fails validation.
     */
    private void validateCatagories() throws CoreException{
        if (fCatagories.size() > 0) {
            Iterator i = fCatagories.iterator();
            while (i.hasNext()){
                String id = (String)i.next();
                Category catagory = BuildToolPlugin.getDefault().getManager().getCategory(id);
                if (catagory == null){
                    // The unresolved id fills the first argument slot of the localized pattern.
                    MessageFormat format = new MessageFormat(BuildErrorConstants.S_UNRESOLVED_CATAGORY);
                    StringBuffer buffer = new StringBuffer();
                    format.format(new Object[]{id},buffer,null);
                    IStatus status = new Status(IStatus.ERROR, 
                                                        BuildToolPlugin.ID, 
                                                        BuildErrorConstants.UNRESOLVED_CATAGORY, 
                                                        buffer.toString(), new IllegalStateException());
                    throw new CoreException(status);
                }
                catagory.addStage(this);
            }
        }
    }
}
