/*
 * Exposes the XML editor's behaviour unchanged under its own editor type.
 */
package com.ibm.ive.p3mltools.editors;

import com.ibm.ive.p3mltools.editors.xml.XMLEditor;

public class MlrfEditor extends XMLEditor
{
}
