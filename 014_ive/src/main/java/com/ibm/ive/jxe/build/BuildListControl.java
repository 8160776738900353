/*
 * Shows a project's builds in a bordered, single-selection tree and keeps the view in step with
 * the project's shared BuildListScript. The constructor fetches the cached script, registers as
 * its observer and reloads it, and a load failure becomes a form error. Each notification from the
 * script replaces the input with the script's current list and selects a newly added entry.
 * Disposing the viewer's control unregisters the observer.
 */
package com.ibm.ive.jxe.build;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.wsdd.forms.core.FormError;
import com.ibm.ive.wsdd.forms.lists.AbstractListControl;
import com.ibm.ive.wsdd.forms.lists.DefaultSorter;
import com.ibm.ive.wsdd.util.TreeListContentProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Composite;

/**
 * A specialized list control that displays the available builds for
 * a project.
 */
public class BuildListControl extends AbstractListControl implements Observer {
	/**
	 * Null when the project's build list file could not be loaded; the control then gets no
	 * updates and is not enabled here.
	 */
	protected BuildListScript fBuildListScript;

	/**
	 * Constructor
	 */
	public BuildListControl(IProject project) {
		super(0);
		fBuildListScript = BuildListScript.getForProject(project);
		if (fBuildListScript != null) {
			fBuildListScript.addObserver(this);
			try {
				// A successful parse notifies observers, so update() already runs here and sets
				// the first input.
				fBuildListScript.loadBuilds(null);
			} catch (CoreException e) {
				// loadBuilds throws only when the file is missing; the control is still enabled
				// below.
				setError(new FormError(J9Plugin.getString("BuildListControl.Could_not_load_builds_file._1"), IMessageProvider.ERROR, this, true));
				e.printStackTrace();
			}
			setEnabled(true);
		}
		setSorter(new DefaultSorter());
		setLabelProvider(new BuildLabelProvider());
		setContentProvider(new TreeListContentProvider());
		setLabel(J9Plugin.getString("BuildListControl.Builds_2"));
	}

	/*
	 * @see AbstractListControl#createViewer(Composite)
	 */
	protected StructuredViewer createViewer(Composite parent) {
		StructuredViewer viewer = new TreeViewer(parent, SWT.BORDER | SWT.SINGLE);
		// The script is cached per project and outlives this control, so without this it would
		// keep calling update() on a disposed control.
		viewer.getControl().addDisposeListener(new DisposeListener() {
			public void widgetDisposed(DisposeEvent e) {
				if (fBuildListScript != null)
					fBuildListScript.deleteObserver(BuildListControl.this);
			}
		});
		return viewer;
	}

	public BuildListScript getBuildListScript() {
		return fBuildListScript;
	}

	/*
	 * @see Observer#update(Observable, Object)
	 */
	public void update(Observable observable, Object data) {
		Object newSelection = null;
		List oldList = (List) getInput();
		List newList = ((BuildListScript) observable).asList();
		if (oldList != null) {
			// see if a new one has been added
			if (newList.size() > oldList.size()) {
				List newListCopy = new ArrayList(newList);
				newListCopy.removeAll(oldList);
				newSelection = newListCopy.get(0);
			}
		}
		// The input is replaced before setValue so the new entry is already in the viewer.
		setInput(newList);
		if (newSelection != null)
			setValue(newSelection);
	}
}
