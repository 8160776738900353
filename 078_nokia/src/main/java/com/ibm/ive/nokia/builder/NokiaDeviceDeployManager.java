/*
 * Decides whether a build can be deployed by scanning its script's model objects, and for a
 * compatible build opens a NokiaDeviceDeployWizard on the same script reference.
 */
package com.ibm.ive.nokia.builder;

import com.ibm.ive.buildtool.instance.AbstractDeployManager;
import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.jxe.builder.UpdateJadBuildStageCollector;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizard;

/**
 * Deploy manager that offers the Nokia device deploy wizard for builds
 * containing a JAD update stage.
 */
public class NokiaDeviceDeployManager extends AbstractDeployManager {

    /**
     * @see com.ibm.ive.buildtool.instance.AbstractDeployManager#createWizard(com.ibm.ive.buildtool.instance.IBuildScriptReference)
     */
    protected IWizard createWizard(IBuildScriptReference ref) {
        return new NokiaDeviceDeployWizard(ref);
    }
    
    public boolean isCompatibleWithBuild(IBuildScriptReference targetScript) {
        try {
            BuildScript script = targetScript.getScript(); 
            Object[] modelObjects = script.getModelObjects();
            // Any UpdateJadBuildStageCollector is enough, the same stage DeployRunner.getJadFile
            // needs; a CoreException while reading the script is treated as not compatible.
            for (int i = 0; i < modelObjects.length; i++) {
                if (modelObjects[i] instanceof UpdateJadBuildStageCollector) {
                    return true;
                }
            }
        } catch (CoreException e) {
        }
        return false;
    }
}
