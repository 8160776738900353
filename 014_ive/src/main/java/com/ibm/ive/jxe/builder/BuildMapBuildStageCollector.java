package com.ibm.ive.jxe.builder;

public class BuildMapBuildStageCollector extends AbstractBuildStageCollector {

	/**
	 * Appended to a base output name to form the prerequisite name shared by the map stage and the
	 * smartlinker options.
	 */
	public static final String PREREQ_SUFFIX = "-prereq"; //$NON-NLS-1$
	public static final String DEFAULT_MAP_DIR = "maps";	 //$NON-NLS-1$
	
	private String fPrereqName;
	private String fMapDir;
	private String fClasspath;	
	
	/**
	 * Default constructor.
	 */
	public BuildMapBuildStageCollector() {
		super();
	}
	
	/**
	 * Returns the classpath.
	 * @return String
	 */
	public String getClasspath() {
		return fClasspath;
	}

	/**
	 * Returns the mapDir.
	 * @return String
	 */
	public String getMapDir() {
		// Null falls back to the default directory; an empty string does not.
		return fMapDir != null ? fMapDir : DEFAULT_MAP_DIR;
	}
	
	public String getPrereqName() {
		return fPrereqName;
	}

	/**
	 * Sets the classpath.
	 * @param classpath The classpath to set
	 */
	public void setClasspath(String classpath) {
		this.fClasspath = classpath;
	}

	/**
	 * Sets the mapDir.
	 * @param mapDir The mapDir to set
	 */
	public void setMapDir(String mapDir) {
		this.fMapDir = mapDir;
	}
	
	public void setPrereqName(String prereq) {
		fPrereqName = prereq;
	}

}
