/*
 * Static helpers that reach the current workbench state and the installed Java VMs. The window,
 * page, editor and file lookups build on one another, and each returns null as soon as a link in
 * the chain is missing. getActiveContainer combines them to find a folder or project. It tries the
 * given selection first, then the window's current selection, then the parent of the file open in
 * the active editor.
 */
package com.ibm.ive.j9;

import java.util.LinkedList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.IVMInstallType;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.ISelectionService;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

public class EclipseGlobal 	{

	/**
	 * Returns the workbench instance.
	 */
	public static IWorkbench getWorkbench() {
		return PlatformUI.getWorkbench();
	}

	/**
	 * Returns the active workbench window.
	 */
	public static IWorkbenchWindow getActiveWorkbenchWindow(){
		return getWorkbench().getActiveWorkbenchWindow();
	}
	
    public static IVMInstallType[] getVMInstallTypes()     {
        IVMInstallType[] installTypes = JavaRuntime.getVMInstallTypes();
        String[] installTypeIds = new String[installTypes.length];
        for(int idx = 0; idx < installTypes.length; idx++)
            installTypeIds[idx] = installTypes[idx].getId();
        
        return installTypes;
    }

    /**
     * Flattens the VM installs of every registered install type into one list, ordered by type and
     * then by install.
     */
    public static List getVMInstalls() {
        List installs = new LinkedList();
        IVMInstallType types[] = getVMInstallTypes();
        
        for(int idx = 0; idx < types.length; idx++) {
            IVMInstall typeInstalls[] = types[idx].getVMInstalls();
            
            for(int installIdx = 0; installIdx < typeInstalls.length; installIdx++)
                installs.add(typeInstalls[installIdx]);
        }
        return installs;
    }

	public static IWorkbenchPage getActivePage() {
		IWorkbenchWindow window= getActiveWorkbenchWindow();
		if (window == null)
			return null;
		return window.getActivePage();
	}

	public static IEditorPart getActiveEditor() {
		IWorkbenchPage page= getActivePage();
		if (page == null)
			return null;
		return page.getActiveEditor();
	}
    
	public static IFile getActiveFile() {
		IEditorPart part= getActiveEditor();
		if (part == null)
			return null;

		IEditorInput editorInput= part.getEditorInput();
		// Only a FileEditorInput maps to a workspace file; any other input gives null.
		if (editorInput != null && editorInput instanceof FileEditorInput)
			return ((FileEditorInput) editorInput).getFile();
		return null;
	}

	/**
	 * A selected folder or project is used as it is, and any other resource gives its parent. A
	 * non-resource first element or an empty selection gives null.
	 */
	private static IContainer getContainerInSelection(IStructuredSelection sel) {
		IContainer result= null;
		Object selObj= sel.getFirstElement();
		if (selObj != null) {
			if (selObj instanceof IContainer) {
				result= (IContainer) selObj;
			} else if (selObj instanceof IResource) {
				result= ((IResource) selObj).getParent();
			}
		}
		return result;
	}
    
    
	public static IContainer getActiveContainer(IStructuredSelection sel) {
		IContainer result= null;

		if (sel != null) {
			result= getContainerInSelection(sel);
		}

		// Falls back to the active window's selection when the passed selection is null or gives
		// no container.
		if (result == null) {
			IWorkbenchWindow activeWindow= EclipseGlobal.getActiveWorkbenchWindow();
			if (activeWindow != null) {
				ISelectionService service= activeWindow.getSelectionService();

				if (service != null) {
					ISelection s= service.getSelection();
					if (s instanceof IStructuredSelection)
						result= getContainerInSelection((IStructuredSelection) s);
				}
			}
		}

		// Last fallback is the folder holding the file in the active editor; the result is null
		// when no file editor is active.
		if (result == null) {
			IFile file= EclipseGlobal.getActiveFile();
			if (file == null) {
				return null; // leave it default.
			}
			if (file instanceof IResource) {
				result= file.getParent();
			}
		}

		return result;

	}
}
