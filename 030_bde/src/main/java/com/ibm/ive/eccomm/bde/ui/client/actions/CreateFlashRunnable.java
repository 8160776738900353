/*
 * Runs the flash creation tool from the chosen VM's install as an external process, through an
 * IRunnableWithProgress container. The constructor fixes the VM, the target file and the size. run
 * calls executeCreate, which finds the executable, launches it, reads all its output and turns the
 * exit code into an IStatus. That status, or an error status for an IOException or an
 * interruption, is kept in a field that getStatus returns once run has finished.
 */
package com.ibm.ive.eccomm.bde.ui.client.actions;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class CreateFlashRunnable implements IRunnableWithProgress {

    protected int size;
    protected String location;
    protected IVMInstall vm;
    /**
     * Null until run assigns it; it stays null if executeCreate throws anything other than the two
     * exceptions that run catches.
     */
    protected IStatus status;

    public CreateFlashRunnable(IVMInstall vm, String filename, int size) {
        this.vm = vm;
        this.location = filename;
        this.size = size;
    }

    /**
     * @see org.eclipse.jface.operation.IRunnableWithProgress#run(IProgressMonitor)
     */
    public void run(IProgressMonitor monitor) {
        try {
            // The monitor may be null; the total work is unknown because the tool reports no
            // progress.
            if (monitor != null)
                monitor.beginTask(CDSClientMessages.getString("CreateFlashWizard.task_name"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
            status = executeCreate(location, size);
        } catch (IOException e) {
            status = new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CreateFlashRunnable.An_error_occurred_while_creating_the_flash_file_1"), e); //$NON-NLS-1$
        } catch (InterruptedException e) {
            status = new Status(IStatus.ERROR, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CreateFlashRunnable.The_flash_creation_process_was_interrupted_2"), e); //$NON-NLS-1$
        } finally {
            if (monitor != null)
                monitor.done();
        }
    }
    
    /**
     * Looks in the VM's bin directory for the name without an extension, then with ".exe". If
     * neither exists it returns the bare name, which exec then looks up through the system path.
     */
    protected String detectIveFlash() {
        File iveDir = vm.getInstallLocation();
        File lnxIveFlash = new File(iveDir, "bin" + File.separator + "iveflash"); //$NON-NLS-1$ //$NON-NLS-2$
        File winIveFlash = new File(iveDir, "bin" + File.separator + "iveflash.exe"); //$NON-NLS-1$ //$NON-NLS-2$
        if (lnxIveFlash.exists()) {
            return lnxIveFlash.getAbsolutePath();
        } else if (winIveFlash.exists()) {
            return winIveFlash.getAbsolutePath();
        } else
            return "iveflash"; //$NON-NLS-1$
    }

    /**
     * For file "c:\f.bin" and size 8 the command is the tool path followed by -create -file
     * c:\f.bin -size 8.
     */
    protected IStatus executeCreate(String file, int size) throws IOException, InterruptedException {
        String[] prog = new String[6];
        prog[0] = detectIveFlash();
        prog[1] = "-create"; //$NON-NLS-1$
        prog[2] = "-file"; //$NON-NLS-1$
        prog[3] = file;
        prog[4] = "-size"; //$NON-NLS-1$
        prog[5] = Integer.toString(size);
        // The array form passes each element as one argument, so a path that contains spaces is
        // not split.
        Process process = Runtime.getRuntime().exec(prog);
        final BufferedReader errBr = new BufferedReader(new InputStreamReader(process.getErrorStream()));
        BufferedReader stdBr = new BufferedReader(new InputStreamReader(process.getInputStream()));
		// Final so the reader thread can capture it; Vector's methods are synchronized.
		final Vector errorLines = new Vector();
		Vector outputLines = new Vector();

		String line;
		// stderr is read on its own thread while stdout is read here, so neither pipe can fill
		// up and block the tool.
		Thread errReader = new Thread() {
			public void run() {
				try {
					String errLine;
					while ((errLine = errBr.readLine()) != null) {
						errorLines.add(errLine);
					}
				} catch (IOException e) {
					// the stderr lines read so far are kept
				}
			}
		};
		errReader.start();
		line = null;
		while ((line = stdBr.readLine()) != null) {
			outputLines.add(line);
		}
		// Joining before waitFor makes sure every stderr line is collected before the status is
		// built.
		errReader.join();
        int errorCode = process.waitFor();
        // A non-zero exit yields a MultiStatus with a header, the stdout lines indented by a tab,
        // a second header and then the stderr lines, so the error dialog can show everything the
        // tool printed.
        if (errorCode != 0) {
            MultiStatus status = new MultiStatus("com.ibm.ive.eccomm.bde", 0, CDSClientMessages.getString("CreateFlashWizard.error_message"), null); //$NON-NLS-1$ //$NON-NLS-2$
			IStatus lineStatus = new Status(IStatus.INFO, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CreateFlashRunnable.output_header"), null); //$NON-NLS-1$
			status.add(lineStatus);

			for (int i = 0; i < outputLines.size(); i++) {
				line = (String) outputLines.elementAt(i);
				lineStatus = new Status(IStatus.INFO, CDSPlugin.getPluginId(), 0, "\t" + line, null); //$NON-NLS-1$
				status.add(lineStatus);
			}

			lineStatus = new Status(IStatus.INFO, CDSPlugin.getPluginId(), 0, CDSClientMessages.getString("CreateFlashRunnable.error_header"), null); //$NON-NLS-1$
			status.add(lineStatus);

			for (int i = 0; i < errorLines.size(); i++) {
				line = (String) errorLines.elementAt(i);
				lineStatus = new Status(IStatus.INFO, CDSPlugin.getPluginId(), 0, "\t" + line, null); //$NON-NLS-1$
				status.add(lineStatus);
			}

			return status;
        } else {
            // A zero exit gives an OK status with an empty message, which the wizard does not
            // display.
            return new Status(IStatus.OK, CDSPlugin.getPluginId(), 0, "", null); //$NON-NLS-1$
        }
    }
    
    /**
     * 
     * @return the status of the flash creation, or null if the runnable has not completed
     */
    public IStatus getStatus() {
        return status;
    }

}
