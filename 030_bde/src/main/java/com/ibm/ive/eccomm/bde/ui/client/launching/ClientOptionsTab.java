/*
 * A launch configuration tab that holds three sub-tabs (server, platform, misc) as pages of an SWT
 * TabFolder and passes every lifecycle call (defaults, initialize, apply, dialog) on to each of
 * them. The working copy received in initializeFrom is kept so that switching pages writes the
 * outgoing page's edits into it and reloads the incoming page from it. Error and info messages
 * come from this tab first, else from the selected sub-tab. isValid blocks launching while a
 * client is active, then checks every sub-tab and marks failing pages with an error icon;
 * createControl must have run before isValid, since it uses the folder items.
 */
package com.ibm.ive.eccomm.bde.ui.client.launching;

import com.ibm.ive.eccomm.bde.client.ClientCore;
import com.ibm.ive.eccomm.bde.client.launching.LocalClientLaunchUtils;
import com.ibm.ive.eccomm.bde.ui.client.CDSClientMessages;
import com.ibm.ive.eccomm.bde.ui.client.ClientImages;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.ui.AbstractLaunchConfigurationTab;
import org.eclipse.debug.ui.DebugUITools;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Layout;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;

/**
 * A tab that groups the client option sub-tabs in a TabFolder.
 */
public class ClientOptionsTab extends AbstractLaunchConfigurationTab {
    
    /**
     * Layout for the TabFolder that stacks all pages on top of each other, sizing the folder to
     * fit the largest page.
     */
    static class TabFolderLayout extends Layout {
        final ClientOptionsTab tab;
        
        TabFolderLayout(ClientOptionsTab tab) {
            this.tab = tab;
        }
        protected Point computeSize(Composite composite, int wHint, int hHint, boolean flushCache) {
            // When both hints are given they are returned as they are and no child is measured.
            if (wHint != SWT.DEFAULT && hHint != SWT.DEFAULT)
                return new Point(wHint, hHint);
            
            Control[] children = composite.getChildren();
            int count = children.length;
            int maxWidth = 0, maxHeight = 0;
            for (int i = 0; i < count; i++) {
                Control child = children[i];
                // Each child is measured at its preferred size and the maximum is kept per
                // dimension, e.g. pages of 200x100 and 150x300 give 200x300.
                Point pt = child.computeSize(SWT.DEFAULT, SWT.DEFAULT, flushCache);
                maxWidth = Math.max(maxWidth, pt.x);
                maxHeight = Math.max(maxHeight, pt.y);
            }
            // A single given hint replaces only its own dimension of the measured maximum.
            if (wHint != SWT.DEFAULT)
                maxWidth = wHint;
            if (hHint != SWT.DEFAULT)
                maxHeight = hHint;
            return new Point(maxWidth, maxHeight);
        }
        
        protected void layout(Composite composite, boolean flushCache) {
            
            Rectangle rect = composite.getClientArea();
            
            Control[] children = composite.getChildren();
            
            for (int i = 0; i < children.length; i++) {
                // Every page gets the whole client area; the TabFolder itself decides which page
                // is visible.
                children[i].setBounds(rect);
            }
        }
    }
    
    /**
     * Sub-tabs in fixed order; their indexes match the TabItem indexes because addTab is called in
     * the same order.
     */
    protected ILaunchConfigurationTab[] tabs;
    /**
     * Index of the page whose values are currently in the widgets, so the right sub-tab applies
     * its values before a switch.
     */
    protected int currentTabIndex;
    protected org.eclipse.swt.widgets.TabFolder tabFolder;
    /**
     * Set only when initializeFrom receives a working copy; it stays null until then.
     */
    protected ILaunchConfigurationWorkingCopy working;
    
   /**
     * The icon of this tab, created on first use.
     */
    protected Image image = null;
	
    /**
     * The icon for this TabFolder.
     */
    public Image getImage() {
        // Created once on first call and cached in the field for later calls.
        if(image == null) {
            image = ClientImages.DESC_OBJS_SMF_RUNTIME.createImage();
        }
        return image;
    }
    
    public ClientOptionsTab() {
        // The order here sets both the page order and the order of forwarded calls.
        tabs = new ILaunchConfigurationTab[3];
        tabs[0] = new ClientServerSubtab();
        tabs[1] = new ClientPlatformSubtab();
        tabs[2] = new ClientMiscSubtab();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#createControl(org.eclipse.swt.widgets.Composite)
     */
    public void createControl(Composite parent) {
        Composite area = new Composite(parent,SWT.NONE);
        area.setLayout(new GridLayout());
        area.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        // create the TabFolder
        new Label(area,SWT.NONE);
        tabFolder = new TabFolder(area,SWT.NONE);
        // The stacking layout is needed so every page control fills the folder.
        tabFolder.setLayout(new TabFolderLayout(this));
        tabFolder.setLayoutData(new GridData(GridData.FILL_BOTH));
        // Page switches are routed through handleTabSelected so edits carry over between pages.
        tabFolder.addSelectionListener(new SelectionAdapter() {
            public void widgetSelected(SelectionEvent e) {
                handleTabSelected();
            }
        });
        
        // add each sub-tab to the TabFolder
        addTab(tabs[0].getName(),tabs[0]);
        // Each sub-tab builds its control with the folder as parent and becomes one TabItem.
        addTab(tabs[1].getName(),tabs[1]);
        addTab(tabs[2].getName(),tabs[2]);
        
        // Synced after the items exist so the first page switch applies the page that was actually
        // shown.
        currentTabIndex = tabFolder.getSelectionIndex();
        
        setControl(area);
    }
    
    protected void addTab(String name, ILaunchConfigurationTab tab) {
        // The sub-tab is stored as item data and its control is shown as the item's page.
        TabItem item = new TabItem(tabFolder, SWT.NONE);
        tab.createControl(tabFolder);
        item.setData(tab);
        item.setControl(tab.getControl());
        item.setText(name);
    }
    
    protected void handleTabSelected() {
        // With no working copy yet there is nothing to carry over, so only the index is tracked.
        if (working == null) {
            currentTabIndex = tabFolder.getSelectionIndex();
            return;
        }
        // store values from current tab
        tabs[currentTabIndex].performApply(working);
        
        // get tab selected
        currentTabIndex = tabFolder.getSelectionIndex();
        // The new page reloads from the working copy after the old page applied to it, e.g.
        // switching from page 0 to 1 runs tabs[0].performApply then tabs[1].initializeFrom, so
        // shared attributes stay in sync.
        tabs[currentTabIndex].initializeFrom(working);
        updateLaunchConfigurationDialog();
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setDefaults(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void setDefaults(ILaunchConfigurationWorkingCopy configuration) {
        // Shared client defaults are written first; each sub-tab may then override them.
        LocalClientLaunchUtils.setClientOptionsDefaults(configuration);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setDefaults(configuration);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#initializeFrom(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public void initializeFrom(ILaunchConfiguration configuration) {
        // A configuration that is not a working copy is read but not stored, so working keeps its
        // earlier value.
        if (configuration instanceof ILaunchConfigurationWorkingCopy) {
            working = (ILaunchConfigurationWorkingCopy)configuration;
        }
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].initializeFrom(configuration);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#performApply(org.eclipse.debug.core.ILaunchConfigurationWorkingCopy)
     */
    public void performApply(ILaunchConfigurationWorkingCopy configuration) {
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].performApply(configuration);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getName()
     */
    public String getName() {
        return CDSClientMessages.getString("ClientOptionsTab.tab_name"); //$NON-NLS-1$
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#setLaunchConfigurationDialog(org.eclipse.debug.ui.ILaunchConfigurationDialog)
     */
    public void setLaunchConfigurationDialog(ILaunchConfigurationDialog dialog) {
        // Each sub-tab needs the dialog so its own listeners can call
        // updateLaunchConfigurationDialog.
        super.setLaunchConfigurationDialog(dialog);
        for (int i = 0; i < tabs.length; i++) {
            tabs[i].setLaunchConfigurationDialog(dialog);
        }
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getErrorMessage()
     */
    public String getErrorMessage() {
        // Before createControl or after disposal no message is reported.
        if (tabFolder != null && !tabFolder.isDisposed()) {
            // This tab's own error, set by isValid with the sub-tab name prefixed, takes priority.
            if (super.getErrorMessage() != null) {
                return super.getErrorMessage();
            }
            // Otherwise the message of whichever page is selected is shown.
            return tabs[tabFolder.getSelectionIndex()].getErrorMessage();
        }
        return null;
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#getMessage()
     */
    public String getMessage() {
        // Same order as getErrorMessage: own message first, then the selected page's.
        if (tabFolder != null && !tabFolder.isDisposed()) {
            if (super.getMessage() != null) {
                return super.getMessage();
            }
            return tabs[tabFolder.getSelectionIndex()].getMessage();
        }
        return null;
    }
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.debug.ui.ILaunchConfigurationTab#isValid(org.eclipse.debug.core.ILaunchConfiguration)
     */
    public boolean isValid(ILaunchConfiguration launchConfig) {
        // Cleared first so the check at the end reflects only this validation pass.
        setErrorMessage(null);
        
        // check for active client
        if (ClientCore.getDefault().getClient() != null) {
            // With a client running the sub-tabs are not checked and their icons are left as they
            // were.
            setErrorMessage(CDSClientMessages.getString("ClientOptionsTab.The_current_client_must_be_closed_first_2")); //$NON-NLS-1$
            return false;
        }
        
        // check each tab for errors
        for (int i = 0; i < tabs.length; i++) {
            // All sub-tabs are checked with no early exit; a later failure overwrites an earlier
            // message, e.g. pages 0 and 2 both invalid show "[name of page 2] its error", while
            // both pages get the icon.
            if (!tabs[i].isValid(launchConfig)) {
                String newError = new StringBuffer("[").append(tabs[i].getName()).append("] ").append(tabs[i].getErrorMessage()).toString();
                setErrorMessage(newError);
                tabFolder.getItem(i).setImage(DebugUITools.getImage("IMG_OVR_ERROR")); //$NON-NLS-1$
            } else {
                // Valid pages lose any error icon left over from a previous pass.
                tabFolder.getItem(i).setImage(null);
            }
        }
        // True only when neither the client check nor any sub-tab set an error.
        if (getErrorMessage() == null) {
            return true;
        } else {
            return false;
        }
    }
}
