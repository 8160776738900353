package com.ibm.ive.jxe.newwizards;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.internal.ui.dialogs.StatusUtil;
import org.eclipse.jdt.ui.wizards.NewTypeWizardPage;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

import com.ibm.ive.jxe.WizardPageErrorHandler;

/**
 * A class creation page (package and class name) shown inside another wizard page: the outer
 * page sets its project, takes its status and runs its {@link #getRunnable() runnable} to create
 * the class. Its errors go to the outer page's error handler while errors are enabled.
 */
public class InnerClassCreationPage extends NewTypeWizardPage {

	private WizardPageErrorHandler fErrorHandler;
	/**
	 * Starts false, so until enableErrors is called a field change only recomputes the statuses
	 * and reports nothing to the error handler.
	 */
	private boolean fErrorsEnabled;

	public InnerClassCreationPage(WizardPageErrorHandler errorHandler) {
		super(true, "InnerClassCreationPage"); //$NON-NLS-1$
		fErrorHandler= errorHandler;
	}

	/**
	 * Sets the fields' first values; subclasses fix their superclass here.
	 */
	public void initFields() {
		setSuperClass("java.lang.Object", true); //$NON-NLS-1$
		setSuperInterfaces(new ArrayList(), true);
	}

	public void createControl(Composite parent) {
		initializeDialogUnits(parent);
		Composite composite= new Composite(parent, SWT.NONE);
		int nColumns= 4;
		composite.setLayout(new GridLayout(nColumns, false));
		createPackageControls(composite, nColumns);
		createTypeNameControls(composite, nColumns);
		setControl(composite);
		// Runs after the controls exist. A subclass overrides initFields to set its own
		// superclass.
		initFields();
	}

	/**
	 * The class is created in the first source folder of the project (the project itself when it
	 * has none yet).
	 */
	public void setProject(IJavaProject project) {
		IPackageFragmentRoot root= null;
		if (project != null) {
			try {
				if (project.exists()) {
					IPackageFragmentRoot[] roots= project.getPackageFragmentRoots();
					// The loop stops at the first source root, so later source folders are never
					// used.
					for (int i= 0; i < roots.length && root == null; i++) {
						if (roots[i].getKind() == IPackageFragmentRoot.K_SOURCE) {
							root= roots[i];
						}
					}
				}
			} catch (JavaModelException e) {
				// no source folder known: the project itself
			}
			// This covers a project that does not exist, has no source folder, or whose roots
			// could not be read: the project folder itself becomes the root.
			if (root == null) {
				root= project.getPackageFragmentRoot(project.getProject());
			}
		}
		setPackageFragmentRoot(root, true);
	}

	/**
	 * The most severe of the page's statuses (the class name checked now).
	 */
	public IStatus getStatus() {
		return StatusUtil.getMostSevere(new IStatus[] { fContainerStatus, fPackageStatus, super.typeNameChanged(), fSuperClassStatus, fSuperInterfacesStatus });
	}

	protected void handleFieldChanged(String fieldName) {
		super.handleFieldChanged(fieldName);
		if (fErrorsEnabled) {
			showStatus();
		}
	}

	private void showStatus() {
		if (fErrorHandler != null) {
			IStatus status= getStatus();
			// Only an ERROR status is reported. A warning or info status clears the error, the
			// same as OK.
			fErrorHandler.setError(this, status.matches(IStatus.ERROR) ? status.getMessage() : null);
		}
	}

	public void enableErrors() {
		fErrorsEnabled= true;
		showStatus();
	}

	public void disableErrors() {
		fErrorsEnabled= false;
		// Clears this page's message so a stale error does not stay on the outer page after errors
		// are disabled.
		if (fErrorHandler != null) {
			fErrorHandler.setError(this, null);
		}
	}

	/**
	 * The fully qualified name of the class to create.
	 */
	public String getClassName() {
		String pack= getPackageText();
		// With no package the name is bare, e.g. "Foo". With package "a.b" it is "a.b.Foo".
		return pack == null || pack.length() == 0 ? getTypeName() : pack + '.' + getTypeName();
	}

	/**
	 * Creates the class (see {@link #getCreatedType()}).
	 */
	public IRunnableWithProgress getRunnable() {
		return new IRunnableWithProgress() {
			public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
				try {
					createType(monitor);
				} catch (CoreException e) {
					// run may only throw InvocationTargetException or InterruptedException, so the
					// CoreException is wrapped. The caller gets it from getTargetException.
					throw new InvocationTargetException(e);
				}
			}
		};
	}
}
