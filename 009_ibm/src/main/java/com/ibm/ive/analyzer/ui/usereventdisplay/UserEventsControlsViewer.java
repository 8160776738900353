/*
 * Lets the user build event pairs. Two read-only combos list the trace's user event types, ">>"
 * adds a pair made from the chosen start and stop types, and "<<" removes the selected pair. A
 * list viewer shows the pairs held by the controls element. Input may arrive before or after
 * createControlPanel, and whichever comes second fills the combos and sets the list input. List
 * selections go to the view part when one was given, otherwise to the base viewer.
 */
package com.ibm.ive.analyzer.ui.usereventdisplay;

import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.UserEventsControlsViewPart;
import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.TraceAnalyzerViewPart;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.ui.model.AnalyzerSettings;
import com.ibm.jface.old.DomainEvent;
import com.ibm.jface.old.IElement;
import com.ibm.jface.old.WidgetFactory;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class UserEventsControlsViewer extends AbstractElementViewer {
    UserEventsElement fInput;
    Label startEventLabel;
    Combo startEventCombo;
    Label stopEventLabel;
    Combo stopEventCombo;
    Button addPairButton;
    Button removePairButton;
    ListViewer eventPairListViewer;
    boolean widgetsCreated = false;
    /**
     * Only the first constructor sets this; it stays null for the trace view's tab.
     */
    UserEventsControlsViewPart viewpart;


    /**
     * Creates a viewer for the given view part.
     */
    public UserEventsControlsViewer(UserEventsControlsViewPart viewPart) {
        // The base viewer gets no view part; this viewer's own setSelection routes through this
        // field instead.
        super(null);
        viewpart = viewPart;
    }

    /**
     * Creates the viewer of the trace view's user events tab (selections go to that view).
     */
    public UserEventsControlsViewer(TraceAnalyzerViewPart viewPart) {
        super(viewPart);
    }

    /**
     * Does nothing until input exists and both combos show text. Combo text is parsed with
     * Integer.parseInt, so the event type strings must be decimal integers or a
     * NumberFormatException is thrown. refresh re-reads the content provider so the new pair
     * appears in the list.
     */
    final void addEventPair() {
        if (fInput == null || startEventCombo.getText().length() == 0 || stopEventCombo.getText().length() == 0) {
            return;
        }
        EventPairElement pair = new EventPairElement(fInput.getDomain());
        pair.setStartEventType(Integer.parseInt(startEventCombo.getText()));
        pair.setStopEventType(Integer.parseInt(stopEventCombo.getText()));
        fInput.getControlsElement().addEventPair(pair);
        eventPairListViewer.refresh();
    }

    public Composite createControlPanel(Composite parent) {
        Composite panel = super.createControlPanel(parent);
        GridLayout grid = (GridLayout) panel.getLayout();
        // Two columns: the choice panel on the left and the pair list on the right.
        grid.numColumns = 2;
        grid.marginHeight = 10;

        Composite choicePanel = new Composite(panel, SWT.NULL);
        grid = new GridLayout();
        // Three columns give two rows of label, combo and button: start with ">>", then stop with
        // "<<".
        grid.numColumns = 3;
        grid.marginWidth = 0;
        grid.marginHeight = 0;
        choicePanel.setLayout(grid);

        GridData data = new GridData();
        data.verticalAlignment = GridData.BEGINNING;
        choicePanel.setLayoutData(data);

        startEventLabel = WidgetFactory.createLabel(choicePanel, AnalyzerPluginMessages.getString("UserEventsControlsViewer.Start_Event_1.label")); //$NON-NLS-1$
        startEventCombo = WidgetFactory.createCombo(choicePanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        data = new GridData();
        // The same 50-pixel width hint is applied to both combos.
        data.widthHint = 50;
        startEventCombo.setLayoutData(data);
        
        addPairButton = WidgetFactory.createButton(choicePanel, SWT.PUSH);
        addPairButton.setText(" >> ");
        addPairButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                addEventPair();
            }
        });

        stopEventLabel = WidgetFactory.createLabel(choicePanel, AnalyzerPluginMessages.getString("UserEventsControlsViewer.Stop_Event_3.label")); //$NON-NLS-1$
        stopEventCombo = WidgetFactory.createCombo(choicePanel, SWT.DROP_DOWN | SWT.READ_ONLY);
        data = new GridData();
        data.widthHint = 50;
        stopEventCombo.setLayoutData(data);

        removePairButton = WidgetFactory.createButton(choicePanel, SWT.PUSH);
        removePairButton.setText(" << ");
        removePairButton.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                removeEventPair();
            }
        });

        // Created after the choice panel, so it lands in the outer panel's second column.
        eventPairListViewer = new ListViewer(panel);
        EventPairContentProvider eventPairContentProvider = new EventPairContentProvider();
        eventPairListViewer.setContentProvider(eventPairContentProvider);
        eventPairListViewer.setLabelProvider(new LabelProvider() {
            public String getText(Object element) {
                EventPairElement pair = (EventPairElement) element;
                return pair.getElementName();
            }
        });

        // Forwarded through this class's setSelection, which picks the view part or the base
        // viewer.
        eventPairListViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(SelectionChangedEvent event) {
                UserEventsControlsViewer.this.setSelection(event.getSelection());
            }
        }
        );

        widgetsCreated = true;
        if (fInput != null) {
            fillCombos();
            eventPairListViewer.setInput(fInput.getControlsElement());
        }
        return panel;
    }

    /**
     * @see com.ibm.ive.analyzer.ui.presentation.AbstractElementViewer#domainChanged(DomainEvent)
     */
    public void domainChanged(DomainEvent e) {
    }

    /**
     * Both combos receive the same type list and then select its first entry. With an empty list
     * nothing is selected and the text stays empty, so addEventPair returns early.
     */
    private void fillCombos() {
        if (fInput == null || !widgetsCreated) {
            return;
        }
        String[] events = fInput.getUserEventTypes();
        startEventCombo.removeAll();
        stopEventCombo.removeAll();
        for (int i = 0; i < events.length; i++) {
            startEventCombo.add(events[i]);
            stopEventCombo.add(events[i]);
        }
        startEventCombo.select(0);
        stopEventCombo.select(0);
    }

    public void inputChanged(IElement element) {
    	// A null input is ignored, and the previous input stays shown.
    	if (element == null) {
    		return;
    	}
        if (element instanceof UserEventsElement) {
            fInput = (UserEventsElement) element;
            if (widgetsCreated) {
                fillCombos();
                eventPairListViewer.setInput(fInput.getControlsElement());
            }
        }
    }

    final void removeEventPair() {
        // The pair to remove is read from the view part's selection when one exists, otherwise
        // from the list viewer.
        ISelection sel = viewpart != null ? viewpart.getSelection() : eventPairListViewer.getSelection();
        if (sel != null && fInput != null) {
            IElement image = (IElement) ((StructuredSelection) sel).getFirstElement();
            // Only a pair found in the controls set is removed; an index of -1 leaves the list
            // unchanged.
            int index = fInput.getControlsElement().getEventPairs().indexOfElement(image);
            if (index > -1) {
                fInput.getControlsElement().removeEventPairAt(index);
                eventPairListViewer.refresh();
            }
        }


    }

    /**
     * Passes the selection on to the view part.
     */
    public void setSelection(ISelection selection) {
        // Without a view part, the selection goes to the base viewer's handling.
        if (viewpart != null)
            viewpart.setSelection(selection);
        else
            super.setSelection(selection);
    }

    /**
     * The trace view's input: the user events of its trace, which the analyzer element's view
     * settings have read too.
     */
    public void inputChanged(AnalyzerSettings settings) {
        // Nothing happens unless settings exist and report an available trace.
        if (settings == null || !settings.isTraceAvailable())
            return;
        // A new UserEventsModel is built from the plugin's global analyzer settings rather than
        // from the argument, and its root element becomes the input.
        inputChanged(new UserEventsModel(AnalyzerPlugin.getAnalyzerModel().getAnalyzer().getAnalyzerSettings()).getRootElement());
    }
}
