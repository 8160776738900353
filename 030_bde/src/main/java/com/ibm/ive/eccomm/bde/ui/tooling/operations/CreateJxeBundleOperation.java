/*
 * Runs a jxelink command as a child process, copies its stdout and stderr into temporary .out and
 * .err files next to the target JXE location, then scans the .out file line by line for error,
 * warning and info markers. run drives the steps: invoke opens the output files, launch starts the
 * process, startMonitorThreads starts two reader threads that copy the process pipes, and shutdown
 * closes the streams. Problems collect in one MultiStatus shared by the scanner and run, which
 * getStatus reports, so getStatus must be called after run. Both temporary files are deleted when
 * run ends.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.operations;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.IBundleStatusConstants;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.operation.ModalContext;

public class CreateJxeBundleOperation implements IRunnableWithProgress {
    /**
     * Supplies the JXE location that names the temporary files, the command line to execute and
     * the jxelink location used in the not-found message.
     */
    private BundleJxePackageData fJxePackage;
    /**
     * File stream that the output reader thread writes into; opened by invoke and closed by
     * shutdown.
     */
    private OutputStream fStdOutStream;
    /**
     * Kept in a field so stopThreads can close the process pipe that the reader thread is blocked
     * on.
     */
    private InputStream fStdOutRdrStream;
    private OutputStream fStdErrStream;
    private InputStream fStdErrRdrStream;
    /**
     * Created fresh in each run; its severity is the highest severity among the statuses added to
     * it.
     */
    private MultiStatus fProblems;

    protected Process fJxelinkProcess;
    private ThreadGroup fThreadGroup;
    private Thread fOutputThread;
    private Thread fErrorThread;
    /**
     * Size of each read from a process pipe; every chunk read counts as one unit of work on the
     * monitor.
     */
    private final static int BUFFER_SIZE = 4096;
    /**
     * Shared with both reader threads, which report work and check for cancellation on it.
     */
    IProgressMonitor fProgressMonitor;

    public CreateJxeBundleOperation(BundleJxePackageData jxePackage) {
        fJxePackage = jxePackage;
    }

    /**
     * Strips the extension from the JXE location, so a/b/app.jxe gives a/b/app and the temporary
     * files become a/b/app.out and a/b/app.err.
     */
    String getJxeFilename() {
        return fJxePackage.getJxeLocation().removeFileExtension().toString();
    }

    protected String getJxelinkErrFilename() {
        return new StringBuffer(String.valueOf(getJxeFilename())).append(".err") //$NON-NLS-1$
                .toString();
    }

    protected String getJxelinkOutFilename() {
        return new StringBuffer(String.valueOf(getJxeFilename())).append(".out") //$NON-NLS-1$
                .toString();
    }

    public IStatus getStatus() {
        // An ERROR child makes the whole status ERROR, so it is rewrapped with the same children
        // under the errors message and JXELINK_ERROR code; otherwise the warnings status is
        // returned as built, which stays OK when no line was flagged.
        if (fProblems.getSeverity() == IStatus.ERROR)
            return new MultiStatus(CDSPlugin.getPluginId(), IBundleStatusConstants.JXELINK_ERROR, fProblems.getChildren(),
                    CDSBundleToolUIMessages.getString("CreateJxeBundleOperation.errors_detected"), null); //$NON-NLS-1$
        return fProblems;
    }

    /**
     * Runs the operation, performing the work specified by the given monitor.
     * 
     * This method runs the specified jxelink command line and scans its stdOut
     * for warnings or errors.
     * 
     * @see org.eclipse.jface.operation.IRunnableWithProgress
     * @throws InvocationTargetException
     *             if the preparation fails to launch.
     * @throws InterruptedException
     *             declared by IRunnableWithProgress.
     */
    public void run(IProgressMonitor progressMonitor) throws InvocationTargetException, InterruptedException {
        fProgressMonitor = progressMonitor;
        fProblems = new MultiStatus(CDSPlugin.getPluginId(), IBundleStatusConstants.JXELINK_WARNING, CDSBundleToolUIMessages
                .getString("CreateJxeBundleOperation.warnings_detected"), null); //$NON-NLS-1$
        File stdErrFile = new File(getJxelinkErrFilename());
        File stdOutFile = new File(getJxelinkOutFilename());
        try {
            // Jxelink's output going into stdOut will be copied to the .out file
            fProgressMonitor.beginTask(CDSBundleToolUIMessages.getFormattedString(
                    "CreateJxeBundleOperation.progress.running", fJxePackage.getJxeLocation().toOSString()), 0); //$NON-NLS-1$

            // Jxelink's output going into stdErr will be copied to the .err file
            invoke(stdErrFile, stdOutFile);
            // Throws InterruptedException if the user canceled, skipping the scan; the finally
            // block still deletes the files.
            ModalContext.checkCanceled(fProgressMonitor);

            // Scan the .out file for warnings (W) or errors (E)...
            fProgressMonitor.beginTask(CDSBundleToolUIMessages.getString("CreateJxeBundleOperation.progress.scanning"), //$NON-NLS-1$
                    0);
            // Only the .out file is scanned; the .err content is captured but discarded when the
            // files are deleted.
            errorScan(stdOutFile);
        } catch (BundleException ex) {
            // The failure status is added before wrapping so getStatus also reports it.
            fProblems.add(ex.getStatus());
            throw new InvocationTargetException(ex, CDSBundleToolUIMessages
                    .getString("CreateJxeBundleOperation.failure.details")); //$NON-NLS-1$
        } finally {
            // Deleting in finally removes both files on success and failure alike; only the
            // collected statuses survive.
            stdErrFile.delete();
            stdOutFile.delete();
            fProgressMonitor.done();
        }
    }

    protected void invoke(File stdErrFile, File stdOutFile) throws BundleException {
        try {
            try {
                // If opening the .err file below fails, the finally block's shutdown still closes
                // this stream.
                fStdOutStream = new FileOutputStream(stdOutFile);
            } catch (IOException e) {
                String[] args = { stdOutFile.toString(), e.toString() };
                String msg = CDSBundleToolUIMessages.getFormattedString("CreateJxeBundleOperation.error.opening_stdOut", //$NON-NLS-1$
                        args);
                throw new BundleException(msg);
            }
            try {
                fStdErrStream = new FileOutputStream(stdErrFile);
            } catch (IOException e) {
                String[] args = { stdErrFile.toString(), e.toString() };
                String msg = CDSBundleToolUIMessages.getFormattedString("CreateJxeBundleOperation.error.opening_stdErr", //$NON-NLS-1$
                        args);
                throw new BundleException(msg);
            }
            // launch must come first because the reader threads read from fJxelinkProcess.
            launch();
            startMonitorThreads();
            try {
                // Waits for the process to exit, then for the reader threads to finish copying
                // its output before shutdown closes the streams.
                fJxelinkProcess.waitFor();
                // Joining both threads ensures all output is written before shutdown closes the
                // file streams and before errorScan reads the .out file.
                fOutputThread.join();
                fErrorThread.join();
            } catch (InterruptedException e) {
                String msg = CDSBundleToolUIMessages.getString("CreateJxeBundleOperation.progress.interrupted"); //$NON-NLS-1$
                throw new BundleException(msg);
            }
        } finally {
            // Runs on every path; a BundleException thrown here replaces any exception already
            // propagating from the try block.
            shutdown();
        }
    }

    protected void launch() throws BundleException {
        fJxelinkProcess = null;
        try {
            String[] cmd = fJxePackage.getCommand();
            String libPath = System.getProperty("java.library.path"); //$NON-NLS-1$
            // Keeps cmd[0] up to and including its last "bin", so /opt/ive/bin/jxelink gives
            // /opt/ive/bin; with no "bin" present lastIndexOf returns -1 and only the first two
            // characters are kept.
            String jxeLinkPath = cmd[0].substring(0, cmd[0].lastIndexOf("bin") + 3); //$NON-NLS-1$

            // Only an exact lowercase "linux" takes the LD_LIBRARY_PATH form with a colon
            // separator, such as LD_LIBRARY_PATH=/opt/ive/bin:<java.library.path>; every other OS
            // gets a PATH entry joined with a semicolon.
            if (System.getProperty("os.name").toLowerCase().equals("linux"))//$NON-NLS-1$//$NON-NLS-2$
                libPath = new StringBuffer("LD_LIBRARY_PATH=").append(jxeLinkPath) //$NON-NLS-1$
                        .append(":").append(libPath) //$NON-NLS-1$
                        .toString();
            else
                // Otherwise assume Windows...
                libPath = new StringBuffer("PATH=") //$NON-NLS-1$
                        .append(jxeLinkPath).append(";").append(libPath) //$NON-NLS-1$
                        .toString();
            // Passing an environment array to exec gives the child only this one variable, with
            // nothing inherited from the current process.
            String[] env = { libPath };

            fJxelinkProcess = Runtime.getRuntime().exec(cmd, env);
        } catch (IOException e) {
            // Any IOException from exec is reported as jxelink not being found at its configured
            // location.
            String msg = CDSBundleToolUIMessages.getFormattedString("CreateJxeBundleOperation.error.JxeLink_not_found", //$NON-NLS-1$
                    fJxePackage.getJxelinkLocation().toOSString());
            throw new BundleException(msg);
        }
    }

    void errorScan(File jxeLinkOut) throws BundleException {
        FileInputStream fileStream;
        try {
            fileStream = new FileInputStream(jxeLinkOut);
        } catch (IOException e) {
            String[] args = { jxeLinkOut.toString(), e.toString() };
            String msg = CDSBundleToolUIMessages.getFormattedString("CreateJxeBundleOperation.error.opening_log", args); //$NON-NLS-1$
            throw new BundleException(msg);
        }
        // Decodes the output with the platform default charset.
        BufferedReader reader = new BufferedReader(new InputStreamReader(fileStream));
        try {
            String line = reader.readLine();
            while (line != null) {
                processOutputLine(line);
                // Each scanned line counts as one unit of work.
                fProgressMonitor.worked(1);
                line = reader.readLine();
            }
        } catch (IOException e) {
            // We leave fProblems as it is, so we can hope for the best...
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
            }
        }
    }

    // Parse a line from jxelink's output and decide if it is a problem or not...
    void processOutputLine(String line) {
        int code = 0;
        int severity = 0;
        // Markers are tested in the order E, W, S, so a line containing both "(E)" and "(W)" is
        // recorded as an error.
        if (line.indexOf("(E)") != -1) { //$NON-NLS-1$
            severity = IStatus.ERROR;
            code = IBundleStatusConstants.JXELINK_ERROR;
        } else if (line.indexOf("(W)") != -1) { //$NON-NLS-1$
            severity = IStatus.WARNING;
            code = IBundleStatusConstants.JXELINK_WARNING;
        } else if (line.indexOf("(S)") != -1) { //$NON-NLS-1$
            severity = IStatus.INFO;
            code = IBundleStatusConstants.JXELINK_INFO;
        }
        // Lines with no marker keep severity 0, which equals IStatus.OK, and are ignored; flagged
        // lines are stored trimmed.
        if (severity != 0)
            fProblems.add(new Status(severity, CDSPlugin.getPluginId(), code, line.trim(), null));
    }

    void startMonitorThreads() {
        // A non-null group also tells stopThreads that the reader threads were started.
        fThreadGroup = new ThreadGroup("Jxelink"); //$NON-NLS-1$
        // Both pipes are drained concurrently, since a child that fills an unread pipe can block
        // and never exit.
        Thread t = new Thread(fThreadGroup, "OutputReader") { //$NON-NLS-1$
            public void run() {
                readFromOutput();
            }
        };
        t.start();
        fOutputThread = t;
        t = new Thread(fThreadGroup, "ErrorReader") { //$NON-NLS-1$
            public void run() {
                readFromError();
            }
        };
        t.start();
        fErrorThread = t;

    }

    // Used to monitor and buffer jxelink's stdOut
    void readFromOutput() {
        try {
            fStdOutRdrStream = fJxelinkProcess.getInputStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int readSize;

            // read returns -1 once the process closes its stdout, ending the loop; each chunk is
            // copied to the .out file as it arrives.
            while ((readSize = fStdOutRdrStream.read(buffer)) >= 0) {
                readFromOutput(buffer, readSize);
                fProgressMonitor.worked(1);
                // On cancel this throws InterruptedException, caught below to destroy the process,
                // which also ends the other reader's stream.
                ModalContext.checkCanceled(fProgressMonitor);
            }

        } catch (InterruptedException e) {
            // Destroying the process makes waitFor return in invoke, so the run can finish.
            killJxelink();

        } catch (IOException e) {
            // jxelinkProcess has quit.
        }
    }

    /**
     * Writes to the stream invoke opened before the threads started.
     */
    void readFromOutput(byte[] bytes, int size) throws IOException {
        fStdOutStream.write(bytes, 0, size);
    }

    // Used to monitor and buffer jxelink's stdErr
    void readFromError() {
        try {
            fStdErrRdrStream = fJxelinkProcess.getErrorStream();

            byte[] buffer = new byte[BUFFER_SIZE];
            int readSize;

            // Same loop as the stdout reader, copying each chunk into the .err file.
            while ((readSize = fStdErrRdrStream.read(buffer)) >= 0) {
                readFromError(buffer, readSize);
                fProgressMonitor.worked(1);
                ModalContext.checkCanceled(fProgressMonitor);

            }

        } catch (InterruptedException e) {
            // A user can end the process by canceling the progress monitor...
            killJxelink();

        } catch (IOException e) {
            // jxelinkProcess has quit.
        }
    }

    void readFromError(byte[] bytes, int size) throws IOException {
        fStdErrStream.write(bytes, 0, size);
    }

    void killJxelink() {
        fJxelinkProcess.destroy();
    }

    void shutdown() throws BundleException {
        // Close the process streams read by the monitor threads before closing
        // their output streams.
        stopThreads();

        try {
            if (fStdErrStream != null)
                fStdErrStream.close();
        } catch (IOException e) {
            String msg = CDSBundleToolUIMessages.getFormattedString("CreateJxeBundleOperation.error.closing_stdErr", //$NON-NLS-1$
                    e.toString());
            throw new BundleException(msg);

        }
        try {
            if (fStdOutStream != null)
                fStdOutStream.close();
        } catch (IOException e) {
            String msg = CDSBundleToolUIMessages.getFormattedString("CreateJxeBundleOperation.error.closing_stdOut", //$NON-NLS-1$
                    e.toString());
            throw new BundleException(msg);
        }
    }

    void stopThreads() {
        // Returns early when the threads were never started, for example when opening a file or
        // launching failed.
        if (fThreadGroup == null)
            return;
        try {
            // Closing the pipe makes a reader blocked in read fail with IOException, which its
            // loop treats as the process having quit.
            if (fStdOutRdrStream != null)
                fStdOutRdrStream.close();
        } catch (IOException e) {
        }
        try {
            if (fStdErrRdrStream != null)
                fStdErrRdrStream.close();
        } catch (IOException e) {
        }
        // Cleared so a later call does nothing.
        fThreadGroup = null;

    }
}
