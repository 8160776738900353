/*
 * Launches a separate Java process running the deployer main class with the JAD path, the JAR path
 * and a port, and talks to it over a local socket using lines of comma-separated fields. start
 * picks a free port and starts the run thread, which accepts a single connection and then reads
 * responses. Only then does start launch the process. deploy rebuilds the script and sends a
 * DEPLOY command, and stop sends SHUTDOWN, waits, then destroys the process. Each response becomes
 * an event passed on to the registered IDeployEventListeners. The in and out streams are set by
 * the run thread, so commands sent before the deployer connects are silently dropped.
 */
package com.ibm.ive.nokia.builder;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.jxe.builder.JxelinkBuildStageCollector;
import com.ibm.ive.jxe.builder.UpdateJadBuildStageCollector;
import com.ibm.ive.nokia.Messages;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.preferences.NokiaPreferencePage;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Plugin;
import org.eclipse.jdt.launching.SocketUtil;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * Acts as a listener as well: each ev method passes its event on to every registered listener,
 * which is why addDeployEventListener never adds this instance to the set.
 */
public class DeployRunner implements Runnable, IDeployEventListener {
    private static final String DEPLOYER_MAIN_CLASS = "com.ibm.ive.nokia.builder.NokiaDeviceDeployer"; //$NON-NLS-1$
    private static final String LOCALHOST = "127.0.0.1"; //$NON-NLS-1$
    /**
     * Set by startNokiaProcess during start and read by deploy, so deploy relies on start having
     * run first.
     */
    private String _jadFile;
    private String _jarFile;
    private IBuildScriptReference _ref;
    /**
     * A HashSet, so adding the same listener twice has no effect and notification order is
     * unspecified.
     */
    private Set _listeners;
    /**
     * Replaced with a fresh list on every TERMINAL_LIST response, so listeners that keep the list
     * they were handed keep the old contents.
     */
    private List _deviceList;
    /**
     * Chosen in start, used by run to bind the server socket and passed to the deployer as its
     * last command-line argument.
     */
    private int _port;
    private Socket _connection;
    private ServerSocket _serverSock;
    private Process _nokiaProcess;
    /**
     * Static, so it is resolved once and shared by all instances; an empty string means the path
     * search found no runnable java.
     */
    private static String _javaExec;
    /**
     * Assigned by the run thread once the deployer connects; while out is null, sendCommand does
     * nothing and stop waits for it.
     */
    private BufferedReader in;
    private PrintWriter out;
    private boolean bRunning;

    public DeployRunner(IBuildScriptReference ref) {
        _ref = ref;
        _listeners = new HashSet();
        _deviceList = new ArrayList();
        bRunning = false;
    }

    synchronized public void start() {
        // A second start while running is ignored; only stop clears the flag.
        if (bRunning) return;
        bRunning = true;
        
        // get the port to create the server socket on
        _port = SocketUtil.findUnusedLocalPort(LOCALHOST, 5000, 15000);
        
        // start listening for the deployer, then start the deployer process
        new Thread(this, Messages.getString("DeployRunner.Nokia_Deployer_3")).start(); //$NON-NLS-1$
        // Lets the listener thread open the server socket before the deployer process is launched
        // and tries to connect to the port.
        Thread.yield();
        try {
            startNokiaProcess(_port);
        } catch (CoreException e) {
            String mesFormat = Messages.getString("DeployRunner.An_error_has_occured__{0}_4"); //$NON-NLS-1$
            String[] args = new String[] { e.getMessage() };
            String result = MessageFormat.format(mesFormat, args);
            // Listeners get the formatted error as an abort, and stop then tears down whatever the
            // listener thread has opened.
            evAbort(result);
            stop();
        }                
    }

    synchronized public void stop() {
        bRunning = false;
        // ensure communication is up and running
        long timeout = System.currentTimeMillis() + 3000;
        // Busy-waits up to 3 seconds for the run thread to set out; if the deployer never
        // connects, SHUTDOWN is skipped and the process is destroyed below.
        while (out == null && System.currentTimeMillis() < timeout) {
            Thread.yield();
        }
        if (out != null) {
            // send a command to the deployer requesting it to shutdown
            sendCommand(IDeployerCommands.SHUTDOWN);
        
            // wait for the deployer to shutdown (as a result of the SHUTDOWN command)
            timeout = System.currentTimeMillis() + 3000;
            while (_nokiaProcess != null) {
                try {
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, so this loop polls for up to 3 seconds for the deployer to exit on
                    // its own.
                    _nokiaProcess.exitValue();
                    _nokiaProcess = null;                    
                    break; // process is shutdown
                } catch (IllegalThreadStateException e) {
                    if (System.currentTimeMillis() > timeout)
                        break;
                    Thread.yield();
                }
            }
        }
        // the process is still running, so destroy it
        if (_nokiaProcess != null) {
            // Reached when the deployer did not exit within the wait, or when no connection was
            // ever made.
            _nokiaProcess.destroy();
            _nokiaProcess = null;            
        }
        
        // close down the communication channel
        try { _serverSock.close(); }    catch (IOException ioe) {   /* ignore */ } catch (NullPointerException npe) { /* ignore */ }
        // Either field is still null if the run thread failed before creating it; the
        // NullPointerException catches cover that case.
        try { _connection.close(); }    catch (IOException ioe) {   /* ignore */ } catch (NullPointerException npe) { /* ignore */ }
    }

    public void run() {
        // open communication channel with deployer
        try {
            // Backlog of 1 on the local host address; this thread blocks in accept until the
            // deployer process connects.
            _serverSock = new ServerSocket(_port, 1, InetAddress.getLocalHost());
            _connection = _serverSock.accept();
            // Closed right after the first accept, so only one deployer connection is ever taken.
            _serverSock.close();
            in = new BufferedReader(new InputStreamReader(new DataInputStream(_connection .getInputStream())));
            // This PrintWriter does not flush automatically, which is why sendCommand flushes
            // after every line.
            out = new PrintWriter(new DataOutputStream(_connection.getOutputStream()));
        }
        catch (IOException e) { 
            evAbort(Messages.getString("DeployRunner.An_error_occured_initializing_the_deployer_5")); //$NON-NLS-1$
            this.stop();
            return;
        }
        
        String resp;
        while (true) {
            try {
                // readLine returns null at end of stream; handleResponse ignores null, and the
                // loop then ends.
                resp = in.readLine();
                handleResponse(resp);
                if (resp == null) {
                    break; // connection closed
                }                
              }
            catch (IOException e) {
                break;
            }
        }
        
        // close communication channel
        try { _connection.close(); } catch (IOException e) {}
    }
    
    private void startNokiaProcess(int port) throws CoreException {
        // get jad, jar and classpath
        _jadFile = getJadFile();
        _jarFile = getJarFile();
        // For port 5123 the command is: <java> -classpath <cp>
        // com.ibm.ive.nokia.builder.NokiaDeviceDeployer <jad> <jar> 5123.
        String [] executable = { getJavaExec(), "-classpath", getClasspath(), DEPLOYER_MAIN_CLASS, _jadFile, _jarFile, Integer.toString(port) }; //$NON-NLS-1$
        
        // start up java
        try {
            _nokiaProcess = Runtime.getRuntime().exec(executable);
            // Reads and discards the process's standard output so that a full output pipe cannot
            // stall the deployer.
            new Thread(new Runnable() {
                public void run() {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(_nokiaProcess.getInputStream()));
                    String swollowText = ""; //$NON-NLS-1$
                    while(swollowText != null) {
                        try {
                            swollowText = reader.readLine();
                        }
                        catch (IOException e) {
                            break;
                        }
                    }
                    
                }
            }, Messages.getString("DeployRunner.Stream_monitor_9")).start();     //$NON-NLS-1$
        } catch (IOException e) {
            NokiaPlugin.abort(Messages.getString("DeployRunner.could_not_create_the_deployer_process,_ensure_you_have_the_java_executable_required_by_the_NDS_on_the_path,_and_your_device_is_conected._10"), e, 0);         //$NON-NLS-1$
        }
    }
    
    /**
     * Cached in the static field after the first call. When is14Vm is false, it tries each
     * java.library.path entry plus "java" and keeps the first that launches. Entries under
     * java.home, the running VM, are skipped.
     */
    private String getJavaExec() throws CoreException {
        if (_javaExec == null) {
			if(!is14Vm(System.getProperty("java.version"))){
				// find java executeable
				_javaExec = ""; //$NON-NLS-1$
				StringTokenizer pathTokenizer = new StringTokenizer(System.getProperty("java.library.path"), File.pathSeparator);             //$NON-NLS-1$
				while (pathTokenizer.hasMoreTokens()) {
					String javaExec = pathTokenizer.nextToken();
					if (!javaExec.endsWith(File.separator))
						javaExec += File.separator;  // append file separator
	                    
					javaExec += "java"; //$NON-NLS-1$
					
					// do not check if java is in java.home (running java)
					if (!javaExec.startsWith(System.getProperty("java.home"))) { //$NON-NLS-1$
	  					// check if java is runable
	  					try {
	  						// The test process is destroyed at once; only an IOException, meaning
	  						// it could not be started, rejects a candidate.
	  						Process isProcess = Runtime.getRuntime().exec(javaExec);
	  						isProcess.destroy();
	  						_javaExec = javaExec;
	  						break;
	  					} catch (IOException e) {
	  						/* IGNORE */
	  					}
					}
				}
			} else {
				// A plain "java" is left for the operating system to resolve when the process is
				// started.
				_javaExec = "java"; //$NON-NLS-1$
			}
        }
        
        // Uses the message key Nokia.deployer.error200, the same key that evAbort(200), BADVM,
        // builds from a deployer response.
        if ("".equals(_javaExec))  //$NON-NLS-1$
            NokiaPlugin.abort(Messages.getString("Nokia.deployer.error200"), null, 0); //$NON-NLS-1$
            
        return _javaExec;
    }
    
   /**
    * Compares strings, not numbers: "1.4.2" and "1.5.0" sort after "1.4" and give true, while
    * "1.4" itself and "1.3.1" give false.
    */
   private boolean is14Vm(String vmVersion){
      if (vmVersion != null && vmVersion.compareTo("1.4") > 0) return true; //$NON-NLS-1$
      return false;
   }
        
    /**
     * Builds deployer.jar from the plugin, followed by each NDS_JARS entry under the configured
     * directory. For example, with path.separator ";" and directory D it gives
     * <deployer.jar>;D/bin/NDS_MIDPToolSet.jar;D/bin/modules/NDS_CompDeviceDeployment.jar.
     */
    private String getClasspath() throws CoreException {
        String PATH_SEPARATOR = System.getProperty("path.separator"); //$NON-NLS-1$
        
    	// add deployer.jar
    	URL deployJar = NokiaPlugin.getPlugin().getDescriptor().find(new Path("deployer.jar")); //$NON-NLS-1$
    	if (deployJar == null) {
    	    NokiaPlugin.abort(Messages.getString("DeployRunner.deployer.jar_is_not_available,_the_Nokia_plugin_should_be_reinstalled_13"), null, 0);             //$NON-NLS-1$
    	}
    	
    	// append the NDS jars from the configured NDS directory
    	String ndsPath = NokiaPlugin.getPlugin().getPreferenceStore().getString(INdsConstants.NDS_PATH_PREF);
        if (!NokiaPreferencePage.validate(ndsPath)) {
            NokiaPlugin.abort(Messages.getString("DeployRunner.the_preference_setting_to_the_Nokia_Developer__s_Suite_is_invalid_14"), null, 0);             //$NON-NLS-1$
        }
    	StringBuffer buff = new StringBuffer(deployJar.getFile());
    	for (int i = 0; i < INdsConstants.NDS_JARS.length; i++) {
    	    buff.append(PATH_SEPARATOR).append(ndsPath).append("/").append(INdsConstants.NDS_JARS[i]); //$NON-NLS-1$
    	}
    		   
    	return buff.toString();
    }
    
    private String getJadFile() throws CoreException {
        BuildScript script = _ref.getScript(); 
        Object[] models = script.getModelObjects();
        UpdateJadBuildStageCollector jadCollector = null;
        // Takes the first UpdateJadBuildStageCollector among the script's model objects; any later
        // ones are ignored.
        for (int i = 0; i < models.length; i++) {
            Object object = models[i];
            if (object instanceof UpdateJadBuildStageCollector) {
                jadCollector = (UpdateJadBuildStageCollector)object;
                break;
            }
        }        
        if (jadCollector == null) {
            NokiaPlugin.abort(Messages.getString("DeployRunner.Non-MIDP_builds_not_supported_by_this_device._16"), null, 0); //$NON-NLS-1$
        }
        return jadCollector.getAbsoluteOutputFileName();
    }
    
    private String getJarFile() throws CoreException {
        BuildScript script = _ref.getScript(); 
        Object[] models = script.getModelObjects();
        JxelinkBuildStageCollector jarCollector = null;
        // Same scan as getJadFile but for the first JxelinkBuildStageCollector, whose output is
        // the JAR sent to the device.
        for (int i = 0; i < models.length; i++) {
            Object object = models[i];
            if (object instanceof JxelinkBuildStageCollector) {
                jarCollector = (JxelinkBuildStageCollector)object;
                break;
            }
        }
        if (jarCollector == null) {
            NokiaPlugin.abort(Messages.getString("DeployRunner.No_jar_build_stage_found_in_build_file._17"), null, 0); //$NON-NLS-1$
        }
        return jarCollector.getAbsoluteOutputFileName();
    }

    public void deploy(String deviceName) {
        if (deviceName == null)
            return;
        
        // Build
		try {
	        // A build failure is reported to listeners but does not return; the deploy step below
	        // still runs and validates whatever files are on disk.
	        _ref.getScript().run(new NullProgressMonitor());
		} catch (CoreException e) {		    		
			evDeploymentStatus(e.getMessage());
			evBuildFailed();
        }

        // Deploy
		try {
		    validate(new File(_jadFile), "jad"); //$NON-NLS-1$
		    validate(new File(_jarFile), "jar"); //$NON-NLS-1$
		    // Sends "0,<deviceName>", and does nothing if the deployer has not connected yet.
		    sendCommand(IDeployerCommands.DEPLOY, new String[] { deviceName });
		} catch (CoreException e) {		    
			evDeploymentStatus(e.getMessage());
			evDeployFailed();
		}
    }
    
    
    /**
     * Every check runs and each failing one overwrites args[1], so only the last failure is
     * reported. For example, a missing file fails exists, and File.length returns 0 for it, so the
     * message becomes "must not be empty".
     */
    private static void validate(File file, String extension) throws CoreException {
        String msgFormat = Messages.getString("DeployRunner.The_file___{0}___{1}_20"); //$NON-NLS-1$
        String[] args = new String[2];
        args[0] = file.getAbsolutePath();
        if (!file.exists()) {
            args[1] = Messages.getString("DeployRunner.does_not_exist_21"); //$NON-NLS-1$
        }
        if (file.isDirectory()) {
            args[1] = Messages.getString("DeployRunner.must_not_be_a_directory_22"); //$NON-NLS-1$
        }
        // Builds the suffix with a leading dot, so validate(f, "jad") requires the file name to
        // end in ".jad".
        if (!file.getName().endsWith(new StringBuffer(".").append(extension).toString())) { //$NON-NLS-1$
            args[1] = Messages.getString("DeployRunner.is_not_a_file_of_proper_file_type_24"); //$NON-NLS-1$

        }
        if (file.length() <= 0) {
            args[1] = Messages.getString("DeployRunner.must_not_be_empty_25"); //$NON-NLS-1$
        }
        if (args[1] != null) {
            String msg = MessageFormat.format(msgFormat, args);
            System.out.println(msg);
            NokiaPlugin.abort(msg, null, 0);            
        }
    }
    
    public void sendCommand(int cmdCode) {
        sendCommand(cmdCode, new String[0]);
    }

    /**
     * Joins the code and arguments with commas: DEPLOY with argument "d" becomes the line "0,d".
     */
    public void sendCommand(int cmdCode, String[] args) {
        if (out == null)
            return;
            
        StringBuffer buff = new StringBuffer(Integer.toString(cmdCode));
        for (int i = 0; i < args.length; i++) {
            buff.append(",").append(args[i]);             //$NON-NLS-1$
        }
        out.println(buff.toString());
        out.flush();        
    }
    
    /**
     * The first field selects the response type and must parse as an int. A missing second field
     * raises ArrayIndexOutOfBoundsException and a non-numeric one raises NumberFormatException;
     * both are only logged.
     */
    private void handleResponse(String resp) {
        String[] response = parseResponse(resp);
        if (response != null && response.length > 0) {
            try {
                switch (Integer.parseInt(response[0])) {
                    case IDeployerResponses.ABORT:
                        // "0,201" becomes evAbort(201), which reaches listeners as the status
                        // message for key Nokia.deployer.error201, not as an abort event.
                        evAbort(Integer.parseInt(response[1]));
                        break;
                    
                    case IDeployerResponses.LOG:
                        NokiaPlugin.logErrorMessage(response[1]);
                        break;
                        
                    case IDeployerResponses.TERMINAL_LIST:
                        // Every field after the code is a device name; "2" alone yields an empty
                        // list.
                        _deviceList = new ArrayList();
                        for (int i = 1; i < response.length; i++) {
                            _deviceList.add(response[i]);
                        }
                        evDeviceRefresh(_deviceList);
                        break;
                    
                    case IDeployerResponses.DEPLOY_EVENT:
                        // "3,111" looks up Nokia.deployer.status111, and because 111 is
                        // DEPLOYMENT_SUCCESSFUL it also fires evDeploySucceeded.
                        evDeploymentStatus(Integer.parseInt(response[1]));
                        break;
                    
                    default:
                        NokiaPlugin.logErrorMessage(Messages.getString("DeployRunner.Unknown_response_code___27") + resp); //$NON-NLS-1$
                        break;
                }
            } catch (NumberFormatException e) {
                NokiaPlugin.logErrorMessage(Messages.getString("DeployRunner.Got_an_invalid_response_from_device_deployer___28") + resp); //$NON-NLS-1$
            } catch (ArrayIndexOutOfBoundsException e) {
                NokiaPlugin.logErrorMessage(Messages.getString("DeployRunner.Got_an_invalid_response_from_device_deployer___29") + resp);             //$NON-NLS-1$
            }
        }
    }

    /**
     * StringTokenizer drops empty fields, so "2,,a" gives ["2","a"] and an empty line gives an
     * empty array, which handleResponse ignores. A LOG message containing commas is split, and
     * only the text up to its first comma reaches the log.
     */
    private String[] parseResponse(String response) {
        if (response == null)
            return null;
        List responseList = new ArrayList();
        StringTokenizer tokenizer = new StringTokenizer(response, ",");             //$NON-NLS-1$
        while (tokenizer.hasMoreTokens()) {
            responseList.add(tokenizer.nextToken());
        }
        return (String[])responseList.toArray(new String[responseList.size()]);
    }
    
    /**
     * Registering this instance would make each ev method call itself again without end, so it is
     * skipped. The current device list is still sent straight away to whatever listener was
     * passed.
     */
    public void addDeployEventListener(IDeployEventListener listener) {
        if (listener != this)
            _listeners.add(listener);
        listener.evDeviceRefresh(_deviceList);
    }
    
    public void removeDeployEventListener(IDeployEventListener listener) {
        _listeners.remove(listener);
    }

    /**
     * Turns the code into the message key "Nokia.deployer.error" + code and sends it through
     * evDeploymentStatus rather than to listeners' evAbort.
     */
    public void evAbort(int errorCode) {
        evDeploymentStatus(Messages.getString(new StringBuffer("Nokia.deployer.error").append(Integer.toString(errorCode)).toString())); //$NON-NLS-1$
    }    
    public void evAbort(String errorMsg) {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            IDeployEventListener listener = (IDeployEventListener)iter.next();
            listener.evAbort(errorMsg);
        }
    }
    
    public void evDeviceRefresh(List deviceList) {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            IDeployEventListener listener = (IDeployEventListener)iter.next();
            listener.evDeviceRefresh(deviceList);
        }
    }    
    public void evDeploymentStatus(int statusCode) {
        evDeploymentStatus(Messages.getString(new StringBuffer("Nokia.deployer.status").append(Integer.toString(statusCode)).toString()));             //$NON-NLS-1$
        // After the status text is sent, the codes 112 and 111 also end the deployment as failed
        // or successful for listeners.
        if (statusCode == IDeployerResponses.DEPLOYMENT_FAILED) {
            evDeployFailed();
        }
        else if (statusCode == IDeployerResponses.DEPLOYMENT_SUCCESSFUL) {
            evDeploySucceeded();
        }
    }
    
    public void evDeploymentStatus(String statusMsg) {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            IDeployEventListener listener = (IDeployEventListener)iter.next();
            listener.evDeploymentStatus(statusMsg);
        }
    }
    
    public void evBuildFailed() {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            IDeployEventListener listener = (IDeployEventListener)iter.next();
            listener.evBuildFailed();
        }
    }
    public void evDeployFailed() {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            IDeployEventListener listener = (IDeployEventListener)iter.next();
            listener.evDeployFailed();
        }
    }
    
    public void evDeploySucceeded() {
        Iterator iter = _listeners.iterator();
        while (iter.hasNext()) {
            IDeployEventListener listener = (IDeployEventListener)iter.next();
            listener.evDeploySucceeded();
        }
    }
}
