/*
 * Forms the base for polling-information views. It listens to the analyzer element for polling
 * events and to the target interface for status changes, and keeps its toolbar actions enabled
 * according to the connection state. Polling events are passed synchronously to the UI thread,
 * where a pollingSettings change reruns inputChanged on every viewer of the view. A static count
 * shared by all instances lets the last view to close offer to disconnect from the target. A
 * background Timer thread writes an elapsed-time title once a second until it is stopped or its
 * control is disposed.
 */
package com.ibm.ive.analyzer.ui.pollinfo;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginImages;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.ui.actions.AnalyzerCallbackAction;
import com.ibm.ive.analyzer.ui.actions.SaveTargetInfoAction;
import com.ibm.ive.analyzer.ui.dialogs.AnalyzerMessageDialog;
import com.ibm.ive.analyzer.ui.dialogs.PollingDialog;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;
import com.ibm.ive.analyzer.ui.model.IPollingListener;
import com.ibm.ive.analyzer.ui.model.TargetInterfaceStatusListener;
import com.ibm.ive.analyzer.ui.model.PollingEvent;
import com.ibm.ive.analyzer.ui.model.TargetInterface;

import java.io.IOException;

import org.eclipse.jface.action.IAction;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.internal.Workbench;

/**
 * Subclasses supply the viewer and override getPollFilter and setTitle(AnalyzerElement). Here the
 * first returns -1, which turns pollOnce into a no-op, and the second does nothing.
 */
public abstract class PollingInfoViewPart extends AnalyzerViewPart
	implements IPollingListener,TargetInterfaceStatusListener {

	protected AbstractElementViewer viewer;
	protected boolean asHex;
	private Timer timer;

	private AnalyzerCallbackAction pollOnceAction;
	private AnalyzerCallbackAction resetMaximumsAction;
	private AnalyzerCallbackAction showAsHexAction;
	/**
	 * This field and saveTargetInfoAction are static, so one instance serves every view, and
	 * pollingAction calls back the view that first requested it.
	 */
	private static AnalyzerCallbackAction pollingAction; // one poll action for whole UI session

    private static SaveTargetInfoAction saveTargetInfoAction;

    /**
     * Counts live instances; the constructor increments it and dispose decrements it, so every
     * constructed view must be disposed to keep the count right.
     */
    private static int pollingViewCount;

	public PollingInfoViewPart() {
        super();
        pollingViewCount++;
        // The listeners are added at construction and removed only in dispose.
        getAnalyzerElement().addPollingListener(this);
        getAnalyzerElement().getTargetInterface().addStateListener(this);
	}

	/**
	 * Matches the action by identity against the fields. Resetting maximums changes the memory
	 * settings but does not refresh this view here.
	 */
	public void actionInvoked(AnalyzerCallbackAction action) {
		if (action == resetMaximumsAction) {
			getAnalyzerElement().getMemorySettings().resetMaximums();
		} else if (action == showAsHexAction) {
			asHex = !asHex;
			refresh();
		} else if (action == pollOnceAction) {
			pollOnce();
		} else if (action == pollingAction) {
			new PollingDialog(AnalyzerPlugin.getDefault().getActiveWorkbenchShell(), getAnalyzerElement().getTargetInterface()).open();
		}
	}

	public void dispose() {
        getAnalyzerElement().removePollingListener(this);
        getAnalyzerElement().getTargetInterface().removeStateListener(this);
        stopTimer();
        pollingViewCount--;
        // Disconnecting is offered only when the last polling view closes. It is skipped while the
        // internal Workbench reports it is closing; any other IWorkbench implementation always
        // goes through the prompts.
        if (pollingViewCount == 0) {
            IWorkbench w = AnalyzerPlugin.getDefault().getWorkbench();
            if (!(w instanceof Workbench) || !((Workbench)w).isClosing())
                disconnecFromTarget();
        }
		super.dispose();
	}
	
    /**
     * Handles three states. Listening asks for confirmation. Connected with tracing or a download
     * available asks a question: answer 0 downloads the trace and disconnects, answer 1
     * disconnects only, and any other answer leaves the connection. Connected otherwise asks for
     * confirmation. When neither listening nor connected, nothing happens.
     */
    private void disconnecFromTarget() {
        TargetInterface ti = getAnalyzerElement().getTargetInterface();
        String closing = AnalyzerPluginMessages.getString("PollingView.closing"); //$NON-NLS-1$
        if (ti.isListeningForConnection()) {
            String msg = closing + AnalyzerPluginMessages.getString("PollingView.listening"); //$NON-NLS-1$
            if (AnalyzerMessageDialog.openConfirm(msg))
                ti.disconnect();
        }
        else if (ti.isConnectedToTarget()) {
            int answer = 2;
            if (ti.isTracing() || ti.isDownloadAvailable()) {
                String msg = closing + AnalyzerPluginMessages.getString("PollingView.tracing"); //$NON-NLS-1$
				answer = AnalyzerMessageDialog.openQuestion(msg);
				if (answer == 0) {
					try {
						ti.downloadTraceAndDisconnect();
					} catch (IOException e) {
						// A failed download is reported in an error dialog that carries the
						// exception text.
						AnalyzerPlugin.getDefault().showErrorMessage(AnalyzerPluginMessages.getString("StopTracingAction.Error", e.toString())); //$NON-NLS-1$
					}
				} else if (answer == 1) {
					ti.disconnect();
				}
			} else {
                String msg = closing + AnalyzerPluginMessages.getString("PollingView.connected"); //$NON-NLS-1$
                if (AnalyzerMessageDialog.openConfirm(msg))
                	ti.disconnect();
            }
        }  
    }

	public boolean getAsHex() {
		return asHex;
	}
	
	/**
	 * -1 means no poll filter, and pollOnce treats it as nothing to poll.
	 */
	public int getPollFilter() {
    	return -1;
    }

    /**
     * Created lazily on the first call. Later calls return the same shared action.
     */
    public IAction getPollingAction() {
        if (pollingAction == null) {
            pollingAction = new AnalyzerCallbackAction(this);
            pollingAction
                    .setToolTipText(AnalyzerPluginMessages.getString("PollingAction.tooltip")); //$NON-NLS-1$
            AnalyzerPluginImages.setImageDescriptors(
                    pollingAction,
                    "com.ibm.ive.analyzer.polling.gif"); //$NON-NLS-1$
        }
        return pollingAction;
    }

	public IAction getPollOnceAction() {
		if (pollOnceAction == null) {
			pollOnceAction = new AnalyzerCallbackAction(this);
			pollOnceAction.setToolTipText(AnalyzerPluginMessages.getString("PollOnceAction.tooltip")); //$NON-NLS-1$
			AnalyzerPluginImages.setImageDescriptors(pollOnceAction,"com.ibm.ive.analyzer.refresh.gif"); //$NON-NLS-1$
		}
		return pollOnceAction;
	}

	public IAction getResetMaximumsAction() {
		if (resetMaximumsAction == null) {
			resetMaximumsAction = new AnalyzerCallbackAction(this);
			resetMaximumsAction.setToolTipText(AnalyzerPluginMessages.getString("ResetMaximumsAction.tooltip")); //$NON-NLS-1$
			AnalyzerPluginImages.setImageDescriptors(resetMaximumsAction,"com.ibm.ive.analyzer.clearup.gif"); //$NON-NLS-1$
		}
		return resetMaximumsAction;
	}
	
    public IAction getSaveTargetInfoAction() {
        if (saveTargetInfoAction == null) {
            saveTargetInfoAction = new SaveTargetInfoAction();
        }
        return saveTargetInfoAction;
    }

	public IAction getShowAsHexAction() {
		if (showAsHexAction == null) {
			showAsHexAction = new AnalyzerCallbackAction(this);
			showAsHexAction.setToolTipText(AnalyzerPluginMessages.getString("ShowAsHexAction.tooltip")); //$NON-NLS-1$
			AnalyzerPluginImages.setImageDescriptors(showAsHexAction,"com.ibm.ive.analyzer.hex.gif"); //$NON-NLS-1$
			// The checked state is set from asHex only at creation, so later changes to asHex need
			// an explicit setChecked, as resetViewSettings does.
			showAsHexAction.setChecked(asHex);
		}
		return showAsHexAction;
	}

    /**
     * Returns an empty array while no viewer is set, so loops such as the one in inputChanged do
     * nothing.
     */
    public AbstractElementViewer[] getViewers() {
        return viewer == null ? new AbstractElementViewer[] {} : new AbstractElementViewer[] {
                viewer};
    }

	public void inputChanged(AnalyzerElement analyzer) {
		setTitle(analyzer);
		setActionStates(analyzer);
        AbstractElementViewer [] viewers = getViewers();
		for (int i = 0; i < viewers.length; i++) 
            viewers[i].inputChanged(analyzer);
	}
	
	public void pollingEvent(final PollingEvent e) {
		// syncExec blocks the polling thread until the UI thread has handled the event.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				pollingEventUI(e);
			}
		});
	}

	public void pollingEventUI(PollingEvent e) {
		// Only the pollingSettings property triggers a reload; other properties are ignored here.
		if (e.getProperty().equals("pollingSettings")) { //$NON-NLS-1$
            inputChanged(e.getAnalyzerElement());
        }
	}

	public void setTitle(AnalyzerElement data) {
	}
    
	public void pollOnce() {
		int pollFilter = getPollFilter();
		if (pollFilter != -1) {
            AnalyzerElement ae = getAnalyzerElement();
			ae.getTargetInterface().pollNow(pollFilter);
        }
	}

	public void resetViewSettings() {
		asHex = false;
		// Calling the getter creates the action if needed, so the toggle button matches the reset
		// flag.
		getShowAsHexAction().setChecked(asHex);
		super.resetViewSettings();
	}

	public void restoreViewSettings() {
		super.restoreViewSettings();
		// Reads asHex after the superclass restores its settings; an existing hex action keeps its
		// old checked state.
		asHex = getViewSettingsStore().getBoolean("asHex"); //$NON-NLS-1$
	}

	public void saveViewSettings() {
		super.saveViewSettings();
		getViewSettingsStore().put("asHex", asHex); //$NON-NLS-1$
	}

	/**
	 * Only actions that already exist are updated. Poll-once is enabled only when connected and
	 * not tracing, with a tooltip naming the reason when disabled. Save-target-info is enabled
	 * whenever target info exists.
	 */
	public void setActionStates(AnalyzerElement analyzer) {
		if (pollOnceAction != null) {
			if (analyzer.getTargetInterface().isConnectedToTarget()) {
                if (analyzer.getTargetInterface().isTracing()) {
                    pollOnceAction.setEnabled(false);
                    pollOnceAction.setToolTipText(AnalyzerPluginMessages
                            .getString("PollOnceAction.tooltip.Tracing")); //$NON-NLS-1$
                } else {
                    pollOnceAction.setEnabled(true);
                    pollOnceAction.setToolTipText(AnalyzerPluginMessages
                            .getString("PollOnceAction.tooltip")); //$NON-NLS-1$
                }
			} else {
								pollOnceAction.setEnabled(false);
								pollOnceAction.setToolTipText(AnalyzerPluginMessages.getString("PollOnceAction.tooltip.NotConnected")); //$NON-NLS-1$
						}
		}

		if (saveTargetInfoAction != null) {		
			boolean isTargetInfoAvailable = analyzer.getTargetInfo() != null;
			saveTargetInfoAction.setEnabled(isTargetInfoAvailable);
		}
	}

	/**
	 * Starts the elapsed time timer, or restarts it if it is already running.
	 */
	public void restartTimer(boolean refresh, String title) {
		// If a timer is already running, setting restart makes its next loop pass reset startTime
		// instead of creating a second thread.
		if (refresh) {
			if (timer == null) {
				timer = new Timer(this, AnalyzerPluginMessages.getString("RefreshTimerThread"),title); //$NON-NLS-1$
				timer.start();
			} else {
				timer.restart = true;
			}
		} else {
			stopTimer();
		}
	}

	/**
	 * Stops the elapsed time timer
	 */
	public void stopTimer() {
		if (timer != null) {
			// Dropping the reference leaves the thread to notice the flag after its current sleep,
			// so it may post up to one more title update.
			timer.stop = true;
			timer = null;
		}
	}

    /**
     * Each pass of the loop posts one title update to the UI thread and then sleeps for one
     * second, until stop is set or the control is disposed.
     */
    private static class Timer extends Thread {
        boolean stop, restart;
        Control control;
        int startTime;
        String title;
        
        final PollingInfoViewPart part;
        
        Timer(PollingInfoViewPart part, String name, String title) {
            super(name);
            this.part = part;
            stop = false;
            restart = true;
            this.title = title;
            // The thread watches this control for disposal. It prefers the viewer's control and
            // falls back to the part's parent.
            if (part.viewer != null) {
                control = part.viewer.getControl();
            } else if (part.getParent() != null) {
                control = part.getParent();
            }
       }
        public void run() {
            final StringBuffer sb = new StringBuffer();
            
            while (!stop && !control.isDisposed()) {
				if (restart) {
					// startTime is in whole seconds since the epoch and resets only when restart
					// is set.
					startTime = (int) (System.currentTimeMillis() / 1000);
					restart = false;
				}

				Display.getDefault().asyncExec(new Runnable() {
                    public void run() {
						// Worked example: a diff of 3725 gives hour 1, a remainder of 125, min 2
						// and sec 5, giving "title  - 1:02:05". A diff of 125 gives "title  -
						// 2:05", with no hour and no padding on the minutes.
						int diff = (int) (System.currentTimeMillis() / 1000) - startTime;
						int hour = diff / 3600;
						diff %= 3600;
						int min = diff / 60;
						String sec = String.valueOf(diff % 60);

						// All these runnables execute one at a time on the UI thread, so reusing
						// the one buffer does not interleave text.
						sb.setLength(0);
						sb.append(title);
						sb.append("  - "); //$NON-NLS-1$
						if (hour > 0) {
							sb.append(hour).append(':');
							if (String.valueOf(min).length() == 1)
								sb.append('0');
						}
						sb.append(min).append(':');
						if (sec.length() == 1)
							sb.append('0');
						sb.append(sec);
								
						if (control.isDisposed()) {
							stop = true;
						} else {
	                        // The title is updated only while the control is visible. An exception
	                        // from setTitle drops just that one update.
	                        if (control.isVisible()) {
	                            try {
	                                part.setTitle(sb.toString());
								} catch (Exception e) {
									// ignore; the timer keeps running
									return;
								}
	                        }
						}
					}
				});
				
				// Checking for disposal before sleeping lets the loop end without waiting another
				// second.
				if (control.isDisposed()) {
				    stop = true;
				} else {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
					}                
				}
            }
        }
   }

    /** 
     * The analyzer state has changed. 
     * Disable actions when not connected.
     *
     * @param details The new status.
     */
    public void targetInterfaceStatusEvent(TargetInterface tif, int details) {
        // Status values other than these four are ignored.
        switch (details) {
            // A stopped trace or download only updates action states; a started trace and a
            // stopped connection also stop the elapsed timer before doing so.
            case TRACE_STOPPED:
            case DOWNLOAD_STOPPED:
                setActionStates(getAnalyzerElement());
                break;
            case TRACE_STARTED:
            case CONNECTION_STOPPED:
                stopTimer();
                setActionStates(getAnalyzerElement());
        }
    }
}
