package com.ibm.ive.midp.gui.util;

import com.ibm.ive.j9.J9Plugin;

import java.util.Iterator;
import java.util.List;

import org.eclipse.jdt.core.IBuffer;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaModelStatusConstants;
import org.eclipse.jdt.core.IMember;
import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.IOpenable;
import org.eclipse.jdt.core.IParent;
import org.eclipse.jdt.core.ISourceReference;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jdt.core.dom.AST;
import org.eclipse.jdt.core.dom.ASTNode;
import org.eclipse.jdt.core.dom.Block;
import org.eclipse.jdt.core.dom.CompilationUnit;
import org.eclipse.jdt.core.dom.MethodDeclaration;
import org.eclipse.jdt.core.dom.Name;
import org.eclipse.jdt.core.dom.QualifiedName;
import org.eclipse.jdt.core.dom.SimpleName;
import org.eclipse.jdt.core.dom.SingleVariableDeclaration;
import org.eclipse.jdt.core.dom.TypeDeclaration;
import org.eclipse.jface.text.ITextViewer;
import org.eclipse.jface.text.source.ISourceViewer;
import org.eclipse.jface.util.Assert;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;

/**
 * A class to hold various utility methods that make use of the Java AST
 * 
 */
public final class ASTUtils {

	protected StyledText styledText;
	protected ISourceViewer sourceViewer;

	public ASTUtils(ISourceViewer sourceViewer) {
		this.sourceViewer = sourceViewer;
		this.styledText = sourceViewer.getTextWidget();
	}

	/**
	 * Finds the body of the specified method in the given AST. Returns null if
	 * the method does not exist.
	 * 
	 * @param ast
	 *            the AST that contains the method specified
	 * @param method
	 *            the method to be found
	 * 
	 * @return the method body
	 */
	public static Block findMethodBlock(AST ast, IMethod method) {
		Assert.isNotNull(ast);
		Assert.isNotNull(method);

		IType type = method.getDeclaringType();
		Block block = null;
		TypeDeclaration typeDec = findTypeDeclaration(ast, type);
		if (typeDec != null)
			block = findMethodBlock(ast, typeDec, method);

		return block;
	}

	/**
	 * Finds the body of the specified method in the given type declaration.
	 * 
	 * @param ast
	 *            the AST that contains the type specified
	 * @param type
	 *            a type declaration in the AST
	 * @param method
	 *            the method to be found
	 * @return the method body
	 */
	public static Block findMethodBlock(AST ast, TypeDeclaration type, IMethod method) {
		Block block = null;
		MethodDeclaration methods[] = type.getMethods();
		for (int i = 0; i < methods.length; i++) {
			if (methodsMatch(methods[i], method)) {
				block = methods[i].getBody();
				break;
			}
		}
		return block;
	}

	/**
	 * Indicates whether two methods are the same.
	 * 
	 * @param domMethod
	 *            method from an AST node
	 * @param coreMethod
	 *            method from the core model
	 * 
	 * @return true if the method names and parameter types are the same, false if they are not
	 */
	public static boolean methodsMatch(MethodDeclaration domMethod, IMethod coreMethod) {
		// Names are compared first, then the parameter types as written in the source.
		if (!domMethod.getName().getIdentifier().equals(coreMethod.getElementName()))
			return false;
		List params = domMethod.parameters();
		String[] types = coreMethod.getParameterTypes();
		if (params.size() != types.length)
			return false;
		for (int i = 0; i < types.length; i++) {
			SingleVariableDeclaration param = (SingleVariableDeclaration) params.get(i);
			StringBuffer typeName = new StringBuffer(param.getType().toString());
			for (int d = 0; d < param.getExtraDimensions(); d++)
				typeName.append("[]");
			if (!Signature.createTypeSignature(typeName.toString(), false).equals(types[i]))
				return false;
		}
		return true;
	}

	/**
	 * Finds the specified type in the given AST. Returns null if the type does
	 * not exist.
	 * 
	 * @param ast
	 *            the AST that contains the type specified
	 * @param type
	 *            the type to be found
	 * 
	 * @return the type
	 */
	public static TypeDeclaration findTypeDeclaration(AST ast, IType type) {
		Assert.isNotNull(ast);
		Assert.isNotNull(type);

		TypeDeclaration typeDec = null;

		// The compilation unit is parsed again on every call, and the given AST is not used to
		// search.
		CompilationUnit unit =
			AST.parseCompilationUnit(type.getCompilationUnit(), false);
		String typeName = type.getElementName();
		// Only top-level types are searched, so a nested type is not found and null is returned.
		for (Iterator iter = unit.types().iterator(); iter.hasNext();) {
			TypeDeclaration element = (TypeDeclaration) iter.next();
			if (element.getName().getIdentifier().equals(typeName)) {
				typeDec = element;
				break;
			}
		}
		return typeDec;
	}

	public static boolean containsMalformedNodes(ASTNode node) {
		MalformationVisitor visitor = new MalformationVisitor();
		node.accept(visitor);
		return visitor.isMalformed();
	}
	
	/**
	 * Reorders a node in the source
	 */
	public SourceChangeTracker reorderNode(ISourceReference sourceReference, ASTNode before, ASTNode node) {
		return reorderNode(sourceReference, null, before, node);
	}
	
	public SourceChangeTracker reorderNode(
		ISourceReference sourceReference,
		SourceChangeTracker tracker,
		ASTNode before,
		ASTNode node) {
		if (tracker == null) {
			tracker = new SourceChangeTracker();
		}
			
		// Removal must come first so the tracker already holds the negative shift when the
		// insertion offset is translated.
		removeFromSource(sourceReference, tracker, node);
		return addToSource(sourceReference, tracker, before, node, true);
	}
	
	/**
	 * Removes a node from the source.
	 */
	public SourceChangeTracker removeFromSource(ISourceReference sourceReference, ASTNode node) {
		return removeFromSource(sourceReference, null, node);
	}

	public SourceChangeTracker removeFromSource(
		ISourceReference sourceReference,
		SourceChangeTracker tracker,
		ASTNode node) {
		Assert.isNotNull(sourceReference);
		Assert.isNotNull(node);

		if (tracker == null) {
			tracker = new SourceChangeTracker();
		}

		try {
			// Read, edit and buffer write form one step per source reference, so another edit on
			// the same object cannot slip in between them.
			synchronized (sourceReference) {
				String source = getSource(sourceReference);
				int unitOffset = sourceReference.getSourceRange().getOffset();
				int unitLength = sourceReference.getSourceRange().getLength();
	
				// Positions are relative to the start of the source reference, so an AST offset of
				// 120 in a member starting at 100 becomes 20 in the member's own source.
				int nodeOffset = node.getStartPosition() - unitOffset;
				int nodeLength = node.getLength();
	
				// Whitespace after the node is measured at its shifted position, so the gap left
				// behind is deleted along with the node.
				int whitespace =
					capturePostWhitespace(
						source,
						tracker.getOffsetChange(nodeOffset + nodeLength))
						.length();
	
				StringBuffer newSource =
					new StringBuffer(source);
				newSource.delete(
					tracker.getOffsetChange(nodeOffset),
					tracker.getOffsetChange(nodeOffset) + nodeLength + whitespace);
	
				ICompilationUnit unit = getCompilationUnit(sourceReference);
				updateBuffer(
					unit.getBuffer(),
					unitOffset,
					unitLength,
					newSource.toString());
	
				// The change is recorded at the unshifted offset; the tracker adds earlier shifts
				// itself when later edits ask for positions.
				tracker.addChangeOffset(nodeOffset, -1 * (nodeLength + whitespace));
			}
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		return tracker;
	}

	/**
	 * Adds a node to the source 
	 */
	public SourceChangeTracker addToSource(ISourceReference sourceReference, ASTNode reference, ASTNode node, boolean before) {
		return addToSource(sourceReference, null, reference, node, before);		
	}
	
	/**
	 * Adds a node to the source
	 */
	public SourceChangeTracker addToSource(
		ISourceReference sourceReference,
		SourceChangeTracker tracker,
		ASTNode reference,
		ASTNode node,
		boolean before) {
		Assert.isNotNull(sourceReference);
		Assert.isNotNull(reference);
		Assert.isNotNull(node);

		if (tracker == null) {
			tracker = new SourceChangeTracker();
		}

		try {
			synchronized (sourceReference) {
				String source = getSource(sourceReference);
				int unitOffset = sourceReference.getSourceRange().getOffset();
				int unitLength = sourceReference.getSourceRange().getLength();
	
				// need this to be different based on whether we're going before or after the reference
				int nodeOffset;
				int whitespaceOffset;
				if (before) {
					nodeOffset = reference.getStartPosition() - unitOffset;
					whitespaceOffset = nodeOffset;
				}
				else {
					nodeOffset = (reference.getStartPosition() + reference.getLength()) - unitOffset;
					whitespaceOffset = reference.getStartPosition() - unitOffset;
				}
				String whitespace = capturePreviousWhitespace(source, whitespaceOffset);
	
				StringBuffer newSource = new StringBuffer(source);
				String insertString;
				// The captured indentation trails the node when inserting before and leads it when
				// inserting after, so both keep the reference's layout.
				if (before) {
					insertString = new StringBuffer(node.toString()).append(whitespace).toString();	
				}
				else {
					insertString = new StringBuffer(whitespace).append(node.toString()).toString();
				}
				
				newSource.insert(tracker.getOffsetChange(nodeOffset), insertString); 
	
				ICompilationUnit unit = getCompilationUnit(sourceReference);
				updateBuffer(
					unit.getBuffer(),
					unitOffset,
					unitLength,
					newSource.toString());
	
				// The recorded length includes the copied whitespace, matching exactly what was
				// inserted.
				tracker.addChangeOffset(nodeOffset, insertString.length());			
			}
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		return tracker;
	}
	
	/**
	 * Updates a node in the source
	 */
	public SourceChangeTracker updateSource(ISourceReference sourceReference, ASTNode node) {
		return updateSource(sourceReference, null, node, node);
	}

	public SourceChangeTracker updateSource(ISourceReference sourceReference, ASTNode original, ASTNode update) {
		return updateSource(sourceReference, null, original, update);
	}

	public SourceChangeTracker updateSource(
		ISourceReference sourceReference,
		SourceChangeTracker tracker,
		ASTNode original,
		ASTNode update) {
		Assert.isNotNull(sourceReference);
		Assert.isNotNull(original);
		Assert.isNotNull(update);
		// getCompilationUnit only handles these two kinds, and any other source reference would
		// fail its cast.
		Assert.isTrue(sourceReference instanceof IMember || sourceReference instanceof ICompilationUnit);

		if (tracker == null) {
			tracker = new SourceChangeTracker();
		}

		try {
			synchronized (sourceReference) {
				String source = getSource(sourceReference);
				int unitOffset = sourceReference.getSourceRange().getOffset();
				int unitLength = sourceReference.getSourceRange().getLength();
	
				int nodeOffset = original.getStartPosition() - unitOffset;
				int nodeLength = original.getLength();
				
				StringBuffer newSource = new StringBuffer(source);
				// The delete length goes through the tracker so edits already made inside the
				// original node are removed too.
				newSource.delete(
					tracker.getOffsetChange(nodeOffset),
					tracker.getOffsetChange(nodeOffset)
						+ tracker.getLengthChange(nodeOffset, nodeLength));
				newSource.insert(tracker.getOffsetChange(nodeOffset), update.toString());
	
				ICompilationUnit unit = getCompilationUnit(sourceReference);
				updateBuffer(
					unit.getBuffer(),
					unitOffset,
					unitLength,
					newSource.toString());
	
				// A zero difference is not recorded, since addChangeOffset ignores zero lengths.
				tracker.addChangeOffset(
					nodeOffset,
					update.toString().length() - tracker.getLengthChange(nodeOffset, nodeLength));
			}
		} catch (JavaModelException e) {
			J9Plugin.log(e);
		}
		return tracker;
	}
	
	// retries until the source can be read
	protected static String getSource(ISourceReference sourceReference) throws JavaModelException {
		String source = null;		
		// This retries every 100 ms, at most 50 times, while getSource throws an unchecked exception
		// or returns null (a range read before the next reconcile reads as null); a model exception
		// is passed on, and so is a source that stays unreadable.
		for (int tries = 0; source == null; tries++) {
			try {
				source = sourceReference.getSource();
			} catch (JavaModelException e) {
				throw e;
			} catch (Exception e) {
				// retried below
			}
			if (source == null) {
				if (tries == 50)
					throw new JavaModelException(new IllegalStateException(), IJavaModelStatusConstants.ELEMENT_DOES_NOT_EXIST);
				try {
					Thread.sleep(100);  // wait 100 ms
				} catch (InterruptedException ie) {
					// continue
				}
			}
		}
		return source;
	}
		
	/**
	 * Finds an equivalent method from the list of methods that are on the type but not attached
	 */
	public static IMethod findMethod(IMethod method, IType type) throws JavaModelException {
		IMethod m[] = type.getMethods();
		for (int i = 0; i < m.length; i++) {
			// The element from the type's own list is returned if one is equal; if not, the
			// argument comes back unchanged.
			if (m[i].equals(method)) {
				method = m[i];
				break;
			}
		}
		return method;
	}

	public static ICompilationUnit getCompilationUnit(ISourceReference sourceReference) {
		ICompilationUnit unit = null;
		if (sourceReference instanceof ICompilationUnit) {
			unit = (ICompilationUnit) sourceReference;
		} else {
			unit = ((IMember) sourceReference).getCompilationUnit();
		}
		return unit;
	}
	
	private void updateBuffer(
		final IBuffer iBuffer,
		final int offset,
		final int replaceLength,
		final String contents) {

		// save the current caret
		int viewerOffset = sourceViewer.getVisibleRegion().getOffset();		
		final int caret = viewerOffset + styledText.getCaretOffset();
		
		final StringBuffer buffer = new StringBuffer(iBuffer.getContents());

		// The buffer is changed on the UI thread and the caller waits, so the tracker is updated
		// only after the text has changed.
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				try {
					// don't redraw the text while this is going on
					styledText.setRedraw(false);
					// The buffer is copied before the UI call, and only the range from offset to
					// offset plus replaceLength is replaced.
					buffer.replace(offset, offset + replaceLength, contents);
					iBuffer.setContents(buffer.toString());
					
					// set the old caret offset, and make sure the text is revealed
					styledText.setCaretOffset(caret);
					sourceViewer.revealRange(caret, 1);
				} catch (Exception e) {
					// log any failure while editing and continue
					J9Plugin.log(e);
				} finally {
					// redraw.
					styledText.setRedraw(true);
				}
			}
		});
	}

	public static IJavaElement findNext(IParent parent, IJavaElement element) throws JavaModelException {
		IJavaElement next = null;
		IJavaElement[] children = parent.getChildren();
		for (int i = 0; i < children.length; i++) {
			if (children[i].equals(element)) {
				// The last child has no next sibling, so null is returned, and also when the
				// element is not a child.
				if (i != (children.length - 1)) {
					next = children[i + 1];
				}
				break;
			}
		}
		return next;
	}

	private static String capturePreviousWhitespace(String source, int offset) {
		StringBuffer whitespace = new StringBuffer();
		char c;
		// This scans backwards from just before offset and stops at index 0 or at the first
		// non-whitespace character; reversing restores the source order.
		while ((offset > 0) && (Character.isWhitespace(c = source.charAt(--offset))))
			whitespace.append(c);
		
		return whitespace.reverse().toString();
	}

	private static String capturePostWhitespace(String source, int offset) {
		StringBuffer whitespace = new StringBuffer();
		char c;
		// This scans forward from offset up to the end of the source.
		while ((offset < source.length()) && ((Character.isWhitespace(c = source.charAt(offset++)))))
			whitespace.append(c);
		
		return whitespace.toString();		
	}
	
	public static SimpleName getSimpleName(Name name) {
		SimpleName simpleName = null;
		if (name.getNodeType() == ASTNode.SIMPLE_NAME) {
			simpleName = (SimpleName) name;
		}
		else {
			// Any name that is not simple is assumed to be a QualifiedName, and its last segment
			// is returned.
			simpleName = ((QualifiedName) name).getName();
		}		
		return simpleName;
	}

}
