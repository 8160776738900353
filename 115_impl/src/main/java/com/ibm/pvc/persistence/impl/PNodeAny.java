package com.ibm.pvc.persistence.impl;

import com.ibm.pvc.persistence.PersistenceException;
import com.ibm.pvc.persistence.PersistenceNode;
import com.ibm.pvc.util.DeleteFileObject;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Properties;

class PNodeAny extends PNodeImpl {

	PNodeAny(String name, PNodeImpl parent, String absolutePath) {
		super(name, parent, absolutePath);
	}

	/**
	 * Flush this node and then flush all our children.
	 */
	void flushRecursively() throws PersistenceException {
		/* First recursively flush our children */
		PersistenceNode[] nodes = null;
		nodes = children();
		// Children are flushed before this node, so a failure in any child leaves this node
		// unflushed.
		for (int j = 0; j < (nodes.length); j++) {
			((PNodeAny) nodes[j]).flushRecursively();
		}
		/*
		 * Next flush ourselves
		 */
		try {
			// After a save, both caches are cleared and reloaded from the node file, so the
			// in-memory disk view matches exactly what was written.
			if (storeUserPrefs(false)){
				userDirtyPreferences.clear();
				userDiskPreferences.clear();
				loadAllProps(this.nodeFile, nextDirectoryNum, kids_name2dir, kids_dir2name, userDiskPreferences);
			}
		} catch (IOException e) {
			throw new PersistenceException("PNodeAny: flushRecursively: Error flushing node " + thisAbsolutePath);
		}
		flushRemovedNodes();
	}

	/**
	 * Save the user preferences
	 * @param force If true, then store the user prefs regardless of whether they are dirty or not.
	 * @return true if user preferences were saved
	 * @throws IOException if the preferences could not be stored
	 */
	boolean storeUserPrefs(boolean force) throws IOException {
		// Unless forced, nothing is written when no preference is dirty.
		if (!(force || (!userDirtyPreferences.isEmpty()))){
			return false;
		}
		Properties userPrefsToSave = new Properties();
		/*
		 * Load the disk values
		 */
		Enumeration keys = userDiskPreferences.keys();
		// Start from the on-disk values, letting any dirty entry for the same key replace or drop
		// it.
		while (keys.hasMoreElements()){
			String key = (String)keys.nextElement();
			Object o = userDirtyPreferences.get(key);
			if (o == null){
				userPrefsToSave.put(key, userDiskPreferences.get(key));
			} else {
				userDirtyPreferences.remove(key);
				// A dirty value equal to void.class marks a deleted key, so the key is left out of
				// the saved set; removing it from the dirty map first keeps the overlay pass below
				// from seeing it again.
				if (!(o.equals(void.class))){
					userPrefsToSave.put(key, o);
				}
			}
		}
		 // Now overlay any new dirty values onto the disk values to be saved.
		 keys = userDirtyPreferences.keys();
		 while (keys.hasMoreElements()){
			 String key = keys.nextElement().toString();
			 Object o = userDirtyPreferences.get(key);
			 /* Put the object to be saved, if it doesn't have the void.class type */
			 if (! (o.equals(void.class))){
				userPrefsToSave.put(key, o);
			 }
		 }
		 storeAllProps(this.nodeFile, nextDirectoryNum, kids_name2dir, kids_dir2name, userPrefsToSave);
		 return true;
	}

	/**
	 * Flush the nodes for which deletion was invoked. This is called whenever
	 * a PNodeAny is attempting to flush itself.
	 */
	private void flushRemovedNodes(){
		if (kids_removed.isEmpty()){
			return;
		}
		String path = expandPath("");
		String encodedPath = encodePath(path);
		String sep = File.separator;
		for (Enumeration e = kids_removed.elements(); e.hasMoreElements(); ){
			String nodeName = (String)e.nextElement();
			File rmdir = new File(encodedPath + sep + nodeName);
			boolean deleted = DeleteFileObject.deleteFileObject(rmdir);
			// Names whose directory could not be deleted stay in kids_removed and are tried again
			// on the next flush.
			if (deleted){
				kids_removed.remove(nodeName);
			}
		}
	}

}
