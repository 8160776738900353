package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundleNativeCodeClause;
import com.ibm.ive.eccomm.bde.tooling.validation.IBundleModelMarker;
import com.ibm.ive.eccomm.bde.ui.tooling.BundleToolImages;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.IEditorInput;

/**
 * This class translates requests at the display level (SWT et al) to the level of the
 * classes providing bundle specific information
 */
public class NativeCodeClauseSectionInput {
	protected BundleManifestEditor fEditor;
	protected BundleNativeCodeClause fCodeClause;
	
	private static final Image fgPredefinedImage = BundleToolImages.get("com.ibm.ive.bundles.ui.attr_entry_obj.gif"); //$NON-NLS-1$
	private static final String fgDelimiter = ","; //$NON-NLS-1$

	/**
	 * Constructor.
	 */
	NativeCodeClauseSectionInput(BundleManifestEditor editor, BundleNativeCodeClause codeClause) {
		fEditor = editor;
		fCodeClause = codeClause;
	}
	
	BundleManifest getBundleManifest() {
		return fEditor.getBundleManifest();
	}
	
	protected BundleNativeCodeClause getCodeClause() {
		return fCodeClause;
	}
	public IEditorInput getEditorInput() {
		return fEditor.getEditorInput();
	}
	public int getMarkerSectionId() {
		// This is a fixed marker section id for native code clauses, matching the markerSectionId
		// used by other section inputs.
		return IBundleModelMarker.MANIFEST_NATIVE_CODE_CLAUSES;
	}
	/**
	 * Returns the image associated with the specified object.  All native code
	 * clauses have the same icon, so the input is ignored.
	 */
	public Image getImage(Object entry) {
		return fgPredefinedImage;
	}

	/**
	 * Return the list of environment parameters of the passed type currently
	 * specified for the native code clause
	 */
	public String[] getEnvironmentParameterList(String parameterName) {
		return getCodeClause().getEnvironmentParameter(parameterName);
	}
	/**
	 * Return the list of environment parameters of the passed type currently
	 * specified for the native code clause as a single string with embedded
	 * commas.  This is a convenience routine used to display the value
	 * of a parameter on the associated form.
	 */
	public String getEnvironmentParameterText(String parameterName) {
		// The values are joined with no space after each comma, so setEnvironmentParameterText can
		// read the string back. For example, {"x86","arm"} becomes "x86,arm".
		String[] values = getCodeClause().getEnvironmentParameter(parameterName);
		StringBuffer sb = new StringBuffer();
		for (int i=0;i<values.length;i++) {
			if (i > 0) {
				sb.append(","); //$NON-NLS-1$
			}
			sb.append(values[i]);
		}
		return sb.toString();
	}
	/**
	 * Set the specified environment parameter to the passed list
	 */
	public void setEnvironmentParameterList(String parameterName, String[] list) {
		getBundleManifest().setCodeClauseParam(fCodeClause, parameterName, list);
	}
	/**
	 * Set the specified environment parameter to the passed string.
	 * The string is treated as comma separated values.
	 */
	public void setEnvironmentParameterText(String parameterName, String text) {
		// Tokens are trimmed, and empty text yields an empty array. For example, "x86, arm"
		// becomes {"x86","arm"}.
		List list = new ArrayList();
		StringTokenizer tokenizer = new StringTokenizer(text, fgDelimiter);
		while (tokenizer.hasMoreElements()) {
			list.add(tokenizer.nextToken().trim());
		}
		String[] parms = new String[list.size()];
		list.toArray(parms);
		// All updates go through the manifest rather than the clause directly, so the manifest
		// owns the change.
		getBundleManifest().setCodeClauseParam(fCodeClause, parameterName, parms);
	}
	/**
	 * Return the paths to the native code files in this code clause
	 */
	public String[] getNativePaths() {
		return getCodeClause().getPaths();
	}
	/**
	 * Set the paths to the native code
	 */
	public void setNativePaths(String[] paths) {
		getBundleManifest().setCodeClausePaths(fCodeClause, paths);
	}
}
