/*
 * Shows the runtime library tree in a workbench view and passes its selection to the workbench.
 * createPartControl builds the tree widgets, gives the tree's selection provider to the site,
 * loads the root library category as input and then listens for activation. Activating the tree
 * opens the Property Sheet, which can then show the selected item.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.EclipseGlobal;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfoFactory;
import com.ibm.ive.wsdd.forms.core.IActivateListener;
import com.ibm.ive.wsdd.forms.core.IFormControl;
import com.ibm.ive.wsdd.forms.lists.AbstractListControl;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

public class LibraryView extends ViewPart implements IActivateListener {
    private AbstractListControl control;
    
    public LibraryView() {
        control = new LibraryTreeControl(0, false);
    }
    public void createPartControl(Composite parent) {
		control.createControl(parent);
		getSite().setSelectionProvider(control.getSelectionProvider());
		setInput(RuntimeInfoFactory.getLibraries().getRoot());
		control.addActivateListener(this);
	}

    public void setInput(ILibraryCategory info) {
    	control.setInput(info);
    }

    public void setFocus() {
    }

    /**
     * Looked up on the first getAdapter call and then shared by all instances; a failed lookup is
     * rethrown as NoClassDefFoundError.
     */
    static Class selectionProviderClass;
    /**
     * @see org.eclipse.ui.IWorkbenchPart#getAdapter(java.lang.Class)
     */
    public Object getAdapter(Class key) {
        if (selectionProviderClass == null) {
            try { selectionProviderClass = Class.forName("org.eclipse.jface.viewers.ISelectionProvider"); } catch (ClassNotFoundException e) {
                throw new NoClassDefFoundError(e.getMessage());
            }
        }
        // A request for ISelectionProvider gets the tree's own provider, the same one registered
        // with the site; any other key falls back to ViewPart.
        if (key.equals(selectionProviderClass)) {
            return control.getSelectionProvider();
        }
    	return super.getAdapter(key);
    }

    /**
     * @see com.ibm.ive.wsdd.forms.core.IActivateListener#activated(com.ibm.ive.wsdd.forms.core.IFormControl)
     */
    public void activated(IFormControl ctl) {
        IWorkbenchPage workbenchPage = EclipseGlobal.getActivePage();
        try {
            workbenchPage.showView("org.eclipse.ui.views.PropertySheet"); //$NON-NLS-1$
        } catch (PartInitException e) {
            // If the view cannot be opened the error is only logged, so activation itself never
            // fails.
            J9Plugin.log(e);
        }
    }
}
