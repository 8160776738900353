/*
 * Keeps one project's list of bundlepath entries. Beside it, it keeps lists of the packages and
 * services exported by the manifests of its non-project entries, updated a step at a time. Entries
 * of type 2 stand for referenced projects. Queries that follow them fetch that project's own
 * VisibleBundles from BundleModelManager and recurse, passing a shared visited list so that
 * circular references end. addBundle, removeBundle and recacheManifest keep the export lists in
 * step with the entry list, so the lists match the entries only if every change to entries or
 * manifests goes through them.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.util.ArrayUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * The container of all "first-class" bundle visibility information. 
 * This container knows about the following types of visible bundles:
 * <ul>
 * <li>Referenced projects
 * <li>Referenced jars
 * <li>Referenced containers
 * </ul>
 * 
 * It provides basic information about these bundles (packages, services, class paths, etc...).
 */

public class VisibleBundles {
	/**
	 * Ordered entries; addBundle skips an entry already contained (by equals), so nothing added
	 * through it appears twice.
	 */
	protected List fBundlepathEntries = new ArrayList(); // a List<BundlepathEntry>
	/**
	 * Filled and emptied only by cacheExportInfo and uncacheExportInfo; project entries add
	 * nothing here, since their exports are reached by recursion into the referenced project
	 * instead.
	 */
	protected List fExportedPackages = new ArrayList();	 // a List<BundlePackageId>
	protected List fExportedServices = new ArrayList();	 // a List<BundleServiceId>
	// manifest validation bits for exported packages and services
	private static final int EXPORT_VALIDATIONS = 192;
	
/**
 * Adding an entry that is already present does nothing, so its exports are never cached twice; a
 * project entry is stored without caching because its exports live in that project's own
 * VisibleBundles.
 */
public void addBundle(IBundlepathEntry bundlepath) {
	if(!fBundlepathEntries.contains(bundlepath)) {
		fBundlepathEntries.add(bundlepath);
		
		if(bundlepath.getType() != 2) { // not a project entry
			// The manifest is read at once, so a non-project entry must already have a resolved
			// bundle when it is added.
			IResolvedBundle bundle = bundlepath.getResolvedBundle();
			cacheExportInfo(bundle.getBundleManifest());  // incrementally cache any export packages/services 
		}
	}
}
/**
 * Uncaching happens only when the entry was really in the list, so removing an unknown entry
 * leaves the export lists alone; the manifest read here must carry the same exports that were
 * cached on add, or the wrong ids are taken out.
 */
public boolean removeBundle(IBundlepathEntry bundlepath) {
	boolean success = fBundlepathEntries.remove(bundlepath);
	
	if(success && bundlepath.getType() != 2) { // not a project entry
		IResolvedBundle bundle = bundlepath.getResolvedBundle();
		uncacheExportInfo(bundle.getBundleManifest());  // incrementally uncache any export packages/services 
	}

	return success;
}
public boolean includesBundle(IClasspathEntry classpath) {
	return (getBundlepathEntry(classpath) != null);
}
public boolean includesBundle(IContainer container) {
	return (getBundlepathEntry(container) != null);
}
/**
 * Linear search comparing each entry's classpath entry with equals; the first match wins and null
 * means none.
 */
public IBundlepathEntry getBundlepathEntry(IClasspathEntry classpath) {
	Iterator it = fBundlepathEntries.iterator();
	while(it.hasNext()) {
		IBundlepathEntry bpe = (IBundlepathEntry) it.next();
		if(bpe.getClasspathEntry().equals(classpath))
			return bpe;
	}
	return null;
}
/**
 * Only entries selected by mask 4 are searched, and a match means the entry's classpath path
 * equals the container's full workspace path.
 */
public IBundlepathEntry getBundlepathEntry(IContainer container) {
	IPath containerPath = container.getFullPath();
	IBundlepathEntry[] entries = getBundlepathEntries(4);
	for (int i = 0; i < entries.length; i++) {
		if(entries[i].getClasspathEntry().getPath().equals(containerPath))
			return entries[i];
	}
	return null;
}
/**
 * types is a bit mask tested against each entry's type; for example types 6 keeps entries of type
 * 2 and type 4, while types 0 returns an empty array, and list order is kept.
 */
public IBundlepathEntry[] getBundlepathEntries(int types) {
	List list = new ArrayList();
	
	Iterator it = fBundlepathEntries.iterator();
	while(it.hasNext()) {
		IBundlepathEntry bpe = (IBundlepathEntry) it.next();
		if((bpe.getType() & types) > 0) {
			list.add(bpe);
		}
	}
	
	IBundlepathEntry[] result = new IBundlepathEntry[list.size()];
	list.toArray(result);
	return result;
}
/**
 * Example: with 5 entries, one of whose classpath entries equals the argument, the result is 4;
 * with none equal it stays 5.
 */
public int getBundlepathCountExcluding(IClasspathEntry classpath) {
	int count = fBundlepathEntries.size();
	if(includesBundle(classpath))
		count--;
	return count;
}
public IResolvedBundle[] getResolvedBundles(int types) {
	return getResolvedBundles(types, new ArrayList());
}
/**
 * This object goes into visited before the loop, so a referenced project that points back here
 * sees it and stops.
 */
IResolvedBundle[] getResolvedBundles(int types, List visited) {
	visited.add(this);
	
	List list = new ArrayList();
	
	Iterator it = fBundlepathEntries.iterator();
	while(it.hasNext()) {
		IBundlepathEntry bpe = (IBundlepathEntry) it.next();
		if((bpe.getType() & types) > 0) {
			// A project entry adds no bundle of its own; it is replaced by the referenced
			// project's bundles filtered by the same mask, and because the outer test needs bit 2
			// in types, getResolvedBundles(4) never follows project entries.
			if(bpe.getType() == 2) { // project entry
				VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bpe.getResolvedProject());
				if(vb != null && !visited.contains(vb)) { // don't recurse in case of circular ref projects
					IResolvedBundle bundles[] = vb.getResolvedBundles(types, visited);
					ArrayUtil.addAll(bundles, list);
				}
			} else {
				list.add(bpe.getResolvedBundle());
			}
		}
	}
	
	IResolvedBundle[] resolvedBundles = new IResolvedBundle[list.size()];
	list.toArray(resolvedBundles);
	return resolvedBundles;
}
/**
 * Own exports are added before those of referenced projects, so with an ArrayList the order is
 * this project first, then depth-first through the references.
 */
void collectPackageIds(Collection results, List visited) {
	results.addAll(fExportedPackages);

	visited.add(this);
	
	IBundlepathEntry[] bpe = getBundlepathEntries(2);
	for (int i = 0; i < bpe.length; i++) {
		VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bpe[i].getResolvedProject());
		if(vb != null && !visited.contains(vb)) { // don't recurse in case of circular ref projects
			vb.collectPackageIds(results, visited);
		}
	}
}
/**
 * A null comparator gives an ArrayList that keeps duplicates and gathering order; a comparator
 * gives a TreeSet, which sorts and drops ids the comparator ranks equal.
 */
public BundlePackageId[] getExportedPackageIds(Comparator comparator) {
	Collection pkgIds;
	if(comparator == null)
		pkgIds = new ArrayList();
	else
		pkgIds = new TreeSet(comparator);
	
	collectPackageIds(pkgIds, new ArrayList());
	
	BundlePackageId[] result = new BundlePackageId[pkgIds.size()];
	pkgIds.toArray(result);
	return result;
}
public String[] getExportedPackageNames(Comparator comparator) {
	// Ids are always gathered unsorted; here the comparator orders package name Strings, not
	// BundlePackageId objects.
	Collection pkgIds = new ArrayList();
	collectPackageIds(pkgIds, new ArrayList());
	
	Collection result;
	// Example: with a null comparator a package exported in versions 1.0 and 2.0 yields its name
	// twice; with a String comparator it appears once.
	if(comparator == null)
		result = new ArrayList();
	else
		result = new TreeSet(comparator);

	Iterator it = pkgIds.iterator();
	while(it.hasNext()) {
		BundlePackageId pkgId = (BundlePackageId) it.next();
		result.add(pkgId.getPkgName());
	}
		
	String[] packageNames = new String[result.size()];
	result.toArray(packageNames);
	return packageNames;
}
public String[] getExportedPackageVersions(String pkgName, Comparator comparator) {
	Collection pkgIds = new ArrayList();
	collectPackageIds(pkgIds, new ArrayList());	
	
	Collection result;
	if(comparator == null)
		result = new ArrayList();
	else
		result = new TreeSet(comparator);
	
	Iterator it = pkgIds.iterator();
	while(it.hasNext()) {
		BundlePackageId pkgId = (BundlePackageId) it.next();
		// Only ids whose name equals pkgName exactly contribute, so an unknown name yields an
		// empty array.
		if(pkgId.getPkgName().equals(pkgName))
			result.add(pkgId.getVersion());
	}
		
	String[] packageVersions = new String[result.size()];
	result.toArray(packageVersions);
	return packageVersions;
}
/**
 * Reads the service list of every bundle project known to BundleModelManager, so the result does
 * not depend on this object's own entries.
 */
void collectServiceIds(Collection results, List visited) {
	BundleModelManager bmm = BundleModelManager.getBundleModelManager();
	IProject[] projects = bmm.getBundleProjects();
	for (int i = 0; i < projects.length; i++) {
		// collects from all bundle projects, including ids that are not actually visible
		VisibleBundles vb = bmm.getVisibleBundles(projects[i]);
		results.addAll(vb.fExportedServices);
	}
}
public BundleServiceId[] getExportedServiceIds(Comparator comparator) {
	Collection svcIds;
	if(comparator == null)
		svcIds = new ArrayList();
	else
		svcIds = new TreeSet(comparator);
	
	collectServiceIds(svcIds, new ArrayList());
	
	BundleServiceId[] result = new BundleServiceId[svcIds.size()];
	svcIds.toArray(result);
	return result;
}
/**
 * Names come from getFullSvcIdName, and the comparator, if any, compares those Strings.
 */
public String[] getExportedServiceNames(Comparator comparator) {
	Collection svcIds = new ArrayList();
	collectServiceIds(svcIds, new ArrayList());
	
	Collection result;
	if(comparator == null)
		result = new ArrayList();
	else
		result = new TreeSet(comparator);

	Iterator it = svcIds.iterator();
	while(it.hasNext()) {
		BundleServiceId svcId = (BundleServiceId) it.next();
		result.add(svcId.getFullSvcIdName());
	}
		
	String[] serviceNames = new String[result.size()];
	result.toArray(serviceNames);
	return serviceNames;
}
public boolean exportsPackages(boolean includeReferencedProjects) {
	return exportsPackages(includeReferencedProjects, new ArrayList());
}
/**
 * A non-empty own list answers true at once without touching visited; otherwise the first
 * referenced project that exports ends the search with true.
 */
boolean exportsPackages(boolean includeReferencedProjects, List visited) {
	if(fExportedPackages.size() > 0)
		return true;
		
	if(includeReferencedProjects) {
		visited.add(this);
		
		IBundlepathEntry[] bpe = getBundlepathEntries(2);
		for (int i = 0; i < bpe.length; i++) {
			VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bpe[i].getResolvedProject());
			if(vb != null && !visited.contains(vb)) { // don't recurse in case of circular ref projects
				if(vb.exportsPackages(includeReferencedProjects, visited))
					return true;
			}
		}
		return false;
	} else
		return false;
}
public boolean exportsServices(boolean includeReferencedProjects) {
	return exportsServices(includeReferencedProjects, new ArrayList());
}
/**
 * Same search as exportsPackages, but over the service lists.
 */
boolean exportsServices(boolean includeReferencedProjects, List visited) {
	if(fExportedServices.size() > 0)
		return true;
		
	if(includeReferencedProjects) {
		visited.add(this);
		
		IBundlepathEntry[] bpe = getBundlepathEntries(2);
		for (int i = 0; i < bpe.length; i++) {
			VisibleBundles vb = BundleModelManager.getBundleModelManager().getVisibleBundles(bpe[i].getResolvedProject());
			if(vb != null && !visited.contains(vb)) { // don't recurse in case of circular ref projects
				if(vb.exportsServices(includeReferencedProjects, visited))
					return true;
			}
		}
		return false;
	} else
		return false;
}
/**
 * getDeltaValidations yields the validation bits for what differs between the two manifests;
 * EXPORT_VALIDATIONS picks the export bits, so other manifest changes leave the lists as they are.
 * Removing the old ids first keeps any id the two manifests share present after the new ones are
 * added.
 */
public void recacheManifest(BundleManifest newManifest, BundleManifest previousManifest) {
	int validations = BundleManifest.getDeltaValidations(newManifest, previousManifest);
	if((validations & EXPORT_VALIDATIONS) > 0) { // only recache if export info has changed
		uncacheExportInfo(previousManifest); // get rid of old
		cacheExportInfo(newManifest); // incrementally cache the new info
	}
}
/**
 * Appends the manifest's export arrays to the two lists; used on add and on recache.
 */
void cacheExportInfo(BundleManifest bm) {
	ArrayUtil.addAll(bm.getExportPkgs(), fExportedPackages);
	ArrayUtil.addAll(bm.getExportSvcs(), fExportedServices);
}
/**
 * Must be given the same export contents that cacheExportInfo received, or ids stay behind or
 * vanish.
 */
void uncacheExportInfo(BundleManifest bm) {
	ArrayUtil.removeAll(bm.getExportPkgs(), fExportedPackages);
	ArrayUtil.removeAll(bm.getExportSvcs(), fExportedServices);
}
}
