/*
 * Shows progress while the target interface reports a download in progress, polling it every 200
 * ms until it stops, the user cancels, or the sleep fails.
 */
package com.ibm.ive.analyzer.ui.presentation;

import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.util.OperationCanceledException;
import com.ibm.ive.analyzer.util.OperationFailedException;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

public class DownloadOperation implements IRunnableWithProgress
{
	
	IProgressMonitor progressMonitor;
	TargetInterface targetInterface;
	int lastValue = 0;
	
	public DownloadOperation(TargetInterface settings)
	{
		targetInterface = settings;
	}
	
	public void run(IProgressMonitor pm)
	throws InvocationTargetException, OperationCanceledException, OperationFailedException
	{
		
		progressMonitor = pm;
		pm.beginTask(com.ibm.ive.analyzer.AnalyzerPluginMessages.getString("DownloadOperation.Downloading_trace_data"), 100); //$NON-NLS-1$
		
		while(targetInterface.isDownloading()){
			
			if(pm.isCanceled())
				throw new OperationCanceledException();
			
			try
			{
				// One unit per poll against a total of 100, so 100 polls of 200 ms each, about 20
				// seconds, fill the bar.
				pm.worked(1);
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
