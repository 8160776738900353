package com.ibm.ive.jxe.builder;

import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;

/**
 * Collects the smart linker's messages from the Ant log of the jxelink task: the lines that
 * start with "error" are its errors, those that start with "warning" its warnings (any case).
 */
public class SmartlinkerBuildListener implements BuildListener, ISmartlinkerBuildListener {

	private List fErrors= new ArrayList();
	private List fWarnings= new ArrayList();

	public void messageLogged(BuildEvent event) {
		String message= event.getMessage();
		if (message == null) {
			return;
		}
		// Leading blanks are ignored and any case matches, so "  Error: x" is an error; the
		// message is kept untrimmed.
		String lower= message.trim().toLowerCase();
		if (lower.startsWith("error")) { //$NON-NLS-1$
			fErrors.add(message);
		} else if (lower.startsWith("warning")) { //$NON-NLS-1$
			fWarnings.add(message);
		}
	}

	public boolean gotErrors() {
		return !fErrors.isEmpty();
	}

	public boolean gotWarnings() {
		return !fWarnings.isEmpty();
	}

	public List getErrorMessages() {
		// The live lists are returned; they keep growing as more messages arrive.
		return fErrors;
	}

	public List getWarningMessages() {
		return fWarnings;
	}

	/**
	 * Only messageLogged is needed; the other events are ignored.
	 */
	public void buildStarted(BuildEvent event) {
	}

	public void buildFinished(BuildEvent event) {
	}

	public void targetStarted(BuildEvent event) {
	}

	public void targetFinished(BuildEvent event) {
	}

	public void taskStarted(BuildEvent event) {
	}

	public void taskFinished(BuildEvent event) {
	}
}
