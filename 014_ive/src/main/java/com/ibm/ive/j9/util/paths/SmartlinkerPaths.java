package com.ibm.ive.j9.util.paths;

import com.ibm.ive.jxe.EnvVarProvider;
import com.ibm.ive.jxe.options.MacroContainer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.IPath;

public class SmartlinkerPaths {
	/**
	 * Get a string path for a {@link RelPath}.  Note that the path might have 
	 * macros if the SRD has PROJECT, PLUGIN, etc macros in it.  The caller
	 * must add the calculated macros to the macro container.
	 * TODO may not be obvious to caller
	 * TODO could have "MacroContainer" class take visitor to handle these
	 * messages TODO or else return array of strings (variable value)
	 */
	public static String getSmartlinkerPath(RelPath path) {
		// Absolute paths are emitted as plain text with no macro, so the caller has nothing to
		// register for them.
		if ( path.isAbsolute() ) return path.getPath().toString();
		// A relative path becomes a macro reference, e.g. kind "project", root "foo", path "src"
		// gives "{{PROJECT foo}}/src".
		String varName = getSmartlinkerVarName(path.getKind(),path.getRoot());
		if ( varName != null)
			return "{{" + varName + "}}/" + path.getPath().toString();
		// Kinds with no smartlinker variable yield null, so the result list may contain nulls.
		return null; 
	}
	/** Return a list of string paths 
	 */
	public static List getSmartlinkerPaths(PathList paths) {
		List result = new ArrayList(paths.size());
		for(Iterator iter = paths.iterator(); iter.hasNext(); ) {
			RelPath next = (RelPath)iter.next();
			// Keeps one entry per input path, in order, including nulls for unhandled kinds.
			result.add(getSmartlinkerPath(next));
		}
		return result;
	}
	/** @return the smartlinker variable name for a handled resolver */
	public static String getSmartlinkerVarName(String kind, String root) {
	       // Only "ive", "var", "plugin" and "project" map to names; any other kind returns null
	       // and is skipped by callers.
	       String varName = null;
	       if ( kind.equals("ive") ) {
	       	// ive running the tool 
	       	varName = "ive";         
	       }else if ( kind.equals("var") ) {
	       	// value of environment variable
	       	varName = root;
	       }else if ( kind.equals("plugin") ) {
	       	//other installed plugin
	       	varName = "PLUGIN " + root; 
	       }else if ( kind.equals("project") ) {
	       	//other projects in the workspace
	       	varName = "PROJECT " + root; 
	       }else {
	       	return null;
	       }
	       return varName;
        }
	/** Get all the macros which can be handled with the smartlinker.
	 * <p>This method adds macros for each path which is calculated by resolving the roots
	 * returned by the IPathResolver getKinds and getRootNames methods.</p>
	 */
	public static MacroContainer getMacros(IPathResolver paths) {
		// Builds the macro values that getSmartlinkerPath references, one per resolvable kind and
		// root pair.
		MacroContainer result = new MacroContainer(EnvVarProvider.getInstance());
		for(Iterator kindIter = paths.getKinds().iterator(); kindIter.hasNext(); ) {
			String kind = (String)kindIter.next();
			for(Iterator rootIter = paths.getRootNames(kind).iterator(); rootIter.hasNext(); ) {
				String root = (String)rootIter.next();
				String varName = getSmartlinkerVarName(kind,root);
				// Kinds the smartlinker cannot name are skipped rather than added under a null
				// name.
				if ( varName != null ) {
					// The resolved path is dereferenced directly, so every listed root must
					// resolve to a non-null path here.
					IPath macroPath = paths.resolve(kind,root);
					result.macroAdd(varName,macroPath.toString());
				}
			}
		}
		return result;
	}
}
