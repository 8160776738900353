/*
 * Offers a combo box of installed virtual machines, either only J9 installs or all installs, and
 * preselects the matching default. Each entry is labeled by its install name. getValueType reports
 * the IVMInstall type, loaded by name on first use and cached in a static field.
 */
package com.ibm.ive.j9.forms.wsdd;

import com.ibm.ive.j9.EclipseGlobal;
import com.ibm.ive.wsdd.forms.controls.AbstractFormControl;
import com.ibm.ive.wsdd.forms.lists.AbstractListControl;
import com.ibm.ive.wsdd.forms.lists.ComboControl;

import java.util.Arrays;

import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * A control for choosing a virtual machine. The default VM is chosen.
 */
public class VmControl extends ComboControl {
    private static class JRELabelProvider extends LabelProvider {
	    public String getText(Object element) {
	        return ((IVMInstall) element).getName();
	    }
	}
	
	public VmControl(long newFlags, boolean j9Only) {
		super(newFlags);
		if (j9Only) {
		  this.setInput(Arrays.asList(J9Launching.getJ9VMInstalls()));
		  this.setValue(J9Launching.getDefaultJ9VMInstall());
		}
		else {
		  this.setInput(EclipseGlobal.getVMInstalls());
		  this.setValue(JavaRuntime.getDefaultVMInstall());
		}
		this.setLabelProvider(new JRELabelProvider());
	}

	public IVMInstall getVm() {
		return (IVMInstall)this.getValue();
	}
  
	public Class getValueType() {
	  if (iVMInstallClass == null) {
	      try {
	          iVMInstallClass = Class.forName("org.eclipse.jdt.launching.IVMInstall");
	      }
	      catch (ClassNotFoundException e) {
	          // A missing class is rethrown as NoClassDefFoundError, an unchecked error, so
	          // callers need no checked-exception handling.
	          throw new NoClassDefFoundError(e.getMessage());
	      }
	  }
	  return iVMInstallClass;
	}

	/**
	 * Shared by all instances and null until the first getValueType call fills it.
	 */
	static Class iVMInstallClass;
  
}
