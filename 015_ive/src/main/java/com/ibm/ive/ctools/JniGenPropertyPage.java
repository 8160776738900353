/*
 * Lets the user turn automatic JNI header generation on or off for a project and choose where the
 * headers go. The page's state lives entirely in the project's build spec: initialize reads back
 * any command for BUILDER_ID and its "JniOutput" argument, and performOk either removes every such
 * command or replaces them with one new command carrying the current output folder text.
 * JniBuilder later reads that same "JniOutput" argument as a workspace path.
 */
package com.ibm.ive.ctools;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.forms.eclipse.ResourceFileControl;
import com.ibm.ive.wsdd.forms.builder.GridLayoutFactory;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.controls.BrowsableTextbox;
import com.ibm.ive.wsdd.forms.controls.CheckboxControl;
import com.ibm.ive.wsdd.forms.core.BaseControl;
import com.ibm.ive.wsdd.forms.core.IFormModifyListener;
import com.ibm.ive.wsdd.forms.core.IValueProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Property Page for JNI Generation.
 */
public class JniGenPropertyPage extends PropertyPage {
		
    /**
     * Matched against each build command's builder name; enableJni appends a command with this
     * name and disableJni drops every command that has it.
     */
    private static String BUILDER_ID = "com.ibm.ive.j9.jnibuilder"; //$NON-NLS-1$
	
	private CheckboxControl _genHeadersCtrl = new CheckboxControl(J9Plugin.getString("JniGenPropertyPage.Automatically_&generate_headers_for_native_methods_2")); //$NON-NLS-1$
	private ResourceFileControl _outputCtrl = new ResourceFileControl(129L);
	
	private IProject _project;


	public JniGenPropertyPage() {
		super();
		
		// Modify the controls as necessary before the createContents() method is called.		
		_outputCtrl.setButtonText(J9Plugin.getString("JniGenPropertyPage.&Browse_3")); //$NON-NLS-1$
		_outputCtrl.setLabel(J9Plugin.getString("JniGenPropertyPage.&Output_Folder_4")); //$NON-NLS-1$
		// Keeps the output folder control enabled only while the checkbox is selected.
		_genHeadersCtrl.addModifyListener(new IFormModifyListener(){
		  public void modifyEvent(IValueProvider control, boolean isInteraction) {
			_outputCtrl.setEnabled(_genHeadersCtrl.getSelection());
		  }
		});
	}
	
	 protected Control createContents(Composite parent) {
         
		 Composite comp = new Composite(parent, SWT.NONE);
		 comp.setLayoutData(new GridData(GridData.FILL_BOTH));
	  
		 GridLayoutFactory fact = new GridLayoutFactory(comp, 1);
		 fact.setGrowingColumn(0, true);
		 
		 fact.createControl(_genHeadersCtrl, 1);
		 fact.createBlankRow();
		 
		 fact.createLabel(GridLayoutFactory.labelText(_outputCtrl.getLabel()), GridLayoutFactory.FILL);
		 fact.createControl(_outputCtrl, 1); 
		 
		 initialize();
		 
		return comp;
	}

	/**
	 * Initializes the page with the user's stored persistent values
	 */
	protected void initialize(){
		// Starts unchecked, so a project without a matching command shows generation off; each
		// matching command turns it on, and any string "JniOutput" it has replaces the folder
		// text.
		_genHeadersCtrl.setSelection(false);
		try {
			ICommand commands[] = getProject().getDescription().getBuildSpec();
			for (int i=0; i<commands.length; i++){
				if (commands[i].getBuilderName().equals(BUILDER_ID)){
					_genHeadersCtrl.setSelection(true);
				
					Object jniOutput = commands[i].getArguments().get("JniOutput"); //$NON-NLS-1$
		        	if (jniOutput != null&jniOutput instanceof String)		        	
		          		_outputCtrl.setValue(jniOutput);		          	
				}
			}
		} catch (CoreException e) {
		}		  
		// An empty folder falls back to the default, so project "Foo" shows "/Foo/natives".
		if ("".equals(_outputCtrl.getText()))
		   _outputCtrl.setText(defaultOutput());
	}
	
	/**
	 * Sets the page to default values.
	 */
	protected void performDefaults() {	  
	 _genHeadersCtrl.setSelection(false);	 
	 _outputCtrl.setText(defaultOutput());
	 super.performDefaults();	 
  }
  /**
	* Stores the settings in the project's build specification.
	*/
   public boolean performOk() {
   
   // The result is always true; failures are only logged inside enableJni and disableJni.
   if (_genHeadersCtrl.getSelection())
       enableJni();
   else
   	   disableJni();     
	
	return true;	
  }

  private void enableJni(){
  	// Clearing existing commands first keeps repeated OK presses from stacking duplicate builder
  	// entries; the description is re-read afterwards so it reflects that removal.
  	disableJni();
  	try {
  		IProjectDescription desc = getProject().getDescription();  		
		ICommand commands[] = desc.getBuildSpec();

		ICommand command = desc.newCommand();
		
		//Add the folder location for the incremental build
		Map args = new HashMap();
		args.put("JniOutput", _outputCtrl.getText()); //$NON-NLS-1$

		command.setBuilderName(BUILDER_ID);
		command.setArguments(args);		
		
		// The new command goes last, after every builder already in the spec.
		ICommand newCommands[] = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		desc.setBuildSpec(newCommands);
		getProject().setDescription(desc,null);
  	} catch (CoreException e) {
  		J9Plugin.log(e);
  	}  	  	
  }
  
  private void disableJni(){
  	try {
		IProjectDescription desc = getProject().getDescription();	
		ICommand commands[] = desc.getBuildSpec();
		List commandList = new ArrayList();
		for (int i=0; i<commands.length; i++)
			if (!commands[i].getBuilderName().equals(BUILDER_ID))
				commandList.add(commands[i]);
		// Copies the other commands in their original order.
		desc.setBuildSpec((ICommand[]) commandList.toArray(new ICommand[0]));
		getProject().setDescription(desc,null);
	} catch (CoreException e) {
		J9Plugin.log(e);
	}	  
  }
   
  private IProject getProject(){
  	if (_project == null){
  	  if (getElement() instanceof IJavaProject)
  	  	{
  	  	IJavaProject javaProject = (IJavaProject) getElement();
  	  	_project = javaProject.getProject();
  	  	}
	  else 
	  	_project = (IProject)getElement();
  	}
  	return _project;
   }  
     
   private String defaultOutput(){
   	// A workspace-relative full path, which JniBuilder turns back into a folder through the
   	// workspace root.
   	return getProject().getFolder("natives").getFullPath().toString();
   }
}
