/*
 * A tree form control for picking a library category, wired to LibraryCategoryContentProvider and
 * LibraryLabelProvider. The detail level lives in the content provider and is changed through this
 * control, which resets its input to redraw the tree. When realizationRequired is set, validation
 * rejects a selection that cannot appear on a classpath, and help requests open the selected
 * category's help.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.core.ErrorCollector;
import com.ibm.ive.wsdd.forms.lists.AbstractListControl;
import com.ibm.ive.wsdd.forms.lists.TreeControl;

import org.eclipse.core.runtime.Plugin;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.events.HelpEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.help.WorkbenchHelp;

public class LibraryTreeControl extends TreeControl {
	boolean realizationRequired;

	public LibraryTreeControl(long flags, boolean _realizationRequired) {
		super(flags, new LibraryCategoryContentProvider());
		setLabelProvider(new LibraryLabelProvider());
		realizationRequired=_realizationRequired;
	}
	
	public ILibraryCategory getLibrary() {
		return (ILibraryCategory)getValue();
	}
	
	static Class cachedClass;
	public Class getValueType() {
		// Resolved by name once and cached in a static shared by all instances; a missing class
		// surfaces as NoClassDefFoundError.
		if (cachedClass==null) {
			try {
				cachedClass = Class.forName("com.ibm.ive.j9.runtimeinfo.ILibraryCategory"); //$NON-NLS-1$
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		return cachedClass;
	}

	public boolean hidingImpls() {
		if (getDetailLevel()<LibraryCategoryContentProvider.SHOW_IMPLS) {
			return true;
		}
		return false;
	}
		
	public void setDetailLevel(int detailLevel) {
		LibraryCategoryContentProvider provider = (LibraryCategoryContentProvider)getContentProvider();
		provider.setDetailLevel(detailLevel);
		
		// Setting the same input again rebuilds the tree, since the viewer does not see the
		// provider's new filtering until it re-reads the children.
		this.setInput(getInput());
	}
	
	public int getDetailLevel() {
		return ((LibraryCategoryContentProvider)getContentProvider()).getDetailLevel();
	}

	/** 
	* Sets the viewer's sorter and registers this control as its help listener.
	*/
	protected StructuredViewer createViewer(Composite parent) {
			// Relies on the superclass creating a TreeViewer; the plain ViewerSorter orders items
			// by their label text.
			TreeViewer viewer = (TreeViewer)super.createViewer(parent);
			viewer.setSorter(new ViewerSorter() {
			});
		viewer.addHelpListener(this);
		return viewer;
	}

	protected void checkErrors(ErrorCollector collector) {
		super.checkErrors(collector);
		ILibraryCategory cat = (ILibraryCategory) getValue();
		// Applies only with realizationRequired set; e.g. a specification that cannot appear on a
		// classpath is reported as an error.
		if (cat!=null && realizationRequired && !cat.canAppearOnClasspath())
			collector.setError(J9Plugin.getPlugin().getDescriptor().getResourceString("%librarycontrol.error.specrequired"), 0); //$NON-NLS-1$
	}
	public void helpRequested(HelpEvent e) {
		ILibraryCategory category = (ILibraryCategory)getValue();
		// Without a selection the superclass handles help.
		if (category != null)
			WorkbenchHelp.displayHelp(category.getHelpContextId());
		else
			super.helpRequested(e);
	}

}
