package com.ibm.ive.jxe.builder;

import com.ibm.ive.buildtool.instance.BuildScript;
import com.ibm.ive.buildtool.instance.BuildStageInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.core.runtime.CoreException;

/**
 * This class is used to collect information needed by the build stages in a linear chain.
 */
public class BuildCollector {
	
	/**
	 * Kept in step with collectors: entry n of stages is the stage id for entry n of collectors.
	 */
	private List stages = new ArrayList(5);
	private List collectors = new ArrayList(5); 

	/**
	 * Default constructor.
	 */
	public BuildCollector() {
		super();
	}

	/**
	 * Returns the number of collectors.
	 */
	public int getNumCollectors() {
		return collectors.size();
	}
	
	/**
	 * Adds a collector to the appropriate stage.
	 */
	public void addCollector(String stageID, Object collector) {
		collectors.add(collector);
		stages.add(stageID);
	}

	/**
	 * Populates the given script.
	 */
	public void populateScript(BuildScript script) throws CoreException {
		BuildStageInstance last = null;
		Iterator i = collectors.iterator();
		Iterator j = stages.iterator();
		// Each stage is created with the previous one as its only prerequisite, so stages run in
		// the order they were added.
		while (i.hasNext() && j.hasNext()) {
			Object collector = i.next();
			String id = (String)j.next();
			last = script.createBuildStage(id, last != null ? new BuildStageInstance[] {last} : null, collector);
		}
		// With no collectors no stage is created and the default target stays unchanged.
		if (last != null) {
			script.setDefaultTarget(last.getTargetName());
		}
		
	}

}
