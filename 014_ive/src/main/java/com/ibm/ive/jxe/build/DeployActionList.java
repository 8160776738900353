/*
 * A read-only list filled once with the deploy actions the build tool manager reports for a script
 * reference's id.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.buildtool.internal.BuildToolPlugin;

public class DeployActionList extends ListWrapper {
    private BuildScriptReference fRef;
    
    public DeployActionList(BuildScriptReference ref) {
        super();
        fRef = ref;
        // The protected backing list is written directly because this class's own addAll throws.
        fList.addAll(BuildToolPlugin.getDefault().getManager().getDeploys(fRef.getId()));
    }

}
