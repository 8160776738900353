/*
 * Supplies labels and images for launchable elements shown in JDT-style viewers. A buildable
 * backed by an existing file whose parent container has a build script is labelled by formatting a
 * resource string with the file's last location segment and the script's project name. Any other
 * buildable gets its element's label, with the build specification's label appended in parentheses
 * when there is one. Specified elements are shown with the label and image of the element they
 * wrap, and all other objects go straight to the inherited provider.
 */
package com.ibm.ive.j9.launchconfig;

import com.ibm.ive.buildtool.instance.IBuildScriptReference;
import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.jxe.build.BuildListScript;

import java.text.MessageFormat;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jdt.ui.JavaElementLabelProvider;
import org.eclipse.swt.graphics.Image;

public class LaunchableLabelProvider extends JavaElementLabelProvider {
	/**
	 * Holds the IFile class once the first buildable has been labelled, so later calls skip the
	 * reflective lookup; it is static and so shared by every instance.
	 */
	static Class iFileClass;

	public LaunchableLabelProvider() {
		// Combines the default flags with three further flag bits of the inherited provider.
		super(JavaElementLabelProvider.SHOW_DEFAULT | 
			  0x400 | 
			  0x40 |
			  0x800);
	}
	public Image getImage(Object element) {
		// Specified elements take the image of the element they wrap rather than one of their own.
		if (element instanceof ISpecifiedElement) {
			ISpecifiedElement spec = (ILaunchable)element;
			return super.getImage(spec.getElement());
		} else {
			return super.getImage(element);
		}
	}
	public String getText(Object element) {
		if (element instanceof IBuildable) {
			IBuildable bld = (IBuildable) element;
			String elementDescription = null;
			IFile f = null;
			IAdaptable a = bld.getElement();
			Class fileClass = iFileClass;
			// Loads the class on first use; a ClassNotFoundException is rethrown as
			// NoClassDefFoundError with the same message.
			if (fileClass == null) {
				try {
					fileClass = Class.forName("org.eclipse.core.resources.IFile");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
				iFileClass = fileClass;
			}
			// Elements that cannot adapt to a file give null here, and the build-script label is
			// skipped in favour of the default text.
			f = (IFile)a.getAdapter(fileClass);
			if (f != null && f.exists()) {
				IBuildScriptReference script = BuildListScript.getBuildScriptForContainer(f.getParent());
				if (script != null) {
					try {
						// Placeholder 0 gets the file name and placeholder 1 the project of the
						// build script; a CoreException leaves the description null, so the
						// default text below is used.
						elementDescription = MessageFormat.format(J9Plugin.getString("LaunchableControl.BuildName"), new String[] { f.getLocation().lastSegment(), script.getScript().getProjectName()});
					} catch (CoreException e) {
					}
				}
			}
			// Reached when there is no file, the file does not exist, its container has no build
			// script, or the script lookup failed.
			if (elementDescription == null) {
				elementDescription = getDefaultText(bld, super.getText(a));
			}
			return elementDescription;
		} else if (element instanceof ISpecifiedElement) {
			ISpecifiedElement spec = (ISpecifiedElement)element;
			return super.getText(spec.getElement());
		} else {
			return super.getText(element);
		}
	}
	/**
	 * Appends the label of the build specification, if any, to the given text.
	 */
	private String getDefaultText(IBuildable bld, String elementDescription) {
		Object spec = bld.getBuildSpecification();
		if (spec != null) {
			// getText passes the element's own label as the description, so the specification
			// label follows the element name.
			elementDescription += " (" + super.getText(spec) + ')';
		}
		return elementDescription;
	}
}
