/*
 * Waits while the target proxy reports that a trace file is being opened, checking every 200 ms
 * and stopping early if the user cancels.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.TargetInterfaceProxy;
import com.ibm.ive.analyzer.util.OperationCanceledException;
import com.ibm.ive.analyzer.util.OperationFailedException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class OpenTraceFileOperation implements IRunnableWithProgress
{
	
	IProgressMonitor progressMonitor;
	TargetInterfaceProxy targetProxy;
	
	public OpenTraceFileOperation(TargetInterfaceProxy targetProxy)
	{
		this.targetProxy = targetProxy;
	}
	
	public void run(IProgressMonitor pm)
	throws InvocationTargetException, OperationCanceledException
	{
		
		progressMonitor = pm;
		
		pm.beginTask(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("OpenTraceFileOperation.Opening_trace_file"), 0); //$NON-NLS-1$
		
		// Only polls: worked is never called, so the monitor shows the task name without
		// advancing.
		while(targetProxy.isOpeningTraceFile()){
			
			if(progressMonitor.isCanceled())
				throw new OperationCanceledException();
				
			try
			{
				Thread.currentThread().sleep(200);	
			} catch (Exception e)
			{
                e.printStackTrace();
				// An interrupted sleep ends the wait as a failure carrying the exception message.
				throw new OperationFailedException(e.getMessage());
				
			}
			
		}
		pm.done();
		
	}
	
	
}
