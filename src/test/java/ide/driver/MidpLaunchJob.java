package ide.driver;

import java.io.ByteArrayInputStream;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.Launch;

import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.launchconfig.DeviceVMRunnerConfiguration;
import com.ibm.ive.jxe.newwizards.ProjectCreationAction;
import com.ibm.ive.midp.MidpVersionFinder;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;

/**
 * A job in the running IDE: a MIDlet suite project on the MIDP 2.0 class library (jclMidpNG)
 * with its JAD, started on the local MIDP emulator device of the device VM (stubs/devicevm, whose
 * version is not 2.1), as a launch starts it. The processes it started and the error it reported.
 */
class MidpLaunchJob implements IdeDriver.Job {

	public Object run() throws Exception {
		new ProjectCreationAction("suite2", "jclMidpNG", true, true, null).run(new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
		IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject("suite2"); //$NON-NLS-1$
		IFile jad= project.getFile("Suite.jad"); //$NON-NLS-1$
		jad.create(new ByteArrayInputStream(("MIDlet-1: Hello, , demo.Hello\nMIDlet-Name: Suite\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\n" //$NON-NLS-1$
				+ "MIDlet-Jar-URL: Suite.jar\nMicroEdition-Configuration: CLDC-1.0\nMicroEdition-Profile: MIDP-2.0\n").getBytes()), true, null); //$NON-NLS-1$
		IDeviceConfiguration device= null;
		IDeviceConfiguration[] devices= DeviceFactory.getInstance().getDeviceConfigurations();
		for (int i= 0; i < devices.length; i++)
			if (devices[i].getType().getClass().getName().equals("com.ibm.ive.midp.device.MidpEmulatorType") && "devicevm".equals(devices[i].getIVMInstall(null).getName())) //$NON-NLS-1$ //$NON-NLS-2$
				device= devices[i];
		DeviceVMRunnerConfiguration config= new DeviceVMRunnerConfiguration();
		config.setLaunchable(new TemplateJadLaunchable(jad, null));
		ILaunch launch= new Launch(null, ILaunchManager.RUN_MODE, null);
		String error= null;
		try {
			device.start(launch, config, new NullProgressMonitor());
		} catch (CoreException e) {
			error= e.getStatus().getMessage();
		}
		return device.getName() + " midp=" + MidpVersionFinder.getVersion(jad) + " processes=" + launch.getProcesses().length + " error=" + error; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
