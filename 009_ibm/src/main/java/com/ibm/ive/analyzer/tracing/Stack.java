package com.ibm.ive.analyzer.tracing;

/**
 * A growable array-backed stack. stackPointer is the index of the top element, and -1 means empty.
 */
public class Stack {
	protected Object[] stack;
	protected int stackPointer = -1;
	
	protected static final int initialSize = 5;
	protected static final int growSize = 5;

	public Stack () {
		stack = new Object[initialSize];
	}
	
	/**
	 * An initial size of 0 makes the first push grow the array by 5. A negative size throws.
	 */
	public Stack (int initialSize) {
		stack = new Object[initialSize];
	}

	/** 
	 * Clear the contents of this stack.
	 */
	public void clear() {
		// Old references stay in the array until overwritten, so cleared frames are not released
		// for garbage collection.
		stackPointer = -1;
	}
	
	/** 
	 * True if the stack is empty.
	 * @return boolean
	 */
	public boolean empty() {
		if (stackPointer < 0)
			return true;
		else
			return false;
	}

	/** 
	 * Return the depth of the stack.
	 * 
	 * @return int  The number of items on the stack
	 */
	public int getDepth() {
		return stackPointer + 1;
	}

	/** 
	 * Increase the size of the current stack.
	 */
	protected void grow() {
		// The array grows linearly by 5 slots at a time. Pushing n items costs O(n²) copying in
		// total.
		Object newStack[] = new Object[stack.length + growSize];
		
		System.arraycopy(stack, 0, newStack, 0, stack.length);
		stack = newStack;
	}

	
	/** 
	 * Return the frame on the top of the stack frame.  If the stack is empty,
	 * then return null.
	 * 
	 * @return Object  The frame on the top of the stack or null if empty
	 */
	public Object peek() {
		if (stackPointer >= 0)
			return stack[stackPointer];
		else
			return null;
	}
	
	/** 
	 * Return the frame on the top of the stack frame and remove it from the stack.  
	 * If the stack is empty, then return null.
	 * 
	 * @return Object  The frame on the top of the stack or null if empty
	 */
	public Object pop() {
		if (stackPointer < 0)
			return null;
		else
			return stack[stackPointer--];
	}
	
	public void push(Object stackFrame) {
		if (stackPointer + 1 == stack.length)
			grow();
		
		stack[++stackPointer] = stackFrame;
	}
	
	public String toString() {
		StringBuffer buff = new StringBuffer();

		buff.append("Stack(");
		buff.append(stackPointer + 1);
		buff.append(") ");
		for (int i = 0; i <= stackPointer; i++)
			buff.append(stack[i].toString());
		return buff.toString();
	}

}
