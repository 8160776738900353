/*
 * Shows a VM statistics viewer fed with the analyzer element from the plugin model. Its toolbar
 * has the common actions plus reset-maximums, memory-arguments and show-as-hex actions, and its
 * status line gets the plugin's global and marker items.
 */
package com.ibm.ive.analyzer;

import com.ibm.ive.analyzer.ui.presentation.VmStatsViewer;
import com.ibm.jface.old.IElement;

import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.help.WorkbenchHelp;
import org.eclipse.ui.part.ViewPart;

public class VmStatsViewPart  extends ViewPart {

	VmStatsViewer viewer;
	
	public void createPartControl(Composite parent) {
		
		viewer=new VmStatsViewer();
		viewer.createControl(parent);
		// The input is set after createControl, once the viewer's control exists.
		IElement analyzer=AnalyzerPlugin.getAnalyzerModel().getAnalyzer();
		viewer.inputChanged(analyzer);
		
		WorkbenchHelp.setHelp(viewer.getControl(),
			"com.ibm.ive.analyzer.garbage_collection_statistics_view_context"); //$NON-NLS-1$		
			
		// create toolbar buttons
		IToolBarManager tbmanager= getViewSite().getActionBars().getToolBarManager();
		
		// add common actions
		AnalyzerPlugin.getDefault().addCommonActions(tbmanager);
		
		// add specific actions
		tbmanager.add(ActionLibrary.resetMaximumsAction);	
		tbmanager.add(ActionLibrary.memoryArgumentsAction);
		tbmanager.add(ActionLibrary.showMemoryAsHexAction);
		
		// status line items
		IStatusLineManager slmanager=
			getViewSite().getActionBars().getStatusLineManager();
		AnalyzerPlugin.getDefault().addGlobalStatusLineItems(slmanager);
		AnalyzerPlugin.getDefault().addMarkerStatusItem(slmanager);
	}
		
	/**
	 * The viewer may be null if createPartControl never ran.
	 */
	public void dispose() {
		super.dispose();
		if (viewer != null)
  			  viewer.dispose();
		}
	public void init(IViewSite site) throws PartInitException {
		super.init(site);
		}
	/**
	 * This relies on createPartControl having created viewer.
	 */
	public void setFocus() {
		viewer.getControl().setFocus();
		}
		
	}
