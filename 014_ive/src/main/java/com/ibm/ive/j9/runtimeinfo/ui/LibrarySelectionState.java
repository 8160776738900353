/*
 * Resolves a Java project's build path libraries against a library environment once, at
 * construction, and keeps the results: the realizations found, the categories with none, and the
 * build path without WSDD containers. The wizard and the prerequisite page read these collections
 * afterwards, and nothing in this class changes them later.
 */
package com.ibm.ive.j9.runtimeinfo.ui;

import com.ibm.ive.j9.runtimeinfo.Classpath;
import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;
import com.ibm.ive.j9.runtimeinfo.ILibraryRealization;
import com.ibm.ive.j9.runtimeinfo.InvalidClasspathEntryException;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.LibraryList;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.j9.runtimeinfo.RuntimeInfo;
import com.ibm.ive.jxe.buildfile.IPlatformSpecificBuild;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jdt.core.IJavaModelStatusConstants;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaModelException;

public class LibrarySelectionState {
	private List fNonWsddCPEntries;
	private LibraryEnvironment fEnv;
	private Set fUnresolvedRuntimeLibSpecs;
	private List realizations = new ArrayList(16);
	
	public LibrarySelectionState(
			IJavaProject p, 
			LibraryEnvironment env) throws JavaModelException, InvalidClasspathEntryException {
		init(p, env);
	}

	/**
	 * The libraries of the project's build path as the build's platform has them.
	 */
	public LibrarySelectionState(IJavaProject p, IPlatformSpecificBuild build, RuntimeInfo info, PlatformSpecification platform) throws JavaModelException {
		try {
			// Resolves against an environment that requires only the given platform, and rethrows
			// a classpath-entry failure as an invalid-classpath JavaModelException so callers
			// handle one exception type.
			init(p, new LibraryEnvironment().requirePlatform(platform));
		} catch (InvalidClasspathEntryException e) {
			throw new JavaModelException(e, IJavaModelStatusConstants.INVALID_CLASSPATH);
		}
	}

	private void init(IJavaProject p, LibraryEnvironment env) throws JavaModelException, InvalidClasspathEntryException {
		fEnv = env;
		// Computed once and used twice: for the library list and for the non-WSDD entries.
		Classpath buildPath=Classpath.compute(p);
		LibraryList libs = new LibraryList(buildPath);
		fNonWsddCPEntries = 
			Arrays.asList(LibraryList.removeWsddContainers(buildPath).getBuildpath());
		// A set, so a category listed twice is kept once, and its order is not defined.
		fUnresolvedRuntimeLibSpecs = new HashSet();
		
		ILibraryCategory[] cats=libs.asLibArray();
		for(int idx=0;idx<cats.length;idx++) {
			// The same environment is passed for both arguments; a null result marks the category
			// unresolved, and resolved realizations keep the library list's order.
			ILibraryRealization real = cats[idx].getRealization(env, env);
			if (real==null)
				fUnresolvedRuntimeLibSpecs.add(cats[idx]);
			else
				realizations.add(real);
		}

	}
	
	public LibraryEnvironment getEnvironment() {
		return fEnv;
	}

	public List getNonRuntimeCPEntries() {
		return fNonWsddCPEntries;
	}
	
	public Collection getUnresolvedRuntimeLibSpecs() {
		return fUnresolvedRuntimeLibSpecs;
	}
	
	/**
	 * Returns the stored list itself, not a copy.
	 */
	public List getResolvedRealizations() {
		return realizations;
	}
	
	public List getPrereqNames() {
		List result = new ArrayList(realizations.size());
		for(Iterator iter=realizations.iterator();iter.hasNext();) {
			ILibraryRealization real = (ILibraryRealization)iter.next();
			// Prerequisites of all realizations are concatenated in realization order, and
			// duplicates are kept.
			result.addAll(real.getPrereqs());
		}
		return result;
	}
		
	private static class UnknownRequiredLibException extends Exception {
		UnknownRequiredLibException(List reqChoices) {
		    super(reqChoices.toString());
		}
	}
}
