package com.ibm.ive.eccomm.bde.tooling;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.IPath;

/**
 * This interface represents a file stored in a jar found on a bundlepath.
 */
public interface IJarEntryStorage extends IStorage {
		/**
		 * Identifier of the package fragment holding the jar entry, usable to restore the entry
		 * later.
		 */
		public String getHandleIdentifier();
		public IPath getJarPath();
		public IProject getProject();
}
