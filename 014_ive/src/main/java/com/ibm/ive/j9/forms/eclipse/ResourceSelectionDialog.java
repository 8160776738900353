package com.ibm.ive.j9.forms.eclipse;

import java.util.List;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.Assert;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.SelectionDialog;

/**
 *  A selection dialog for resources.
 */
public class ResourceSelectionDialog extends SelectionDialog {
    /**
     * Created in createDialogArea, so it stays null until the dialog is built; the setters check
     * for this.
     */
    private TreeViewer tree;    
    private Object input;
    private ITreeContentProvider contentProvider;
    private ILabelProvider labelProvider;
    /**
     * Bitmask of IResource type constants; a resource is accepted when its type shares a bit with
     * this mask.
     */
    private int mask = IResource.FILE;
  
    /**
     *  Constructor for ResourceSelectionDialog.
     *
     *@param  parentShell      the parent shell
     *@param  contentProvider  a content provider
     *@param  labelProvider    a label provider for trees.
     *@param  input            the initial input to the dialog
     */
    public ResourceSelectionDialog(Shell parentShell, ITreeContentProvider contentProvider, ILabelProvider labelProvider, Object input) {
        super(parentShell);
        this.contentProvider = contentProvider;
        // The field is assigned before the assert, so a failed assert still leaves it set.
        Assert.isNotNull(contentProvider);
        this.labelProvider = labelProvider;
        Assert.isNotNull(labelProvider);
        this.input = input;
        setBlockOnOpen(true);
        setShellStyle(getShellStyle() | SWT.RESIZE);
    }
    /**
     *  Creates this dialog and initializes it.
     */
    public void create() {
        super.create();
        initializeDialog();
    }
    /**
     *  Initializes the dialog.
     */
    private void initializeDialog() {
        // OK follows the selection and is enabled only when the first selected element passes
        // acceptSelection.
        tree.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {                
                IStructuredSelection selection = (IStructuredSelection) tree.getSelection();
                boolean enabled = false;
                if (!selection.isEmpty()  
                      && acceptSelection(selection.getFirstElement())) {
                    enabled = true;
                }
                getButton(IDialogConstants.OK_ID).setEnabled(enabled);
            }
        });
        // With no preselection OK starts disabled. With one, it is set from the selection listener
        // only if that element is accepted.
        if (getInitialElementSelections().isEmpty()) {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
        } else {
            setInitialSelections();
        }
    }
    /**
     *  Sets the initial selection.
     */
    private void setInitialSelections() {
        List initalSelection = getInitialElementSelections();
        if (!initalSelection.isEmpty()) {    
            if(acceptSelection(initalSelection.get(0))) {                    
                tree.setSelection(new StructuredSelection(initalSelection.get(0)), true);
            }
        }
    }
    
    /**
     * Uses a bitwise test so a mask that combines several types accepts any of them.
     */
    protected boolean acceptSelection(Object o) {
        boolean accept = false;
        if (o instanceof IResource && ((((IResource)o).getType() & mask) > 0)) {
            accept = true;
        }
        return accept;
    }
    
    /**
     * Only affects later checks; a selection already shown is not checked again.
     */
    public void setAcceptable(int mask) {
        this.mask = mask;
    }
    public int getAcceptable() { return mask; }
    
    /**
     *@param  parent  parent Composite
     */
    protected Control createDialogArea(Composite parent) {             
        Composite composite = (Composite)super.createDialogArea(parent);                
        createMessageArea(composite);

        tree = getTreeViewer(composite);
        
        return composite;
    }
    /**
     *  Returns the tree viewer used to show the resources.
     *
     *@param  parent  the parent composite
     *@return         a TreeViewer
     */
    protected TreeViewer getTreeViewer(Composite parent) {
        // SWT.SINGLE keeps the result to at most one element.
        TreeViewer viewer = new TreeViewer(parent, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
        GridData data = new GridData (GridData.FILL_BOTH);
        data.widthHint = 400;
        data.heightHint = 400;

        viewer.getTree().setLayoutData(data);        
        
        viewer.setContentProvider(getContentProvider());
        viewer.setLabelProvider(getLabelProvider());
        viewer.setInput(getInput());
        return viewer;
    }
    /**
     *  Returns the label provider which is used to provide the text and the image of nodes.
     *
     *@return    a label provider
     */
    public ILabelProvider getLabelProvider() {
        return labelProvider;
    }
    /**
     *  Sets the label provider.
     *
     *@param  labelProvider  the new label provider.
     */
    public void setLabelProvider(ILabelProvider labelProvider) {
        Assert.isNotNull(labelProvider);
        this.labelProvider = labelProvider;
        if (tree != null) {
            tree.setLabelProvider(labelProvider);
        }
    }
    /**
     *  Returns the content provider that provides the children of elements.
     *
     *@return    the content provider
     */
    public ITreeContentProvider getContentProvider() {
        return contentProvider;
    }
    /**
     *  Sets the content provider that provides the children of elements.
     *
     *@param  contentProvider  the content provider
     */
    public void setContentProvider(ITreeContentProvider contentProvider) {
        Assert.isNotNull(contentProvider);
        this.contentProvider = contentProvider;
        if (tree != null) {
            tree.setContentProvider(contentProvider);
        }
    }
    /**
     *  Returns the input object for the dialog.
     *
     *@return    the input object
     */
    public Object getInput() {
        return input;
    }
    /**
     *  Sets the input object for the dialog.
     *
     *@param  input  the input object
     */
    public void setInput(Object input) {
        Assert.isNotNull(input);
        this.input = input;        
        if (tree != null) {
            tree.setInput(input);        
        }
    }
    /**
     *  Returns the selection of the dialog.
     *
     *@return    the selection
     */
    public IStructuredSelection getSelection() {	
        // Returns null before the dialog area has been created.
        return tree != null ? (IStructuredSelection) tree.getSelection() : null;
    }
    
    /**
     * Stores the tree selection as the result, so getResult() holds the chosen resource after OK.
     */
    protected void okPressed() {
        setResult(((IStructuredSelection)tree.getSelection()).toList());
        super.okPressed();
    }

}
