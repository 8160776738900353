package com.ibm.ive.analyzer.ui.model;

import com.ibm.ive.analyzer.ui.analyzer.ThreadRenderer;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Node in the tree of thread rows; the root has no renderer, and each node's height is one thread
 * row plus the heights of its children when expanded.
 */
public class ThreadNamesNode {
		ThreadNamesNode parent;
		// children are of type ThreadNamesNode
		Vector children;
		boolean childrenAreExpanded;
		int depth;
		ThreadRenderer threadRenderer;

	/**
	 * Constructor for Root of ThreadNamesNode tree
	 */
	public ThreadNamesNode() {
		super();
		children = new Vector();
		childrenAreExpanded = false;
		depth = 0;
	}
	
	/**
	 * Constructor for a ThreadNamesNode
	 * @param aThreadRenderer
	 */
	public ThreadNamesNode(ThreadRenderer aThreadRenderer) {
		super();
		children = new Vector();
		childrenAreExpanded = false;
		depth = 0;
		threadRenderer = aThreadRenderer;
	}

	/**
	 * Method addChild
	 * @param child
	 */
	public void addChild(ThreadNamesNode child) {
		// Parent and depth are set before insertion; setDepth also renumbers the whole subtree
		// under the child.
		child.setParent(this);
		child.setDepth(getDepth() + 1);
		children.addElement(child);
	}
	
	public void addChild(ThreadNamesNode child, int index) {
		child.setParent(this);
		child.setDepth(getDepth() + 1);
		children.insertElementAt(child, index);
	}	
	
	/**
	 * Method addLeafChildrenTo adds to 'collection' all children which are leaf nodes
	 * @param collection
	 */
	public void addLeafChildrenTo(Vector collection) {
		// A node with no children counts as a leaf and adds itself, so calling this on a leaf
		// yields just that node.
		if (children.size() == 0) {
			collection.addElement(this);
		} else {
			Enumeration threads = children.elements();
			while (threads.hasMoreElements()) {
				ThreadNamesNode nextChild = (ThreadNamesNode) threads.nextElement();
				nextChild.addLeafChildrenTo(collection);
			}
		}
	}
	
	/**
	 * Method addToDisplayedChildrenList
	 * @param displayedChildren
	 */
	private void addToDisplayedChildrenList(Vector displayedChildren) {
		// The node itself is always listed; its children only when it is expanded, giving the
		// visible rows in display order.
		displayedChildren.addElement(this);
		if (childrenAreExpanded) {
			Enumeration nodes = children.elements();
			while (nodes.hasMoreElements()) {
				ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
				nextChild.addToDisplayedChildrenList(displayedChildren);
			}
		}
	}

	/**
	 * Method addToDisplayedRenderersList
	 * @param displayedRenderers
	 */
	private void addToDisplayedRenderersList(Vector displayedRenderers) {
		displayedRenderers.addElement(getThreadRenderer());
		if (childrenAreExpanded) {
			Enumeration nodes = children.elements();
			while (nodes.hasMoreElements()) {
				ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
				nextChild.addToDisplayedRenderersList(displayedRenderers);
			}
		}
	}
	
	/**
	 * Method closeChildren closes the children of this node
	 */
	public void closeChildren() {
		// Only this node and its direct children are collapsed; deeper descendants keep their
		// expanded flag.
		Enumeration nodes = children.elements();
		setChildrenAreExpanded(false);
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			nextChild.setChildrenAreExpanded(false);
		}
	}

	/**
	 * Method contains returns true if the yValue is within the height of the current node
	 * @param yValue
	 * @return boolean
	 */
	public boolean contains(int yValue) {
		// yValue must already be relative to this node's top; negative values also count as
		// inside.
		if (yValue < getHeight())
			return true;
		else
			return false;
	}
	
	/**
	 * Deep copy that shares the renderers; addChild resets each copied child's depth from the
	 * copy's depth.
	 */
	public ThreadNamesNode copy() {
		ThreadNamesNode returnObject = new ThreadNamesNode(getThreadRenderer());
		returnObject.setDepth(getDepth()); 
		returnObject.setChildrenAreExpanded(getChildrenAreExpanded()); 
		for (int i = 0; i < children.size(); i++) {
			ThreadNamesNode nextChild = (ThreadNamesNode) children.elementAt(i);
			nextChild = nextChild.copy();
			nextChild.setParent(returnObject);	
			returnObject.addChild(nextChild);
		}
		return returnObject;
	}

	/**
	 * Method getAllChildKeyValues Returns a Hashtable of Integers of the key values
	 * of all descendants of this node.
	 * @return Hashtable
	 */
	public Hashtable getAllChildKeyValues() {
		Hashtable childKeyValues = new Hashtable();
		Enumeration nodes = getAllChildren().elements();
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			// Every descendant must have a renderer, since the key value is read from it.
			Integer nextChildKeyValueInteger = new Integer(nextChild.getThreadRenderer().getKeyValue());
			childKeyValues.put(nextChildKeyValueInteger, nextChildKeyValueInteger);
		}
		return childKeyValues;
	}

	/**
	 * Method getAllChildren Returns a vector containing all descendants of this node
	 * @return Vector containing Children
	 */
	public Vector getAllChildren() {
		Vector returnedChildren = new Vector();
		Enumeration nodes = children.elements();
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			returnedChildren.addElement(nextChild);
			Vector theNextChildsCompositeChildren = nextChild.getAllChildren();
			Enumeration compositeChildrenEnum = theNextChildsCompositeChildren.elements();
			while (compositeChildrenEnum.hasMoreElements()) {
				returnedChildren.addElement(compositeChildrenEnum.nextElement());
			}
		}
		return returnedChildren;
	}
	
	/**
	 * Method getAllCompositeChildren Returns a vector containing all
	 *  'Composite' descendants of this node	 
	 * @return Vector containing Composite Children
	 */
	public Vector getAllCompositeChildren() {
		// Descends only through composite children, so leaves and anything beneath a leaf are
		// skipped.
		Vector returnedChildren = new Vector();
		Enumeration nodes = children.elements();		
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			if (nextChild.isComposite()) {
				returnedChildren.addElement(nextChild);	
				Vector childCompositeChildren = nextChild.getAllCompositeChildren();
				Enumeration compositeChildrenEnum = childCompositeChildren.elements();
				while (compositeChildrenEnum.hasMoreElements()) {
					returnedChildren.addElement(compositeChildrenEnum.nextElement());
				}
			}
		}
		return returnedChildren;
		
	}

	/**
	 * Method getChildAt
	 * @param index
	 * @return ThreadNamesNode
	 */
	public ThreadNamesNode getChildAt(int index) {
		return (ThreadNamesNode) children.elementAt(index);
	}

	/**
	 * Method getChildIndex
	 * @param child
	 * @return int
	 */
	public int getChildIndex(ThreadNamesNode child) {
		return children.indexOf(child);
	}

	/**
	 * Method getChildren
	 * @return Vector
	 */
	public Vector getChildren() {
		return children;
	}
	
	/**
	 * Method getChildrenAreExpanded
	 * @return boolean
	 */
	public boolean getChildrenAreExpanded() {
		return childrenAreExpanded;
	}

	/**
	 * Method getChildrenAt
	 * @param indices
	 * @return Vector
	 */
	public Vector getChildrenAt(int[] indices) {
		Vector returnedChildren = new Vector();
		for (int i = 0; i < indices.length; i++) {
			returnedChildren.addElement(getChildAt(indices[i]));
		}
		return returnedChildren;
	}


	/**
	 * getChildrenHeight
	 * @return int
	 */
	public int getChildrenHeight() {
		int height = 0;
		Enumeration nodes = children.elements();
		// Collapsed nodes contribute no child height, even if their children are expanded.
		if (childrenAreExpanded) {
			while (nodes.hasMoreElements()) {
				ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
				height += nextChild.getHeight();
			}
		}
		return height;
	}
	
	/**
	 * Method getDepth
	 * @return int
	 */
	public int getDepth() {
		return depth;
	}

	/**
	 * Method getDisplayedChildren
	 * @return Vector
	 */
	public Vector getDisplayedChildren() {
		Vector returnVector = new Vector();
		Enumeration childrenEnum = children.elements();
		while (childrenEnum.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) childrenEnum.nextElement();
			nextChild.addToDisplayedChildrenList(returnVector);
		}
		return returnVector;
	}
	
	/**
	 * Method getDisplayedRenderers
	 * @return Vector
	 */
	public Vector getDisplayedRenderers() {
		Vector returnVector = new Vector();
		Enumeration childrenEnum = children.elements();
		while (childrenEnum.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) childrenEnum.nextElement();
			nextChild.addToDisplayedRenderersList(returnVector);
		}
		return returnVector;
	}
	
	
	/**
	 * Method getHeight returns the combined heights of this node and all of it's children which are currently expanded
	 * @return int
	 */
	/** The renderers to draw: those of the displayed nodes. */
	public Vector getThreadRenderers() {
		return getDisplayedRenderers();
	}

	public int getHeight() {
		// Needs a renderer, so calling this on the root throws.
		return threadRenderer.getAnalyzerSettings().getThreadHeight() + getChildrenHeight();
	}
	
	

	/**
	 * Method getIndexFor returns the index into the list of displayed node for aNode
	 * @param aNode
	 * @return int
	 */
	public int getIndexFor(ThreadNamesNode aNode) {
		// Index is within the visible rows below this node, or -1 when aNode is hidden or absent.
		Vector displayedThreads = getDisplayedChildren();
		return displayedThreads.indexOf(aNode);
	}

	/**
	 * Method getLeafChildren Returns a vector containing the children of this node which are leaf
	 * @return Vector containing Children
	 */
	public Vector getLeafChildren() {
		Vector returnedChildren = new Vector();
		Enumeration nodes = children.elements();
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			nextChild.addLeafChildrenTo(returnedChildren);
		}
		return returnedChildren;
	}

	/**
	 * Method getNodeFor
	 * @param yValue
	 * @return ThreadNamesNode
	 */
	private ThreadNamesNode getNodeFor(int yValue) {	
		// check this node
		if (yValue < threadRenderer.getAnalyzerSettings().getThreadHeight()) {
			return this;
		} else {
			yValue -= threadRenderer.getAnalyzerSettings().getThreadHeight();
		}
		// check the children of this node for a match
		Enumeration nodes = children.elements();
		// Children are searched regardless of expansion; callers reach here only through rows
		// whose height already reflects it.
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			if (nextChild.contains(yValue)) {
				return nextChild.getNodeFor(yValue);
			} else {
				yValue -= nextChild.getHeight();
			}
		}
		return null;	
	}
	
	/**
	 * Method getNodeFor
	 * @param yValue
	 * @param firstVisibleThread the index of the first visible thread 
	 * @return ThreadNamesNode
	 */
	public ThreadNamesNode getNodeFor(int yValue, int firstVisibleThread) {
		// yValue is measured from the first visible row; each skipped displayed node subtracts only
		// its own row height, since its expanded children follow it in the displayed list.
		Vector displayedChildren = getDisplayedChildren();
		for (int i = firstVisibleThread; i < displayedChildren.size(); i++) {
			ThreadNamesNode nextThread = (ThreadNamesNode) displayedChildren.elementAt(i);
			if (nextThread.contains(yValue))
				return nextThread.getNodeFor(yValue);
			else {
				yValue -= nextThread.getThreadRenderer().getAnalyzerSettings().getThreadHeight();
			}
		}
		// Null when yValue lies below every displayed row.
		return null;	
	}

	public ThreadNamesNode getParent() {
		return parent;
	}
			
	/**
	 * Method getThreadRenderer
	 * @return ThreadRenderer
	 */
	public ThreadRenderer getThreadRenderer() {
		return threadRenderer;
	}
	
		
	/**
	 * Method isComposite
	 * @return boolean
	 */
	public boolean isComposite() {
		if (children.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Method removeAllChildren
	 */
	public void removeAllChildren() {
		// Children are dropped without clearing their parent links.
		children = new Vector();
	}
	
		/**
	 * Method removeChild
	 * @param child
	 */
	public void removeChild(ThreadNamesNode child) {
		children.removeElement(child);
	}
	
	/**
	 * Method removeChildren
	 * @param children
	 */
	public void removeChildren(Vector children) {
		for (int i = 0; i < children.size(); i++) {
			removeChild((ThreadNamesNode) children.elementAt(i));
		}
	}

	/**
	 * Method setChildrenAreExpanded
	 * @param value
	 */
	public void setChildrenAreExpanded(boolean value) {
		childrenAreExpanded = value;
	}

	/**
	 * Method setDepth sets the depth at which this node should be displayed in the tree
	 * @param newDepth
	 */
	public void setDepth(int newDepth) {
		depth = newDepth;
		Enumeration nodes = children.elements();
		while (nodes.hasMoreElements()) {
			ThreadNamesNode nextChild = (ThreadNamesNode) nodes.nextElement();
			nextChild.setDepth(depth + 1);
		}
	}

	/**
	 * @param aNode
	 */
	public void setParent(ThreadNamesNode aNode) {
		parent = aNode;
	}

	/**
	 * Method setThreadRenderer
	 * @param aRenderer
	 */
	public void setThreadRenderer(ThreadRenderer aRenderer) {
		threadRenderer = aRenderer;
	}
	
	/**
	 * Method toggleChildrenAreExpanded
	 */
	public void toggleChildrenAreExpanded() {
		// Collapsing also collapses the direct children, so reopening shows them closed.
		childrenAreExpanded = !childrenAreExpanded;
		if (!childrenAreExpanded)	{
			closeChildren();
		}
	}
	
	public String toString() {
		if (getThreadRenderer() == null) {
			return "Root"; /*$NON-NLS-1$*/
		} else {
			return getThreadRenderer().toString();
		}
	}
}
