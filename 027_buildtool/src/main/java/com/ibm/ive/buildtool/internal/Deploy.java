/*
 * Represents a deploy contribution: an iconic element that carries the manager created from the
 * extension's class attribute and the id of the build it names. BuildToolManager uses that id to
 * group deploys per build, and toString shows only the name.
 */
package com.ibm.ive.buildtool.internal;

import com.ibm.ive.buildtool.instance.IDeployManager;

import org.eclipse.jface.resource.ImageDescriptor;

public class Deploy extends IconicElement {

    private IDeployManager fManager;
    private String fBuildId;
    
    public Deploy(String id, String name, String description, IDeployManager manager, ImageDescriptor icon, String buildId) {
        super(id, name, description, icon);
        fManager = manager;
        fBuildId = buildId;
    }

    public IDeployManager getManager(){
    	return fManager;
    }
    
    public String getBuildId() {
        return fBuildId;
    }
    
    public String toString(){
    	return getName();
    }

}
