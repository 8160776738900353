/*
 * Supplies the common base for each trace-control mode. It is a named analyzer element that allows
 * every output target by default and is not drawable. It counts as valid exactly when the
 * subclass's error list is empty.
 */
package com.ibm.ive.analyzer.ui.tracerules.model;

import com.ibm.ive.analyzer.ui.model.AnalyzerNamedElement;
import com.ibm.jface.old.IDomainModel;

import java.io.Serializable;
import java.util.Vector;

/**
 * Class for wrapping existing control settings sections.
 */
public abstract class ControlSettings
	extends AnalyzerNamedElement
	implements Serializable {

	/**
	 * Default transport type. Subclass constructors may overwrite it, as the advanced element does
	 * with 1.
	 */
	int traceTransportType = 3;

public ControlSettings(IDomainModel dm, String type, String name) {
	super(dm, type, name);
}

public boolean allowsWriteToFile() {
	return true;
}

public boolean allowsWriteToMemory() {
	return true;
}

public boolean allowsWriteToNetwork() {
	return true;
}

public boolean areDrawable() {
	return false;
}

public boolean areValid() {
	if (getErrorStrings().size() == 0)
		return true;
	return false;
}

public abstract Vector getErrorStrings();

/**
 * @return int
 */
public int getTraceTransportType() {
	return traceTransportType;
}

/**
 * Sets the inherited domain reference directly, with no other setup and no event.
 */
public void initializeTransientElements(IDomainModel domain) {
	fDomain = domain;
}

/**
 * @param type int
 */
public void setTraceTransportType(int type) {
	traceTransportType = type;
}
}
