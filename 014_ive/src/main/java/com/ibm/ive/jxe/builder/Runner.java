package com.ibm.ive.jxe.builder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Runs an external tool (the device VM's jxelink, preverify, ...): its output lines go to the
 * logger (standard output as information, standard error as errors). A failure to run it, or
 * a cancel through the monitor, is kept as the error in exec; the tool's own messages are
 * judged by the listener of the log.
 */
public class Runner {

	private IAntBuildLogger fLogger;
	private IProgressMonitor fMonitor;
	private Exception fErrorInExec;
	private int fExitValue;

	public Runner(IAntBuildLogger logger, IProgressMonitor monitor) {
		fLogger= logger;
		fMonitor= monitor;
	}

	public void run(String[] command) {
		run(command, (String[]) null);
	}

	public void run(List command) {
		run(toArray(command), (String[]) null);
	}

	/**
	 * Runs the command followed by the arguments.
	 */
	public void run(List command, List arguments) {
		List all= new ArrayList(command);
		if (arguments != null) {
			all.addAll(arguments);
		}
		run(toArray(all), (String[]) null);
	}

	/**
	 * Runs the command with these environment settings ("NAME=value"); null: those of this
	 * program.
	 */
	public void run(List command, String[] env) {
		run(toArray(command), env);
	}

	private static String[] toArray(List list) {
		return (String[]) list.toArray(new String[list.size()]);
	}

	private void run(String[] command, String[] env) {
		// Cleared for each run so an earlier run's error does not remain.
		fErrorInExec= null;
		// the callers write the command line as it is typed: a word in double quotes (a path with spaces) is one
		// argument, without its quotes
		command= (String[]) command.clone();
		for (int i= 0; i < command.length; i++) {
			// Longer than 1 so a lone quote stays as it is; "a b" in quotes becomes a b.
			if (command[i].length() > 1 && command[i].startsWith("\"") && command[i].endsWith("\"")) //$NON-NLS-1$ //$NON-NLS-2$
				command[i]= command[i].substring(1, command[i].length() - 1);
		}
		try {
			// a tool run for an Ant task (the jxelink task is the builder's logger) runs in the build file's folder,
			// where the relative paths of the build and its options files point
			final Process process= Runtime.getRuntime().exec(command, env, fLogger instanceof Task ? ((Task) fLogger).getProject().getBaseDir() : null);
			// The tool gets no input; closing its input lets a tool that reads it see the end
			// instead of waiting.
			process.getOutputStream().close();
			// Both streams are read on their own threads, so a tool that fills one pipe does not
			// stall.
			Thread errors= pipe(process.getErrorStream(), Project.MSG_ERR);
			Thread output= pipe(process.getInputStream(), Project.MSG_INFO);
			while (true) {
				try {
					// exitValue throws until the process ends; polling every 50 ms lets a cancel
					// be seen.
					fExitValue= process.exitValue();
					break;
				} catch (IllegalThreadStateException e) {
					if (fMonitor != null && fMonitor.isCanceled()) {
						process.destroy();
						// A cancel kills the tool and is kept as the error in exec; the exit value
						// is then left from the run before.
						throw new InterruptedException();
					}
					Thread.sleep(50);
				}
			}
			// Joined so every output line is logged before run returns.
			errors.join();
			output.join();
		} catch (IOException e) {
			fErrorInExec= e;
		} catch (InterruptedException e) {
			fErrorInExec= e;
		}
	}

	private Thread pipe(final InputStream in, final int level) {
		Thread thread= new Thread("Runner output") { //$NON-NLS-1$
			public void run() {
				try {
					BufferedReader reader= new BufferedReader(new InputStreamReader(in));
					String line;
					while ((line= reader.readLine()) != null) {
						// Without a logger the lines are read and dropped, which still empties the
						// pipe.
						if (fLogger != null) {
							fLogger.log(line, level);
						}
					}
				} catch (IOException e) {
					// the tool ended
				}
			}
		};
		thread.start();
		return thread;
	}

	public boolean gotErrorInExec() {
		return fErrorInExec != null;
	}

	public Exception getErrorInExec() {
		return fErrorInExec;
	}

	/**
	 * The exit value of the last run tool.
	 */
	public int getExitValue() {
		return fExitValue;
	}
}
