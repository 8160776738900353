/*
 * Drives deployment of a build script to a Nokia device from a wizard. addPages resolves the
 * "ndsPath" preference by trying the stored value, then the "ndsPath" key of an nds.properties
 * file found through the plugin descriptor, then a fixed path. It saves the first value that
 * validates, and adds NdsPathPage only when none does. The device selection page is always added
 * last. One DeployRunner is created lazily, shared with that page through synchronized start, stop
 * and get methods, and stopped on dispose. The page stores the chosen device name here for the
 * Deploy button to read back.
 */
package com.ibm.ive.nokia.builder;

import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.nokia.Messages;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.deviceconfig.ui.NokiaImageManager;
import com.ibm.ive.nokia.preferences.NokiaPreferencePage;

import java.io.IOException;
import java.net.URL;
import java.util.MissingResourceException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.plugin.AbstractUIPlugin;

public class NokiaDeviceDeployWizard extends Wizard {
    private IBuildScriptReference _scriptRef;
    /**
     * Created on demand by getDeployer and set back to null by stopDeployer or dispose, so the
     * next getDeployer call builds a fresh runner for the same script reference.
     */
    private DeployRunner _runner;
    /**
     * Set by the selection page's list listener, and null when the selection is cleared.
     */
    private String _deviceName;
    private boolean bRunning;

    public NokiaDeviceDeployWizard(IBuildScriptReference scriptRef) {
        _scriptRef = scriptRef;
        setWindowTitle(Messages.getString("NokiaDeviceDeployWizard.Deploy_1")); //$NON-NLS-1$
        setDefaultPageImageDescriptor(NokiaImageManager.create("icons/full/", "logo_COMBINED.gif")); //$NON-NLS-1$ //$NON-NLS-2$
        bRunning = false;
    }
    
    public void addPages() {
        //If the NDS path is valid, don't prompt for it.
        String ndsPath = NokiaPlugin.getPlugin().getPreferenceStore().getString("ndsPath"); //$NON-NLS-1$
        // When the stored preference already validates, neither fallback runs and the wizard shows
        // only the device selection page.
        if (!validateNdsPath(ndsPath)) {
        	//Fallback first to the value specified by NDS properties
	        try {
	            // find returns null when the plugin has no nds.properties file, which leaves
	            // ndsPath at the stored preference value for the next check.
	            URL resourceUrl = NokiaPlugin.getPlugin().getDescriptor()
	                    .find(new Path("nds.properties")); //$NON-NLS-1$
	            if (resourceUrl != null) {
	                // A failed read or a missing "ndsPath" key is swallowed in the catches below,
	                // so ndsPath keeps its earlier value and the fixed path is tried next.
	                ResourceBundle bundle = new PropertyResourceBundle(resourceUrl.openStream());
	                ndsPath = bundle.getString("ndsPath"); //$NON-NLS-1$
	            }
	        } catch (IOException e) {
	        } catch (MissingResourceException e) {
	        }
	        
	        if(validateNdsPath(ndsPath)) {
	            // Saving the found path means the first check in addPages succeeds on later runs
	            // without searching again.
	            NokiaPlugin.getPlugin().getPreferenceStore().setValue("ndsPath", ndsPath); //$NON-NLS-1$
	            NokiaPlugin.getPlugin().savePluginPreferences();
	        } else {
	        	//Try a hard-coded default
	        	ndsPath = "C:/Nokia/Tools/Nokia_Developers_Suite_for_J2ME"; //$NON-NLS-1$
	            if(validateNdsPath(ndsPath)) {
		            NokiaPlugin.getPlugin().getPreferenceStore().setValue("ndsPath", ndsPath); //$NON-NLS-1$
		            NokiaPlugin.getPlugin().savePluginPreferences();
	            } else {
	            	//Fallback to using the preference and asking user.
			        addPage(new NdsPathPage());
	            }
	        }
        }
        addPage(new NokiaDeviceSelectionPage());
    }

    /**
     * Finishing does nothing extra, because deployment is started from the page's Deploy button
     * rather than on finish.
     */
    public boolean performFinish() {
        return true;
    }
    
    public void dispose() {
        // Stops a runner that is still alive when the wizard closes, including one the page's hide
        // did not stop.
        if (_runner != null) {
            _runner.stop();
            _runner = null;
        }
        super.dispose();
    }
    
    private boolean validateNdsPath(String ndsPath) {
		return NokiaPreferencePage.validate(ndsPath);
}

    synchronized void startDeployer() {
        getDeployer().start();
    }
    
    /**
     * When the container still reports the device selection page as current, the runner is left
     * running; otherwise it is stopped and dropped.
     */
    synchronized void stopDeployer() {
        if (getContainer().getCurrentPage() instanceof NokiaDeviceSelectionPage
                || _runner == null) {
            return;
        }
        _runner.stop();
        _runner = null;
    }
    
    /**
     * Synchronized with startDeployer and stopDeployer, so concurrent callers share one runner
     * instead of each creating its own.
     */
    synchronized DeployRunner getDeployer() {
        if (_runner == null) {
            _runner = new DeployRunner(_scriptRef);
        }
        return _runner;
    }
    
    void setTargetDevice(String deviceName) {
        _deviceName = deviceName;
    }
    
    String getTargetDevice() {
        return _deviceName;
    }
}
