package com.ibm.ive.installhandler.model;

import com.ibm.ive.installhandler.InstallHandlerLog;
import com.ibm.ive.installhandler.Messages;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * A layout command that can be run as an external process; failures are logged, never thrown.
 */
public abstract class ExecEntry {

	private String command;

	public ExecEntry(String command) {
		this.command = command;
	}
	
	public String getCommand() {
		return command;
	};
	
	public abstract void runCommand(File rootDir);
	
	/**
	 * The joined string is used only for log messages; exec receives the separate arguments, so no
	 * shell parsing takes place.
	 */
	protected void run(String[] args) {
		
		StringBuffer commandString = new StringBuffer(128);
		
		for (int i = 0; i < args.length; i++) {
			
			String arg = args[i];
			
			if ( i > 0 ) {
				commandString.append( " " ); //$NON-NLS-1$	
			}
			commandString.append( arg );
		}
					
		
		Process process = null;
		
		try {
			process = Runtime.getRuntime().exec(args);
		} catch (IOException e) {
			String message =
				Messages.getFormattedString("execentry.run.unable.to.execute", //$NON-NLS-1$
					new String[] { commandString.toString() } );
			InstallHandlerLog.logCons(message, e.getMessage() );
			return;
		}
		
		// Close the command's STDIN or we can block ourselves.
		try {
		  // The child gets no input; closing stdin lets commands that read it finish.
		  process.getOutputStream().close();
		}
		catch (IOException ioe) {
		  InstallHandlerLog.logCons("Outputstream close:", ioe.toString()); //$NON-NLS-1$
		}

		// Pump STDOUT and STDERR since we may block ourselves if we don't.
		pumpStream(process.getInputStream());
		// Both output streams are drained on their own threads and discarded; otherwise a full
		// pipe could stop the child and waitFor would never return.
		pumpStream(process.getErrorStream());

		// Stays -1 when the wait is interrupted, so that case is logged as a failure.
		int exitValue = -1;
		try {
			exitValue = process.waitFor();
		} catch (InterruptedException e) {
			// treated as a failed run
		}
		
		
		if ( exitValue == 0 ) {
			// we are good
			String message =
				Messages.getFormattedString("execentry.run.success", //$NON-NLS-1$
					new String[] { commandString.toString() } );
			InstallHandlerLog.logCons(message);
		} else {
			// there were some problems
			String message =
				Messages.getFormattedString("execentry.run.problems", //$NON-NLS-1$
					new String[] {
						commandString.toString(), 
						( "" + exitValue ) //$NON-NLS-1$
					} );
			InstallHandlerLog.logCons(message);
		}
	}

	/**
	 * Starts a thread that reads the stream to its end and then closes it; the output is not kept.
	 */
	private void pumpStream(final InputStream iStream) {
		
		Thread thread = new Thread("Runtime.exec() pumper") { //$NON-NLS-1$
			
			public void run() {
				try {
					while (-1 != iStream.read());
				}
				catch (IOException ioe) {
					// Will probably never get here.
				}
				finally {
					try {
						iStream.close();
					}
					catch (IOException ioe) {
						// Just try to close. Can't do anything if
						// we get an exception.
					}
				}
			}
		};

		thread.start();
	}
}
