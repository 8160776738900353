/*
 * Mediates between the target-interface model and the workbench, with no widgets of its own. It
 * receives connection, tracing and download callbacks from the target interface and, on the
 * display thread, enables or disables the shared actions from ActionLibrary and updates the target
 * status item. It also shows confirm, info and error dialogs, and runs the download, real-time
 * trace processing and trace-file opening operations inside progress dialogs. setInput must be
 * called to register the listeners, startup sets the initial action states from the model, and
 * shutdown removes the domain listener. The constructor stores each new instance in a static field
 * that getDefault returns.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.realtimetraceprocessing.RealTimeTraceFileProcessor;
import com.ibm.ive.analyzer.traceprocessing.JxeLookupTable;
import com.ibm.ive.analyzer.ui.actions.AddThreadsAction;
import com.ibm.ive.analyzer.ui.actions.CombineThreadsAction;
import com.ibm.ive.analyzer.ui.actions.ConnectAction;
import com.ibm.ive.analyzer.ui.actions.DisconnectAction;
import com.ibm.ive.analyzer.ui.actions.DownloadTraceAction;
import com.ibm.ive.analyzer.ui.actions.DrawUserEventNumbersAction;
import com.ibm.ive.analyzer.ui.actions.DrawVerboseThreadNamesAction;
import com.ibm.ive.analyzer.ui.actions.MemoryArgumentsAction;
import com.ibm.ive.analyzer.ui.actions.NextThreadSwitchAction;
import com.ibm.ive.analyzer.ui.actions.OpenTraceFileAction;
import com.ibm.ive.analyzer.ui.actions.PollOnceAction;
import com.ibm.ive.analyzer.ui.actions.PollingAction;
import com.ibm.ive.analyzer.ui.actions.RelocateThreadsAction;
import com.ibm.ive.analyzer.ui.actions.RemoveThreadsAction;
import com.ibm.ive.analyzer.ui.actions.ResetMaximumsAction;
import com.ibm.ive.analyzer.ui.actions.SaveTraceAsTextAction;
import com.ibm.ive.analyzer.ui.actions.SaveTraceFileAction;
import com.ibm.ive.analyzer.ui.actions.SeparateThreadsAction;
import com.ibm.ive.analyzer.ui.actions.SetAnalyzerInfoFilePathAction;
import com.ibm.ive.analyzer.ui.actions.SetColorsAction;
import com.ibm.ive.analyzer.ui.actions.SetEventDisplayFiltersAction;
import com.ibm.ive.analyzer.ui.actions.SetThreadHeightAction;
import com.ibm.ive.analyzer.ui.actions.ShowMemoryAsHexAction;
import com.ibm.ive.analyzer.ui.actions.StartTracingAction;
import com.ibm.ive.analyzer.ui.actions.StopTracingAction;
import com.ibm.ive.analyzer.ui.analyzer.SingleThreadRenderer;
import com.ibm.ive.analyzer.ui.eventdisplay.EventDisplayShowPackageNamesAction;
import com.ibm.ive.analyzer.ui.eventdisplay.SaveEventsAsTextAction;
import com.ibm.ive.analyzer.ui.eventdisplay.ShowNanosecondsAction;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettingsElement;
import com.ibm.ive.analyzer.ui.model.ITargetInterfaceMessageListener;
import com.ibm.ive.analyzer.ui.model.ITargetInterfaceStateListener;
import com.ibm.ive.analyzer.ui.model.ITraceProcessorProxy;
import com.ibm.ive.analyzer.ui.model.TargetInterface;
import com.ibm.ive.analyzer.ui.model.TraceFileReader;
import com.ibm.ive.analyzer.ui.presentation.DownloadOperation;
import com.ibm.ive.analyzer.ui.presentation.OpenTraceFileOperation;
import com.ibm.ive.analyzer.ui.presentation.ProcessingOperation;
import com.ibm.ive.analyzer.ui.presentation.TargetStatusItem;
import com.ibm.ive.analyzer.ui.tracerules.model.ControlSettings;
import com.ibm.ive.analyzer.util.OperationCanceledException;
import com.ibm.ive.analyzer.util.OperationFailedException;
import com.ibm.ive.analyzer.util.SimpleDialog;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IDomainListener;

import java.io.File;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.jface.action.IContributionManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * An object that mediates between the Target interface object and the user interface.
 * Instances of this class do not have any user interface elements within them, 
 * and implement interfaces with expected listeners on the TargetInterface,
 * such as state and message listeners.
 * 
 * They react accordingly, firing off user interface elements like dialogs and
 * updates to widgets. 
 * 
 */

public class TargetInterfaceProxy implements 
		ITargetInterfaceStateListener, ITargetInterfaceMessageListener, ITraceProcessorProxy, IDomainListener
{
	/**
	 * Resource-key prefix for SimpleDialog; each dialog constant appends a dialog name to it, so
	 * ERROR_DIALOG becomes "TargetInterfaceProxy.ErrorDialog.".
	 */
	private static final String PREFIX = "TargetInterfaceProxy."; //$NON-NLS-1$
	private static final String CONFIRM_DIALOG = PREFIX + "ConfirmDialog."; //$NON-NLS-1$
	private static final String ERROR_DIALOG = PREFIX + "ErrorDialog."; //$NON-NLS-1$
	private static final String REALTIME_TRACE_PROCESSOR_ERROR_DIALOG = PREFIX + "RealtimeTraceProcessor_ErrorDialog."; //$NON-NLS-1$
	private static final String INFO_DIALOG = PREFIX + "InfoDialog."; //$NON-NLS-1$
	private static final String EMPTY_TRACE_FILE_ERROR_DIALOG = PREFIX + "EmptyTraceFile_ErrorDialog."; //$NON-NLS-1$
	private static final String COULD_NOT_OPEN_TRACE_FILE_ERROR_DIALOG = PREFIX + "CouldNotOpenTraceFile_ErrorDialog."; //$NON-NLS-1$

	/**
	 * Handed to each ProcessingOperation built in runRealtimeTraceProcessor.
	 */
	AnalyzerPlugin plugin;
	Shell shell;
	/**
	 * Written inside the syncExec runnable in processRealtimeTrace and read after it returns;
	 * syncExec blocks the caller until the runnable finishes, so the value is in place before it
	 * is read.
	 */
	int operationResult;	// used to pass returned values between threads
	/**
	 * Set to true only while openTraceFile runs, and reset at its end in both the valid and
	 * invalid branches.
	 */
	private boolean isOpeningTraceFile = false;
	
	/**
	 * Holds the most recently constructed instance; getDefault returns null until a proxy has been
	 * constructed.
	 */
	static TargetInterfaceProxy proxy;

	/**
	 * Created lazily; go through getTargetStatusItem rather than reading this field, which stays
	 * null until the first call.
	 */
	TargetStatusItem targetStatusItem;
	
	
	// Remember the actions so that we can enable/disable them
	ConnectAction fConnectAction = ActionLibrary.connectAction;
	/**
	 * These fields are copied from ActionLibrary's static fields when the proxy is constructed, so
	 * they keep whatever action objects ActionLibrary held at that moment.
	 */
	DisconnectAction fDisconnectAction = ActionLibrary.disconnectAction;
	PollingAction fPollingAction = ActionLibrary.pollingAction;
	PollOnceAction fPollOnceAction = ActionLibrary.pollOnceAction;
	StartTracingAction fStartTracingAction = ActionLibrary.startTracingAction;
	StopTracingAction fStopTracingAction = ActionLibrary.stopTracingAction;
	DownloadTraceAction fDownloadTraceAction = ActionLibrary.downloadTraceAction;
	SetAnalyzerInfoFilePathAction fSetAnalyzerInfoFilePathAction = ActionLibrary.setAnalyzerInfoFilePathAction;

	ShowMemoryAsHexAction fShowMemoryAsHexAction = ActionLibrary.showMemoryAsHexAction;
	ResetMaximumsAction fResetMemoryAction = ActionLibrary.resetMaximumsAction;
	MemoryArgumentsAction fMemoryArgumentsAction = ActionLibrary.memoryArgumentsAction;
	
	OpenTraceFileAction fOpenTraceFileAction = ActionLibrary.openTraceFileAction;
	SaveTraceFileAction fSaveTraceFileAction = ActionLibrary.saveTraceFileAction;
	SaveTraceAsTextAction fSaveTraceAsTextAction = ActionLibrary.saveTraceAsTextAction;
	SaveEventsAsTextAction saveEventsAsTextAction = ActionLibrary.saveEventsAsTextAction;
	ShowNanosecondsAction fShowNanosecondsAction = ActionLibrary.showNanosecondsAction;
    EventDisplayShowPackageNamesAction eventDisplayShowPackageNamesAction = ActionLibrary.eventDisplayShowPackageNamesAction;
	DrawUserEventNumbersAction fDrawUserEventNumbersAction = ActionLibrary.drawUserEventNumbersAction;
	DrawVerboseThreadNamesAction fDrawVerboseThreadNamesAction = ActionLibrary.drawVerboseThreadNamesAction;
	SetColorsAction fSetColorsAction = ActionLibrary.setColorsAction;
	SetEventDisplayFiltersAction fSetEventDisplayFiltersAction = ActionLibrary.setEventDisplayFiltersAction;

	RelocateThreadsAction fRelocateThreadsAction = ActionLibrary.relocateThreadsAction;
	AddThreadsAction fAddThreadsAction = ActionLibrary.addThreadsAction;
	RemoveThreadsAction fRemoveThreadsAction = ActionLibrary.removeThreadsAction;
	CombineThreadsAction fCombineThreadsAction = ActionLibrary.combineThreadsAction;
	SeparateThreadsAction fSeparateThreadsAction = ActionLibrary.separateThreadsAction;
	SetThreadHeightAction fSetThreadHeightAction = ActionLibrary.setThreadHeightAction;
	NextThreadSwitchAction fNextThreadSwitchAction = ActionLibrary.nextThreadSwitchAction;
	
	
	/**
	 * Only records the plug-in and the default instance; no listeners are registered until
	 * setInput is called.
	 */
	public TargetInterfaceProxy(AnalyzerPlugin theplugin)
	{
		plugin = theplugin;
		proxy = this;
	}

	public static TargetInterfaceProxy getDefault()
	{
		return proxy;
	}

    public boolean isOpeningTraceFile()
    {
        return isOpeningTraceFile;
    }
	/**
	 * Access the target interface in the Model
	 */
	public AnalyzerElement getInput() 
	{
		// Looked up afresh on each call, so every method sees the model's current analyzer;
		// updateThreadMenu and openTraceFile guard against a null result.
		return AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
	}

	/**
	 * Add this as a listener to the TargetInterface model object
	 */
	public void setInput(AnalyzerElement element)
	{
		// The state listener is added, while the message listener and trace processor proxy are
		// set, so this proxy becomes the one that answers dialogs and processes real-time traces;
		// shutdown removes only the domain listener.
		element.getTargetInterface().addStateListener(this);
		element.getTargetInterface().setMessageListener(this);
		element.getTargetInterface().setTraceProcessorProxy(this);

		element.getDomain().addDomainListener(this);

	}

	/**
	 * @see com.ibm.jface.old.IDomainListener#domainChanged(DomainEvent)
	 */
	public void domainChanged(DomainEvent de)
	{
		// Only "targetInterface" and "rootNode" events are acted on: the first is just traced, and
		// the second recomputes which thread actions are enabled; all other events are ignored.
		if (de.matches("targetInterface")) //$NON-NLS-1$
			AnalyzerPlugin.trace(de.toString());
		else if (de.matches("rootNode")) //$NON-NLS-1$
			updateThreadMenu();
	}

	public void addGlobalStatusLineItems(IStatusLineManager slm)
	{
		// The status item is bound to the current input before it is added, so it reports on the
		// model that is current at this moment.
		getTargetStatusItem().setInput(getInput());
		((IContributionManager) slm).add(getTargetStatusItem());
	}

	public boolean targetInterfaceConfirmMessage(String message)
	{
		// Runs on the calling thread without asyncExec and returns the answer from the confirm
		// dialog, with the message as its only argument.
		return SimpleDialog.showConfirmDialog(CONFIRM_DIALOG, new String[] { message });
	}

	public void targetInterfaceConnectionStarted()
	{
		// Target callbacks may arrive off the UI thread, so each one queues its widget changes
		// with asyncExec; the call returns at once and the queued runnables run on the display
		// thread in the order they were posted.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// On connect, Connect is disabled, polling is enabled, Start Tracing is enabled
				// only if the target is not already tracing, and stale polling information is
				// cleared.
				fConnectAction.updateIcon(true, false);
				fConnectAction.setEnabled(false);
				AnalyzerElement element = getInput();
				if (!element.getTargetInterface().isTracing()) {
					AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy__Tracing_is_started_8")); //$NON-NLS-1$
					fStartTracingAction.setEnabled(true);				
				}

				fPollingAction.setEnabled(true);
				fPollOnceAction.setEnabled(true);
				if (! fMemoryArgumentsAction.isEnabled())
					fMemoryArgumentsAction.setEnabled(true);

				element.clearPollingInformation();
				getTargetStatusItem().connectionStarted();
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy__You_can_now_poll_once_!_9")); //$NON-NLS-1$
			}
		});
	}

	public void targetInterfaceConnectionStarting()
	{
		// This trace is written on the calling thread and the one inside the runnable on the
		// display thread, so the two show when the callback arrived and when the UI caught up.
		AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy__connection_is_starting_11111_10")); //$NON-NLS-1$
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy__connection_is_starting_22222_11")); //$NON-NLS-1$
				fConnectAction.updateIcon(true, true);
				fDisconnectAction.setEnabled(true);
				AnalyzerElement element = getInput();
				// While the interface is still listening for the target, Start Tracing is already
				// offered and its icon is reset.
				if (element.getTargetInterface().isListeningForConnection()) {
					AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy__listening_for_connection_12")); //$NON-NLS-1$
					fStartTracingAction.setEnabled(true);
					fStartTracingAction.updateIcon(false, false);
				}

				getTargetStatusItem().connectionStarting();
			}
		});
	}

	public void targetInterfaceConnectionStopped()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{			
				// Returns every connection, polling, tracing and download action to the
				// disconnected state, with Connect as the only one enabled.
				fConnectAction.updateIcon(false, false);
				fConnectAction.setEnabled(true);

				fDisconnectAction.setEnabled(false);
				fPollingAction.setEnabled(false);
				fPollOnceAction.setEnabled(false);
				fStartTracingAction.setEnabled(false);
				fStopTracingAction.setEnabled(false);
				fDownloadTraceAction.setEnabled(false);

				getTargetStatusItem().connectionStopped();
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceConnectionStopped__STOPPED_!_13")); //$NON-NLS-1$
			}
		});
	}

	public void targetInterfaceConnectionStopping()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// Disables the actions that would talk to the target while the connection closes;
				// Connect and Disconnect are left as they are until
				// targetInterfaceConnectionStopped.
				fStartTracingAction.setEnabled(false);
				fStartTracingAction.updateIcon(false, false);
				fPollingAction.setEnabled(false);
				fPollOnceAction.setEnabled(false);
				fDownloadTraceAction.setEnabled(false);

				getTargetStatusItem().connectionStopping();
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceConnectionStopping__STOPPING_!_14")); //$NON-NLS-1$
			}
		});
	}

	public void targetInterfaceDownloadAvailable()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceDownloadAvailable_!_15")); //$NON-NLS-1$
				// Download Trace is enabled only through this callback and initActionStates; the
				// stop callbacks do not enable it.
				fDownloadTraceAction.setEnabled(true);
			}
		});
	}

	public void targetInterfaceDownloadStarting()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceDownloadAvailable_!_16")); //$NON-NLS-1$
				// Tracing and polling are blocked for the length of the download and are only
				// re-enabled by targetInterfaceDownloadStopped.
				fStartTracingAction.setEnabled(false);
				fPollingAction.setEnabled(false);
				fPollOnceAction.setEnabled(false);
				fDownloadTraceAction.setEnabled(false);
				getTargetStatusItem().downloadStarting();
			}
		});
		// do the download asynchrounsly, operation takes long to run
		Display.getDefault().asyncExec(new Runnable()
		{
			// Queued after the action updates above, so those run before the progress dialog opens
			// and blocks the display thread in its event loop.
			public void run()
			{
				showDownloadProgress();
			}
		});
	}

	// separated out to allow async call
	public void showDownloadProgress()
	{
		// Opens a dialog, so it must run on the display thread; the operation is forked and
		// cancelable, a wrapped failure is only printed to standard output, an interruption is
		// shown as an error dialog and other exceptions are printed.
		TargetInterface ti = getInput().getTargetInterface();
		DownloadOperation op = new DownloadOperation(ti);
		try
		{
			new ProgressMonitorDialog(AnalyzerPlugin.getActiveWorkbenchShell()).run(true, true, op);
				
		}
		catch (InvocationTargetException e)
		{
			System.out.println(AnalyzerPluginMessages.getString("InvocationTargetException__17")); //$NON-NLS-1$
			e.printStackTrace();
		}
		catch (InterruptedException e)
		{
			targetInterfaceErrorMessage(e.getMessage());
		}
		catch (OperationCanceledException e)
		{
			// A canceled download hard stops the trace.
			ti.hardStopTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
		
	public void targetInterfaceDownloadStopped()
	{
		// Re-enables tracing and polling but not Download Trace, which waits for a new
		// targetInterfaceDownloadAvailable.
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("targetInterfaceDownloadStopped()_Download_Stopped_18")); //$NON-NLS-1$
				fStartTracingAction.setEnabled(true);
				fPollingAction.setEnabled(true);
				fPollOnceAction.setEnabled(true);
				getTargetStatusItem().downloadStopped();
			}
		});
	}

	public void targetInterfaceDownloadStopping()
	{
		// Queues its display update on the UI thread like the other state callbacks.
		Display.getDefault().asyncExec(new TargetInterfaceProxyClosure9());
	}

	public void targetInterfaceErrorMessage(String message)
	{
		// The message is passed as the only argument for the error dialog's key; the info dialog
		// below works the same way with INFO_DIALOG.
		SimpleDialog.showErrorDialog(ERROR_DIALOG, new String[] { message });
	}

	public void targetInterfaceMessage(String message)
	{
		SimpleDialog.showMessageDialog(INFO_DIALOG, new String[] { message });
	}

	public void targetInterfaceTraceStarted()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// Trace Started only traces and updates the status item; the action states were
				// already set when the trace was starting.
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceTraceStarted_!_20")); //$NON-NLS-1$
				getTargetStatusItem().traceStarted();
			}
		});
	}

	public void targetInterfaceTraceStarting()
	{
		AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceTraceStarting_!_21")); //$NON-NLS-1$
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// While a trace runs, Stop Tracing is the only tracing control left enabled, and
				// the analyzer info file path cannot be changed.
				fStartTracingAction.setEnabled(false);
				fPollingAction.setEnabled(false);
				fPollOnceAction.setEnabled(false);
				fStopTracingAction.setEnabled(true);
				fSetAnalyzerInfoFilePathAction.setEnabled(false);
				fDownloadTraceAction.setEnabled(false);
				getTargetStatusItem().traceStarting();
			}
		});
	}

	public void targetInterfaceTraceStopped()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceTraceStopped_!_22")); //$NON-NLS-1$
				// Reverses the starting state, but Download Trace stays disabled until the target
				// reports a download as available.
				fStartTracingAction.setEnabled(true);
				fStopTracingAction.setEnabled(false);
				fSetAnalyzerInfoFilePathAction.setEnabled(true);
				fPollingAction.setEnabled(true);
				fPollOnceAction.setEnabled(true);
				getTargetStatusItem().traceStopped();
			}
		});
	}

	public void targetInterfaceTraceStopping()
	{
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.targetInterfaceTraceStopping_!_23")); //$NON-NLS-1$
				// Stop Tracing stays enabled while stopping, so it can be pressed again.
				fStopTracingAction.setEnabled(true);
				getTargetStatusItem().traceStopping();
			}
		});
	}

	/**
	 * Called through ITraceProcessorProxy once setInput has registered this proxy; returns the
	 * code from runRealtimeTraceProcessor, and when the current mode's transport type is 2 it
	 * returns 1 without touching the UI or opening a file.
	 */
	public int processRealtimeTrace(TargetInterface targetInterface)
	{
		// since the converter is a GUI operation, it must occur in the UI thread
		
		// Transport type 2 skips the processing and reports result 1.
		ControlSettings element = getInput().getTraceControlSettings().getCurrentMode();
		if (element.getTraceTransportType()==2)
			return 1;
		
		// Reset before each run, so the value read at the end comes from this call.
		operationResult = 0;
		// The processing must happen on the UI thread, and syncExec blocks this caller until it
		// finishes, unlike the asyncExec used by the state callbacks.
		Display.getDefault().syncExec(new Runnable()
		{
			public void run()
			{
				operationResult = runRealtimeTraceProcessor(); 
			}
		});
		// Runs whatever code was returned; for example, after a cancel the result is 2 and the
		// .rtp file is still passed to openTraceFile.
		openTraceFile(new File(targetInterface.getRtpFileName()));
		return operationResult;
	}

	// returns 0 when completed, 2 when canceled and 1 when failed
	public int runRealtimeTraceProcessor()
	{
		try
		{
			// The processor reads the target's .trc file and uses the analyzer info file path set
			// on the element.
			AnalyzerElement element = getInput();
			TargetInterface targetInterface = element.getTargetInterface();
			RealTimeTraceFileProcessor processor = new RealTimeTraceFileProcessor(targetInterface.getTrcFileName());
			processor.setAnalyzerInfoPath(element.getAnalyzerInfoFilePath());
			ProcessingOperation op = new ProcessingOperation(plugin, processor);
			try
			{
				// The operation is forked and cancelable, so the dialog wraps its exceptions,
				// including a cancel, in InvocationTargetException.
				new ProgressMonitorDialog(AnalyzerPlugin.getActiveWorkbenchShell()).run(true, true, op);
			}
			catch (InvocationTargetException ite)
			{
				// the dialog's forked run wraps the operation's cancel too
				if (ite.getTargetException() instanceof OperationCanceledException)
					throw (OperationCanceledException) ite.getTargetException();
				// Any other wrapped failure is shown with its message, after which the method
				// continues to store the lookup table and returns 0.
				targetInterfaceErrorMessage(ite.getTargetException().getMessage());
			}
			catch (InterruptedException ie)
			{
				targetInterfaceErrorMessage(ie.getMessage());
			}
			// The processor's JXE lookup table replaces the element's table, so later displays use
			// the table built from this trace.
			element.setJxeTable(processor.getJxeLookupTable());
			return 0;
		}
		catch (OperationCanceledException oce)
		{
			// An unwrapped OperationCanceledException gives 2 and an OperationFailedException
			// gives 1; in both cases the lookup table is not stored.
			return 2;
		}
		catch (OperationFailedException ofe)
		{
			return 1;

		}
		catch (Exception e)
		{
			// Unexpected exceptions show a generic dialog with no message arguments and report
			// failure as 1.
			SimpleDialog.showErrorDialog(REALTIME_TRACE_PROCESSOR_ERROR_DIALOG);
			return 1;
		}
	}

	public void openTraceFile(File file)
	{
		// Without an input nothing happens, not even the flag or the error dialog.
		if (getInput() == null || !(getInput() instanceof AnalyzerElement))
			return;

        // An invalid file disables the thread actions and shows an error dialog without touching
        // the settings models.
        if (TraceFileReader.fileIsValid(file)) {
            isOpeningTraceFile = true;
            // Only queued here, so when called on the display thread the progress dialog opens
            // after this method has finished reading the file.
            Display.getDefault().asyncExec(new Runnable()
            {
                public void run()
                {
                    showOpenTraceFileProgress();
                }
            });
                
            AnalyzerElement element = getInput();
            getInput().getDomain();
            AnalyzerSettingsElement analyzerSettings = element.getAnalyzerSettings();
            // The analyzer settings and the trace view settings both read the same file, so both
            // models show this trace.
            analyzerSettings.readNewFile(file);
            // the trace view's settings (the newer trace model) show the same trace
            element.getTraceViewSettings().readNewFile(file);
            // The renderer's line heights are static, so every thread view uses the height read
            // from the new settings.
            SingleThreadRenderer.setLineHeights(analyzerSettings.getThreadHeight());
            // see if there is an analyzer info file provided
            if (element.getAnalyzerInfoFilePath() != null) {
                // The JXE table from the trace file replaces the element's table only when an
                // analyzer info file path is set; otherwise the old table stays.
                JxeLookupTable table = analyzerSettings.getTraceFile().getJxeLookupTable();
                element.setJxeTable(table);
            }
            // The "traceFile" event tells domain listeners to refresh; it is not "rootNode", so
            // the thread menu is updated explicitly in both branches below.
            element.getDomain().fireDomainChanged(new DomainEvent(0, analyzerSettings, "traceFile")); //$NON-NLS-1$
            // A root node with no children counts as an empty trace: the save, show and
            // thread-height actions are disabled and an error dialog is shown.
            if (analyzerSettings.getRootNode().getChildren().size() < 1) {
                fSaveTraceAsTextAction.setEnabled(false);
                saveEventsAsTextAction.setEnabled(false);
                fSaveTraceFileAction.setEnabled(false);
                fShowNanosecondsAction.setEnabled(false);
                fSetThreadHeightAction.setEnabled(false);
                eventDisplayShowPackageNamesAction.setEnabled(false);
                updateThreadMenu();
                SimpleDialog.showErrorDialog(EMPTY_TRACE_FILE_ERROR_DIALOG);
            } else {
                fSaveTraceAsTextAction.setEnabled(true);
                saveEventsAsTextAction.setEnabled(true);
                fSaveTraceFileAction.setEnabled(true);
                eventDisplayShowPackageNamesAction.setEnabled(true);
                fShowNanosecondsAction.setEnabled(true);
                // Each non-empty open turns nanosecond display back on, whatever the user had
                // chosen before.
                fShowNanosecondsAction.setChecked(true);
                fSetThreadHeightAction.setEnabled(true);
                updateThreadMenu();
            }
        } else {
        	disableThreadMenuItems();
            SimpleDialog.showErrorDialog(COULD_NOT_OPEN_TRACE_FILE_ERROR_DIALOG);
        }
        
        // Cleared after the settings have been read and the action states updated.
        isOpeningTraceFile = false;
	}
	
	public void disableThreadMenuItems() {
	    // Covers the six thread-arrangement actions; Set Thread Height is enabled and disabled
	    // only by openTraceFile.
	    fRelocateThreadsAction.setEnabled(false);
	    fAddThreadsAction.setEnabled(false);
	    fRemoveThreadsAction.setEnabled(false);
	    fCombineThreadsAction.setEnabled(false);
	    fSeparateThreadsAction.setEnabled(false);
	    fNextThreadSwitchAction.setEnabled(false);
	}
	
	/**
	 * checks the state of the various thread actions and
	 * sets enabled accordingly.
	 */
	public void updateThreadMenu() {
		// it is possible that this gets called without an input
		if (getInput() == null)
			return;
		// An empty root disables the thread actions; otherwise Relocate is always enabled, Remove,
		// Combine and Next Thread Switch need at least one child in getAllChildren, Add needs an
		// available event source, and Separate needs a composite child, so a root with only one
		// composite enables Separate.
		AnalyzerSettingsElement element = getInput().getAnalyzerSettings();
		if (element.getRootNode().getChildren().size() < 1)
			disableThreadMenuItems();
		else {
			fRelocateThreadsAction.setEnabled(true);
			boolean test = element.getRootNode().getAllChildren().size() > 0;
			fRemoveThreadsAction.setEnabled(test);
			fCombineThreadsAction.setEnabled(test);
			fNextThreadSwitchAction.setEnabled(test);
			test = element.getAvailableEventSources().size() > 0;
			fAddThreadsAction.setEnabled(test);
			test = element.getRootNode().getAllCompositeChildren().size() > 0;
			fSeparateThreadsAction.setEnabled(test);
		}
	}
	
	public void showOpenTraceFileProgress()
	{
		// Unlike the download and processing dialogs, this one is forked but not cancelable.
		OpenTraceFileOperation op = new OpenTraceFileOperation(this);
		try
		{
			new ProgressMonitorDialog(AnalyzerPlugin.getActiveWorkbenchShell()).run(true, false, op);
		}
		catch (InvocationTargetException ite)
		{
			targetInterfaceErrorMessage(ite.getTargetException().getMessage());
		}
		catch (InterruptedException ie)
		{
			targetInterfaceErrorMessage(ie.getMessage());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public TargetStatusItem getTargetStatusItem()
	{
		// Created on first use and then reused, so the status line and every state callback update
		// the same item.
		if (targetStatusItem == null)
			targetStatusItem = new TargetStatusItem();
		return targetStatusItem;
	}

	/** The marker times on the status line: the one the plug-in made at startup for the model. */
	public com.ibm.ive.analyzer.ui.presentation.MarkerStatusItem getMarkerStatusItem()
	{
		// Delegates to the plug-in's item rather than keeping one in this proxy.
		return AnalyzerPlugin.getDefault().getMarkerStatusItem();
	}

	public void initActionStates()
	{
		// Derives the action states from the target interface's current state instead of from
		// callbacks, so the actions match a connection or trace that was already under way.
		AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.initActionStates()_24")); //$NON-NLS-1$

		AnalyzerElement element = getInput();
		TargetInterface targetInterface = element.getTargetInterface();
		if (targetInterface.isConnectedToTarget())
		{
			// While connected, Connect stays enabled only if the interface is still listening for
			// the target.
			fConnectAction.setEnabled(targetInterface.isListeningForConnection());
			fDisconnectAction.setEnabled(true);
			if (targetInterface.isTracing())
			{
				fPollingAction.setEnabled(false);
				fPollOnceAction.setEnabled(false);
				fStartTracingAction.setEnabled(false);
				fStopTracingAction.setEnabled(true);
				fDownloadTraceAction.setEnabled(false);
			}
			else
			{
				fPollingAction.setEnabled(true);
				fPollOnceAction.setEnabled(true);
				fStartTracingAction.setEnabled(true);
				fStopTracingAction.setEnabled(false);
				// When idle, Download Trace follows whether the target has a download available.
				fDownloadTraceAction.setEnabled(targetInterface.getDownloadAvailable());
			}
		}
		else
		{
			// When not connected, Download Trace is left unchanged, and only Connect is enabled
			// among the connection actions.
			fConnectAction.setEnabled(true);
			fDisconnectAction.setEnabled(false);
			fPollingAction.setEnabled(false);
			fPollOnceAction.setEnabled(false);
			fStartTracingAction.setEnabled(false);
			fStopTracingAction.setEnabled(false);
		}

		// The hex display check mark is restored from the element on each call, whatever the
		// connection state.
		fShowMemoryAsHexAction.setChecked(element.getShowMemoryAsHex());

	}

	// initializes the action states
	public void startup()
	{
		AnalyzerPlugin.trace(AnalyzerPluginMessages.getString("TargetInterfaceProxy.startup()_25")); //$NON-NLS-1$
		// Runs after construction to give the actions their first states.
		initActionStates();
	}

	// stops listening to the domain
	public void shutdown()
	{
		// Needs a non-null input; the state and message listeners registered in setInput are not
		// removed here.
		getInput().getDomain().removeDomainListener(this);
	}
}
