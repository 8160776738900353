package com.ibm.ive.smartlinker.viewer.model;

import com.ibm.ive.j9.J9Plugin;
import com.ibm.ive.smartlinker.viewer.ImageManager;
import com.ibm.ive.smartlinker.viewer.Messages;
import com.ibm.ive.smartlinker.viewer.Sorter;
import com.ibm.ive.smartlinker.viewer.parser.LogParser;
import com.ibm.ive.smartlinker.viewer.parser.RefTreeParser;
import com.ibm.ive.smartlinker.viewer.parser.StatsParser;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jdt.launching.j9.JxeInfo;

public class SmartLinkerOutput {

	// contains all package names in this object.
	private ArrayList packages = new ArrayList();
	// contains all classes (map based on class full names) for this object.
	private Hashtable classes = new Hashtable();
	// contains all resources for this object.
	private ArrayList resources = new ArrayList();
	// contains all rules for thia object.
	private ArrayList rules = new ArrayList();
	// this array contains a list of other (unsupported) information
	private ArrayList others = new ArrayList();
	// list of all files that actually exists
	private ArrayList allExistingFiles;
	// list of all (.jar/.jxe) archvies.
	private ArrayList archiveFiles;
	// reference to the associated .reftree file.
	private IFile refTreeFile = null;
	// reference to the associated .log file.
	private IFile logFile = null;
	// list of all stats files.
	private ArrayList statsFiles = null;
	// name of this object i.e. output segment base name.
	private String name = null;
	// indicates if this was segmented output
	private boolean segmented = false;
	// the first (initial) segment
	private int segment = 0;
	// indicates if this was obfuscated output
	private boolean obfuscate = false;
	
	// ---------- Viewer information -----------------------
	// total size aggregated over all segments
	private long totalSize = -1;
	// total RAM required aggregated over all segments (JIT)
	private long ramJIT = -1;
	// total RAM required aggregated over all segments (non-JIT)
	private long ramNoJIT = -1;
	
	
	public static final String LOG_EXTENSION = "log";
	public static final String REFTREE_EXTENSION = "reftree";
	public static final String STAT_EXTENSION = "jxeStats";
	public static final String JXE_EXTENSION = "jxe";
	public static final String JAR_EXTENSION = "jar";
	

	/**
	 * Creates a new SmartLinkerOutput object for the specified output file.
	 * The name is set during creation.
	 */
	public SmartLinkerOutput(IFile file) {
		String extension = file.getFileExtension();
		// The name is everything before the first dot, so "a.b.jxe" gives "a". The full extension
		// check below uses only the last part.
		this.name = file.getName().substring(0, file.getName().indexOf('.'));
		if (extension.equals(REFTREE_EXTENSION)) {
			refTreeFile = file;
		}
		if (extension.equals(JAR_EXTENSION)) {
			addArchiveFile(file);
		}
		IContainer dir = file.getParent();
		if (extension.equals(JXE_EXTENSION)) {
			// For a jxe or stats file this may shorten name to the first segment's base, so the
			// lookups below use that base.
			findFirstSegment(dir, this.name, extension);
			IFile first = (IFile)dir.findMember(new StringBuffer(this.name).append('.').append(JXE_EXTENSION).toString());
			addArchiveFile(first == null ? file : first);
		}
		if (extension.equals(STAT_EXTENSION)) {
			findFirstSegment(dir, this.name, extension);
			IFile first = (IFile)dir.findMember(new StringBuffer(this.name).append('.').append(STAT_EXTENSION).toString());
			addStatsFile(first == null ? file : first);
		}
		// A reftree file given directly is kept; otherwise it is looked up by base name, and may
		// be null if it is missing.
		if (refTreeFile == null)
			refTreeFile = (IFile)dir.findMember(new StringBuffer(this.name).append('.').append(REFTREE_EXTENSION).toString());
		logFile = (IFile)dir.findMember(new StringBuffer(this.name).append('.').append(LOG_EXTENSION).toString());
	}
	
	/*
	 * find the first segment of this output.
	 */
	private void findFirstSegment(IContainer dir, String rootName, String extension) {
		// If no file with the current name and extension is found, name and segment are left as
		// they were.
		IResource current = dir.findMember(new StringBuffer(rootName).append('.').append(extension).toString());
		if (current == null || !current.exists()) {
			return;
		}
		// Stops at the first non-digit or the first shorter name with no file, so "app12" only
		// reaches "app" if app1 and app exist too.
		while (rootName.length() >= 1) {
			char c = rootName.charAt(rootName.length() -1);
			if (!Character.isDigit(c))
				break;
			String newRoot = rootName.substring(0, rootName.length() -1);
			String newName = new StringBuffer(newRoot).append('.').append(extension).toString();
			boolean newNamePresent =  dir.findMember(newName) != null && dir.findMember(newName).exists();
			if (!newNamePresent)
				break;
			rootName = newRoot;
		}
		// The loop only builds new strings, so rootName is still the same object as name unless at
		// least one trailing digit was stripped. For example, opening app2.jxe next to app.jxe
		// strips the "2", finds app.jxe, and stops at 'p'. That gives segment 2 and name "app".
		if (name != rootName) {
			// this must be segmented
			segment = Integer.parseInt(name.substring(rootName.length(), name.length()));
		}
		name = rootName;	
	}

	/**
	 * Parses the output (reftree, log, stats) files for this SmartLinkerOutput object.
	 */
	public void parse() throws Exception {
		// The parsers fill this object through the add methods, so segmentation and package
		// sorting are only decided after all three have run.
		RefTreeParser refTreeParser = new RefTreeParser(this);
		refTreeParser.parse();
		LogParser logParser = new LogParser(this);
		logParser.parse();
		StatsParser statsParser = new StatsParser(this);
		statsParser.parse();
		// Output counts as segmented once more than one archive was registered, either here or in
		// the constructor.
		if (archiveFiles != null && archiveFiles.size() > 1)
			segmented = true;
		this.packages = Sorter.sort(packages, true);
		// Builds the cached file list now, after the parsers may have added archives and stats
		// files. Later calls return the same list even if more files are added.
		getAllExistingFiles();
	}

	/**
	 * Adds the specified package name to the list of package.
	 */
	public void addPackage(String pkg) {
		if (packages.contains(pkg))
			return;
		packages.add(pkg);
	}

	/**
	 * Adds a new class with the specified full name.
	 */
	public OutputClass addClass(String fName) {
		// Keys use slash separators so dotted and slashed names map to the same class.
		fName = fName.replace('.', '/');
		OutputClass cls = (OutputClass) classes.get(fName);
		if (cls != null)
			return cls;
		cls = new OutputClass(fName);
		classes.put(fName, cls);
		// A new class also registers its package once, since addPackage ignores duplicates.
		addPackage(cls.getPackageName());
		return cls;
	}

	/**
	 * Adds a new method with the specified full name.
	 */
	public OutputMethod addMethod(String fName) {
		fName = fName.replace('.', '/');
		OutputMethod method = new OutputMethod(fName);
		if (method.getPackageName() != "")
			return addClass(new StringBuffer(method.getPackageName()).append('/').append(method.getClassName()).toString()).addMethod(method);
		return addClass(method.getClassName()).addMethod(method);
	}

	/**
	 * Adds a new field with the specified full name.
	 */
	public OutputField addField(String fName) {
		fName = fName.replace('.', '/');
		OutputField field = new OutputField(fName);
		if (field.getPackageName() != "")
			return addClass(new StringBuffer(field.getPackageName()).append('/').append(field.getClassName()).toString()).addField(field);		
		return addClass(field.getClassName()).addField(field);
	}

	/**
	 * Adds a new resource with the specified name.
	 */
	public OutputResource addResource(String name) {
		OutputResource resource = new OutputResource(name);
		// ensure that we don't add a duplicate
		for (int i = 0; i < resources.size(); i++) {
			OutputResource res = (OutputResource) resources.get(i);
			if (res.equals(resource))
				return res;
		}
		resources.add(resource);
		return resource;
	}

	/**
	 * Adds a new rule with the specified name.
	 */
	public OutputRule addRule(String name) {
		OutputRule rule = new OutputRule(name);
		// ensure that we don't add a duplicate
		for (int i = 0; i < rules.size(); i++) {
			OutputRule r = (OutputRule) rules.get(i);
			if (r.equals(rule))
				return r;
		}
		rules.add(rule);
		return rule;
	}

	/**
	 * Adds a new other (unsupported) object with the specified name.
	 */
	public OutputOther addOther(String name) {
		OutputOther other = new OutputOther(name);
		// ensure that we don't add a duplicate
		for (int i = 0; i < others.size(); i++) {
			OutputOther res = (OutputOther) others.get(i);
			if (res.equals(other))
				return res;
		}
		others.add(other);
		return other;
	}

	/**
	 * Returns the list of classes contained in this SmartLinkerOutput object.
	 */
	public ArrayList getClasses() {
		// Returns a fresh sorted list on each call, so changes to it do not affect the stored
		// classes.
		return Sorter.sort(classes.elements(), true);
	}

	/**
	 * Returns the list of resources contained in this SmartLinkerOutput object.
	 */
	public ArrayList getResources() {
		return resources;
	}
	/**
	 * Returns the reference to the associated reftree file.
	 */
	public IFile getRefTreeFile() {
		return refTreeFile;
	}

	/**
	 * Returns the reference to the associated log file.
	 */
	public IFile getLogFile() {
		return logFile;
	}
	
	/**
	 * returns the list of all existing files for this object
	 */
	public ArrayList getAllExistingFiles() {
		// Computed only once; files added afterwards are not reflected.
		if (allExistingFiles == null) {
			allExistingFiles = new ArrayList();
			if (logFile != null && (logFile.exists()))
				allExistingFiles.add(logFile);
			if (refTreeFile != null && refTreeFile.exists())
				allExistingFiles.add(refTreeFile);
			if (archiveFiles != null) {
				for (int i = 0; i < archiveFiles.size(); i++) {
					IFile archiveFile = (IFile)archiveFiles.get(i);
					if (archiveFile.exists())
						allExistingFiles.add(archiveFile);
				}
			}
			if (statsFiles != null) {
				for (int i = 0; i < statsFiles.size(); i++) {
					IFile statsFile =(IFile)statsFiles.get(i);
					if (statsFile.exists())
						allExistingFiles.add(statsFile);
				}
			}
		}
		return allExistingFiles;
	}

	/**
	 * Returns the list of rules contained in this SmartLinkerOutput object.
	 */
	public ArrayList getRules() {
		return rules;
	}

	/**
	 * Returns the list of others (unsupported) contained in this
	 * SmartLinkerOutput object.
	 */
	public ArrayList getOthers() {
		return others;
	}

	/**
	 * Returns the list of archive (jar/jxe) files for this object (if any).
	 */
	public ArrayList getArchiveFiles() {
		return archiveFiles;
	}
	
	/**
	 * Adds an archive file to this object.
	 */
	public void addArchiveFile(IFile file) {
		if (archiveFiles == null)
			archiveFiles = new ArrayList();
		if (archiveFiles.contains(file))
			return;
		archiveFiles.add(file);
	}

	/**
	 * Adds a stats file to this object.
	 */
	public void addStatsFile(IFile file) {
		if (statsFiles == null)
			statsFiles = new ArrayList();
		if (statsFiles.contains(file))
			return;
		statsFiles.add(file);
	}

	/**
	 * Returns the list of stats files for this object (if any).
	 */
	public ArrayList getStatsFiles() {
		return statsFiles;
	}

	/**
	 * Returns the name of this object (i.e. output segment base name).
	 */
	public String getName() {
		return name;
	}

	/**
	 * Returns the list of packages contained in this SmartLinkerOutput object.
	 */
	public ArrayList getPackages() {
		return packages;
	}

	/**
	 * Returns if this is segmented or not
	 */
	public boolean isSegmented() {
		return segmented;
	}

	/**
	 * Sets the JIT ram value
	 */
	public void setRamJIT(long ramJIT) {
		this.ramJIT = ramJIT; 
	}

	/**
	 * Sets the no-JIT RAM value
	 */
	public void setRamNoJIT(long ramNoJIT) {
		this.ramNoJIT = ramNoJIT;
	}

	/**
	 * Sets the total size value
	 */
	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}

	/**
	 * Returns the general information for this output (file name, type,
	 * size and required RAM) in a format that can be used directly by the
	 * viewer. Returns null if there are no archive files.
	 */
	public Object[][] getOutputInfo() {
		// Only the first archive is treated as the first segment.
		if (archiveFiles == null)
			return null;
		Object[][] info = null;
		IFile firstSegmentFile = (IFile)archiveFiles.get(0);
		String fileName = firstSegmentFile.getName();
		int dotIndex = fileName.indexOf('.');
		// Everything after the first dot is taken as the extension, matching how the constructor
		// splits the name.
		String extension = fileName.substring(dotIndex + 1, fileName.length());		
		if (segmented) {
			// need to get size agreggated for myself. 
			long agSize = Math.max(totalSize, firstSegmentFile.getLocation().toFile().length());
			info = new Object[4][];
			info[0] = new Object[] { ImageManager.get("jxe_obj.gif"), Messages.getString("SLViewer.File_Name_Base_1"), name, Messages.getString("SLViewer.Type__jxe_archives_2") };
			info[1] = new Object[] { null, Messages.getString("SLViewer.Total_Size_3"), agSize == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(agSize), Messages.getString("SLViewer.bytes_14") };			
			info[2] = new Object[] { null, Messages.getString("SLViewer.RAM_required(no_JIT)_6"), ramNoJIT == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(ramNoJIT), Messages.getString("SLViewer.bytes_14") };			
			info[3] = new Object[] { null, Messages.getString("SLViewer.RAM_required(JIT)_9"), ramJIT == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(ramJIT), Messages.getString("SLViewer.bytes_14") };			
			return info;			
		}
		// A single jxe shows its own meta data instead of the jar summary.
		if (extension.equals(JXE_EXTENSION))
			return getSegmentInfo(0);
		long agSize = Math.max(totalSize, firstSegmentFile.getLocation().toFile().length());
		info = new Object[2][];
		info[0] = new Object[] { ImageManager.get("jar_obj.gif"), Messages.getString("SLViewer.File_Name_12"), name, Messages.getString("SLViewer.Type__jar_archive_13") };
		info[1] = new Object[] { null, Messages.getString("SLViewer.Total_Size_3"), agSize == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(agSize), Messages.getString("SLViewer.bytes_14") };			
		return info;
	}

	/**
	 * Returns the associated alerts for this SmartLinkerOutput object.
	 */
	public Object[][] getAlerts() {
		// Each check adds at most one alert. A null or missing log file, output, reftree or first
		// stats file each produces its own row.
		ArrayList alerts = new ArrayList();
		if (logFile == null)
			alerts.add(getLogAlert());
		else if (!logFile.exists())
			alerts.add(getLogAlert());
		if (isObfuscate())
			alerts.add(new Object[] { ImageManager.get("error_obj.gif"), Messages.getString("SLViewer.Obfuscation_detected_21"),Messages.getString("SLViewer.Viewer_does_not_support_this_option._Do_not_use___-obfusctate__._22")});
		if (archiveFiles == null)
			alerts.add(getOutputAlert());
		else if (!((IFile)archiveFiles.get(0)).exists())
			alerts.add(getOutputAlert());	
		if (refTreeFile == null)
			alerts.add(getReftreeAlert());
		else if (!refTreeFile.exists())
			alerts.add(getReftreeAlert());	
		if (statsFiles == null)
			alerts.add(getStatsAlert());
		else if (!((IFile)statsFiles.get(0)).exists())
			alerts.add(getStatsAlert());
			
		// null, not an empty array, signals that there is nothing to report.
		if (alerts.size() == 0)
			return null;

		// ok convert them all to an array.
		Object[][] l = new Object[alerts.size()][];
		for (int i = 0; i < alerts.size(); i++)
			l[i] = (Object[]) alerts.get(i);
		return l;
	}

	private static final String BUILDDATE = "buildDate";
	/**
	 * Returns the segment info for the specified segment idx.
	 * This needs to read the meta data in the jxe file. 
	 */
	public Object[][] getSegmentInfo(int idx) {
		Object[][] info = null;
		try {
			try {
				if (archiveFiles != null) {
					IFile f = (IFile)archiveFiles.get(idx);
					File segmentFile = f.getLocation().toFile();
					if (segmentFile.exists()) {
						long size = segmentFile.length();
						// the file exists, is a real segment file but might be corrupt.
						// read stuff from the jxe directly.
						FileInputStream is = new FileInputStream(segmentFile);
						JxeInfo jxeInfo = new JxeInfo(is);
						// The inserts at index 0, 1 and 2 below rely on jxeName being handled
						// before the RAM keys. In that case two rows already exist when index 2 is
						// used.
						String[][] meta = jxeInfo.getJxeMetaInfo();
						Properties metaInfo = new Properties();
						for (int i = 0; i < meta.length; i++)
							metaInfo.setProperty(meta[i][0], meta[i][1]);
						String[][] props = Sorter.sort(metaInfo);
						ArrayList infos = new ArrayList();
						for (int i = 0; i < props.length; i++) {
							if (props[i][0].equals("jxeName")) {
								String jxeName = props[i][1];
								// The file name and total size always take the first two rows. Any
								// buildDate row appended earlier is pushed down behind them.
								infos.add(0, new Object[] { ImageManager.get("jxe_obj.gif"), Messages.getString("SLViewer.File_Name_33"), jxeName, Messages.getString("SLViewer.jxe_archive_34") });
								infos.add(1, new Object[] {null, Messages.getString("SLViewer.Total_Size_3"), size == -1 ? Messages.getString("SLViewer.N/A_4") : Long.toString(size), Messages.getString("SLViewer.bytes_14") });			
								
							} else if (props[i][0].equals("ramClassSize")) {
								// If jxeName has not been seen yet, this insert at index 2 throws.
								// The exception is logged and null is returned.
								infos.add(2, new Object[] {null, Messages.getString("SLViewer.RAM_required(no_JIT)_38"), props[i][1], Messages.getString("SLViewer.bytes_14")} );			
							} else if (props[i][0].equals("ramClassSizeJit")) {
								// Inserted at the same index as the no-JIT row, so the JIT row
								// ends up above it.
								infos.add(2, new Object[] {null, Messages.getString("SLViewer.RAM_required(JIT)_40"), props[i][1], Messages.getString("SLViewer.bytes_14")} );			
							} else if (props[i][0].equals(BUILDDATE)) {
								String date = props[i][1];
								try {
									// The value before the first space is read as milliseconds
									// since the epoch. If there is no space or the number does not
									// parse, the raw text is shown as is.
									int spaceIndex = date.indexOf(' ');
									String dateS = date.substring(0, spaceIndex);
									Date d = new Date(Long.parseLong(dateS));
									dateS = DateFormat.getDateTimeInstance().format(d);
									date = dateS;
								} catch (Exception e) {
									// ignore -- oh well.
								}
								// Unlike the named rows above, these rows have only three cells
								// and no unit column.
								infos.add(new Object[] {null, BUILDDATE, date });			
							} else {
								infos.add(new Object[] {null, props[i][0], props[i][1] });			
							}
						}
						info = new Object[infos.size()][2];
						for (int i = 0; i < infos.size(); i++)
							info[i] = (Object[])infos.get(i);
						return info;
					}					
				}
			} catch (Exception e) {
				J9Plugin.log(e);
			}
		} catch (Throwable t) {}
		return info;
		
	}
	
	/**
	 * Returns the first (initial) segment value for this output object.
	 */
	public int getInitialSegment() {
		return segment;
	}
	
	/**
	 * Returns if this output was obfuscated.
	 */
	public boolean isObfuscate() {
		return obfuscate;
	}
	
	/**
	 * Sets the obfuscation flag for this output.
	 */
	public void setObfuscate(boolean obfuscate) {
		this.obfuscate = obfuscate;
	}

	/**
	 * Returns whether this output contains only output or not.
	 */
	public boolean isOnlyOutput() {
		// True when none of the side files were found or registered, only the archive itself.
		return ((logFile == null) && (refTreeFile == null) && (statsFiles == null));
	}
	
	
	public Object[][] getEmptyTreeAlert() {
		return new Object[][] { { ImageManager.get("warning_obj.gif"), Messages.getString("SLViewer.Some_information_is_not_available_42"), Messages.getString("SLViewer.files_may_be_corrupt,_empty_or_incompatible._43")}};		
	}
	
	private Object[] getLogAlert() {
		return new Object[] { ImageManager.get("error_obj.gif"), Messages.getString("SLViewer.file_.log_not_found_19")};
	}
	
	private Object[] getReftreeAlert() {
		return new Object[] { ImageManager.get("info_obj.gif"), Messages.getString("SLViewer.File_.reftree_not_found_25"), Messages.getString("SLViewer.Use_option___-reftree___in_your_.jxeLinkOptions_file_26")};
	}
	
	
	private Object[] getOutputAlert() {
		return new Object[] { ImageManager.get("warning_obj.gif"), Messages.getString("SLViewer.No_output_file_(jxe,_jar)_found_23")};
	}
	
	private Object[] getStatsAlert() {
		return new Object[] { ImageManager.get("info_obj.gif"), Messages.getString("SLViewer.File(s)_.jxeStats_not_found_29"), Messages.getString("SLViewer.Use_option___-stats___in_your_.jxeLinkOptions_file_30")};
	}
}
