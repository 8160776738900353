/*
 * Runs a one-shot receiver for profiling data: it opens a server socket, accepts a single client
 * connection, exchanges a fixed handshake, writes the streamed lines to the destination file, then
 * hands off to the options modifier. start runs the work thread and wraps this object in a
 * RuntimeProcess for the launch. The constructor subscribes to debug events, so the proxy reacts
 * when another process of the same launch terminates. Download and apply run in a progress dialog
 * started from the display thread, and failures travel as CoreExceptions into an error dialog.
 * destroy closes whichever socket is current, so a thread blocked in accept or read fails with an
 * IOException and ends.
 */
package com.ibm.ive.profiler;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.text.MessageFormat;
import java.util.EventObject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.IDebugEventSetListener;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.core.model.RuntimeProcess;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class SLProfProxy extends ThreadProcess implements IDebugEventSetListener {
    
    public static final int UNSPECIFIED_PORT= -1;
    public static final int RANDOM_PORT= 0;
    
    /**
     * Read inside doPrivileged; it is appended after every data line written to the destination
     * file, so the output uses the local platform's line endings.
     */
    private final String LINESEPARATOR= (String) AccessController.doPrivileged(new PrivilegedAction() {
        public Object run() {
            return System.getProperty("line.separator");  //$NON-NLS-1$
        }
    });
    
    private final String SLPF_HANDSHAKE= "SLPF-Handshake";  //$NON-NLS-1$
    /**
     * Compared against whole lines from readLine, which strips the line terminator but keeps a
     * trailing NUL character, so the close marker line has to end in that NUL to match.
     */
    private final String SLPF_CLOSE= "SLPF-Close\000";  //$NON-NLS-1$
    private final String SLPF_FILE_BEGIN= "SLPF-FILE-BEGIN";  //$NON-NLS-1$
    
    private static final String LABEL= J9Plugin.getString("SLProfProxy.SmartLinker_Profiler_Proxy_5");  //$NON-NLS-1$
    /**
     * Also works as a marker: displayErrorMsg suppresses any error whose message equals this text,
     * which getConnection raises when accept fails after destroy closes the server socket.
     */
    private static final String TERM_SIGNAL= J9Plugin.getString("SLProfProxy.Terminate_request_received_33"); //$NON-NLS-1$

    private ServerSocket _serverSock;
    private Socket _dataSock;
    private File _destFile;
    private ILaunch _launch;
    private SLOptionsModifier _optionsModifier;
    
    public SLProfProxy(int serverPort, File destFile, ILaunch launch, SLOptionsModifier optionsModifier) 
    		throws CoreException {
        
        super(LABEL);
        
        // -1 stops construction with an error, 0 triggers a search for a free port, and any other
        // value is bound directly.
        if (serverPort == UNSPECIFIED_PORT) {
            J9Plugin.abort(J9Plugin.getString("SLProfProxy.No_port_was_specified_in_the_launch_configuration_for_the_SmartLinker_Profiler_7"), null, 118); //$NON-NLS-1$
        
        // A port of RANDOM_PORT means use any free socket
        } else if (serverPort == RANDOM_PORT) {
            String host= "127.0.0.1"; //$NON-NLS-1$
            int ANY_PORT= 5000;
            int MAX_PORT= 15000;
            // Searches ports 5000 to 15000 on the loopback address; the utility returns -1 when
            // none is free.
            serverPort= SocketUtil.findUnusedLocalPort(host, ANY_PORT, MAX_PORT);
            if (serverPort == -1) {
                J9Plugin.abort(J9Plugin.getString("SLProfProxy.Could_not_find_a_free_socket_for_SLPClient_9"), null, 118); //$NON-NLS-1$
            }
        }
        try {
            _serverSock= new ServerSocket(serverPort);
        } catch (IOException e) {
            J9Plugin.abort(J9Plugin.getString("SLProfProxy.Could_not_initialize_server_socket_10"), e, 150); //$NON-NLS-1$
        }
        _destFile= destFile;
        _launch= launch;
        _optionsModifier= optionsModifier;
        // Registered last, after _launch is set, because handleDebugEvents reads it.
        DebugPlugin.getDefault().addDebugEventListener(this);
    }

    /**
     * Returns -1 (UNSPECIFIED_PORT) when the server socket was never created.
     */
    public int getServerPort() {
        try {
            return _serverSock.getLocalPort();
        } catch (NullPointerException e) {
            return UNSPECIFIED_PORT;
        }
    }
    
    public void destroy() {
        if (getThread().isAlive()) {
            // interrupt won't unblock the socket it seems so we are going to
            // close the underlying socket connections so that the thread will
            // terminate because it's blocked trying to read from socket.
            try {
                // Once a client has connected the server socket is already closed, so the data
                // socket is the one a blocked read waits on; before that, closing the server
                // socket breaks accept.
                if (_dataSock != null) {
                    _dataSock.close();
                } else if (_serverSock != null) {
                    _serverSock.close();
                }
            } catch (IOException e) {}
        }
    }
    
    public void start() {
        super.start();
        // Wraps this thread-backed process so it appears in the launch alongside the other
        // launched processes.
        new RuntimeProcess(_launch, this, LABEL, null);
    }

    /**
     * Acts only on TERMINATE events whose source is a process of this launch other than the proxy
     * itself, and stops after the first match.
     */
    public void handleDebugEvents(DebugEvent[] events) {
        for (int i= 0; i < events.length; i++) {
            if (events[i].getKind() == DebugEvent.TERMINATE) {
                IProcess[] processes= _launch.getProcesses();
                for (int j= 0; j < processes.length; j++) {
                    if (processes[j] == events[i].getSource() 
                            && processes[j] != this) {
                        handleJ9Terminated(processes[j]);
                        return;
                    }
                }
            }
        }
    } 

    /**
     * Waits on a new thread so debug event dispatch is not held during the join. A zero exit value
     * gives the proxy up to 5000 ms to finish receiving before it is destroyed; any other exit
     * value destroys it at once. If the exit value cannot be read or the wait is interrupted,
     * destroy is not called.
     */
    private void handleJ9Terminated(final IProcess j9Process) {
        final IProcess process= j9Process;
        final ThreadProcess slpThread= this;
        Thread t= new Thread() {
            public void run() {
                try {
                    int j9ExitValue= process.getExitValue();
                    if (j9ExitValue == 0) {
                        slpThread.getThread().join(5000);
                    }
                    slpThread.destroy();
                } catch (DebugException e) {
                } catch (InterruptedException e) {}
            }
        };
        t.start();
    }
    
    public void run() {
        try {
            // Blocks this proxy thread until a client connects, before any UI work starts.
            _dataSock= getConnection();
            // syncExec holds this thread until the dialog closes; the dialog's first flag forks op
            // onto another thread and the second enables cancel.
            AbstractWSDDPlugin.getDisplay(null).syncExec(new Runnable() {
                public void run() {
                    try {
                        IRunnableWithProgress op= new IRunnableWithProgress() {
                            public void run(IProgressMonitor pm) throws InvocationTargetException, InterruptedException {
                                pm.beginTask(J9Plugin.getString("SLProfProxy.SmartLinker_Profiler__12"), IProgressMonitor.UNKNOWN); //$NON-NLS-1$
                                try {
                                    pm.subTask(J9Plugin.getString("SLProfProxy.Downloading_profiling_information_13")); //$NON-NLS-1$
                                    // applyProfile runs only if downloadProfile returns without
                                    // throwing.
                                    downloadProfile(_dataSock, new SubProgressMonitor(pm, -1));
                                    applyProfile(pm);
                                } catch (CoreException e) {
                                    // Wrapped because IRunnableWithProgress may only throw
                                    // InvocationTargetException or InterruptedException; the catch
                                    // below unwraps it for display.
                                    throw new InvocationTargetException(e);
                                }
                            }
                        };
                        new ProgressMonitorDialog(AbstractWSDDPlugin.getActiveWorkbenchShell()).run(true, true, op);
                    } catch (InvocationTargetException e) {
                        // Only CoreException causes produce a dialog; other wrapped causes and
                        // cancellation are dropped.
                        if (e.getTargetException() instanceof CoreException) {
                            String errorMsg= ((CoreException) e.getTargetException()).getMessage();
                            displayErrorMsg(errorMsg);
                        }
                    } catch (InterruptedException e) {
                    }
                }
            });
        } catch (CoreException e) {
            displayErrorMsg(e.getMessage());
        }
    }

    private Socket getConnection() throws CoreException {
        Socket sock= null;
        try {
            String listeningMsg= MessageFormat.format(J9Plugin.getString("SLProfProxy.Listening_on_port_{0}..._1"),  //$NON-NLS-1$
                    new String[] {Integer.toString(_serverSock.getLocalPort())});
            out().println(listeningMsg);
            // Accepts exactly one client; closing the server socket right after stops further
            // connections and frees the port.
            sock= _serverSock.accept();
            out().println(J9Plugin.getString("SLProfProxy.Receiving_incoming_connection..._16")); //$NON-NLS-1$
            _serverSock.close();
        } catch (NullPointerException e) {
            abort(J9Plugin.getString("SLProfProxy.Server_port_was_not_initilized_17")); //$NON-NLS-1$
        } catch (IOException e) {
            // An accept failure is reported with the termination text so displayErrorMsg stays
            // silent, since destroy closing the socket is what breaks a pending accept.
            abort(TERM_SIGNAL);
        }
        return sock;
    }
    
    private void downloadProfile(Socket sock, IProgressMonitor pm) throws CoreException {
        pm.beginTask("", 1); //$NON-NLS-1$
        out().println(J9Plugin.getString("SLProfProxy.Performing_handshake..._19")); //$NON-NLS-1$
        try {
            BufferedReader in= new BufferedReader(new InputStreamReader(new DataInputStream(sock.getInputStream())));
            DataOutputStream out= new DataOutputStream(sock.getOutputStream());
            
            // perform a handshake
            out.write(SLPF_HANDSHAKE.getBytes());
            // SLPF-Handshake is 14 characters, so one read fills at most 14 slots; a shorter read
            // leaves the rest as NUL characters and the comparison below fails.
            char[] handshake= new char[SLPF_HANDSHAKE.length()];
            int read;
            // A read of 0 is retried after yielding; -1 means the stream ended before any reply,
            // which aborts.
            while ((read= in.read(handshake)) <= 0) {
                if (read < 0) {
                    sock.close();
                    abort(J9Plugin.getString("SLProfProxy.Failed_handshake_negotiation_20")); //$NON-NLS-1$
                }
                Thread.yield();
            } 
            // CHECKME: there is no timeout?
            if (!(new String(handshake).equals(SLPF_HANDSHAKE))) {
                sock.close();
                abort(J9Plugin.getString("SLProfProxy.Failed_handshake_negotiation_20")); //$NON-NLS-1$
            }
            
            // negotiation successful -> read data
            try {
                // On a read failure the socket is closed and the monitor finished before the
                // exception is passed on, matching the success path below.
                readData(in);
            } catch (CoreException e) {
                sock.close();
                pm.done();
                throw e;
            }
            sock.close();
            pm.done();
        } catch (IOException e) {
            // IOExceptions, including a read broken by destroy closing the data socket, end up
            // here and are reported as a download failure.
            e.printStackTrace(err());
            abort(J9Plugin.getString("SLProfProxy.Problems_occured_while_trying_to_download_the_profiling_information_21"), e); //$NON-NLS-1$
        }
    }
    
    /**
     * Reads until end of stream. Close marker lines are skipped; the first begin marker opens the
     * output file after discarding the line that follows it; a second begin marker stops reading;
     * a data line before any begin marker aborts. For example SLPF-FILE-BEGIN, h, a, b then end of
     * stream writes a and b, each followed by the line separator, and drops h.
     */
    private void readData(BufferedReader reader) throws CoreException, IOException {
        FileOutputStream fos= null;
        for (String nextLine= reader.readLine(); nextLine != null; nextLine= reader.readLine()) {
            if (!nextLine.equals(SLPF_CLOSE)) {
                if (nextLine.equals(SLPF_FILE_BEGIN)) {
                    if (fos != null) {
                        out().println(J9Plugin.getString("SLProfProxy.Error__only_a_single_data_file_is_supported_22")); //$NON-NLS-1$
                        break;
                    } else {
                        // skip the line following the file marker
                        reader.readLine();
                        fos= newFOS();
                    }
                } else if (fos == null) {
                    abort(J9Plugin.getString("SLProfProxy.Data_has_wrong_format_23")); //$NON-NLS-1$
                } else {
                    fos.write(nextLine.getBytes());
                    fos.write(LINESEPARATOR.getBytes());
                }
            }
        }
        // fos stays null when no begin marker arrived, in which case no file is created.
        if (fos != null) {
            fos.close();
        }
    }
  
    private FileOutputStream newFOS() throws CoreException, IOException {
        FileOutputStream fos= null;
        // check for overwrite
        if (_destFile.exists()) {
            // delete is tried only after the user agrees; declining or a failed delete both abort.
            if (!SLProfLaunchConfigDelegate.promptOverwrite(_destFile.getName()) || !_destFile.delete()) {
                abort(J9Plugin.getString("SLProfProxy.Could_not_overwrite__24") + _destFile.getName()); //$NON-NLS-1$
            }
        }
        // create a new output stream
        try {
            fos= new FileOutputStream(_destFile);
            out().println(J9Plugin.getString("SLProfProxy.Writing_output_to__25") + _destFile.getCanonicalPath()); //$NON-NLS-1$
        } catch (IOException e) {
            abort(J9Plugin.getString("SLProfProxy.Could_not_write_to__26") + _destFile.getName(), e);	//$NON-NLS-1$
        }
        return fos;
    }
    
    /**
     * A failure here gets its own dialog naming the options file instead of propagating, so the
     * downloaded file stays written even when applying fails.
     */
    private void applyProfile(IProgressMonitor pm) {
        try {
            _optionsModifier.modifyOptions(pm, true);
        } catch (CoreException e) {
            AbstractWSDDPlugin.errorDialog(
                    J9Plugin.getString("SLProfProxy.Optimization_Error_29"),  //$NON-NLS-1$
                    J9Plugin.getString("SLProfProxy.Failed_to_apply_the_optimization_settings_to__30") + _optionsModifier.getOptionsFileName(),  //$NON-NLS-1$
                    null);                
        }
    }
    
    /**
     * Skips the termination text so stopping the proxy does not show an error.
     */
    private void displayErrorMsg(final String errorMsg) {
        if (!TERM_SIGNAL.equals(errorMsg)) {
            AbstractWSDDPlugin.errorDialog(
                    J9Plugin.getString("SLProfProxy.SmartLinker_Profiler_Proxy_Error_28"),  //$NON-NLS-1$
                    errorMsg,
                    null);
        }
    }
    
    private void abort(String exitMsg) throws CoreException {
        abort(exitMsg, null);
    }
    
    /**
     * Prints the exit message to the process output and logs any cause before raising the error;
     * the cause is logged here and not passed on, so callers see only the message.
     */
    private void abort(String exitMsg, Exception e) throws CoreException {
        out().print(J9Plugin.getString("SLProfProxy.Exiting___31")); //$NON-NLS-1$
        out().println(exitMsg);
        if (e != null) {
            J9Plugin.log(e);
        }
        J9Plugin.abort(exitMsg, null, 150);
    }
}
