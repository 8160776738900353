/*
 * Runs a trace file processor under a progress monitor and turns its percentage callbacks into
 * monitor progress. run registers itself as the processor's progress listener, processes the file,
 * then unregisters. traceFileProgress converts each absolute percentage into the increment since
 * the previous one, and it is also where a user cancellation is raised, which aborts process.
 * Other processor failures are rethrown as OperationFailedException.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.traceprocessing.TraceFileProcessingProgressListener;
import com.ibm.ive.analyzer.traceprocessing.TraceFileProcessor;
import com.ibm.ive.analyzer.util.OperationCanceledException;
import com.ibm.ive.analyzer.util.OperationFailedException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class ProcessingOperation implements IRunnableWithProgress, TraceFileProcessingProgressListener
{
	
	AnalyzerPlugin plugin;
	TraceFileProcessor processor;
	IProgressMonitor progressMonitor;
	/**
	 * Last percentage reported; it starts at 0 to match the monitor's starting position.
	 */
	int lastValue = 0;
	String message;
	
	public ProcessingOperation(AnalyzerPlugin parent, TraceFileProcessor aProcessor)
	{
		plugin = parent;
		processor = aProcessor;
	}
	
	public void run(IProgressMonitor pm)
	throws InvocationTargetException, OperationCanceledException
	{
		
		progressMonitor = pm;
		pm.beginTask(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("ProcessingOperation.Processing_1"), 100); //$NON-NLS-1$
 
		try
		{
			processor.addProgressListener(this);
			processor.process();
			processor.removeProgressListener(this);
		} catch (OperationCanceledException e)
		{
			// A cancellation thrown from traceFileProgress leaves as it is.
			throw e;
		} catch (Exception e)
		{
            e.printStackTrace();
			// Any other failure leaves here as OperationFailedException.
			throw new OperationFailedException(e.getMessage());
			
		}
		pm.done();
		
	}

	public void error(String message)
	{
		
		// Both error and info messages go to the plugin's error log, with a prefix that tells them
		// apart.
		AnalyzerPlugin.logErrorMessage("ProcessingOperation.error(): " + message); //$NON-NLS-1$

	}

	public void info(String message)
	{
	
		AnalyzerPlugin.logErrorMessage("ProcessingOperation.info(): " + message); //$NON-NLS-1$

	}

	public void traceFileProgress(int percent) throws OperationCanceledException
	{
	
		if(progressMonitor.isCanceled())
			throw new OperationCanceledException();
		// The monitor takes increments, so reports of 30 then 45 give worked(30) then worked(15),
		// totalling 45 of 100.
		progressMonitor.worked(percent - lastValue);
		lastValue = percent;
	}

}
