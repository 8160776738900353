package com.ibm.ive.p3mltools.editors.xml;

import com.ibm.ive.p3mltools.P3mltoolsPlugin;

import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IFileEditorInput;

/**
 * The markup tools' XML editor: the XML editor of com.ibm.ive.xml with content assist from the
 * plug-in's schema for the file's kind (p3ml.xsd for .p3ml pages, mlrf.xsd for .mlrf font
 * definitions; other files get none).
 */
public class XMLEditor extends com.ibm.ive.xml.editor.XMLEditor {

	public XMLEditor() {
		super(null);
	}

	static URL schemaFor(IEditorInput input) {
		// Only workspace files get a schema, and none while the plug-in isn't running.
		if (!(input instanceof IFileEditorInput) || P3mltoolsPlugin.getDefault() == null)
			return null;
		String extension = ((IFileEditorInput) input).getFile().getFileExtension();
		if (extension == null)
			return null;
		// Lower-cased so that .P3ML matches too.
		extension = extension.toLowerCase();
		if (extension.equals("p3ml") || extension.equals("mlrf")) //$NON-NLS-1$ //$NON-NLS-2$
			return P3mltoolsPlugin.getDefault().find(new Path(extension + ".xsd")); //$NON-NLS-1$
		return null;
	}

	public void doSetInput(IEditorInput input) throws CoreException {
		super.doSetInput(input);
		// Set after the input on every call, so each new input gets its own schema.
		setSchema(schemaFor(input));
	}
}
