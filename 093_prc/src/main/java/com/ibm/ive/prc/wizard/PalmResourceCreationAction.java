/*
 * Creates a Palm resource file inside a Java package fragment root and fills it with a fixed
 * resource text that declares a version entry. The run method finds the target file through
 * getFile and builds the content with getContent. It then passes both, with the stored shell, to
 * TargetBuildAction.createFile. Call setShell before run, or a null shell is passed.
 */
package com.ibm.ive.prc.wizard;

import com.ibm.ive.jxe.buildfile.IShellAction;
import com.ibm.ive.jxe.buildfile.TargetBuildAction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Shell;

public class PalmResourceCreationAction implements IRunnableWithProgress, IShellAction {
	private IPackageFragmentRoot fPackageRoot;
	private String fResourceName;
	private Shell fShell;
	
	public PalmResourceCreationAction(IPackageFragmentRoot root, String resourceName) {
		fPackageRoot= root;
		fResourceName= resourceName;
	}

	public IFile getFile() throws JavaModelException {
		IContainer projectContainer= (IContainer)fPackageRoot.getCorrespondingResource();
		// The resource name is read as a path relative to the root's resource, so a name such as
		// "app.rcp" resolves directly inside that folder. The cast expects the root to have a
		// container resource.
		return projectContainer.getFile(new Path(fResourceName));
	}

	/* (non-Javadoc)
	 * @see com.ibm.ive.jxe.buildfile.IShellAction#setShell(org.eclipse.swt.widgets.Shell)
	 */
	public void setShell(Shell shell) {
		this.fShell= shell;
	}

	private InputStream getContent() {
		StringBuffer buf= new StringBuffer();
		buf.append("//\n");
		buf.append("// Resource file for the Palm J9 Empty application.\n");
		buf.append("//\n");
		buf.append("\n");
		buf.append("VERSION ID 1 \"1.4\"\n");
		buf.append("\n");
		// The text is encoded with the platform's default charset, because getBytes is called with
		// no argument.
		return new ByteArrayInputStream(buf.toString().getBytes());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			TargetBuildAction.createFile(monitor, getFile(), getContent(), fShell);
		} catch (JavaModelException e) {
			// A Java model failure from getFile is wrapped so that run keeps the
			// IRunnableWithProgress exception contract.
			throw new InvocationTargetException(e);
		}
	}

}
