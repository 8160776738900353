/*
 * Serialises library categories and their realizations into DOM elements in the layout that
 * CategoryParser reads. generateXML writes one element per category and, for implementations, one
 * classpath element per realization. Nested objects such as platform filters, dependencies and
 * classpath entries go through serializeObject, which dispatches on runtime type and logs a
 * FormatCannotSupportFeatureError for any type it cannot write instead of stopping. Output is
 * appended directly to the element passed in, so the caller owns the document and its root.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.runtimeinfo.ConjunctionDependency;
import com.ibm.ive.j9.runtimeinfo.DisjunctionDependency;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.IVMFilter;
import com.ibm.ive.j9.runtimeinfo.LibRealization;
import com.ibm.ive.j9.runtimeinfo.LibraryElement;
import com.ibm.ive.j9.runtimeinfo.PlatformDisjunctionFilter;
import com.ibm.ive.j9.runtimeinfo.PlatformFilter;
import com.ibm.ive.j9.runtimeinfo.PluginLibraryElement;
import com.ibm.ive.j9.runtimeinfo.RequiredVMFilter;
import com.ibm.ive.j9.runtimeinfo.RequiredVMTypeFilter;
import com.ibm.ive.j9.runtimeinfo.SimpleDependency;
import com.ibm.ive.j9.runtimeinfo.VariableLibraryElement;
import com.ibm.ive.j9.runtimeinfo.VmSpecificLibraryElement;
import com.ibm.ive.wsdd.util.IdentityHashtable;

import java.text.MessageFormat;
import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The format name doubles as the display string through toString.
 */
public class CategoryWriter {
	public String formatName() {
		return Messages.getString("WSDD_5.6_Library_Metadata_1"); //$NON-NLS-1$
	}

	public String[] expectedExtensions() {
		return new String[] {"xml"}; //$NON-NLS-1$
	}
	
	public String toString() {
		return formatName();
	}
	
	/**
	 * Categories are written in the iteration order of fileContents; realizations appear only
	 * under non-specification categories.
	 */
	public void generateXML(Element theRoot, OutputFileContents fileContents, IOutputErrorListener listener) {
		Document parentDocument = theRoot.getOwnerDocument();
		IdentityHashtable writtenRealizations = new IdentityHashtable();
		Iterator catIter = fileContents.getCategories().iterator();
		while (catIter.hasNext()) {
			ILibraryCategory cat = (ILibraryCategory) catIter.next();
			// A specification gets libpath, name and helpContextId, plus a description only when
			// it is non-empty, which the parser then reads back as "".
			if(cat.isSpecification()) {
				Element catElement = parentDocument.createElement(CategoryParser.SPECIFICATION_TAG);
				theRoot.appendChild(catElement);
				catElement.setAttribute(CategoryParser.LIBPATH_TAG, cat.getLibPath().toString());
				catElement.setAttribute(CategoryParser.NAME_TAG, cat.getName());
				if(cat.getDescription().length() != 0) {
					catElement.setAttribute(CategoryParser.DESCRIPTION_TAG, cat.getDescription());
				}
				catElement.setAttribute(CategoryParser.HELP_CONTEXT_ID_TAG, cat.getHelpContextId());
			} else {
				Element catElement = parentDocument.createElement(CategoryParser.IMPLEMENTATION_TAG);
				theRoot.appendChild(catElement);
				catElement.setAttribute(CategoryParser.LIBPATH_TAG, cat.getLibPath().toString());
				catElement.setAttribute(CategoryParser.NAME_TAG, cat.getName());
				catElement.setAttribute(CategoryParser.VENDOR_TAG, cat.getVendorName());

				// Each realization of the category becomes a classpath child of the implementation
				// element.
				Iterator realizationIter = fileContents.getRealizationsOf(cat).iterator();
				while(realizationIter.hasNext()) {
					ILibraryRealization realization = (ILibraryRealization) realizationIter.next();
					writtenRealizations.put(realization, realization);
					generateImplementation(catElement, realization, listener);
				}
			}
		}
	}
	
	/**
	 * Only LibRealization can be written; other realization types are reported to the listener and
	 * omitted from the output.
	 */
	private void generateImplementation(Element parentElement, ILibraryRealization realization, IOutputErrorListener listener) {
		if(realization instanceof LibRealization) {
			// The cast makes the call resolve to the LibRealization overload rather than back to
			// this method.
			generateImplementation(parentElement, (LibRealization)realization, listener);
		} else {
			listener.log(new FormatCannotSupportFeatureError(MessageFormat.format(Messages.getString("This_file_format_cannot_store_objects_of_type_{0}_4"), new String[]{realization.getClass().getName()}))); //$NON-NLS-1$
		}
	}
	
	/**
	 * The first matching instanceof branch wins, so a type matching several branches is written by
	 * the earliest one. Unknown types are logged, not thrown, so writing continues.
	 */
	private void serializeObject(Element parent, Object theObject, IOutputErrorListener listener) {
		if(theObject instanceof PlatformFilter) {
			generatePlatform(parent, (PlatformFilter) theObject, listener);
		} else if(theObject instanceof PlatformDisjunctionFilter) {
			generatePlatformDisjunction(parent, (PlatformDisjunctionFilter)theObject, listener);
		} else if(theObject instanceof ConjunctionDependency) {
			generateConjunctionDep(parent,  (ConjunctionDependency) theObject, listener);
		} else if(theObject instanceof DisjunctionDependency) {
			generateDisjunctionDep(parent, (DisjunctionDependency)theObject, listener);
		} else if(theObject instanceof SimpleDependency) {
			generateSimpleDep(parent, (SimpleDependency)theObject, listener);
		}else if(theObject instanceof VariableLibraryElement) {
			generateLibElement(parent, (VariableLibraryElement)theObject, "var", listener); //$NON-NLS-1$
		} else if (theObject instanceof VmSpecificLibraryElement) {
			generateLibElement(parent, (VmSpecificLibraryElement)theObject, "vm", listener); //$NON-NLS-1$
		} else if (theObject instanceof PluginLibraryElement) {
			generateLibElement(parent, (PluginLibraryElement) theObject, "lib", listener); //$NON-NLS-1$
		} else {
			listener.log(new FormatCannotSupportFeatureError(MessageFormat.format(Messages.getString("This_file_format_cannot_store_objects_of_type_{0}_5"), new String[]{theObject.getClass().getName()}))); //$NON-NLS-1$
		}
		
	}
	
	/**
	 * No wrapper element is written: each child filter lands directly in parent, so a disjunction
	 * of two filters becomes two sibling platform elements.
	 */
	private void generatePlatformDisjunction(Element parent, PlatformDisjunctionFilter filter, IOutputErrorListener listener) {
		Iterator iter = filter.getChildren().iterator();
		while(iter.hasNext()) {
			serializeObject(parent, iter.next(), listener);
		}
	}
	
	/**
	 * Writes a requirelib leaf whose name attribute is the required library path as stored.
	 */
	private void generateSimpleDep(Element parent, SimpleDependency simpleDependency, IOutputErrorListener listener) {
		Document parentDocument = parent.getOwnerDocument();
		Element newElement = parentDocument.createElement(CategoryParser.DEP_REQUIRELIB_TAG);
		newElement.setAttribute(CategoryParser.NAME_TAG, simpleDependency.requiredLib().toString());
		parent.appendChild(newElement);
	}
	
	/**
	 * Children are serialised into the new "or" element, recursing for nested groups, before it is
	 * attached to parent.
	 */
	private void generateDisjunctionDep(Element parent, DisjunctionDependency disjunctionDependency, IOutputErrorListener listener) {
		Document parentDocument = parent.getOwnerDocument();
		
		Element newElement = parentDocument.createElement(CategoryParser.DEP_CHOICE_TAG);
		
		Iterator childIter = disjunctionDependency.getDependencies().iterator();
		while(childIter.hasNext()) {
			serializeObject(newElement, childIter.next(), listener);
		}
		
		parent.appendChild(newElement);
	}
	
	/**
	 * Same pattern as the disjunction, producing an "and" element.
	 */
	private void generateConjunctionDep(Element parent, ConjunctionDependency conjunctionDependency, IOutputErrorListener listener) {
		Document parentDocument = parent.getOwnerDocument();
		
		Element newElement = parentDocument.createElement(CategoryParser.DEP_REQUIREALL_TAG);
		
		Iterator childIter = conjunctionDependency.getConjunction().iterator();
		while(childIter.hasNext()) {
			serializeObject(newElement, childIter.next(), listener);
		}
		
		parent.appendChild(newElement);
	}
	
	/**
	 * The classpath element is attached first and then filled with, in order, the platform
	 * filters, the dependencies and the path entries.
	 */
	private void generateImplementation(Element parentElement, LibRealization realization, IOutputErrorListener listener) {
		Document parentDocument = parentElement.getOwnerDocument();
		Element result = parentDocument.createElement(CategoryParser.REALIZATION_TAG);
		parentElement.appendChild(result);
		
		if(realization.isSystemLib()) {
			result.setAttribute(CategoryParser.REAL_CLASSPATHTYPE_TAG, "bp"); //$NON-NLS-1$
		}
		
		// The vm attribute holds a VM install type id taken from either filter kind; for any other
		// filter no vm attribute is written.
		IVMFilter vms = realization.getVmFilter();
		if(vms != null) {
			String typeId = null;
			if(vms instanceof RequiredVMTypeFilter) {
				typeId = ((RequiredVMTypeFilter)vms).getVMInstallTypeId();
			} else if (vms instanceof RequiredVMFilter) {
				typeId = ((RequiredVMFilter)vms).getVm().getVMInstallType().getId();
			}
			if(typeId != null) {
				result.setAttribute(CategoryParser.PLATFORM_VM_TAG, typeId);
			}
		}
		
		
		//Create the platform elements
		serializeObject(result, realization.getPlatformFilter(), listener);
		
		// The top-level conjunction is unwrapped: its members become direct children of one
		// dependencies element, which is omitted when there are none.
		ConjunctionDependency deps = realization.getDependencies();
		if(!deps.isEmpty()) {
			Element dependencies = parentDocument.createElement(CategoryParser.REAL_DEPENDENCIES_TAG);
			
			Iterator depIter = deps.getConjunction().iterator();
			while(depIter.hasNext()) {
				serializeObject(dependencies, depIter.next(), listener);
			}
			
			result.appendChild(dependencies);
		}
		
		//Create all the path entries
		Iterator iter = realization.getJavaElements().iterator();
		// Each entry's runtime type picks its kind: var, vm or lib.
		while(iter.hasNext()) {
			LibraryElement next = (LibraryElement) iter.next();
			serializeObject(result, next, listener);
		}
	}
	
	/**
	 * Empty paths are left out, so the parser reads them back as empty paths.
	 */
	private void generateLibElement(Element parent, LibraryElement libElem, String kind, IOutputErrorListener listener) {
		Document parentDocument = parent.getOwnerDocument();
		Element newElement = parentDocument.createElement(CategoryParser.REAL_PATHENTRY_TAG);
		newElement.setAttribute("kind", kind); //$NON-NLS-1$
		if(!libElem.getJavaPath().isEmpty()) {
			newElement.setAttribute(CategoryParser.REAL_PATH_TAG, libElem.getJavaPath().getPath().toString());
		}
		// mapzip and mapfile are written together, and only when the map path is set.
		if(!libElem.getMapFilesPath().isEmpty()) {
			newElement.setAttribute(CategoryParser.REAL_MAPZIP_TAG, libElem.getMapFilesPath().getPath().toString());
			newElement.setAttribute(CategoryParser.REAL_MAPFILE_TAG, libElem.getMapName());
		}
		if(!libElem.getSourcePath().isEmpty()) {
			newElement.setAttribute(CategoryParser.REAL_SOURCE_TAG, libElem.getSourcePath().getPath().toString());
		}
		parent.appendChild(newElement);
	}

	
	/**
	 * Attributes left out here default to "common" when parsed.
	 */
	private void generatePlatform(Element parent, PlatformFilter platform, IOutputErrorListener listener) {
		Document parentDocument = parent.getOwnerDocument();

		Element platformElement = parentDocument.createElement(CategoryParser.REAL_PLATFORM_TAG);
		if(!platform.isCommonOs()) {
			platformElement.setAttribute(CategoryParser.PLATFORM_OS_TAG, platform.getOs());
		}
			
		// arch is always written, even when it is "common".
		platformElement.setAttribute(CategoryParser.PLATFORM_ARCH_TAG, platform.getProcessor());

		if(!platform.acceptsAllWS()) {
			platformElement.setAttribute(CategoryParser.PLATFORM_WS_TAG, platform.getWindowingSystem());
		}
			
		// Endian is written only when the filter uses it: "be" for big-endian, otherwise "le".
		if(!platform.isIgnoringEndian()) {
			platformElement.setAttribute(CategoryParser.PLATFORM_ENDIAN_TAG, 
					 platform.isBigEndian() ? 
					"be" : "le"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		
		parent.appendChild(platformElement);
	}

}
