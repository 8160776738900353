/*
 * Modal dialog that edits a single inclusion rule: a rule pattern, or a JNI name and native C name
 * in map-native mode, plus an optional typed condition and a silent-fail flag. createDialogArea
 * builds the widgets, filling the condition combo in step with fCondTypeList so that a combo index
 * picks its InclusionType. setRule may be called before or after the widgets exist; displayRule
 * copies the rule into them once they do. Pressing OK runs setValue, which validates the fields,
 * builds a Rule or MapnativeRule into fRuleValue and keeps the dialog open on error, while any
 * other button clears fRuleValue; callers read the result with getValue.
 */
package com.ibm.ive.jxe.options.ui;

import com.ibm.ive.j9.AbstractWSDDPlugin;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.options.Condition;
import com.ibm.ive.jxe.options.ConditionType;
import com.ibm.ive.jxe.options.InclusionType;
import com.ibm.ive.jxe.options.InvalidOptionParameterException;
import com.ibm.ive.jxe.options.MapnativeRule;
import com.ibm.ive.jxe.options.Rule;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

public class RuleDialog extends Dialog {
    
	private List fRuleList;
	private String fOptName;
	private String fDialogTitle;
 
	private Button fSilentFail;
	private Combo fCondType;
	/**
	 * Runs parallel to the combo items: index 0 holds null for the "none" entry and each later
	 * index holds the InclusionType shown at that position.
	 */
	private List fCondTypeList; 	  		// the identifiers of the types of conditions
	private Text fRuleControl;	  		// the rule name pattern text widget
	private Text fConditionControl; 	  	// the condition pattern text widget
	private Text fJniControl;	  			// the jni name text widget;
	private Text fCNameControl; 		  		// the C name text widget
	private Label fErrLabel;
	/**
	 * Chooses the widget set: true shows the JNI and C name fields and leaves fRuleControl null,
	 * false shows only the rule pattern field.
	 */
	private boolean fIsMapNative;  		 //are we enabling mapnative rules
	private InclusionType fInclusionType;
	private int fRuleType;
	/**
	 * Rule shown when the dialog opens, then replaced by the rule built on OK, or null after
	 * cancel or a failed validation.
	 */
	private Rule fRuleValue;

	public RuleDialog(String optName, List rules, String dialogTitle, boolean mapNative, InclusionType iType, int ruleType) {
		super(AbstractWSDDPlugin.getActiveWorkbenchShell());
		fOptName = optName;
		fRuleList = rules;
		fDialogTitle = dialogTitle;
		fIsMapNative = mapNative;
		fRuleType = ruleType;
		fInclusionType = iType;
	}
	
	public RuleDialog(String optName, List rules, String dialogTitle, InclusionType iType, int ruleType) {
		this ( optName, rules, dialogTitle, false, iType, ruleType);
	}	
	
	/**
	 * OK closes the dialog only when setValue succeeds; otherwise the error label stays visible
	 * for another try. Any other button drops the edited value before closing.
	 */
	protected void buttonPressed(int id) {
		boolean doSuper=true;    
		if (id == IDialogConstants.OK_ID) {
			doSuper=setValue();
		} else
			fRuleValue = null;
		if (doSuper)
			super.buttonPressed(id);
	}
    
	protected Control createDialogArea(Composite parent) {
		
		// Create base container    
		Composite c= (Composite)super.createDialogArea(parent);
		WorkbenchHelp.setHelp(c, OptionWidgetFactory.getOptionHelpId(fOptName));

		GridLayout cLayout= (GridLayout)c.getLayout();
		cLayout.numColumns= 1;
	
		// Create rule composite
	
		Composite ruleVisualComp= new Composite(c, SWT.NONE);
		GridData ruleVisualGridData= new GridData(GridData.FILL_BOTH);
		ruleVisualComp.setLayoutData(ruleVisualGridData);
		GridLayout ruleVisualLayout= new GridLayout();
		ruleVisualComp.setLayout(ruleVisualLayout);
		
		Composite resourceComp= new Composite(ruleVisualComp, SWT.NONE);
		GridLayout grLayout= new GridLayout();
		resourceComp.setLayout(grLayout);
	        
		GridData grGridData= new GridData(GridData.FILL_BOTH);
		resourceComp.setLayoutData(grGridData);	
	
		// Empty filler label for the resource area
		Label fudgeLabel= new Label(resourceComp, SWT.NONE);
		GridData fudgeGridData= new GridData(GridData.FILL_BOTH);
		fudgeLabel.setLayoutData(fudgeGridData);
	
		Composite ruleSpecComp= new Composite(ruleVisualComp, SWT.NONE);
		GridData ruleSpecGridData= new GridData(GridData.FILL_BOTH);
		ruleSpecComp.setLayoutData(ruleSpecGridData);
		GridLayout ruleSpecLayout= new GridLayout();
		ruleSpecLayout.numColumns= 3;
		ruleSpecLayout.verticalSpacing= 16;
		ruleSpecComp.setLayout(ruleSpecLayout);
	
		if (!fIsMapNative) {
			Label ruleLabel= new Label(ruleSpecComp, SWT.NONE);
			ruleLabel.setText(J9Plugin.getString("RuleDialog.Rule_pattern_1")); //$NON-NLS-1$

			fRuleControl= new Text(ruleSpecComp, SWT.BORDER | SWT.SINGLE);
			GridData rulePatternGridData= new GridData(GridData.FILL_HORIZONTAL);
			rulePatternGridData.horizontalSpan= 2;
			fRuleControl.setLayoutData(rulePatternGridData);
			fRuleControl.setFocus();

		} else {

			Label jniNameLabel= new Label(ruleSpecComp, SWT.NONE);
			jniNameLabel.setText(J9Plugin.getString("RuleDialog.JNI_2")); //$NON-NLS-1$
			fJniControl= new Text(ruleSpecComp, SWT.BORDER | SWT.SINGLE);

			GridData jniControlGridData= new GridData(GridData.FILL_HORIZONTAL);
			jniControlGridData.horizontalSpan= 2;
			fJniControl.setLayoutData(jniControlGridData);

			Label cNameLabel= new Label(ruleSpecComp, SWT.NONE);
			cNameLabel.setText(J9Plugin.getString("RuleDialog.Native_3")); //$NON-NLS-1$
			fCNameControl= new Text(ruleSpecComp, SWT.BORDER | SWT.SINGLE);

			GridData fCNameControlGridData= new GridData(GridData.FILL_HORIZONTAL);
			fCNameControlGridData.horizontalSpan= 2;
			fCNameControl.setLayoutData(fCNameControlGridData);
			
		}
	
		Label conditionPatternLabel= new Label(ruleSpecComp, SWT.NONE);
		conditionPatternLabel.setText(J9Plugin.getString("RuleDialog.Condition_4")); //$NON-NLS-1$
		fCondType = new Combo (ruleSpecComp, SWT.DROP_DOWN | SWT.READ_ONLY);
		fCondType.add(J9Plugin.getString("RuleDialog.none_5")); //$NON-NLS-1$
		fCondType.addSelectionListener(new SelectionListener() {
			public void widgetDefaultSelected(SelectionEvent e) { }
			public void widgetSelected(SelectionEvent e) {
				inclusionTypeChanged();
			} } );
		fCondTypeList=new ArrayList();
		// The null placeholder keeps combo index 0 and list index 0 aligned, which setValue and
		// setCondition rely on.
		fCondTypeList.add(null);  //because "none" doesn't have a condition type
		fCondType.select(0);
		// The false argument is passed through to InclusionType.getInclusionTypes unchanged; each
		// type returned gets a combo item and a list entry at the same index.
		for (Iterator condIter=InclusionType.getInclusionTypes(false); condIter.hasNext();) {
			InclusionType cCond=(InclusionType)condIter.next();
			fCondType.add(cCond.toString());
			fCondTypeList.add(cCond);
		}
        
		fConditionControl= new Text(ruleSpecComp, SWT.BORDER | SWT.SINGLE);
		fConditionControl.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		

		fSilentFail = new Button(ruleSpecComp, SWT.CHECK | SWT.LEFT);
		fSilentFail.setText(J9Plugin.getString("RuleDialog.SilentFail_6")); //$NON-NLS-1$
		GridData sfGridData = new GridData();
		sfGridData.horizontalSpan=3;
		fSilentFail.setLayoutData(sfGridData);
	
		fErrLabel=new Label(ruleSpecComp, SWT.NONE);
		GridData errGrid= new GridData(GridData.FILL_HORIZONTAL);
		errGrid.horizontalSpan=3;
		fErrLabel.setLayoutData(errGrid);
		
		// Init visual display
		
		if (fRuleValue != null)
			displayRule();

		inclusionTypeChanged();
	
		return c;    
	}
       
        
	/**
	 * The condition text is enabled for any selection other than "none" at index 0, including no
	 * selection (-1).
	 */
	void inclusionTypeChanged() {
		int             cTypeIndex=fCondType.getSelectionIndex();
		fConditionControl.setEnabled(cTypeIndex!=0);
	}

	void setCondition (Condition cond) {
		int typeIndex;
		String condPattern;
	        
		if (cond != null) {
			typeIndex=-1;
			// Starts at 1 to skip the null "none" entry and matches on the numeric value the
			// InclusionType and ConditionType share; if nothing matches typeIndex stays -1.
			for (int i=1; i<fCondTypeList.size(); i++) {
				if (((InclusionType)fCondTypeList.get(i)).getVal()==cond.getType().getConditionVal()) {
					typeIndex=i;
					break;
				}
			}
			condPattern=cond.getPattern();
		} else {
			typeIndex=0;
			condPattern="";
		}
		fCondType.select(typeIndex);
		fConditionControl.setText(condPattern);
		inclusionTypeChanged();
	}


	void displayRule() {
		// Guarded on fCondType because it is null until createDialogArea has built the widgets.
		if ( ( fRuleValue != null) && ( fCondType != null) ) {
			setCondition(fRuleValue.getCondition());
			fRuleControl.setText(fRuleValue.getPattern());
			fRuleControl.selectAll();	
			fSilentFail.setSelection(fRuleValue.hasSilentFail());
		}
	}

	void setRule (Rule selectedRule) {
		fRuleValue = selectedRule;
		if ( fCondType != null) {
			displayRule();
		}
	}

	/**
	 * Returns whether the input is valid and, if so, stores the rule it describes in fRuleValue. A
	 * condition type other than "none" needs a non-empty condition pattern and is converted to the
	 * ConditionType with the same numeric value; with no such type ruleCond stays null. Every
	 * failing check writes its message to fErrLabel, so when several fail the last one is what the
	 * user sees.
	 */
	boolean setValue() {
		Condition ruleCond=null;
		boolean result=true;
		int cs=fCondType.getSelectionIndex();
		if (cs!=0) {
			try {
				result=fConditionControl.getText().length()!=0;
				if (!result)
					fErrLabel.setText(J9Plugin.getString("RuleDialog.Empty_condition_pattern_8")); //$NON-NLS-1$
			
				InclusionType tp=(InclusionType)fCondTypeList.get(cs);
        	  
				Iterator condIter=ConditionType.getConditionTypes();
				while (condIter.hasNext()) {
					ConditionType cCond=(ConditionType)condIter.next();
					if (cCond.getConditionVal()==tp.getVal()) {			
						ruleCond=new Condition(cCond, fConditionControl.getText());
						break;
					}
				}
			} catch (InvalidOptionParameterException e) {
				result=false;
				fErrLabel.setText(e.getMessage());
			} catch (Exception e) {
				fErrLabel.setText(e.getMessage());
			}
		}

		if (!fIsMapNative) {
			if (fRuleControl.getText().length()==0) {
				result=false;
				fErrLabel.setText(J9Plugin.getString("RuleDialog.Empty_rule_pattern_9")); //$NON-NLS-1$
			}
		
			if (result)
				fRuleValue=new Rule(ruleCond, fRuleControl.getText(), fSilentFail.getSelection(), fInclusionType, fRuleType );
			else
				fRuleValue=null;
		} else {
			if (fJniControl.getText().length()==0) {
				result=false;
				fErrLabel.setText(J9Plugin.getString("RuleDialog.Empty_jni_pattern_10")); //$NON-NLS-1$
			}

			if (fCNameControl.getText().length()==0) {
				result=false;
				fErrLabel.setText(J9Plugin.getString("RuleDialog.Empty_native_pattern_11")); //$NON-NLS-1$
			}

			// The map-native pattern joins both names with "=", e.g. JNI name "a" and C name "b"
			// give "a=b", and the C name is also passed separately.
			String pattern=fJniControl.getText()+"="+fCNameControl.getText(); //$NON-NLS-1$
			String nativeName=fCNameControl.getText();
			if (result)
				fRuleValue=new MapnativeRule ( ruleCond, pattern, fSilentFail.getSelection(), nativeName);
			else
				fRuleValue=null;
		}
	
		// Repaints the parent composite straight away so the new error text appears while the
		// dialog stays open.
		if (!result) {
			Composite c=fErrLabel.getParent();
			((Control)c).update ();
		}

		return result;
	}
   
	public Rule getValue() {
		return fRuleValue;
	}

	/**
	 * Makes the dialog at least 1.5 times as wide as the title measured in a bold font 4 points
	 * larger than the shell font, and trims the default height to 90%. For example, a title
	 * measuring 200 pixels against a default width of 250 gives a width of 300, and a default
	 * height of 400 becomes 360. The GC and the temporary font are disposed because they hold
	 * native resources.
	 */
	protected Point getInitialSize() {
		Point size = super.getInitialSize();
		Shell s = getShell();
		String text = s.getText();
		GC gc = new GC(s);
		Font f = s.getFont();
		FontData fd = f.getFontData()[0];
		Font newFont = new Font(s.getDisplay(), fd.getName(), fd.getHeight()+4, SWT.BOLD );
		gc.setFont(newFont);
		int w = gc.stringExtent(text).x;
		gc.dispose();
		newFont.dispose();
		if (size.x < w * 1.5)
			size.x = (int)(w * 1.5);
		size.y = (int)(size.y * .9);
		return size;
	}

	protected void configureShell(Shell s) {
		super.configureShell(s);
		// A null title leaves the shell title chosen by the superclass unchanged.
		if (fDialogTitle != null ) {
			s.setText(fDialogTitle);
		}
	}
}
