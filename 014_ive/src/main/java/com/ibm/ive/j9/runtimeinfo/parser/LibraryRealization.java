package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.LibRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryCategory;
import com.ibm.ive.j9.runtimeinfo.LibraryElement;
import com.ibm.ive.j9.runtimeinfo.PlatformFilter;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RequiredVMFilter;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;

import java.text.MessageFormat;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.launching.IVMInstall;

/**
 * Base class for all library realizations parsed from the xml file.
 * This is the class which builds a LibraryRealization to be linked with the 
 * rest of the realization info.  
 *
 */
abstract class LibraryRealization {
	
	// reference to the specification
	private String 	fName;
	// the implementation id.
	private String  fId;
	// description
	private String  fDescription;
	// list of <code>LibraryElement</code> 
	private List 	fJavaLibraries;
	// the valid platforms for this library.
	private PlatformFilter fValidPlatforms;
	// is this a priviledged library (i.e. is it flagged as boot)
	private boolean fFlaggedAsBoot = false;
	// the VM this library requires, if any.
	private IVMInstall requiredVm;
	// the xml file which this feature originated from.
	private IPath fXmlFile;



	LibraryRealization(String os,
					 String proc,
					 String libName,
					 String implId,
					 String descr,
					 List libElements,
					 IPath xmlFile) {
		fName = libName;
		fId = implId;
		fDescription = descr;
		fJavaLibraries = libElements;
		fValidPlatforms = new PlatformFilter(os,proc);
		fXmlFile = xmlFile;
		
	}

	/**
	 * Convert a <code>LibraryRealization</code> which refers to its specification by name into a <code>ILibraryRealization</code>.
	 * @param info the info file. 
	 */
	ILibraryRealization convertRealization(RuntimeInfo info) throws ValidationError {
		ILibraryCategory spec = info.findSpecification(fName);
		if (spec == null) {
			throw new ValidationError(MessageFormat.format(J9Plugin.getString("LibraryRealization.Reference_to_invalid_specification_ID___{0}__1"), //$NON-NLS-1$
			                    new String[] { fName }),fXmlFile);
		}
		String filterError = fValidPlatforms.validate(info);
		if (filterError != null) {
			throw new ValidationError(filterError, fXmlFile);
		}
		
		// The path should be the directory containing implementations for this specification.
		LibRealization  result = new LibRealization(	spec.getLibPath().append(fId),
										fValidPlatforms);
		result.setSystemLib(fFlaggedAsBoot);
		// A VM filter is attached only when a required VM was set.
		if (requiredVm != null) {
			result.setVmFilter(new RequiredVMFilter(requiredVm));
		}
		Iterator libIter = getJavaLibraries().iterator();
		while (libIter.hasNext()) {
			LibraryElement next = (LibraryElement) libIter.next();
			result.addJavaElement(next);
		}
		
		return result;
	}
	
	/**
	 * Creates a category at the specification path plus the implementation id. The description is
	 * used for both the name and the description.
	 */
	public ILibraryCategory createCategory(RuntimeInfo info) throws ValidationError {
		
		ILibraryCategory parentCategory = info.findSpecification(fName);
		if (parentCategory == null) {
			throw new ValidationError(MessageFormat.format(J9Plugin.getString("LibraryRealization.Reference_to_invalid_specification_ID___{0}__1"), //$NON-NLS-1$
			                    new String[] { fName }),fXmlFile);
		}
		
		return new LibraryCategory(parentCategory.getLibPath().append(fId), fDescription, fDescription);
	}
	
	public void setRequiredVM(IVMInstall vm) {
		requiredVm = vm;
	}
	
	/**
	 * @return the id of the specification this library refers to.
	 */
	public String getSpecificationId() {
		return fName;
	}
	
	/**
	 * @return the implementation id.
	 */
	public String getImplementationId() {
		return fId;
	}
	
	/**
	 * @return the name of this feature.
	 */
	public String getName() {
		return fDescription;
	}
	
	/**
	 * @return the name of the os to this feature.
	 */
	public String getOsName() {
		return fValidPlatforms.getOs();
	}
	
	/**
	 * @return the xmlFile that this originated from. 
	 */
	public IPath getXmlFile() {
	    return fXmlFile;
	}
	
	/**
	 * @return the processor name for this feature.
	 */
	public String getProcessor() {
		return fValidPlatforms.getProcessor();
	}
	
	/**
	 * @return the description of this feature.
	 */
	public String getDescription() {
		return fDescription;
	}
	
	/**
	 * The second argument to accept is always null here.
	 */
	public boolean supportsPlatform(PlatformSpecification spec) {
		return fValidPlatforms.accept(spec,null);
	}
	
	/**
	 * @return Returns the fJavaLibraries.
	 */
	public List getJavaLibraries() {
		return fJavaLibraries;
	}

	public boolean isSystemLib() {
		return isFlaggedAsBoot();
	}

	/**
	 * @return Returns the fFlaggedAsBoot.
	 */
	public boolean isFlaggedAsBoot() {
		return fFlaggedAsBoot;
	}
	
	/**
	 * @param newState The fFlaggedAsBoot to set.
	 */
	public void setFlaggedAsBoot(boolean newState) {
		fFlaggedAsBoot = newState;
	}
	
	/**
	 * Returns the specification name, which may be an empty string for a placeholder instance.
	 */
	public String toString() {
	    return fName;
	}

}
