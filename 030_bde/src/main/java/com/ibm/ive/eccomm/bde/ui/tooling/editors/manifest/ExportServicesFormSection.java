package com.ibm.ive.eccomm.bde.ui.tooling.editors.manifest;

import com.ibm.ive.eccomm.bde.tooling.BundleManifest;
import com.ibm.ive.eccomm.bde.tooling.BundlePackageId;
import com.ibm.ive.eccomm.bde.tooling.BundleServiceId;
import com.ibm.ive.eccomm.bde.tooling.JavaModelInterface;
import com.ibm.ive.eccomm.bde.ui.tooling.CDSBundleToolUIMessages;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IClassFile;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.ui.dialogs.ListSelectionDialog;
import org.eclipse.update.ui.forms.internal.ScrollableSectionForm;

public class ExportServicesFormSection extends BundleServicesFormSection
{
	ExportServicesFormSection(ScrollableSectionForm form, String header, String description)
	{
		super(form, header, description);
	}

	protected void handleAddAction()
	{
		handleAddAction(CDSBundleToolUIMessages.getString("ExportServicesFormSection.Add_dialog.title")); //$NON-NLS-1$
	}


	/**
	 *  Select the interfaces and return an array of BundleServiceId's, or null if no selection.
	 */
	protected BundleServiceId[] selectServices(String titleId) 
	{

		final ListSelectionDialog dialog =
			new ListSelectionDialog(
				fListContainer.getShell(),
				fBundleManifest,
				new ListContentProvider(),
				new ListLabelProvider(this),
				titleId);
		// Initial selections are computed inside the busy indicator so the wait cursor covers it;
		// the result here is always empty.
		BusyIndicator.showWhile(fListContainer.getShell().getDisplay(), new Runnable(){

			public void run() {
				dialog.setInitialSelections(getRecommendedServiceIds(fBundleManifest));
				dialog.open();
			}
		});

		// Cancelling returns null, not an empty array, so callers must check for null.
		if (dialog.getReturnCode() == Window.OK) {
			Object[] result = dialog.getResult();
			BundleServiceId[] svcIds = new BundleServiceId[result.length];
			for (int i = 0; i < result.length; i++)
				svcIds[i] = (BundleServiceId) result[i];
			
			return svcIds;
		}
		return null;

	}

	/**
	 *  Return an filtered array of candidate BundleServiceId's that can be exported for this bundle.
	 *
	 * 	Export service candidate is an interface that is implemented by a non-abstract class
	 *	in the bundle's scope or in its imported packages.
	 *	Both, explicitly exported and non-exported packages are allowed for a source of candidates.
	 */
	protected BundleServiceId[] getCandidateServiceIds(BundleManifest bm)
	{
		// The comparator both sorts and de-duplicates, so an interface reached through several
		// implementing classes appears once.
		SortedSet candidates = new TreeSet(BundleServiceId.SERVICEID_COMPARATOR);
		BundleServiceId[] alreadyExported = getServiceIds(bm);

		// get candidate interfaces from bundle's scope and imported packages
		Iterator typeIterator = getCandidateInterfaces(bm);

		while (typeIterator.hasNext()) {

			// determine if the interface is already exported
			IType type = (IType) typeIterator.next();
			boolean found = false;
			for (int i = 0; i < alreadyExported.length; i++) {
				// Only the simple type name is compared, so an interface whose simple name matches
				// an exported service in another package is also left out.
				if (type.getElementName().equals(alreadyExported[i].getSvcName())) {
					found = true;
					break;
				}
			}
			
			// add interface to candidate list
			if (!found)
				candidates.add(new BundleServiceId(bm, type));

		}

		BundleServiceId[] result = new BundleServiceId[candidates.size()];
		candidates.toArray(result);
		return result;
			
	}

	/**
	 *  Return all interfaces that are implemented by an exportable service
	 *  in the bundle's manifest
	 */
	Iterator getCandidateInterfaces(BundleManifest bm)
	{

		// A HashSet collapses interfaces reached from several classes or packages; iteration order
		// is unspecified, which is why the caller re-sorts.
		Set set = new HashSet();

		// add candidates based on local scope
		IPackageFragment[] localPkgs = bm.getBundle().getBundleScope().getPackageFragments();
		for (int i = 0; i < localPkgs.length; i++) {
			addCandidateInterfaces(set, localPkgs[i]);
		}

		// add candidates based on imported packages
		BundlePackageId[] importedPkgs = bm.getImportPkgs();
		for (int i = 0; i < importedPkgs.length; i++) {
			IPackageFragment pkg = importedPkgs[i].getPkg();
			// Imported packages that do not resolve to a fragment in the workspace are skipped.
			if (pkg != null) {
				addCandidateInterfaces(set, pkg);
			}
		}

		// return the set
		return set.iterator();
	}

	/**
	 *  Add the interface types implemented for all exportable service classes
	 *  within the specified package.
	 */
	void addCandidateInterfaces(Set set, IPackageFragment pkg)
	{

		// we don't consider default packages has containing exportable 
		// classes, since they cannot be imported, and are therefore not 
		// in the scope of a bundle	
		if (pkg.isDefaultPackage()) return;
		
		// The project of the package being scanned, not of the edited bundle, is used to resolve
		// the interface hierarchy.
		IProject project = pkg.getJavaProject().getProject();
		
		// consider class files
		try {

			IClassFile[] classFiles = pkg.getClassFiles();
			for (int i = 0; i < classFiles.length; i++) {
			
				// filter on exportable service classes
				IType serviceClass = classFiles[i].getType();
				if (isValidExportServiceClass(serviceClass)) {
					// add each interface
					IType[] interfaces = JavaModelInterface.getJavaModelInterface().getInterfacesImplementedBy(serviceClass, project, JavaModelInterface.SEARCHPATH_FULL);
					for (int j = 0; j < interfaces.length; j++) {
						set.add(interfaces[j]);
					}
				}
			
			} 

		} catch (JavaModelException e) {}

		// consider compilation units
		try {

			ICompilationUnit[] compilationUnits = pkg.getCompilationUnits();
			for (int 
				i = 0; i < compilationUnits.length; i++) {

				// Only top-level types of each compilation unit are examined; nested classes are
				// not visited.
				IType[] types = compilationUnits[i].getTypes();
				for (int j = 0; j < types.length; j++) {

					// filter on exportable service classes
					if (isValidExportServiceClass(types[j])) {
						// add each interface
						IType[] interfaces = JavaModelInterface.getJavaModelInterface().getInterfacesImplementedBy(types[j], project, JavaModelInterface.SEARCHPATH_FULL);
						for (int k = 0; k < interfaces.length; k++) {
							set.add(interfaces[k]);
						}
					}
				}
			
			} 

		} catch (JavaModelException e) {}

	}


	/**
	 *  Return a list of recommended services; currently always empty.
	 */
	protected BundleServiceId[] getRecommendedServiceIds(BundleManifest bm)
	{

		BundleServiceId[] recommended = new BundleServiceId[0];  // TODO: determine if there's a good way to determine a choice
		return recommended;
	
	}


	BundleServiceId[] getServiceIds(BundleManifest bm)
	{
		return bm.getExportSvcs();
	}
	
	/**
	 * Answer if the service class (type) is legal for export (ie. it's not abstract).
	 * Note: this might be a good place to further determine if it is legal for
	 * other reasons (eg. it has a visible default constructor).
	 * 
	 * @return true if valid to export, false otherwise
	 */
	boolean isValidExportServiceClass(IType serviceClass)
	{
		// Interfaces report as abstract, so they are rejected here along with abstract classes.
		try {
			
			int flags = serviceClass.getFlags();	
			return !Flags.isAbstract(flags);			

		} catch (JavaModelException e) {}
		return false;
	}

}
