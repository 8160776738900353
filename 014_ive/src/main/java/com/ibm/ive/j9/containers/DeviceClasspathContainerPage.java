/*
 * Offers a single-choice list of the libraries of one registry category and turns the chosen one
 * into a container entry. createControl fills the list and the parallel fEntries paths,
 * preselecting the library named by an entry given earlier through setSelection(IClasspathEntry).
 * setSelection() and finish then read the list's index back into fSelection, so an entry passed in
 * must be set before the control is created to show as chosen.
 */
package com.ibm.ive.j9.containers;

import java.util.ArrayList;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.ui.wizards.IClasspathContainerPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.List;

import com.ibm.ive.j9.J9PluginImages;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.LibrarySpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;

/**
 * The page choosing the library of a device classpath container (container path/library name):
 * it lists the libraries of the container's category that {@link #jclMatch(LibrarySpecification)}
 * accepts; the libraries of the J2ME and WCE containers are class libraries (type "jcl").
 */
public abstract class DeviceClasspathContainerPage extends WizardPage implements IClasspathContainerPage {

	/**
	 * The entry handed in before the control exists, later replaced by the chosen library's entry;
	 * it stays as given when nothing is chosen.
	 */
	protected IClasspathEntry fSelection;
	/**
	 * When true, every library spec gets the type "jcl" instead of its category id, which the
	 * default jclMatch tests.
	 */
	private boolean fJcl;
	private List fList;
	/**
	 * Container paths in the order of the list's items, so list index i names fEntries element i.
	 */
	private java.util.List fEntries= new ArrayList();

	public DeviceClasspathContainerPage(String title, boolean jcl) {
		super("DeviceClasspathContainerPage", title, J9PluginImages.DESC_WIZBAN_CONTAINER_CP); //$NON-NLS-1$
		fJcl= jcl;
	}

	/**
	 * The id of the container (first segment of its path).
	 */
	public abstract String getContainerPath();

	/**
	 * Whether the page offers the library: class libraries by default.
	 */
	public boolean jclMatch(LibrarySpecification spec) {
		return spec.isJclCategoryType();
	}

	public void createControl(Composite parent) {
		Composite composite= new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		fList= new List(composite, SWT.SINGLE | SWT.BORDER | SWT.V_SCROLL);
		fList.setLayoutData(new GridData(GridData.FILL_BOTH));
		ILibraryCategory category= RuntimeInfoFactory.getLibrary(new Path(categoryId()));
		ILibraryCategory[] libs= category == null ? new ILibraryCategory[0] : category.getChildren();
		// The library name of the given entry is its second path segment, as J2ME_CONTAINER/jclMax
		// gives jclMax; with no entry or a single segment nothing is preselected.
		String selected= fSelection != null && fSelection.getPath().segmentCount() > 1 ? fSelection.getPath().segment(1) : null;
		for (int i= 0; i < libs.length; i++) {
			// Drops the category segment of the library path, so j2me/jclMax becomes jclMax.
			String name= libs[i].getLibPath().removeFirstSegments(1).toString();
			// Only reached when the category was found, since a missing category leaves libs
			// empty, so category.getId() is not null here.
			LibrarySpecification spec= new LibrarySpecification(name, libs[i].getName(), libs[i].getDescription(), category.getId().toUpperCase(), fJcl ? "jcl" : category.getId()); //$NON-NLS-1$
			if (jclMatch(spec)) {
				fEntries.add(new Path(getContainerPath()).append(name));
				fList.add(libs[i].getName() == null ? name : libs[i].getName());
				if (name.equals(selected)) {
					fList.select(fList.getItemCount() - 1);
				}
			}
		}
		fList.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				jclSelectionChanged(false);
			}
			public void widgetDefaultSelected(SelectionEvent e) {
				jclSelectionChanged(true);
			}
		});
		setControl(composite);
		setPageComplete(fList.getSelectionIndex() != -1);
	}

	private String categoryId() {
		String id= getContainerPath();
		if (DeviceContainerHelper.J2ME_CONTAINER.equals(id)) return RuntimeInfo.J2ME_CATEGORY_ID;
		if (DeviceContainerHelper.WCE_CONTAINER.equals(id)) return RuntimeInfo.WCE_CATEGORY_ID;
		return RuntimeInfo.WTL_CATEGORY_ID;
	}

	/**
	 * The chosen library changed (a double click when defaultSelect).
	 */
	protected void jclSelectionChanged(boolean defaultSelect) {
		setPageComplete(fList.getSelectionIndex() != -1);
	}

	/**
	 * Takes the chosen library as the page's entry.
	 */
	public void setSelection() {
		// Before createControl the list is null, and the index -1 leaves fSelection untouched.
		int index= fList == null ? -1 : fList.getSelectionIndex();
		if (index != -1) {
			fSelection= JavaCore.newContainerEntry((IPath) fEntries.get(index));
		}
	}

	public boolean finish() {
		setSelection();
		return fSelection != null;
	}

	public IClasspathEntry getSelection() {
		return fSelection;
	}

	public void setSelection(IClasspathEntry containerEntry) {
		fSelection= containerEntry;
	}
}
