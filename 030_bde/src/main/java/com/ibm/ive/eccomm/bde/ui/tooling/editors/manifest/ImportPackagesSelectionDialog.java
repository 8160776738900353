/*
 * A list-selection dialog over a bundle manifest that adds a More button. Pressing More opens a
 * second list dialog showing the non-default packages from the package fragment roots of every
 * Java project in the workspace, leaving out names that start with "java.", sorted
 * case-insensitively by name. The packages already checked in this dialog start checked there too,
 * by mapping each BundlePackageId to its package. Once the second dialog is confirmed, only
 * packages whose names the manifest does not already import become new BundlePackageId results,
 * and this dialog closes with OK.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * Input is a manifest bundle.
 */

public class ImportPackagesSelectionDialog extends ListSelectionDialog {
	
	/** The bundle manifest input */
	protected BundleManifest fBundleManifest;
	
	/** ID of the More button. */
	private static final int MORE_ID = 1024;

	/**
	 * Content provider for the More dialog; it ignores its input and rebuilds the package list
	 * from the Java model on every getElements call.
	 */
	class ListContentProvider implements IStructuredContentProvider {

		/**
		 * Used by the TreeSet in collectPackages, so fragments whose names are equal ignoring
		 * case, such as the same package found in two roots, collapse into the first one added.
		 */
		public final Comparator FRAGMENT_COMPARATOR = new FragmentComparator();
		
		class FragmentComparator implements Comparator {
			
			final Comparator STRING_COMPARATOR = String.CASE_INSENSITIVE_ORDER;

			/**
			 * Both arguments are cast, so only IPackageFragment instances may be compared;
			 * anything else throws ClassCastException.
			 */
			public int compare(Object o1, Object o2) {
				IPackageFragment id1 = (IPackageFragment)o1;
				IPackageFragment id2 = (IPackageFragment)o2;
				return STRING_COMPARATOR.compare(
					id1.getElementName(),
					id2.getElementName()
				);
			}
		}

		public ListContentProvider() {
			super();
		}

		public Object [] getElements(Object element) {
			return collectPackages();
		}
		
		public void dispose() {
		}
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

		/**
		 * Collects package fragments from IJavaResources by
		 * walking the package fragment root tree.
		 */
		Object [] collectPackages() {
			IJavaProject[] projects =
				JavaModelInterface.getJavaModelInterface().getJavaProjects();

    		// Remembers visited roots, because one root can be listed by several projects; each
    		// root's children are then scanned at most once.
    		Set set = new HashSet();		// plain set
    		// The comparator makes this set both sort and de-duplicate by package name.
    		Set allPackages = new TreeSet(FRAGMENT_COMPARATOR);
    		for (int i = 0; i < projects.length; ++i) {
				// A JavaModelException while listing a project's roots skips that whole project
				// and moves on to the next.
				try {
					IPackageFragmentRoot [] roots = 
						projects[i].getPackageFragmentRoots();
					for (int j = 0; j < roots.length; ++j) {
						IPackageFragmentRoot root = roots[j];
						if (!set.contains(root)) {
					        // A failure while reading one root's children skips only that root; it
					        // was already marked visited, so later projects do not retry it.
					        try {
					            set.add(root);
					            // IPackageFragmentRoot implements IParent.
					            IJavaElement [] packages =
					                root.getChildren();
					            for (int k = 0; k < packages.length; ++k) {
					                if (isJavaPackage(packages[k])) {
					                    allPackages.add(packages[k]);
					                }
					            }
					        } catch (JavaModelException e) {
							}
						}
					}
				} catch (JavaModelException e) {
				}
			}
			// Returned in case-insensitive name order, for example "com.a" before "Com.b".
			return allPackages.toArray();
		}
		

		/**
		 * Rejects the default package and any name starting with "java."; for example "java.util"
		 * is rejected, while "javax.swing" passes that test because "javax." differs from "java.",
		 * and is kept only if JavaModelInterface also reports it as a Java package.
		 */
		boolean isJavaPackage(IJavaElement element) {
			if (element instanceof IPackageFragment) {
				if (((IPackageFragment)element).isDefaultPackage()) {
					return false;
				}
			}
			if (JavaModelInterface.getJavaModelInterface().isJavaPackage(element)) {
				if (!element.getElementName().startsWith("java.")) {
					return true;
				}
			}
			return false;
		}
	}

    /**
     * Labels package fragments by their dotted name; other elements fall back to LabelProvider's
     * default text.
     */
    static class ListLabelProvider extends LabelProvider {
        
        final ImportPackagesSelectionDialog dialog;
        
        ListLabelProvider(ImportPackagesSelectionDialog dialog) {
            this.dialog = dialog;
        }
        
        /* (non-Javadoc)
         * @see org.eclipse.jface.viewers.LabelProvider#getText(java.lang.Object)
         */
        public String getText(Object element) {
            if (element instanceof IPackageFragment) {
                IPackageFragment pkgFrag = (IPackageFragment) element;	
                return pkgFrag.getElementName();
            }
            return super.getText(element);
        }
    }
		/**
		 * The input must be a BundleManifest; any other type throws ClassCastException once the
		 * superclass has been built.
		 */
		public ImportPackagesSelectionDialog(
			Shell parentShell,
			Object input,
			IStructuredContentProvider contentProvider,
			ILabelProvider labelProvider,
			String message) {
				
			super(parentShell, input, contentProvider, labelProvider, message);
			fBundleManifest = (BundleManifest)input;
		}
		
		/**
		 * The More button goes straight to morePressed without calling super, so the base
		 * OK/Cancel handling never sees it.
		 */
		protected void buttonPressed(int buttonId) {
		    if (buttonId == MORE_ID) {
		        morePressed();
		        return;
		    } else {
		        super.buttonPressed(buttonId);
		    }
		}
		
		protected void configureShell(Shell shell) {
		    super.configureShell(shell);
	        WorkbenchHelp.setHelp(
		        shell,
		        "com.ibm.ive.eccomm.bde.Import_Packages_Selection_Dialog"
	        );
		    	
		}
		/**
		 * The More button is created before the superclass adds OK and Cancel, so it comes first
		 * in the button bar, and false keeps it from being the default button.
		 */
		protected void createButtonsForButtonBar(Composite parent) {
		    createButton(
		            parent,
		            MORE_ID,
		            CDSBundleToolUIMessages.getString("ImportPackagesSelectionDialog.More.label"), //$NON-NLS-1$
		            false);
		    
		    super.createButtonsForButtonBar(parent);
		}
		
		protected void morePressed() {
		    ListSelectionDialog dialog = 
		        new ListSelectionDialog(
		            getParentShell(),
		            fBundleManifest,
		            new ListContentProvider(), 
		            new ListLabelProvider(this),
	                CDSBundleToolUIMessages.getString("ImportPackagesSelectionDialog.dialog.message") //$NON-NLS-1$
		        );
		    // The More dialog is opened inside the runnable, so the package collection it triggers
		    // runs under a busy cursor.
		    BusyIndicator.showWhile(
		            getParentShell().getDisplay(),
		            new Runnable() {
		                public void run() {
		                    // Every initial element of this dialog must be a BundlePackageId,
		                    // otherwise the cast throws; each one is replaced by its package so
		                    // the More dialog can check it.
		                    List selection = getInitialElementSelections();
		                    Object [] array = new Object[selection.size()];
                            for (int i = 0; i < selection.size(); ++i) {
		                        BundlePackageId pkgId = (BundlePackageId)selection.get(i);
		                        array[i]=pkgId.getPkg();
		                    }
		                    dialog.setInitialSelections(array);
			                dialog.open();
		                }
		            }
		    );
		    // Cancel leaves this dialog open with its earlier result untouched.
		    if (dialog.getReturnCode() == Dialog.CANCEL) {
		        return;						// cancel -> no change
		    }

		    // Just considered BundlePackageId's, since we know that
		    // type is IPackageFragment and package name is stored
		    // separately in BundlePackageId.
		    List currentPkgNames = new ArrayList();
		    // Names of the packages the manifest already imports, which serve as the duplicate
		    // filter below.
		    BundlePackageId [] currentPkgIds =
		        fBundleManifest.getImportPkgs();
		    for (int i = 0; i < currentPkgIds.length; ++i) {
		        currentPkgNames.add(currentPkgIds[i].getPkgName());
		    }

		    Object [] packages = dialog.getResult();	// selected pkgs
		    
		    List newPkgIds = new ArrayList();
		    // Filters by name: if the manifest imports "org.osgi.framework" and the user checks
		    // that package plus "com.foo", only "com.foo" becomes a new id.
		    for (int i = 0; i < packages.length; ++i) {
		        IPackageFragment pkgFrag = (IPackageFragment)packages[i];
		        // add a package id unless the package is already imported
		        if (!currentPkgNames.contains(pkgFrag.getElementName())) {
		            newPkgIds.add(
		                new BundlePackageId(fBundleManifest, pkgFrag)
		            );
		        }
		    }
		    // The result holds only the new ids, not this dialog's own checked items, and the OK
		    // code is set before closing so callers treat it as confirmed.
		    setResult(newPkgIds);
		    setReturnCode(Window.OK);
		    close();
		}
}
