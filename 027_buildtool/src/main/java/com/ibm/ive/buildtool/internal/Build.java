package com.ibm.ive.buildtool.internal;

import com.ibm.ive.buildtool.instance.IBuildManager;

import org.eclipse.jface.resource.ImageDescriptor;

/**
 * This class is to be used for communicating build info between the extenders and
 * the users of the extenders
 */

public class Build extends IconicElement {

    /**
     * Opaque handle supplied by the extension's class attribute; this class never calls it, only
     * hands it to users of the build.
     */
    private IBuildManager fManager;

    public Build(String id, String name, String description, IBuildManager manager, ImageDescriptor icon) {
        super(id, name, description, icon);
        fManager = manager;
    }
    
    public IBuildManager getManager(){
    	return fManager;
    }
    
    /**
     * The display name alone is shown, not the "name (id)" form that DescribedElement produces.
     */
    public String toString(){
    	return getName();
    }
}
