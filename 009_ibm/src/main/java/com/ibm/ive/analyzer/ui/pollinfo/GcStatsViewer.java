/*
 * Shows local (LGC) and global (GGC) garbage collection statistics side by side, each as counts
 * and times for the latest polling interval next to cumulative totals. createControlPanel builds
 * the labels once, and inputChanged and refresh then rewrite their text from the analyzer's
 * current VmStat. Interval figures come from comparing that VmStat with lastStats, the snapshot
 * kept from the previous successful refresh. When no data is available, every label is cleared and
 * the snapshot is reset.
 */
package com.ibm.ive.analyzer.ui.pollinfo;

import com.ibm.ive.analyzer.AnalyzerPlugin;
import com.ibm.ive.analyzer.AnalyzerPluginMessages;
import com.ibm.ive.analyzer.IAnalyzerConstants;
import com.ibm.ive.analyzer.collector.AnalyzerTime;
import com.ibm.ive.analyzer.collector.VmStat;
import com.ibm.ive.analyzer.ui.AbstractElementViewer;
import com.ibm.ive.analyzer.AnalyzerViewPart;
import com.ibm.ive.analyzer.ui.model.AnalyzerElement;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.help.WorkbenchHelp;

public class GcStatsViewer extends AbstractElementViewer {
	/**
	 * Null until inputChanged is called; refresh treats null as no data.
	 */
	AnalyzerElement analyzer;
	/**
	 * Baseline for the interval figures. It is replaced only at the end of a successful refresh or
	 * reset when data disappears.
	 */
	VmStat lastStats = new VmStat();
	
	// ggc labels
	Label numberOfGgcs;
	Label ggcTime;
	Label ggcAverageTime;
	Label totalNumberOfGgcs;
	Label totalGgcTime;
	Label totalGgcAverageTime;
	
	Label minGgcTime;
	Label maxGgcTime;
	
	// lgc labels
	Label numberOfLgcs;
	Label lgcTime;
	Label lgcAverageTime;
	Label totalNumberOfLgcs;
	Label totalLgcTime;
	Label totalLgcAverageTime;
	
	Label minLgcTime;
	Label maxLgcTime;


	public GcStatsViewer(AnalyzerViewPart viewpart) {
		super(viewpart);
	}
	
	public Composite createControlPanel(Composite parent) {
		Composite panel = super.createControlPanel(parent);
		// Two equal-width columns: the LGC panel on the left and the GGC panel on the right.
		panel.setLayout(new GridLayout(2, true));
		GridData data;
		
		Composite lgcPanel=new Composite (panel, SWT.NONE);
		data= new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan=1;
		lgcPanel.setLayoutData(data);
		// Two columns inside each panel so that the label pairs from createLabels line up in rows.
		lgcPanel.setLayout(new GridLayout(2, false));
		createHeaderLabel(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.LGC.label")); //$NON-NLS-1$
		createVerticalSpacer(lgcPanel);
		numberOfLgcs= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.count")); //$NON-NLS-1$
		lgcAverageTime= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.average")); //$NON-NLS-1$
		lgcTime= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.time")); //$NON-NLS-1$
		createVerticalSpacer(lgcPanel);
		totalNumberOfLgcs= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.LGC.total.count")); //$NON-NLS-1$
		minLgcTime= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.min")); //$NON-NLS-1$
		totalLgcAverageTime= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.average"));	 //$NON-NLS-1$
		maxLgcTime= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.max"));	 //$NON-NLS-1$
		totalLgcTime= createLabels(lgcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.total")); //$NON-NLS-1$
		createVerticalSpacer(lgcPanel);
		Label lgcInfo= new Label (lgcPanel, SWT.WRAP);
		lgcInfo.setText(AnalyzerPluginMessages.getString("VmStatsViewer.LGC.info")); //$NON-NLS-1$
		data= new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan=2;
		// Fixed height hint so the wrapped explanation text has room.
		data.heightHint=200;
		lgcInfo.setLayoutData(data);
		
		
		Composite ggcPanel=new Composite (panel, SWT.NONE);
		data= new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan=1;
		ggcPanel.setLayoutData(data);

		ggcPanel.setLayout(new GridLayout(2, false));
		createHeaderLabel(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.GGC.label")); //$NON-NLS-1$		
		createVerticalSpacer(ggcPanel);
		numberOfGgcs= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.count")); //$NON-NLS-1$
		ggcAverageTime= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.average")); //$NON-NLS-1$
		ggcTime= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.total")); //$NON-NLS-1$
		createVerticalSpacer(ggcPanel);
		totalNumberOfGgcs= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.GGC.total.count")); //$NON-NLS-1$
		minGgcTime= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.min")); //$NON-NLS-1$
		totalGgcAverageTime= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.average")); //$NON-NLS-1$
		maxGgcTime= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.max")); //$NON-NLS-1$
		totalGgcTime= createLabels(ggcPanel, AnalyzerPluginMessages.getString("VmStatsViewer.total")); //$NON-NLS-1$
		createVerticalSpacer(ggcPanel);
		Label ggcInfo= new Label (ggcPanel, SWT.WRAP);
		ggcInfo.setText(AnalyzerPluginMessages.getString("VmStatsViewer.GGC.info")); //$NON-NLS-1$
		data= new GridData(GridData.FILL_HORIZONTAL);
		data.horizontalSpan=2;
		data.heightHint=200;
		ggcInfo.setLayoutData(data);

		
//		 add help context
		WorkbenchHelp.setHelp(panel, "com.ibm.ive.analyzer.gcInfo_view_context"); //$NON-NLS-1$
		// Must run after every label field is assigned, because refresh calls setText on each of
		// them.
		refresh();
		return panel;
	}
	
	
	public boolean hasValidInput() {
		// Based on the snapshot, so it reflects the last refresh rather than the current analyzer
		// state.
		if ( lastStats.getNumberOfGGCs() != -1) {
			return true;
		}
		return false;
	}
	
	
	public void inputChanged(AnalyzerElement analyzer) {
		this.analyzer= analyzer;
		refresh();
	}
	
	
	public void refresh() {
		VmStat stats= null;
		// -1 means no data, whether there is no analyzer or it reports no LGC count.
		int count= -1;
		if (analyzer != null) {
			stats= analyzer.getVmStats();
			count= stats.getNumberOfLGCs();
		}
		
		if (count == -1) {
			numberOfLgcs.setText(IAnalyzerConstants.EMPTY_STRING);
			lgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			lgcAverageTime.setText(IAnalyzerConstants.EMPTY_STRING);
			totalNumberOfLgcs.setText(IAnalyzerConstants.EMPTY_STRING);
			totalLgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			minLgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			totalLgcAverageTime.setText(IAnalyzerConstants.EMPTY_STRING);
			maxLgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			
			numberOfGgcs.setText(IAnalyzerConstants.EMPTY_STRING);
			ggcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			ggcAverageTime.setText(IAnalyzerConstants.EMPTY_STRING);
			totalNumberOfGgcs.setText(IAnalyzerConstants.EMPTY_STRING);
			totalGgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			minGgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			totalGgcAverageTime.setText(IAnalyzerConstants.EMPTY_STRING);
			maxGgcTime.setText(IAnalyzerConstants.EMPTY_STRING);
			// Fresh baseline, so the next real data counts its interval from scratch.
			lastStats= new VmStat();
		}
		else  {
			try {
				int lastCount= lastStats.getNumberOfLGCs();
				// Interval count: if the last count was 7 and the current count is 10, the
				// interval shows 3. A last count of 0 or less leaves the whole count.
				int diff= count;
				if (lastCount > 0)
					diff-= lastCount;
				numberOfLgcs.setText (Integer.toString(diff));
				totalNumberOfLgcs.setText (Integer.toString(count));
				
				AnalyzerTime total= stats.getTotalTimeForLGCs();
				// Interval time comes from difference() between the previous and current
				// cumulative totals.
				AnalyzerTime diffTotal= lastStats.getTotalTimeForLGCs().difference(total);
				lgcTime.setText(diffTotal.toStringAsMilliseconds(3));
				totalLgcTime.setText(total.toStringAsMilliseconds(3));
				AnalyzerTime average;
				// Avoids dividing by zero; with no collections the average is a default
				// AnalyzerTime.
				if (count > 0) {
					average= total.dividedBy(count);
				}
				else {
					average= new AnalyzerTime();
				}
				totalLgcAverageTime.setText(average.toStringAsMilliseconds(3));
				// With an interval of 3 collections taking 12 ms, the interval average is 4 ms.
				if (diff > 0) {
					average= diffTotal.dividedBy(diff);
				}
				else {
					average= new AnalyzerTime();
				}
				lgcAverageTime.setText(average.toStringAsMilliseconds(3));
				
				// The same steps are repeated for global collections, reusing the local variables.
				count= stats.getNumberOfGGCs();
				lastCount= lastStats.getNumberOfGGCs();
				diff= count;
				if (lastCount > 0)
					diff-= lastCount;
				numberOfGgcs.setText (Integer.toString(diff));
				totalNumberOfGgcs.setText (Integer.toString(count));
				
				total= stats.getTotalTimeForGGCs();
				diffTotal= lastStats.getTotalTimeForGGCs().difference(total);
				ggcTime.setText(diffTotal.toStringAsMilliseconds(3));
				totalGgcTime.setText(total.toStringAsMilliseconds(3));
				if (count > 0) {
					average= total.dividedBy(count);
				}
				else {
					average= new AnalyzerTime();
				}
				totalGgcAverageTime.setText(average.toStringAsMilliseconds(3));
				if (diff > 0) {
					average= diffTotal.dividedBy(diff);
				}
				else {
					average= new AnalyzerTime();
				}
				ggcAverageTime.setText(average.toStringAsMilliseconds(3));
   				// Minimum and maximum times are shown only when the target's analyzer version is
   				// at least 0x20000. Otherwise those four labels show the unavailable text.
   				if (( analyzer.getTargetInfo() != null ) &&  (analyzer.getTargetInfo().getAnalyzerVersion() >= 0x20000)) {			
	   				maxGgcTime.setText(stats.getMaxTimeForGGC().toStringAsMilliseconds(3));
					minGgcTime.setText(stats.getMinTimeForGGC().toStringAsMilliseconds(3));	
					maxLgcTime.setText(stats.getMaxTimeForLGC().toStringAsMilliseconds(3));
					minLgcTime.setText(stats.getMinTimeForLGC().toStringAsMilliseconds(3));	   				
   				} else {
   					String unavailable = AnalyzerPluginMessages.getString("Unavailable"); //$NON-NLS-1$
   					maxGgcTime.setText(unavailable);
   					minGgcTime.setText(unavailable);
   					maxLgcTime.setText(unavailable);
   					minLgcTime.setText(unavailable);
   				}	
								
				// Updated last, so if an exception stops the run early, the old baseline stays and
				// the next interval spans both polls.
				lastStats= stats;
			}
			catch (Exception e) {
				// Errors are logged and not rethrown, so labels written before the failure keep
				// their new text.
				AnalyzerPlugin.getDefault().logErrorMessage(e);
			}
		}
	}

}
