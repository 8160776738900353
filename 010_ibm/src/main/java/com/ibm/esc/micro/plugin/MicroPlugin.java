/*
 * At workbench startup, defines the MICRO_BROKER_HOME classpath variable, pointing at the
 * microbroker directory under the Eclipse root, unless it is already set; ClasspathVariableUtility
 * does the path lookup and creation.
 */
package com.ibm.esc.micro.plugin;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IPluginDescriptor;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class MicroPlugin extends AbstractUIPlugin implements IStartup
{
    public static final String MQE_VARIABLE = "MICRO_BROKER_HOME";
    
    /**
     * Constructs a <code>MicroPlugin</code> instance.
     * 
     * @param descriptor
     *            The descriptor of the plugin to construct.
     */
    public MicroPlugin(IPluginDescriptor descriptor)
    {
        super(descriptor);
    }
    
    public void earlyStartup() {
      addVariable();
    }
    
    protected void addVariable() {
        IPath var = JavaCore.getClasspathVariable(MQE_VARIABLE);
        
        // A variable that is already defined, including one set by the user, is left unchanged.
        if (var != null) {
            return;
        }
        
        ClasspathVariableUtility cp = new ClasspathVariableUtility(getDescriptor());
        // The boolean result is ignored, so if the Eclipse directory cannot be found the variable
        // stays unset and the next startup tries again.
        cp.createVariableInEclipseRoot(MQE_VARIABLE, "wsdd5.0/technologies/microbroker");
    }

}
