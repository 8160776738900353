package com.ibm.pvc.persistence.impl;

import com.ibm.pvc.persistence.PersistenceException;
import com.ibm.pvc.persistence.PersistenceNode;
import com.ibm.pvc.reliablefile.ReliableFile;
import com.ibm.pvc.reliablefile.ReliableFileInputStream;
import com.ibm.pvc.reliablefile.ReliableFileOutputStream;
import com.ibm.pvc.util.BASE64Decoder;
import com.ibm.pvc.util.BASE64Encoder;
import com.ibm.pvc.util.DeleteFileObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

/*
 * This is the implmentation of PersistenceNode that is capable of being an anywhere node and a root node.
 */
public class PNodeImpl implements PersistenceNode {
	
	public static final boolean MANGLE = false;
	
	private static final char OSGI_SEPARATOR_CHAR = '/';
	private static final String OSGI_SEPARATOR = "/";
	private static final String ROOT_ABS_PATHNAME = "/";
	private static final String ROOT_NODE_NAME = "";
	// A key for our nextDirNum properties collection
	private static final String NEXT_DIR_NUM_KEY = "nextDirNum";
	
	// The file that contains the preferences in this and the other maps.
	private static final String NODE_FILE_NAME = "ndprops.pm";
	private File prefsRootFile;
	File nodeFile;
	
	// The in-memory representation of user preferences in persistent storage.
	Properties userDiskPreferences = null;
	// The in-memory representation of dirty user preferences.
	Hashtable userDirtyPreferences = null;
	
	Properties kids_name2dir = null;
	Properties kids_dir2name = null;
	Properties kids_removed = null;
	
	// Keep track of the next directory number to allocate to a file or directory
	Properties nextDirectoryNum = null;
	
	// If this node is the root node, set this to true, set rootNode to yourself, and set
	// prependString to your own directory.
	private boolean isRoot = false;
	protected final String prependString;
	protected String decodedPrependString = null;
	protected final String thisNodeName;
	final String thisAbsolutePath;
	private PNodeImpl parentNode;
	private PNodeRoot rootNode;
	
	private String thisDirNum = "";
	private String thisNodePath;
	private boolean removed = false;
	
	// To be passed to any children of "this" node.
	private String rootPathParm;
	
	static Properties userRoot_ParentNextDirNum = null;
	static Properties userRoot_ParentKidsProps_n2d = null;
	static Properties userRoot_ParentKidsProps_d2n = null;
	static Properties userRoot_ParentKidsProps= null;
	static File userRoot_ParentKidsFile = null;
	
	// One lock for all nodes: constructing a node writes the static tables and its parent's tables.
	private static final Object lock = new Object();
	
	private static Hashtable file2props = null;
	
	// Parser states used by loadAllProps.
	private static final int NONE = 0;
	private static final int SLASH = 1;
	private static final int UNICODE = 2;
	private static final int CONTINUE = 3;
	private static final int DONE = 4;
	private static final int IGNORE = 5;
	
	/**
	 * file2props must be non-null here, so this may only be called after some node has been
	 * constructed.
	 */
	public static void clearStatics(){
		userRoot_ParentNextDirNum = null;
		userRoot_ParentKidsProps_n2d = null;
		userRoot_ParentKidsProps_d2n = null;
		userRoot_ParentKidsProps= null;
		userRoot_ParentKidsFile = null;
		file2props.clear();
		file2props = null;

	}
	
	/**
	 * Builds the node under lock and maps it to a numbered directory below its parent. A parent of
	 * null makes this node a root, and this must then be a PNodeRoot. A missing directory is
	 * created and given an empty node file; an unreadable node file triggers repairNode.
	 */
	public PNodeImpl(String thisNodeName, PNodeImpl parentNode, String rootPathParm) {
		
		synchronized(lock){

			// Data structure that saves user parent props (name2dir -> dir2name, etc.)
			if(file2props == null){
				file2props = new Hashtable();
			}
			this.rootPathParm = rootPathParm;
			
			// If this is the root node, don't try to find information about yourself since "dad" is the parent's node.
			if(thisNodeName.equals(ROOT_NODE_NAME)){
				thisNodePath = rootPathParm;
				thisDirNum = "";
			} else{
				// We're not a root, so let's look up our information from the parent.
				String pathPrefix = "";
				
				if(parentNode == null){
					// "I'm a child of root"
					pathPrefix = rootPathParm;
					thisDirNum = getUserRootNextDirNum(thisNodeName);
				} else {
					// "I'm a child of someone other than root"
					pathPrefix = parentNode.nodeFile.getParent() + File.separator;
					thisDirNum = getChildNextDirNum(thisNodeName, parentNode);
				}
				thisNodePath = pathPrefix + thisDirNum;
			}
			
			// We have information about ourselves.
			this.parentNode = parentNode;
			prefsRootFile = new File(thisNodePath);
			
			// If we are the root node, makeup the root, prepend, and node name.
			if(parentNode == null){
				isRoot = true;
				// This cast only succeeds when the instance is a PNodeRoot.
				rootNode = (PNodeRoot)this;
				prependString = prefsRootFile.toString();
				decodedPrependString = decodePath(prependString);
				this.thisNodeName = ROOT_NODE_NAME;
				this.thisAbsolutePath = ROOT_ABS_PATHNAME;
			} else {
				rootNode = parentNode.rootNode;
				prependString = prefsRootFile.getParent();
				this.thisNodeName = thisNodeName;
				// The absolute path is the decoded directory path with the root prefix cut off,
				// using '/' as the separator. For example, "<root>/0/3" decodes to "<root>/a/b"
				// and gives "/a/b".
				this.thisAbsolutePath = collapsePath(decodePath(thisNodePath)).replace(File.separatorChar, OSGI_SEPARATOR_CHAR);
				// Registers with the root so that later node() calls for the same path return this
				// instance.
				rootNode.addNode((PNodeAny)this);
			}
			
			nextDirectoryNum = new Properties();
			kids_name2dir = new Properties();
			kids_dir2name = new Properties();
			kids_removed = new Properties();
			userDiskPreferences = new Properties();
			userDirtyPreferences = new Hashtable();
			nodeFile = new File(thisNodePath, NODE_FILE_NAME);
			
			// See if we need to initialize.
			boolean init = false;
			if(!prefsRootFile.exists()){
				init = true;
				boolean b = prefsRootFile.mkdirs();
				if(!b){
					throw new RuntimeException("PNodeImpl: ERROR: COULD NOT MAKE DIRECTORY " + prefsRootFile);
				}
			}
			
			// Load the existing node file, or write a new one.
			if(init == false){
				try{
					loadAllProps(nodeFile, nextDirectoryNum, kids_name2dir, kids_dir2name, userDiskPreferences);
				} catch(IOException e){
					repairNode();
				}
			} else{
				try{
					storeAllProps(nodeFile, nextDirectoryNum, kids_name2dir, kids_dir2name, userDiskPreferences);
				} catch(IOException ioex){
					throw new RuntimeException("PNodeImpl: ERROR: COULD NOT STORE PROPERTIES TO " + nodeFile);
				}
			}
		}
	}
	
	/**
	 * Children of the root keep their name-to-number tables in static fields, shared per root
	 * path. The tables are reloaded only when rootPathParm names a different file than the one
	 * last used.
	 */
	private String getUserRootNextDirNum(String thisNodeName){
		// We are a child of the root node.  If we know who our parent is, we don't want to reload
		// everything, just calculate our next directory number.  We know who our parent is if the
		// previous ndprops.pm file was the same as this one.  Do we do this here, or in our parent?
		if(userRoot_ParentKidsFile == null ||
				(!userRoot_ParentKidsFile.toString().equals(rootPathParm + NODE_FILE_NAME))){
			// We need to reload our parents data.
			userRoot_ParentNextDirNum = new Properties();
			userRoot_ParentKidsProps_n2d = new Properties();
			userRoot_ParentKidsProps_d2n = new Properties();
			userRoot_ParentKidsProps = new Properties();
			userRoot_ParentKidsFile = new File(rootPathParm + NODE_FILE_NAME);
			File parentDir = new File(rootPathParm);
			if(!parentDir.exists()){
				if(!parentDir.mkdirs()){
				}
			} else{
				try{
					loadAllProps(userRoot_ParentKidsFile, userRoot_ParentNextDirNum, userRoot_ParentKidsProps_n2d,
							userRoot_ParentKidsProps_d2n, userRoot_ParentKidsProps);
				} catch(IOException ioex){
					ioex.printStackTrace();
					throw new RuntimeException("Error reading properties from " + userRoot_ParentKidsFile);
				}
			}
		}
		
		thisDirNum = getCurrentDirNum(thisNodeName, userRoot_ParentNextDirNum, userRoot_ParentKidsProps_n2d);
		if(thisDirNum.equals("?")){
			thisDirNum = getNextDirNum(thisNodeName, userRoot_ParentNextDirNum, userRoot_ParentKidsProps_n2d);
			userRoot_ParentKidsProps_n2d.put(thisNodeName, thisDirNum);
			userRoot_ParentKidsProps_d2n.put(thisDirNum, thisNodeName);
			
			try{
				storeAllProps(userRoot_ParentKidsFile, userRoot_ParentNextDirNum, userRoot_ParentKidsProps_n2d,
					userRoot_ParentKidsProps_d2n, userRoot_ParentKidsProps);
			} catch(IOException ioex){
				// What to do here... TBD
			}
		}
		
		return thisDirNum;
	}
	
	private String getChildNextDirNum(String thisNodeName, PNodeImpl parentNode){
		thisDirNum = getCurrentDirNum(thisNodeName, parentNode.nextDirectoryNum, parentNode.kids_name2dir);
		if(thisDirNum.equals("?")){
			thisDirNum = getNextDirNum(thisNodeName, parentNode.nextDirectoryNum, parentNode.kids_name2dir);
			parentNode.kids_name2dir.put(thisNodeName, thisDirNum);
			parentNode.kids_dir2name.put(thisDirNum, thisNodeName);
			
			try{
				((PNodeAny)parentNode).storeUserPrefs(true);
			} catch(IOException ioex){
				// What to do here... TBD
			}
		}
		
		return thisDirNum;
	}
	
	/**
	 * Returns the existing number for key, or hands out the counter value and advances it. An
	 * empty counter table starts at "0" and stores "1". The caller must record the name-to-number
	 * mapping in both directions.
	 */
	private String getNextDirNum(String key, Properties nextDirectoryNum, Properties name2dir){
		String rVal = "";
		boolean nameFound = false;
		
		if(nextDirectoryNum.isEmpty()){
			// No directory number has been allocated yet, so start at zero.
			rVal = "0";
			nameFound = true;
		} else{
			// Look up the directory number that corresponds to the node name being looked up.
			rVal = name2dir.getProperty(key, "?");
			if(rVal.equals("?")){
				rVal = nextDirectoryNum.getProperty(NEXT_DIR_NUM_KEY);
				nameFound = true;
			}
		}
		
		if(nameFound){
			// A new number was allocated, so advance the counter and save it.
			int intKid = Integer.parseInt(rVal);
			intKid++;
			nextDirectoryNum.put(NEXT_DIR_NUM_KEY, Integer.toString(intKid));
		}
		
		return rVal;
	}
	
	/**
	 * Returns "?" when no number has ever been handed out, or when key has no entry. The
	 * constructor takes "?" as the signal to allocate a new number.
	 */
	private String getCurrentDirNum(String key, Properties nextDirectoryNum, Properties name2dir){
		String rVal = "";
		
		if(nextDirectoryNum.isEmpty()){
			rVal = "?";
		} else{
			rVal = name2dir.getProperty(key, "?");
		}
		
		return rVal;
	}
	
	/**
	 * Rebuilds the child tables from the subdirectories when the node file cannot be read. Each
	 * child keeps its name, taken from the last path token before "ndprops.pm" on the first line
	 * of its node file. Entries without a readable node file, and plain files, are deleted.
	 */
	private void repairNode(){
		try{
			File f = new File(thisNodePath);
			
			String[] list = f.list();
			for(int i = 0; i < list.length; i++){
				String nextDirName = list[i];
				File nextDir = new File(thisNodePath + File.separator + nextDirName);
				
				if(nextDir.isDirectory()){
					File nextDirNodeFile = new File(nextDir, NODE_FILE_NAME);
					if(ReliableFile.exists(nextDirNodeFile)){
						BufferedReader r = null;
						try{
							r = new BufferedReader(new InputStreamReader(new ReliableFileInputStream(nextDirNodeFile)));
							String line = r.readLine();
							
							int ndp = line.indexOf(NODE_FILE_NAME);
							if(ndp != -1){
								line = line.substring(0, ndp);
								StringTokenizer st = new StringTokenizer(line, File.separator);
								String nextKey = null;
								while(st.hasMoreTokens()){
									nextKey = st.nextToken();
								}
								// The new number is the index in the directory listing, not the
								// old directory name, so numbers can change across a repair.
								String nextVal = Integer.toString(i);
								kids_name2dir.put(nextKey, nextVal);
								kids_dir2name.put(nextVal, nextKey);
								
								// The counter is left at one past the index of the last child
								// recovered.
								nextDirectoryNum.put(NEXT_DIR_NUM_KEY, Integer.toString(i+1));
							} else{
								r.close();
								DeleteFileObject.deleteFileObject(nextDir);
							}
						}
						
						finally{
							if(r != null){
								r.close();
							}
						}
					} else{
						DeleteFileObject.deleteFileObject(nextDir);
					}
				} else{
					nextDir.delete();
				}
			}
			
			storeAllProps(nodeFile, nextDirectoryNum, kids_name2dir, kids_dir2name, userDiskPreferences);
		} catch(IOException ioex){
			throw new RuntimeException("PNodeImpl: ERROR: COULD NOT STORE PROPERTIES TO " + nodeFile);
		}
	}

	/**
	 * Return the child at the specified path
	 * 
	 * @param path
	 *            The name of the child path from the parent that is not
	 *            terminated by a trailing slash.
	 * @return The child node, which may not exist.
	 * @throws IllegalArgumentException
	 *             if the path contains multiple, consecutive forward slashes or
	 *             ends in a forward slash.
	 */
	public PersistenceNode node(String path) {
		// A single "/" passes both checks and resolves to the root.
		if (path.indexOf(OSGI_SEPARATOR+OSGI_SEPARATOR) != -1) {
			throw new IllegalArgumentException("Path can not contain multiple consecutive slash characters.");
		}
		
		int len = path.length();
		if ((path.lastIndexOf(OSGI_SEPARATOR) + 1 == len) && (len > 1)) {
			throw new IllegalArgumentException("Path can not end with a slash.");
		}
		
		synchronized(lock){
			checkRemoved();
			StringTokenizer st;
			PNodeImpl sn = this;
			PNodeImpl nextNode = sn;
			
			if (path.length() > 0 && path.charAt(0) == '/') {
				// path is absolute
				nextNode = sn = rootNode;
			}
	
			// It seems that pnode expects path to be specifed according to
			// the return of name(). If you are looking to "node" yourself, you
			// should pass in ''. If you are looking to node your child type you
			// should pass in 'name/childName'. If your child looks to child, they
			// should pass in 'childName/grandparentsName/childName', etc.
			if (len == 0) {
				// looking up this node again through its parent...
				sn = parentNode;
				st = new StringTokenizer(thisNodeName, OSGI_SEPARATOR+File.separator);
			} else {
				st = new StringTokenizer(path, OSGI_SEPARATOR+File.separator);
			}
	
			while (st.hasMoreTokens()) {
				String nextName = st.nextToken();
				nextNode = sn.nodeChild(nextName);
				sn = nextNode;
			}
			
			return nextNode;
		}
	}
	
	/**
	 * Reuses the node the root already knows for this absolute path, or else creates it. Creating
	 * a node can allocate a directory number and write the parent's file.
	 */
	private PNodeImpl nodeChild(String nextName){
		StringBuffer tempNodePath = new StringBuffer(thisAbsolutePath);
		if(!isRoot){
			tempNodePath.append(OSGI_SEPARATOR_CHAR);
		}
		
		String childNodePath = tempNodePath.append(nextName).toString();
		PNodeAny child = rootNode.getNode(childNodePath);
		if(child == null){
			child = new PNodeAny(nextName, this, rootPathParm);
		}
		
		return child;
	}

	public boolean nodeExists(String path) throws PersistenceException, IllegalStateException {
		boolean rVal = false;
		synchronized(lock){
			if(removed == true){
				// This node or its ancestor has been removed.
				if(path.length() > 0){
					// Only throw exception if path length > 0.
					throw new IllegalStateException("This node or an ancestor node has been removed.");
				}
			} else{
				String fsPath = encodePath(expandPath(path));
				File f = new File(fsPath);
				if(f.exists()){
					rVal = true;
					f = null;
				}
			}
		}
		return rVal;
	}

	/**
	 * Children are removed first, under the lock that all nodes share.
	 */
	public void removeNode() throws PersistenceException {
		if(isRoot){
			// We can't remove the root node.
			throw new RuntimeException("Can not remove a root node.");
		}
		
		synchronized(parentNode.lock){
			synchronized(lock){
				checkRemoved();
				Enumeration elements = kids_dir2name.elements();
				PersistenceNode kid = null;
				while(elements.hasMoreElements()){
					String nextName = (String)elements.nextElement();
					kid = node(nextName);
					kid.removeNode();
				}
				
				removeSelf();
			}
		}
	}
	
	/**
	 * The parent moves this name from its live tables to kids_removed and writes its file. This
	 * node's own tables are released, so any later use fails checkRemoved.
	 */
	private void removeSelf() throws PersistenceException{
		// Set the removed flag.
		removed = true;
		
		// Deletions take place entirely within the rootNode.
		rootNode.deleteNode(thisAbsolutePath);
		
		// Deleting the globals without using the properties objects will be a space saving mechanism.
		nextDirectoryNum = null;
		kids_name2dir = null;
		kids_dir2name = null;
		userDiskPreferences = null;
		userDirtyPreferences = null;
		synchronized(file2props){
			file2props.remove(nodeFile);
		}
		nodeFile = null;
		// None of the deletions up to this point change the tree.
		
		// Now we have to tell our parent that we're not part of the tree anymore.
		String dirNum = (String)parentNode.kids_name2dir.get(thisNodeName);
		parentNode.kids_dir2name.remove(dirNum);
		parentNode.kids_name2dir.remove(thisNodeName);
		parentNode.kids_removed.put(thisNodeName, dirNum);
		
		try{
			((PNodeAny)parentNode).storeUserPrefs(true);
		} catch(IOException ioex){
			throw new PersistenceException("PNodeImpl: removeSelf: error writing to file system: " + ioex);
		}
	}

	public String name() {
		return thisNodeName;
	}

	public String absolutePath() {
		return thisAbsolutePath;
	}

	public PersistenceNode parent() {
		synchronized(lock){
			checkRemoved();
			return parentNode;
		}
	}

	PersistenceNode[] children() {
		synchronized(lock){
			checkRemoved();
			PersistenceNode[] rVal = new PersistenceNode[kids_dir2name.size()];
			Enumeration vals = kids_dir2name.elements();
			int counter = 0;
			
			while(vals.hasMoreElements()){
				String nextChildName = (String)vals.nextElement();
				PersistenceNode nextChild = node(nextChildName);
				rVal[counter] = nextChild;
				counter++;
			}
			
			return rVal;
		}
	}
	
	public String[] childrenNames() throws PersistenceException {
		synchronized(lock){
			checkRemoved();
			String[] rVal = new String[kids_dir2name.size()];
			
			Enumeration vals = kids_dir2name.elements();
			int counter = 0;
			
			while(vals.hasMoreElements()){
				String nextChildName = (String)vals.nextElement();
				rVal[counter] = nextChildName;
				counter++;
			}
			
			return rVal;
		}
	}

	public String[] keys() throws PersistenceException {
		synchronized(lock){
			checkRemoved();
			flush();
			
			String[] rVal = new String[userDiskPreferences.size()];
			int counter = 0;
			Enumeration keyEnum = userDiskPreferences.keys();
			while(keyEnum.hasMoreElements()){
				String nextKey = (String)keyEnum.nextElement();
				rVal[counter] = nextKey;
				counter++;
			}
			
			return rVal;
		}
	}

	public void remove(String key) {
		synchronized(lock){
			checkRemoved();
			String fixedKey = key;
			
			if(userDiskPreferences.containsKey(fixedKey) || userDirtyPreferences.containsKey(fixedKey)){
				// If the userDiskPreferences contain the fixed key, or the userDirtyPreferences
				// contain the fixed key, then we need to delete it.  The act of writing the key to the 
				// userDirtyPreferences list will be a "stand in" for a delete mark.
				userDirtyPreferences.put(fixedKey, Void.TYPE);
			}
		}
	}

	public void clear() throws PersistenceException {
		synchronized(lock){
			checkRemoved();
			// Earlier dirty puts are dropped, and every key on disk is marked deleted.
			userDirtyPreferences.clear();
			// We'll flag each element in userDiskPreferences to be removed.	Note that not all elements
			// in userDiskPreferences are necessarily in userDirtyPreferences, that's why we need
			// to enumerate on the userDiskPreferences list.
			Enumeration keyEnum = userDiskPreferences.keys();
			while(keyEnum.hasMoreElements()){
				Object nextDiskKey = keyEnum.nextElement();
				userDirtyPreferences.put(nextDiskKey, Void.TYPE);
			}
		}
	}

	public void put(String key, String value) {
		if(key == null || value == null){
			throw new NullPointerException();
		}

		synchronized(lock){
			checkRemoved();
			String fixedKey = key;
			userDirtyPreferences.put(fixedKey, value);
		}
	}

	public String get(String key, String def) {
		String rVal = "";
		
		if(key == null){
			throw new NullPointerException("key is null");
		}
		
		synchronized(lock){
			checkRemoved();
			String fixedKey = key;
			
			// A dirty value wins over the disk value. A key marked deleted returns
			// def.
			Object val = userDirtyPreferences.get(fixedKey);
			if(val == Void.TYPE){
				rVal = def;
			} else if(val == null){
				rVal = userDiskPreferences.getProperty(fixedKey, def);
			} else{
				rVal = val.toString();
			}
		}
		
		return rVal;
	}

	public void putInt(String key, int value) {
		put(key, (new Integer(value)).toString());
	}

	public int getInt(String key, int def) {
		int rVal = def;
		try{
			rVal = Integer.parseInt(get(key, (new Integer(rVal)).toString()));
		} catch(NumberFormatException nfe){
			rVal = def;
		}
		return rVal;
	}

	public void putLong(String key, long value) {
		put(key, (new Long(value)).toString());
	}

	public long getLong(String key, long def) {
		long rVal = def;
		try{
			rVal = Long.parseLong(get(key, (new Long(rVal)).toString()));
		} catch(NumberFormatException nfe){
			rVal = def;
		}
		return rVal;
	}

	public void putBoolean(String key, boolean value) {
		put(key, (new Boolean(value)).toString());
	}

	public boolean getBoolean(String key, boolean def) {
		boolean rVal = def;
		
		// Anything other than "true" or "false", ignoring case, including a missing key, gives
		// def.
		String val = get(key, "novalue");
		if(val.equalsIgnoreCase("true")){
			rVal = true;
		} else if(val.equalsIgnoreCase("false")){
			rVal = false;
		} else{
			rVal = def;
		}
		
		return rVal;
	}

	public void putByteArray(String key, byte[] value) {
		put(key, new String(BASE64Encoder.encode(value)));
	}

	public byte[] getByteArray(String key, byte[] def) {
		byte[] rVal = def;
		String str = null;
		
		try{
			str = get(key, null);
			if(str != null){
				rVal = BASE64Decoder.decode(str);	
			}
		} catch(IllegalArgumentException ex){
			rVal = def;
		}
		
		return rVal;
	}

	public void sync() throws PersistenceException {
		flush();
		
		// Refresh the store so this node can see any entries that may have been added by another process.
		node("");
	}

	public void flush() throws PersistenceException {
		synchronized(lock){
			checkRemoved();
			((PNodeAny)this).flushRecursively();
		}
	}
	
	/**
	 * Builds a file system path below this node using decoded names, which encodePath turns into
	 * numbered directories. A path with a leading '/' starts from the root.
	 */
	String expandPath(String path){
		if(!isRoot && path.length() > 0 && path.charAt(0) == '/'){
			return rootNode.expandPath(path);
		}
		if(decodedPrependString == null){
			decodedPrependString = decodePath(prependString);
		}
		StringBuffer rVal = new StringBuffer(decodedPrependString).append(File.separator).append(thisNodeName);
		if(!rVal.toString().endsWith(File.separator)){
			rVal.append(File.separator);
		}
		if(path.length() > 0 && path.charAt(0) == '/'){
			// We should have an absolute path in here
			rVal.append(path.substring(1).replace(OSGI_SEPARATOR_CHAR, File.separatorChar));
		} else if(path.length() > 0){
			// We don't have an absolute path...but who care.
			rVal.append(path.replace(OSGI_SEPARATOR_CHAR, File.separatorChar));
		}
		
		return rVal.toString();
	}
	
	private String collapsePath(String actualPath){
		// Assumes actualPath starts with the root's decoded prefix.
		return actualPath.substring(rootNode.decodedPrependString.length(), actualPath.length());
	}
	
	private void checkRemoved() throws IllegalStateException{
		if(removed){
			throw new IllegalStateException("Node has been removed.");
		}
	}
	
	/**
	 * Maps a numbered directory path back to node names. Each number is looked up in the d2n table
	 * of the node file in the directory that holds it. The first rootPathParm.length() - 1
	 * characters are copied unchanged.
	 */
	private String decodePath(String nodePath){
		StringBuffer sbPath = new StringBuffer(256);
		StringBuffer unmangledPath = new StringBuffer(256);
		int start = rootPathParm.length();
		unmangledPath.append(nodePath.substring(0, start - 1));
		sbPath.append(nodePath.substring(0, start - 1));
		
		if(nodePath.length() > start){
			StringTokenizer st = new StringTokenizer(nodePath.substring(start - 1), File.separator, true);
			while(st.hasMoreTokens()){
				String nextNode = st.nextToken();
				if(nextNode.equals(File.separator) ||
						nextNode.equals(NODE_FILE_NAME)){
					unmangledPath.append(nextNode);
					sbPath.append(nextNode);
				} else{
					// sbPath ends with a separator here, so this names the parent directory's node
					// file.
					File encodedFile = new File(sbPath + NODE_FILE_NAME);
					// Only the dir->name table is needed; the other tables share one collection.
					Properties localProps = new Properties();
					Properties localKids_dir2name = new Properties();
					try{
						loadAllProps(encodedFile, localProps, localProps, localKids_dir2name, localProps);
					} catch(IOException ioex){
						ioex.printStackTrace();
						throw new RuntimeException("Error reading properties from " + encodedFile);
					}
					String unmangledRepresentation = localKids_dir2name.getProperty(nextNode);
					unmangledPath.append(unmangledRepresentation);
					sbPath.append(nextNode);
					localProps = null;
					localKids_dir2name = null;
				}
			}
		}
		return unmangledPath.toString();
	}
	
	/**
	 * The reverse of decodePath: maps node names to directory numbers using each parent's n2d
	 * table. A name that is not in the table appends "null".
	 */
	String encodePath(String unmanglePath){
		StringBuffer sb = new StringBuffer(256);
		int start = rootPathParm.length();
		sb.append(unmanglePath.substring(0, start - 1));
		if(unmanglePath.length() > start){
			StringTokenizer st = new StringTokenizer(unmanglePath.substring(start - 1), File.separator, true);
			while(st.hasMoreTokens()){
				String nextNode = st.nextToken();
				if(nextNode.equals(File.separator)){
					sb.append(nextNode);
				} else{
					File encodedFile = new File(sb + NODE_FILE_NAME);
					// Only the name->dir table is needed; each table still gets its own collection.
					Properties localProps = new Properties();
					Properties localKids_name2dir = new Properties();
					try{
						loadAllProps(encodedFile, localProps, localKids_name2dir, new Properties(), new Properties());
					} catch(IOException ioex){
						ioex.printStackTrace();
						throw new RuntimeException("Error reading properties from " + encodedFile);
					}
					String mangledRepresentation = localKids_name2dir.getProperty(nextNode);
					sb.append(mangledRepresentation);
					localProps = null;
					localKids_name2dir = null;
				}
			}
		}
		return sb.toString();
	}
	
	/**
	 * Writes all four tables to one file, in the order loadAllProps expects, each under a header
	 * it can recognise. The tables are cached only after a successful write; an IOException is
	 * thrown again after the stream is closed.
	 */
	synchronized void storeAllProps(File nodeFile, Properties nextDirNum, Properties name2dir, Properties dir2name, Properties prefs) throws IOException{
		
		synchronized(nodeFile){

			IOException ioex = null;
			ReliableFileOutputStream os = null;

			try{
				os = new ReliableFileOutputStream(nodeFile);
				// The header must contain "nextDirNum" so the parser sends the following entries
				// to the counter table.
				store(nextDirNum, os, "nextDirNum: " + decodePath(nodeFile.getPath()));
				store(name2dir, os, "n2d");
				store(dir2name, os, "d2n");
				store(prefs, os, "userPrefs");
			} 
			catch(IOException ex){
				ioex = ex;
			}
			finally{
				if(os != null){
					os.close();
				}
				if(ioex != null){
					// Uh this is not good.  Rethrow the exception to the callers.
					throw ioex;
				}
			}

			Vector propTables = new Vector();
			propTables.addElement(nextDirNum);
			propTables.addElement(name2dir);
			propTables.addElement(dir2name);
			propTables.addElement(prefs);
			synchronized(file2props){
				file2props.put(nodeFile, propTables);
			}
		}
	}
	
	/**
     * @see java.util.Properties#store
     */
    private synchronized void store(Properties props, OutputStream out, String header)
	    throws IOException
    {
		StringBuffer temp = new StringBuffer(200);
		PrintWriter pw = new PrintWriter(out);
		if (header != null)
		    pw.println("#" + header);
		pw.println("#" + new Date());
		
		// Keys and elements are enumerated in parallel. This relies on a Hashtable returning both
		// in the same order while it is not being modified.
		Enumeration enumKey = props.keys();
		Enumeration enumContent = props.elements();
		while(enumKey.hasMoreElements())
	    {
			String key = (String)enumKey.nextElement();
			String val = (String)enumContent.nextElement();
			dumpString(temp, key);
			temp.append('=');
			dumpString(temp, val);
			
			pw.println(temp.toString());
			temp.setLength(0);
	    }
		
		pw.flush();
    }
    
    // Escapes a key or value the way a properties file expects it.
    private void dumpString(StringBuffer sb, String str)
    {
		for (int idx = 0; idx < str.length(); idx++)
	    {
			char ch = str.charAt(idx);
			switch(ch)
		    {
				case '\t':
			    	sb.append("\\t");
			    	break;
				case '\n':
			    	sb.append("\\n");
			    	break;
				case '\r':
			    	sb.append("\\r");
			    	break;
				case '\f':
			    	sb.append("\\f");
			    	break;
				case '\b':
			    	sb.append("\\b");
			    	break;
				default:
			    	// These characters are escaped so the parser does not read them as a
			    	// separator, a comment start or an escape.
			    	if ("\\#!=: ".indexOf(ch) >= 0)
				    	sb.append('\\');
			    	if (ch < 0x20 || ch > 0x7e)
			    	{
						String hexChar = Integer.toHexString(ch);
						sb.append("\\u");
						for(int i = 0; i < (4 - hexChar.length()); i++){
							sb.append("0");
						}
						sb.append(hexChar);
					}
			    	else
					sb.append(ch);
			}
	    }
    }
    
    /**
     * Loads the four tables of a node file, in file order nextDirNum, n2d, d2n, userPrefs. A
     * cached entry in file2props with exactly four tables is copied instead of reading the disk.
     * Each header comment chooses the table that the following entries go into; entries before any
     * recognised header are dropped because whereToLoad is still null.
     */
    synchronized void loadAllProps(File nodeFile, Properties nextDirNum, Properties name2dir, Properties dir2name, Properties prefs) throws IOException{
		
		synchronized(nodeFile){

			Hashtable whereToLoad = null;
			IOException ioex = null;
			Vector propTables = null;
			
			synchronized(file2props){
				propTables = (Vector)file2props.get(nodeFile);
			}
			
			// The cache only stands in for the file when all four tables are present; anything
			// else forces a full parse of the file.
			if(propTables == null || propTables.size() != 4){
				int i = 0;
				int line = NONE;
				int val = 0;
				int unicodeDigits = 0;
				StringBuffer key = new StringBuffer();
				StringBuffer value = new StringBuffer();
				StringBuffer whichPart = key;
				boolean first = true;
				ReliableFileInputStream is = null;
				try{
					is = new ReliableFileInputStream(nodeFile);

					while ((i = is.read()) != -1)
					{
						if (line == UNICODE)
						{
							int digit = Character.digit((char)i, 16);
							if (digit >= 0)
							{
								val = (val << 4) + digit;
								if (++unicodeDigits < 4)
									continue;
							}
							line = NONE;
							whichPart.append((char)val);
							if (i != '\n') 
								continue;
						}
			
						if (line != SLASH)
						{
							switch(i)
							{
								case '#':
								case '!':
									// Only a '#' or '!' at the start of a line begins a comment.
									// Elsewhere it falls through and ends the line, or is stored
									// as a literal after a backslash.
									if (first)
									{
										// The header comment names the table that the following entries belong to.
										for (i = is.read(); i != -1; i = is.read())
										{
											if (i == '\r' || i == '\n')
												break;
											whichPart.append((char)i);
										}
										String tempHeader = whichPart.toString();
										if(tempHeader.indexOf(NEXT_DIR_NUM_KEY) != -1){
											whereToLoad = nextDirNum;
										} else if(tempHeader.indexOf("n2d") != -1){
											whereToLoad = name2dir;
										} else if(tempHeader.indexOf("d2n") != -1){
											whereToLoad = dir2name;
										} else if(tempHeader.indexOf("userPrefs") != -1){
											whereToLoad = prefs;
										}
										whichPart.setLength(0);
										break;
									}
									// fall through
								case '\n':
									// A newline that follows a CR-escaped line ending switches to
									// IGNORE, so the leading whitespace of the continuation line
									// is skipped instead of ending the entry.
									if (line == CONTINUE)
									{
										line = IGNORE;
										continue;
									}
									// fall through
								case '\r':
									line = NONE;
									first = true;
									// An entry is stored when it has a key, or when an '=' or ':'
									// was seen. So "=x" stores x under the empty key, and blank
									// lines store nothing.
									if ((key.length() > 0 || whichPart == value) && whereToLoad != null)
									{
										whereToLoad.put(key.toString(), value.toString());
									}
									key.setLength(0);
									value.setLength(0);
									whichPart = key;
									continue;
								case '\\':
									line = SLASH;
									continue;
								case ':':
								case '=':
									if (whichPart == key)
									{
										whichPart = value;
										continue;
									}
									break;
							}
							if (Character.isWhitespace((char) i))
							{
								if (line == CONTINUE)
									line = IGNORE;
								if (whichPart.length() == 0 || line == IGNORE)
									continue;
								if (whichPart == key)
								{
									line = DONE;
									continue;
								}
							}
							if (line == IGNORE || line == CONTINUE)
								line = NONE;
						}
						else
						{
							line = NONE;
							switch (i)
							{
								case 'n':
									i = '\n';
									break;
								case 'r':
									i = '\r';
									break;
								case 't':
									i = '\t';
									break;
								case 'f':
									i = '\f';
									break;
								case 'b':
									i = '\b';
									break;
								case '\n':
									line = IGNORE;
									continue;
								case '\r':
									line = CONTINUE; // ignore whitespace
									continue;
								case 'u':
									line = UNICODE;
									unicodeDigits = 0;
									val = 0;
									continue;
							}
						}
						first = false;
						if (line == DONE)
						{
							whichPart = value;
							line = NONE;
						}
						whichPart.append((char)i);
					}
					
					// The last entry is stored even if the file does not end with a newline.
					if ((key.length() > 0 || whichPart == value) && whereToLoad != null){
						whereToLoad.put(key.toString(), value.toString());
					}
			
				} catch(IOException ex){
					ioex = ex;
				}
				finally{
					if(is != null){
						is.close();
					}
					
					if(ioex != null){
						throw ioex;
					}
				}
				
				// The same table objects the caller passed in are cached, so later loads of this
				// file copy from them. Writes to those tables are therefore seen by later loads
				// even before a store.
				Vector propTables2 = new Vector();
				propTables2.addElement(nextDirNum);
				propTables2.addElement(name2dir);
				propTables2.addElement(dir2name);
				propTables2.addElement(prefs);
				synchronized(file2props){
					file2props.put(nodeFile, propTables2);
				}
			} else{
				// Copy what's in propTables to our globals.
				Enumeration elemsLoaded = propTables.elements();
				
				// The copy order must match the order used when caching: nextDirNum, n2d, d2n,
				// prefs.
				Properties tempNextDir = (Properties)elemsLoaded.nextElement();
				copyProps(tempNextDir, nextDirNum);
				
				Properties tempn2d = (Properties)elemsLoaded.nextElement();
				copyProps(tempn2d, name2dir);
				
				Properties tempd2n = (Properties)elemsLoaded.nextElement();
				copyProps(tempd2n, dir2name);
				
				Properties tempPrefs = (Properties)elemsLoaded.nextElement();
				copyProps(tempPrefs, prefs);
			}
		}
	}
	
	private void copyProps(Properties from, Properties to){
		
		Enumeration keys = from.keys();
		while(keys.hasMoreElements()){
			String nextKey = (String)keys.nextElement();
			to.put(nextKey, from.get(nextKey));
		}
	}
}
