package com.ibm.ive.analyzer.jxe;

/**
 * A method of a jxe as its analyzer info file lists it: where its code starts in the jxe, its
 * class, name and signature (in the class file form, e.g. (ILjava/lang/String;)V).
 */
public class JxeMethod {

	/** The offset of the method's code in the jxe. */
	public int offset;
	private String className;
	private String methodName;
	private String rawSignature;

	public JxeMethod(int offset, String className, String methodName, String rawSignature) {
		this.offset = offset;
		this.className = className;
		this.methodName = methodName;
		this.rawSignature = rawSignature;
	}

	public String getClassName() {
		return className;
	}

	public String getMethodName() {
		return methodName;
	}

	public String getRawSignature() {
		return rawSignature;
	}

	/** The parameter types as source would show them, e.g. (int, java.lang.String). */
	public String getFormattedSignature() {
		StringBuffer sb = new StringBuffer("("); //$NON-NLS-1$
		int end = rawSignature.indexOf(')');
		// Without '(' the index is -1, so i is 0, the loop never runs and "()" is returned.
		int i = rawSignature.indexOf('(') + 1;
		boolean first = true;
		// Example: "(I[Ljava/lang/String;)V" gives "(int, java.lang.String[])"; the return type is
		// not shown.
		while (i > 0 && i < end) {
			int dims = 0;
			// Each '[' adds one array dimension, e.g. "[[I" gives int[][].
			while (rawSignature.charAt(i) == '[') {
				dims++;
				i++;
			}
			String type;
			char c = rawSignature.charAt(i);
			if (c == 'L') {
				int semi = rawSignature.indexOf(';', i);
				// An object type runs from L to ';' with slashes made dots, e.g.
				// "Ljava/lang/String;" gives java.lang.String.
				type = rawSignature.substring(i + 1, semi).replace('/', '.');
				i = semi + 1;
			} else {
				type = primitive(c);
				i++;
			}
			if (!first)
				sb.append(", "); //$NON-NLS-1$
			sb.append(type);
			for (int d = 0; d < dims; d++)
				sb.append("[]"); //$NON-NLS-1$
			first = false;
		}
		return sb.append(')').toString();
	}

	private static String primitive(char c) {
		switch (c) {
			case 'Z' : return "boolean"; //$NON-NLS-1$
			case 'B' : return "byte"; //$NON-NLS-1$
			case 'C' : return "char"; //$NON-NLS-1$
			case 'S' : return "short"; //$NON-NLS-1$
			case 'I' : return "int"; //$NON-NLS-1$
			case 'J' : return "long"; //$NON-NLS-1$
			case 'F' : return "float"; //$NON-NLS-1$
			case 'D' : return "double"; //$NON-NLS-1$
			// Any other letter, 'V' included, is shown as void.
			default : return "void"; //$NON-NLS-1$
		}
	}

	public String toString() {
		return className + '.' + methodName + getFormattedSignature();
	}
}
