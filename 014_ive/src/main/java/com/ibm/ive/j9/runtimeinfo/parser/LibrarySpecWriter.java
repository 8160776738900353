/*
 * Turns the one library specification category held in an OutputFileContents into the
 * single-library XML form that LibrarySpecParser reads, using the parser's own element and
 * attribute name constants so that the two stay in step. Anything the format cannot hold, such as
 * realizations, extra categories, nested paths, help ids or vendor names, is logged to the
 * listener as a FormatCannotSupportFeatureError and then dropped. Only an empty category list or a
 * category that is not a specification makes generateXML return null.
 */
package com.ibm.ive.j9.runtimeinfo.parser;

import com.ibm.ive.j9.runtimeinfo.ILibraryCategory;

import org.eclipse.core.runtime.IPath;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LibrarySpecWriter implements ILibWriter {


    /**
     * Returns the string name of the format which this writer writes.
     */
    public String formatName() {
        return Messages.getString("WSDD_5.5_Compatibility_1");
    }
    /* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
        return this.formatName();
    }
    
    /**
     * Generates the XML form of the single library specification held in
     * the given file contents.
     * @param  parentDocument parent Document object
     * @return instance of Element in which the data has been encoded
     */
    public Element generateXML(OutputFileContents fileContents, Document parentDocument, IOutputErrorListener listener) {
		// Realizations are never written; they are only reported.
		if (!fileContents.getRealizations().isEmpty())
			listener.log(new FormatCannotSupportFeatureError(
					Messages.getString("This_format_cannot_store_library_implementations_2"))); //$NON-NLS-1$
		// If there are several categories, this is logged and then the first one is still written
		// below.
		if (fileContents.getCategories().size() != 1)
			listener.log(new FormatCannotSupportFeatureError(
					Messages.getString("This_format_can_only_store_one_library_category_3"))); //$NON-NLS-1$
		// An empty list was already reported by the size check above, so it returns quietly here.
		if (fileContents.getCategories().isEmpty())
			return null;
		ILibraryCategory category = (ILibraryCategory) fileContents.getCategories().get(0);
		if (!category.isSpecification()) {
			listener.log(new FormatCannotSupportFeatureError(
					Messages.getString("This_format_can_only_store_library_specifications_(non-specification_categories_are_not_supported)_4"))); //$NON-NLS-1$
			return null;
		}
		IPath libPath = category.getLibPath();
		// The lib path is read as top category followed by library name, so for
		// "j2me/foundation/extra" this logs, then writes the name "foundation" under j2me and
		// drops "extra".
		if (libPath.segmentCount() > 2)
			listener.log(new FormatCannotSupportFeatureError(
					Messages.getString("This_format_does_not_support_nested_categories._Only_specifications_in_a_top-level_category_are_supported_5"))); //$NON-NLS-1$

		Element root = parentDocument.createElement(LibrarySpecParser.LIB_NAME);
		root.setAttribute(LibrarySpecParser.LIB_NAME_ATTR, libPath.segment(1));
		String topCategory = libPath.segment(0);
		Element categoryElement = parentDocument.createElement(LibrarySpecParser.CAT_ELT);
		root.appendChild(categoryElement);
		// The values chosen here round-trip through LibrarySpecParser: j2me becomes name J2ME and
		// type jcl, which parses back to j2me; wce becomes type jcl with name other, which parses
		// back to wce; wtl and any other category become other/other, which the parser reads as
		// wtl.
		String categoryType = "other";
		String categoryName = "other";
		if (topCategory.equals("j2me")) {
			categoryName = "J2ME";
			categoryType = "jcl";
		} else if (topCategory.equals("wce")) {
			categoryType = "jcl";
		} else if (!topCategory.equals("wtl")) {
			listener.log(new FormatCannotSupportFeatureError(
					Messages.getString("This_format_can_only_support_j2me,_wce,_and_wtl_libraries._The_specification_has_been_moved_to_the_wtl_category._8"))); //$NON-NLS-1$
		}
		categoryElement.setAttribute(LibrarySpecParser.CAT_NAME_ATTR, categoryName);
		categoryElement.setAttribute(LibrarySpecParser.CAT_TYPE_ATTR, categoryType);
		Element userinfo = parentDocument.createElement(LibrarySpecParser.USERINFO_ELT);
		root.appendChild(userinfo);
		userinfo.setAttribute(LibrarySpecParser.USERINFO_NAME_ATTR, category.getName());
		userinfo.setAttribute(LibrarySpecParser.USERINFO_DESCR_ATTR, category.getDescription());
		// The format has no attribute for a help context id or a vendor name, so a non-empty value
		// is reported and left out.
		if (!category.getHelpContextId().equals("")) {
			listener
					.log(new FormatCannotSupportFeatureError(
							Messages.getString("The_help_context_ID_will_be_ignored_10"))); //$NON-NLS-1$
		}
		if (!category.getVendorName().equals("")) {
			listener.log(
					new FormatCannotSupportFeatureError(Messages.getString("The_vendor_name_will_be_ignored_12"))); //$NON-NLS-1$
		}
		return root;
	}
    
    /**
     * This format writes only files with the "xml" extension.
     */
    public String[] expectedExtensions() {
        String exts[] = {"xml"};
        return exts;
    }
}
