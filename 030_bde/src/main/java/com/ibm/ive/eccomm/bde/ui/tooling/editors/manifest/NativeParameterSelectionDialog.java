/*
 * Edits a multi-valued manifest parameter: the valid choices appear as a checkbox list, and any
 * selected values outside those choices go into a comma-separated text field. The constructor
 * splits the incoming selection into checkable values and extras, and createDialogArea builds the
 * widgets, loads the choices and extras, and checks the initial values. okPressed then merges the
 * checked rows and the text field's tokens into the result. Both the selection and the choices
 * must be String arrays, and each check-state change refreshes a status line of counts.
 */
package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.dialogs.SelectionDialog;
import org.eclipse.ui.help.WorkbenchHelp;

/**
 * The dialog used to edit a native manifest parameter.
 */
public class NativeParameterSelectionDialog extends SelectionDialog {

    /**
     * Array of valid choices used as the viewer input; the content provider hands it back as the
     * row elements.
     */
    protected Object fInputElement;
    /**
     * Selected values with no matching choice, in selection order; they can only be shown and
     * edited through the text field.
     */
    protected List fExtras;
    protected String fParameterName;

    protected CheckboxTableViewer fListViewer;
    protected Text fUnrecognizedText;
    protected Label fStatusLine;

    private static final int SIZING_SELECTION_WIDGET_HEIGHT = 250;
    private static final int SIZING_SELECTION_WIDGET_WIDTH = 300;

    /**
     * Used both to join the extras into the text field and to split that field back into values,
     * so the two directions stay symmetric.
     */
    protected static final String fgDelimiter = ","; 

/**
 * checkValidity runs before the other steps because computeExtras and computeInitialSelection cast
 * both arguments to String[].
 */
public NativeParameterSelectionDialog(Shell parentShell, String parameterName, Object selection, Object validChoices) {
    super(parentShell);
    
    checkValidity(selection, validChoices);
    
    fInputElement = validChoices;
    fParameterName = parameterName;
    fExtras = computeExtras(selection, validChoices);
    
    setInitialSelections(computeInitialSelection(selection, validChoices));

    setTitle(CDSBundleToolUIMessages.getString("NativeParameterSelectionDialog.title")); //$NON-NLS-1$
    setMessage(CDSBundleToolUIMessages.getFormattedString("NativeParameterSelectionDialog.message", parameterName)); //$NON-NLS-1$
}

protected void checkValidity(Object selection, Object validChoices) {
    Assert.isLegal(selection instanceof String[]);
    Assert.isLegal(validChoices instanceof String []);
}

/**
 * Example: selection {"a","q"} with choices {"a","b"} gives ["q"], because only "a" is found among
 * the choices.
 */
protected List computeExtras(Object selection, Object validChoices) {
    String[] selected = (String[]) selection;
    String[] choices = (String[]) validChoices;

    List extras = new ArrayList();
    
    for (int i = 0; i < selected.length; i++) {
        if (!ArrayUtil.contains(choices, selected[i])) {
            extras.add(selected[i]);
        }
    }
    
    return extras;
}

/**
 * Returns the whole selection, extras included; extras have no table row, so checking them has no
 * visible effect and they show up only in the text field.
 */
protected Object[] computeInitialSelection(Object selection, Object validChoices) {
    return (String[]) selection;
}

/**
 * Checked rows come first in viewer order, then the text field's tokens, and nothing removes
 * duplicates: typing a value that is also checked adds it twice.
 */
protected List computeResultList() {
    ArrayList list = new ArrayList();

    Object[] checked = getViewer().getCheckedElements();
    for (int i = 0; i < checked.length; i++) {
        list.add(checked[i]);
    }
    
    String extra = fUnrecognizedText.getText().trim();
    // Consecutive commas give no empty token ("a,,b" gives a and b), but a blank between commas
    // does: "a, ,b" yields "a", "" and "b" after trimming.
    StringTokenizer tokenizer = new StringTokenizer(extra, fgDelimiter);
    
    while (tokenizer.hasMoreElements()) {
        list.add(tokenizer.nextToken().trim());
    }

    return list;
}

/**
 * Works only after the viewer has its input, since only rows that already exist can be checked.
 */
private void checkInitialSelections() {
    Iterator itemsToCheck = getInitialElementSelections().iterator();

    while (itemsToCheck.hasNext()) {
        fListViewer.setChecked(itemsToCheck.next(), true);
    }
}

protected void configureShell(Shell shell) {
    
    super.configureShell(shell);
    WorkbenchHelp.setHelp(shell, "com.ibm.ive.eccomm.bde.Native_Parameter_Selection_Dialog"); //$NON-NLS-1$
}

/**
 * Order matters: the widgets must exist before the viewer gets its input and the text is filled,
 * and rows must exist before the initial values are checked.
 */
protected Control createDialogArea(Composite parent) {
    Composite composite= (Composite) super.createDialogArea(parent);
    createMessageArea(composite);
    createListArea(composite);
    createUnrecognizedArea(composite);

    initializeViewer();
    initializeUnrecognizedText();

    if (getInitialElementSelections() != null && !getInitialElementSelections().isEmpty()) {
        checkInitialSelections();
    }
    
    // Sets the first counts, since the check listener only reports later changes.
    updateStatusLine();
    
    return composite;
}

private void createListArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    composite.setFont(parent.getFont());
    
    fListViewer = CheckboxTableViewer.newCheckList(composite, SWT.BORDER);
    GridData data = new GridData(GridData.FILL_BOTH);
    data.heightHint = SIZING_SELECTION_WIDGET_HEIGHT;
    data.widthHint = SIZING_SELECTION_WIDGET_WIDTH;
    // Spans two rows so the two buttons stack in the second column beside the table.
    data.verticalSpan = 2;
    fListViewer.getTable().setLayoutData(data);
    fListViewer.addCheckStateListener(new ICheckStateListener() {
        public void checkStateChanged(CheckStateChangedEvent event) {
            updateStatusLine();
        }
    });
    
    fListViewer.setLabelProvider(getLabelProvider());
    fListViewer.setContentProvider(getContentProvider());
     
    Button selectButton = new Button(composite, SWT.PUSH);
    selectButton.setText(CDSBundleToolUIMessages.getString("NativeParameterSelectionDialog.SelectAll.label")); //$NON-NLS-1$
    selectButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
    selectButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            fListViewer.setAllChecked(true);
            updateStatusLine();
        }
    });
    
    Button deselectButton = new Button(composite, SWT.PUSH);
    deselectButton.setText(CDSBundleToolUIMessages.getString("NativeParameterSelectionDialog.DeselectAll.label")); //$NON-NLS-1$
    deselectButton.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING | GridData.HORIZONTAL_ALIGN_FILL));
    deselectButton.addSelectionListener(new SelectionAdapter() {
        public void widgetSelected(SelectionEvent e) {
            fListViewer.setAllChecked(false);
            updateStatusLine();
        }
    });
    
    // Spans both columns below the table and buttons.
    fStatusLine = new Label(composite, SWT.NONE);
    data = new GridData(GridData.HORIZONTAL_ALIGN_FILL);
    data.horizontalSpan = 2;
    fStatusLine.setLayoutData(data);
}

/**
 * Shows the checked count against the total row count, for example 2 of 5; values typed into the
 * text field are not counted.
 */
final void updateStatusLine() {
    fStatusLine.setText(CDSBundleToolUIMessages.getFormattedString("NativeParameterSelectionDialog.Status.label", //$NON-NLS-1$
            new Object[]{
                new Integer(fListViewer.getCheckedElements().length),
                new Integer(fListViewer.getTable().getItemCount())
            }));
}

private void createUnrecognizedArea(Composite parent) {
    Composite composite = new Composite(parent, SWT.NONE);
    composite.setLayout(new GridLayout(2, false));
    composite.setLayoutData(new GridData(GridData.FILL_BOTH));
    composite.setFont(parent.getFont());

    
    Label label = new Label(composite, SWT.NONE);
    label.setText(CDSBundleToolUIMessages.getFormattedString("NativeParameterSelectionDialog.Unrecognized.label", fParameterName)); //$NON-NLS-1$
    
    fUnrecognizedText = new Text(composite, SWT.SINGLE | SWT.BORDER);
    fUnrecognizedText.setLayoutData(new GridData(GridData.FILL_BOTH));
}

/**
 * Returns the input array itself as the rows, so the input must be an Object array.
 */
protected IStructuredContentProvider getContentProvider() {
    return new IStructuredContentProvider() {
        public Object[] getElements(Object inputElement) {
            return (Object[])inputElement;
        }
        public void dispose() {}
        public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {}
    };
}

/**
 * The plain JFace label provider shows each choice by its toString text.
 */
protected ILabelProvider getLabelProvider() {
    return new LabelProvider();
}

protected CheckboxTableViewer getViewer() {
    return fListViewer;
}

private void initializeViewer() {
    fListViewer.setInput(fInputElement);
}

/**
 * Example: extras ["x","y"] become "x,y"; with no extras the field starts empty.
 */
private void initializeUnrecognizedText() {
    StringBuffer sb = new StringBuffer();
    Iterator it = fExtras.iterator();
    
    while(it.hasNext()) {
        sb.append((String)it.next());
        if (it.hasNext()) {
            sb.append(fgDelimiter);
        }
    }
    
    fUnrecognizedText.setText(sb.toString());
}

/**
 * The result is computed before super.okPressed closes the dialog, because computeResultList reads
 * from the widgets.
 */
protected void okPressed() {
    setResult(computeResultList());
    super.okPressed();
}

}
