package com.ibm.ive.midp.gui.util;

import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.ASTVisitor;

/**
 * Visits a subtree and records whether any node in it was flagged by the parser
 * as malformed (syntax errors the parser recovered from).
 */
public class MalformationVisitor extends ASTVisitor {

	private boolean fMalformed = false;

	/**
	 * Runs before the visit of every node reached, so one flagged node anywhere sets the flag;
	 * nothing clears it again.
	 */
	public void preVisit(ASTNode node) {
		if ((node.getFlags() & ASTNode.MALFORMED) != 0) {
			fMalformed = true;
		}
	}

	public boolean isMalformed() {
		return fMalformed;
	}
}
