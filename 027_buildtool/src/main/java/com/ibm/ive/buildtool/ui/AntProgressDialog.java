/*
 * Progress dialog that runs an Ant build file in a forked thread and shows Ant's output in a
 * collapsible details pane. run registers the dialog as the Ant listener, so the callbacks push
 * target and task names to the progress monitor and append each log line to the details text on
 * the display thread. After the build, the worker thread blocks on closeSemaphore until either
 * closeWhenFinished is set or cancelPressed marks the dialog closed. Once a build succeeds, the
 * Cancel button doubles as a Close button.
 */
package com.ibm.ive.buildtool.ui;

import com.ibm.ive.buildtool.antutil.AntListener;
import com.ibm.ive.buildtool.antutil.AntListenerDelegate;
import com.ibm.ive.buildtool.internal.BuildToolPlugin;
import com.ibm.ive.wsdd.forms.builder.RowInfo;
import com.ibm.ive.wsdd.forms.builder.SimpleGridLayout;
import com.ibm.ive.wsdd.forms.controls.ControlUtil;
import com.ibm.ive.wsdd.forms.controls.ScrollableTextControl;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.ant.core.AntRunner;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

/**
 * Progress dialog that executes an ant script as its runnable.
 */

public class AntProgressDialog extends ProgressMonitorDialog implements AntListener {
    private Button detailsButton;

    /**
     * A single arrow cursor, created lazily by whichever of three places runs first. It is shared
     * by the Details button and the shell, and disposed in close.
     */
    private Cursor detailsArrowCursor;
    private boolean showingDetails = false;
    protected Composite detailsControl;
    private ScrollableTextControl detailsText;
    private Control detailsTextControl;
    private boolean closeWhenFinished = false;

    /**
     * Monitor of the running build; the Ant callbacks use it, so they may only arrive while run is
     * executing.
     */
    private IProgressMonitor mon;
    private String fCurrentTask = ""; //$NON-NLS-1$
    /**
     * Object the build thread waits on after the build, until closed or closeWhenFinished lets it
     * return.
     */
    private Object closeSemaphore = new Object();
    /**
     * success and closed are written by both the build thread and the UI thread, and are reset at
     * the start of each run.
     */
    boolean success = false;
	boolean closed = false;

    public AntProgressDialog(Shell parent) {
        super(parent);
        detailsText = new ScrollableTextControl();
    }
    
    /**
     * If true, waiting on the success of the ant script, the dialog will 
     * close as soon as the monitor is closed. Otherwise, the user must close
     * the dialog themself.
     * 
     * @param shouldClose - should we close this dialog when finished?
     */
    public void closeWhenFinished(boolean shouldClose) {
        closeWhenFinished = shouldClose;
    }

    /**
     * @return boolean - whether we successfully ran the ant using the given file. This
     *                   is never <code>true</code> unless the user specified 
     *                   that the dialog should close when finished or they hit "close"
     *                   on the dialog.
     */
    public boolean run(final IPath antFile, Shell theShell) {
        try {
	        // fork is true, so the runnable runs off the display thread and every widget access
	        // inside it goes through syncExec. cancelable is false, so the cancel button is
	        // enabled by hand below.
	        run(true, false, new IRunnableWithProgress() {
				public void run(final IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					success = false;
					closed = false;
	                try {
	                    if(cancel != null) {
	                        cancel.getDisplay().syncExec(new Runnable() {
	                            public void run() {
	                                // enable the cancel button while the build runs
	                                cancel.setEnabled(true);
	                                cancel.setText(IDialogConstants.CANCEL_LABEL);
	                                if(detailsArrowCursor == null) detailsArrowCursor = new Cursor(cancel.getDisplay(), SWT.CURSOR_ARROW);
	                                getShell().setCursor(detailsArrowCursor);
	                            }
	                        });
	                    }
	                    mon = monitor;
	                    // Registered after mon is set, so the Ant callbacks never see a stale
	                    // monitor during this run.
	                    AntListenerDelegate.setListener(AntProgressDialog.this);
	                    AntRunner antRunner = new AntRunner();
	                    antRunner.addBuildListener("com.ibm.ive.buildtool.ant.AntLogger"); //$NON-NLS-1$
	                    antRunner.setBuildFileLocation(antFile.toOSString());
	                    antRunner.run(monitor);
	                    AntListenerDelegate.removeListener(AntProgressDialog.this);
						// run was successful
						success = true;
	                } catch(CoreException e) {
	                    // On failure the dialog must not close by itself, so closeWhenFinished is
	                    // cleared. If the user has already closed it, no exception is raised and
	                    // run returns false through success.
	                    closeWhenFinished = false;
	                    BuildToolPlugin.log(e);
						if(!closed) throw new InvocationTargetException(e, e.getMessage());
	                }
					// change to a close button
					if(cancel != null && !closed) {
						cancel.getDisplay().syncExec(new Runnable() {
	                        public void run() {
								if(success) {
		                            cancel.setEnabled(true);
		                            cancel.setText(IDialogConstants.CLOSE_LABEL);
		                            if(detailsArrowCursor == null) detailsArrowCursor = new Cursor(cancel.getDisplay(), SWT.CURSOR_ARROW);
		                            getShell().setCursor(detailsArrowCursor);
								}
	                        }
	                    });
	                }
	                // wait for the user to close the dialog
	                synchronized(closeSemaphore) {
	                    // The loop re-checks the flags after each wake-up. With closeWhenFinished
	                    // true it never waits; otherwise only cancelPressed's notify ends it.
	                    while (!closeWhenFinished && !closed){
	                        closeSemaphore.wait();
	                    }
	                }
				}
			});
        } catch(Exception e) {
            // Any failure, including the InvocationTargetException from a failed build, shows an
            // error dialog whose details are the Ant log collected so far; run then reports false.
            DetailsErrorDialog.openError(theShell, BuildToolPlugin.getString("AntProgressDialog.Error_running_build_2"), e.getMessage(), detailsText.getText());
            BuildToolPlugin.log(e);
            return false;
        }
        return success;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#cancelPressed()
     */
    protected void cancelPressed() {
        // Sets closed under the lock and wakes the waiting build thread. With closeWhenFinished
        // true the thread does not wait, so no notify is needed.
        synchronized(closeSemaphore) {
            closed = true;
            if(!closeWhenFinished) {
                closeSemaphore.notify();
            }
        }
        super.cancelPressed();
    }
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        // Details is created before super's buttons so it comes first in the bar. super must run
        // before cancel.getDisplay() because super creates the cancel button.
        detailsButton = createButton(parent, IDialogConstants.DETAILS_ID, IDialogConstants.SHOW_DETAILS_LABEL, false);
        super.createButtonsForButtonBar(parent);
        if(detailsArrowCursor == null) detailsArrowCursor = new Cursor(cancel.getDisplay(), SWT.CURSOR_ARROW);
        detailsButton.setCursor(detailsArrowCursor);
        detailsButton.addListener(SWT.Selection, new Listener() {
            public void handleEvent(Event e) {
                showingDetails = !showingDetails;
                Shell s = getShell();
                // Toggling grows or shrinks the shell by 100 vertical dialog units converted to
                // pixels and sets the pane's heightHint to match, so showing then hiding returns
                // the shell to its earlier height.
                int expandHeight = convertVerticalDLUsToPixels(100);
                Rectangle bounds = s.getBounds();
                GridData data = (GridData)detailsControl.getLayoutData();
                if (showingDetails) {
                    detailsButton.setText(IDialogConstants.HIDE_DETAILS_LABEL);
                    bounds.height += expandHeight;
                    data.heightHint = expandHeight;
                } else {
                    detailsButton.setText(IDialogConstants.SHOW_DETAILS_LABEL);
                    data.heightHint = 0;
                    bounds.height -= expandHeight;
                }
                detailsTextControl.setVisible(showingDetails);
                s.setBounds(bounds);
                s.layout(true);
            }
        });
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createDialogAndButtonArea(org.eclipse.swt.widgets.Composite)
     */
    protected void createDialogAndButtonArea(Composite parent) {
        super.createDialogAndButtonArea(parent);
        // create a text control on a composite which is then added to the dialog area
        // this is such that visibility may be turned on and off
        detailsControl = new Composite(parent, SWT.NONE);
        // One growing row and one growing column with no margins let the details text fill the
        // composite.
        SimpleGridLayout layout = new SimpleGridLayout(1);
        layout.setMargins(new Point(0, 0));
        layout.setRow(0, RowInfo.createGrowing(1));
        layout.setCol(0, RowInfo.createGrowing(1));
        detailsControl.setLayout(layout);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 2;
        data.verticalSpan = 1;
        // heightHint 0 keeps the pane collapsed until Details is pressed; horizontalSpan 2
        // stretches it across two columns of the parent's grid.
        data.heightHint = 0;
        detailsControl.setLayoutData(data);
        detailsTextControl = ControlUtil.createControl(detailsText, detailsControl);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ive.buildtool.antutil.AntListener#messageLogged(java.lang.String)
     */
    public void messageLogged(String msg, int priority) {
        // mon is set by run before the listener is registered; a call before any run would
        // dereference null.
        mon.subTask(msg);
        appendText(msg);
    }

    /*
     * (non-Javadoc)
     * @see com.ibm.ive.buildtool.antutil.AntListener#targetStarted(java.lang.String)
     */
    public void targetStarted(String msg, int line) {
        mon.subTask(msg);
        // Target names get a trailing colon, so target compile appears as the line compile: with
        // no task prefix once the previous task has finished.
        appendText(msg + ":"); //$NON-NLS-1$
    }

    public void appendText(final String line) {
        // Callbacks come from the build thread, so the text is rebuilt on the display thread with
        // syncExec. Example: after taskStarted("javac"), the message Compiling 2 files is appended
        // as a tab, [javac], a space, then the message and a newline.
        detailsTextControl.getDisplay().syncExec(new Runnable() {
            public void run() {
                String newText = detailsText.getText() + fCurrentTask +
                    line + 
                    "\n"; //$NON-NLS-1$
                detailsText.setText(newText);
            }
        });
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.ive.buildtool.antutil.AntListener#taskStarted(java.lang.String)
     */
    public void taskStarted(String msg, int line) {
        mon.setTaskName(msg);
        // This prefix is put before every line appended until taskFinished clears it.
        fCurrentTask = "\t[" + msg + "] "; //$NON-NLS-2$ //$NON-NLS-1$
    }
    
    /*
     * (non-Javadoc)
     * @see com.ibm.ive.buildtool.antutil.AntListener#taskFinished()
     */
    public void taskFinished() {
        fCurrentTask = ""; //$NON-NLS-1$
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#close()
	 */
    public boolean close() {
        // Disposes the shared cursor and nulls it, so a second close skips it and a later run
        // creates a fresh one; super.close then closes the shell.
        if (detailsArrowCursor != null) {
            try {
                detailsArrowCursor.dispose();
            } catch(NullPointerException e){}
            detailsArrowCursor = null;
        }
		return super.close();
    }
}
