package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.ToolFactory;
import org.eclipse.jdt.core.util.IClassFileReader;
import org.eclipse.jdt.core.util.IConstantPool;
import org.eclipse.jdt.core.util.IConstantPoolConstant;
import org.eclipse.jdt.core.util.IConstantPoolEntry;
import org.eclipse.jdt.core.util.IExceptionAttribute;
import org.eclipse.jdt.core.util.IFieldInfo;
import org.eclipse.jdt.core.util.IMethodInfo;

/**
 * Responsible for creating lists of referenced packages. Packages referenced
 * by the classes in the bundle passed in are returned, except for references to
 * packages in the bundle itself, packages that do not require an import,
 * and classes that cannot be found.
 * 
 * Class is not thread safe, not to be shared among threads.
 */
class ReferencesFinder {

	// The following class holds a list of all Types
	// that need to be inspected.  It is an ordered list.
	// Set up as ordered list instead of a set because we
	// need to go back and get the project for the type so
	// we can locate it in the scan
	class TypeList {
		List fTypeNames = new ArrayList();
		List fTypeProjects = new ArrayList();
		
		/**
		 * Add a new Type 
		 * @param typeName type to add to the list
		 * @param jp the Java Project associated with the typeName 
		 */
		public void addType(String typeName, IJavaProject jp) {
			fTypeNames.add(typeName);
			fTypeProjects.add(jp);
		}
		
		/**
		 * Returns whether the type has been added to the list
		 * @param typeName
		 * @return true if the typeName is already contained in the list, false otherwise
		 */
		public boolean containsTypeName(String typeName) {
			return fTypeNames.contains(typeName);
		}
		
		public String getTypeName(int n) {
			return (String)fTypeNames.get(n);
		}
		
		public IJavaProject getTypeProject(int n) {
			return (IJavaProject)fTypeProjects.get(n);
		}
		
		/**
		 * Returns the number of Types currently in the List
		 * @return the number of types
		 */
		public int size() {return fTypeNames.size();}
	};
	
	// Master list of types that need to be scanned
	TypeList fTypeList;
	// Master list of packages that must be imported that aren't in bundle
	SortedSet fReferencedPackageNames;
	// Master list of package names for classes referenced in the bundle
	// This includes all packages that are in the bundle
	String[] fBundlePackageNames;	
	// Master list of package names exported by the bundles visible to the project
	String[] fExportedPackageNames;	
	
	// List of packages that reference a jar external to the project, that
	// is not in a bundle
	SortedSet fReferencedPackageNamesThatDoNotRequireAnImport;
	
	// Common utility strings
	private final String JAVA_PACKAGE_NAME = "java.";

	/**
	 * Compute the list of packages that must be imported in the bundle manifest.
	 * This scans each and every class from the exportList.  This list of packages
	 * only includes those that cannot be located in the bundle.
	 * 
	 * This method cannot be re-entered on two threads; however, the class should be
	 * used on more than one thread from different receivers.
	 * 
	 * @param scope The scope of the bundle for which we are determining the imports.
	 * @return the list of the package names
	 */
	protected SortedSet getRequiredPackageImportNames(BundleScope scope) {
		// 1.  Typically string is only packages, do re-set of package list in case it is being re-used.
		fReferencedPackageNames = new TreeSet();  // dups not allowed
		fReferencedPackageNamesThatDoNotRequireAnImport = new TreeSet();  // dups not allowed
		
		IResolvedBundle bundle = scope.getBundle();
		IProject project = bundle.getResolvedProject();
		
		// 2.  Find the list of packages exported in jar file act as filter for list of packages that do not 
		// need imports
		fBundlePackageNames = collectPackageNames(scope.getPackageFragments());
								
		// 3.  Find the list of packages exported from the CP list
		// NOTE:  these may be proper sub-sets because some packages refer to packages in the VM
		BundleModelManager bm = BundleModelManager.getBundleModelManager();
		VisibleBundles vb = bm.getVisibleBundles(project);
		fExportedPackageNames = vb.getExportedPackageNames(null);
		
		// 4.  Scan all the classes in the bundle
		fTypeList = new TypeList();
		
		// 4.1  Find the list of Type that identify the java source files to scan
		// This includes all classes that are in the intersection of bundle export list
		// and the classpath list.
		IType[] classesToScan = JavaModelInterface.getJavaModelInterface().findAllClasses(scope);
		
		// 4.2  Add these types to the type list which is initially the list to scan
		// The list will grow as classes are scanned.
		for (int i = 0; i < classesToScan.length; i++)
			addToScanList(classesToScan[i].getFullyQualifiedName(), classesToScan[i].getJavaProject());		
		
		// 5. Scan each class in the list, logging any referenced packages located in nested classes,
		// super classes or interfaces.  Logs packages unless the class cannot be found.
		List visitedProjects = new ArrayList();
		// The list grows while this loop runs, because computeReferencedTypes can append bundle
		// types, so the bound is re-read on every pass and the scan ends only when no new bundle
		// type is found.
		for (int i=0; i < fTypeList.size(); i++) {
			// Cycle detection in locateClassFile is per type: each lookup starts with no projects
			// visited, so a project reached again for a later type is searched again.
			visitedProjects.clear();
			String typeName = fTypeList.getTypeName(i);
			IJavaProject jp = fTypeList.getTypeProject(i);
			// Returns the first IFile found under a source output folder, or null when the type is
			// on no source or project entry; null and any other result are skipped without
			// logging.
			Object o = locateClassFile(jp, typeName, visitedProjects);
			if (o instanceof IClassFile) {
				IClassFile classFile = (IClassFile)o;
				IClassFileReader cfr = ToolFactory.createDefaultClassFileReader(classFile, IClassFileReader.ALL);
				if (cfr != null && jp != null)
					computeReferencedTypes(cfr, jp);
			} else if (o instanceof IFile) {
				// For now, assume other class files come from a package
				IFile file = (IFile)o;
				IClassFile classFile = JavaCore.createClassFileFrom(file);
				IClassFileReader cfr = ToolFactory.createDefaultClassFileReader(classFile, IClassFileReader.ALL);
				if (cfr != null && jp != null)
					computeReferencedTypes(cfr, jp);				
			}
			// ignore others for now
		}

		// 6.  Return the result
		return fReferencedPackageNames;
	}
	
	Object locateClassFile(IJavaProject javaProject, String typeName, List visitedProjects) {
		try {
			// Recording the project before recursing stops project entries that refer to each
			// other from looping forever.
			visitedProjects.add(javaProject);
			// Format the typeName:  
			// 1.  replace . with /
			typeName = typeName.replace('.', '/');
	
			// 2.  Go through each class path entry and return file if it exists
			// Projects are treated in a different manner from source folders; other entries are ignored.
			// Also, rely on Java model to obtained defaulted class path, if it errors, nothing we can do.
			IPath projectOutputLocation = javaProject.getOutputLocation();
			// Passing true ignores unresolvable classpath entries instead of throwing; any
			// JavaModelException still ends the search with null.
			IClasspathEntry[] cpEntries = javaProject.getResolvedClasspath(true);
			for (int i = 0; i < cpEntries.length; i++) {
				cpEntries[i].getEntryKind();
				switch (cpEntries[i].getEntryKind()) {
					case IClasspathEntry.CPE_PROJECT:
					{
						IPath projectPath = cpEntries[i].getPath();
						IProject project = CDSPlugin.getProject(projectPath.toString());
						if (project != null) {
							IJavaProject jp = JavaCore.create(project);
							// return the first one found
							if (jp != null && ! visitedProjects.contains(jp)) {
								// A null from a required project means keep trying the later
								// entries; the first non-null hit wins, so classpath order decides
								// which copy of a type is scanned.
								Object result = locateClassFile(jp, typeName, visitedProjects);
								if (result != null)
									return result;
							}
						}
						break;
					}
					case IClasspathEntry.CPE_SOURCE:
						IPath sourceFolderOutputLocation = cpEntries[i].getOutputLocation(); // defaults null
						// A source folder without its own output location falls back to the
						// project output location.
						IFile coreFile = CDSPlugin.getFile(sourceFolderOutputLocation != null ? sourceFolderOutputLocation.append(typeName + ".class") : projectOutputLocation.append(typeName + ".class"));
						if (coreFile.exists())
							return coreFile;
						break;
				}
			}
			return null;
		} catch (JavaModelException e) {
			return null;
		}
	}
	
	/**
	 * Determine whether the signature is of a primitive type.
	 * Examples of primitive types are V (for void), Z (for boolean), B (for byte), 
	 * C (for char), D (for double), F (for float), I (for int), J (for long),
	 * S (for short).   Also parameter types are arrays of these types, e.g., [V.
	 * @param typeSig a type signature
	 * @return true if the signature is a primitive type, so that no import is required
	 */
	boolean isPrimitiveTypeSignature(String typeSig) {
		// Strips one "[" at a time, so "[[I" is primitive; a lone "[" or an object array such as
		// "[Ljava/lang/String;" is not.
		if (typeSig.length() >= 2) {  // also look for arrays of primitive types
			if (typeSig.startsWith("[")) {
				if (isPrimitiveTypeSignature(typeSig.substring(1, typeSig.length())))
					return true;
			}
		}
		// Any longer string is a class or array signature, or a dotted type name from
		// addReferencedType, so it needs checking.
		if (typeSig.length() != 1)
			return false;
		if (!typeSig.equals("V") && !typeSig.equals("Z") && !typeSig.equals("B") 
			&& !typeSig.equals("C") && !typeSig.equals("D") && !typeSig.equals("F") 
			&& !typeSig.equals("I") && !typeSig.equals("J") && !typeSig.equals("S"))
			return false;
		return true;
	}  

	/**
	 * Log all the referenced types in the class file reader but make sure that each
	 * referenced type has been scanned or is in the scan list.  If not, add the type
	 * to the scan list.  Add fully qualified type names.  We will know if the names
	 * is actually a class or a package later.
	 * @param cfr the class file reader that contains the information about the class
	 * @param jp associated with the class file reader
	 */
	void computeReferencedTypes(IClassFileReader cfr, IJavaProject jp) {
		// Add interfaces to list, make fully qualified
		char[][] interfaces = cfr.getInterfaceNames();
		if (interfaces != null) { 
		    for (int i = 0; i < interfaces.length; i++) {
				addReferencedType(new String(interfaces[i]).replace('/', '.'), jp);
		    }
		}
		
		// Add superclass to list, make fully qualified.
		char[] scn = cfr.getSuperclassName();
		if (scn != null)
			addReferencedType(new String(scn).replace('/', '.'), jp);

		// Add field types
		IFieldInfo[] fieldInfo =  cfr.getFieldInfos();
		for (int i = 0; i < fieldInfo.length; i++) {
			// This holds the field descriptor, not the field name, for example "Ljava/util/List;"
			// which becomes "java.util.List".
			String fieldName = new String(fieldInfo[i].getDescriptor());
			if (!isPrimitiveTypeSignature(fieldName)) {
				String fieldDescriptor = extractFullyQualifiedType(fieldName);
				addReferencedType(fieldDescriptor, jp);
			}
		}
		
		// Go through all methods and check exception attributes and add to
		// reference list if not previously checked or already in list.
		// Check signature too.
		IMethodInfo[] methodInfo =  cfr.getMethodInfos();
		for (int i=0; i < methodInfo.length; i++) {
			// first the exceptions
			IExceptionAttribute exceptionAttribute = methodInfo[i].getExceptionAttribute();
			if (exceptionAttribute != null) {
				char[][] exceptionNames = exceptionAttribute.getExceptionNames(); 
				for (int j=0; j < exceptionNames.length; j++) 
					addReferencedType(new String(exceptionNames[j]).replace('/', '.'), jp);
			}
			// next the signature: parameter types and return type
			String descriptor = new String(methodInfo[i].getDescriptor());
			String[] parameterTypes = Signature.getParameterTypes(descriptor);
			for (int j = 0; j < parameterTypes.length; j++) {
				if (!isPrimitiveTypeSignature(parameterTypes[j]))
					addReferencedType(extractFullyQualifiedType(parameterTypes[j]), jp);
			}
			String returnType = Signature.getReturnType(descriptor);
			if (!isPrimitiveTypeSignature(returnType)) {
				returnType = extractFullyQualifiedType(returnType);
				addReferencedType(returnType, jp);
			}
		}
		
		// Traverse all constant pool entries of type class and name-and-type.
		IConstantPool pool = cfr.getConstantPool();
		int length = pool.getConstantPoolCount();
		// Constant pool indexes start at 1; entry 0 is unused in the class file format.
		for (int i = 1; i < length; i++) {
		    switch (pool.getEntryKind(i)) {
		        case IConstantPoolConstant.CONSTANT_Class :
					{
		                IConstantPoolEntry entry = pool.decodeEntry(i);
						String className = new String(entry.getClassInfoName()).replace('/', '.');
						// Class entries for array types are descriptors such as
						// "[Ljava.lang.String;" and must be decoded; a plain class entry is
						// already a dotted name.
						className = className.indexOf(';') >= 0 ? extractFullyQualifiedType(className) : className;
		                addReferencedType(className, jp);
		                break;
		            }
		        case IConstantPoolConstant.CONSTANT_NameAndType :
					{
		                IConstantPoolEntry entry = pool.decodeEntry(i);
		                int descIndex = entry.getNameAndTypeInfoDescriptorIndex();
		                // The descriptor index is expected to point at a Utf8 entry; any other
		                // kind is skipped.
		                if (pool.getEntryKind(descIndex) == IConstantPoolConstant.CONSTANT_Utf8) {
					        entry = pool.decodeEntry(descIndex);
					        char[] type = entry.getUtf8Value();
					        // A descriptor that opens with "(" is a method descriptor; anything
					        // else is a field type descriptor.
					        if (type[0] == '(') {
					            String descriptor = new String(type);
								String[] parameterTypes = Signature.getParameterTypes(descriptor);
								for (int j = 0; j < parameterTypes.length; j++) 
									if (!isPrimitiveTypeSignature(parameterTypes[j]))
										addReferencedType(extractFullyQualifiedType(parameterTypes[j]), jp);
								String returnType = Signature.getReturnType(descriptor);
								if (!isPrimitiveTypeSignature(returnType)) {
									returnType = extractFullyQualifiedType(returnType);
									addReferencedType(returnType, jp);
								}
					        } else {
								String typeString = new String(type);
								if (!isPrimitiveTypeSignature(typeString)) 
									addReferencedType(extractFullyQualifiedType(typeString), jp);
							}
		                }
		            }
		        // Other constant kinds, such as method refs, are reached through their Class and
		        // NameAndType entries, so nothing is done here.
		        default :
		    }
		}

	}

	/**
	 * Add the referenced type to the master referenced package list unless:
	 *  1.  The type is already in the scan list
	 *  2.  The package is already in the master list or the list of packages that need no import
	 *  3.  The package is in the bundle (the type is then added to the scan list instead)
	 *  4.  The type cannot be found
	 *  5.  The type does not come from a library bundle or a bundle project
	 * @param reference is either a package or a class.
	 */
	void addReferencedType(String reference, IJavaProject jp) {

		// Reference can be package or fully qualified class name depending on where method is called from.
		// We can't assume we will find it in the search list because this may refer to classes imported
		// from extenal bundles.  We try assuming it is a type
		String typeName = reference;
		// Primitive names can come in as raw constant pool strings, and they never need an import.
		if (typeName != null && !isPrimitiveTypeSignature(typeName)) {
			String packageName = extractPackageName(typeName);
	
			// A type already queued has already been or will be scanned, and its package is
			// handled through that scan.
			if (fTypeList.containsTypeName(typeName))
				return;
	
			// Once a package is classified, later types in it are skipped without a model lookup.
			// A later type in an unclassified bundle package is still queued, because bundle
			// packages go into neither set.
			if (fReferencedPackageNames.contains(packageName) || 
				fReferencedPackageNamesThatDoNotRequireAnImport.contains(packageName))
				return;
		
	    	// check if the import is referencing itself
	    	if (isBundlePackage(packageName)) {
	    		// class found inside bundle
	    		
		    	addToScanList(typeName, jp);
	    	} else  {
			// Type not found in bundle.
			// Strip the enclosing class name from a nested class name.
			String unQualifiedTypeName = typeName.substring(packageName.length() + 1);
			if (unQualifiedTypeName.indexOf('$') != -1) {
				unQualifiedTypeName = unQualifiedTypeName.substring(unQualifiedTypeName.indexOf('$') + 1);
			}
	    	
			// find out what archive contains the class
			IType type = null;
			try {
				type = jp.findType(typeName);
			} catch (JavaModelException e) {
				CDSPlugin.log(e);
			}
			// An unresolvable type is logged and dropped, and its package is left out of both
			// sets, so each later type in that package is looked up again.
			if(type == null) {
				CDSPlugin.logErrorMessage("Could not discover origin of referenced package "+packageName);
				return;
			}
			IPackageFragmentRoot packageFragmentRoot = (IPackageFragmentRoot)type.getAncestor(IJavaElement.PACKAGE_FRAGMENT_ROOT); 
			// An external jar needs an import only when the library bundle cache maps its path to
			// an entry whose second element is set; otherwise the package is recorded as needing
			// no import.
			if (packageFragmentRoot.isArchive() && packageFragmentRoot.isExternal()) {
				// See if there is a lib-bundle in the list of library bundles for this archive.
				Vector jarBundleCacheEntry = (Vector)BundleModelManager.getBundleModelManager().getLibrayBundles().get(packageFragmentRoot.getPath().toString());  // insulate
				// for jar files found outside of workspace, we do not require the association to the associate bundle
				if (jarBundleCacheEntry != null && jarBundleCacheEntry.get(1) != null) {
					addToReferencesList(packageName);
				} else {
					// for external jar, packages will not be referenced.
					// These could be invalid if class path is bad, but no way to
					// detect this.  We assume the class path is valid.
					fReferencedPackageNamesThatDoNotRequireAnImport.add(packageName);
				}
				return;
			} else {
				// referenced type is in a project.  If the project is a bundle project,
				// then put it in the referenced packages list
				// and if not, put it in the non-required import list.
				IProject project = null;
				// For an archive inside the workspace, the project is the Java project that owns
				// the root. For a source folder, it is the project of the underlying resource.
				if (packageFragmentRoot.isArchive()) {
					project = (packageFragmentRoot.getJavaProject() != null) ? packageFragmentRoot.getJavaProject().getProject() : null;					
				} else {
					try {
					project = packageFragmentRoot.getUnderlyingResource() != null? packageFragmentRoot.getUnderlyingResource().getProject() : null;
					} catch (JavaModelException e1) {
					CDSPlugin.logErrorMessage("Could not discover origin of referenced package "+packageName);
					}
				}
				// A project that cannot be found is treated like a non-bundle project, and the
				// package is recorded as needing no import.
				if(project != null && BundleModelManager.getBundleModelManager().isBundleProject(project)){
					addToReferencesList(packageName);
				} else { 
					// Project is not configured as a bundle project.  For the moment, we will
					// assume the class path is valid and remember to ignore import for this package
					// also
					fReferencedPackageNamesThatDoNotRequireAnImport.add(packageName);
				}
			}
	    }	
		}	
	}
	
	void addToReferencesList(String packageName) {
		fReferencedPackageNames.add(packageName);
	}	
	
	void addToScanList(String typeName, IJavaProject jp) {
		fTypeList.addType(typeName, jp);
	}
	
	boolean isExported(String packageName) {
		return ArrayUtil.contains(fExportedPackageNames, packageName);			
	}
	
	boolean isBundlePackage(String packageName) {
		return ArrayUtil.contains(fBundlePackageNames, packageName);		
	}
	
	String[] collectPackageNames(IPackageFragment[] pkgs) {
		String[] result = new String[pkgs.length];
		for (int i = 0; i < pkgs.length; i++)
			result[i] = pkgs[i].getElementName();
		return result;
	}
	
    String extractFullyQualifiedType(String typeName) {
		// Handles both "a/b/C" and "La/b/C;" forms by making them dotted before Signature.toString
		// decodes them.
		typeName = typeName.replace('/', '.');
		if (typeName.indexOf('$') >= 0) {
			typeName = Signature.toString(typeName); //decode string also
	    	// Signature.toString renders a nested class as "a.b.Outer.Inner", so the last dot is
	    	// put back as "$" to give "a.b.Outer$Inner". Only one nesting level is restored.
	    	typeName = typeName.substring(0, typeName.lastIndexOf('.')) + "$" + typeName.substring(typeName.lastIndexOf('.') + 1);
		} else {
			typeName = Signature.toString(typeName);
		}
	    // strip a trailing array marker
	    typeName = typeName.endsWith("[]") ? typeName.substring(0, typeName.length() - 2) : typeName;
		return typeName;
	}  
	
	String extractPackageName(String typeName) {
		int index = typeName.lastIndexOf('.');
		// A name with no dot is in the default package, and the whole name is returned as the
		// package.
		if (index < 0)
			return typeName;
		return typeName.substring(0, index);
	}  
}
