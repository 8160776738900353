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
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.IClasspathEntry;

/**
 * A list of bundles visible to a given project, together with the cached
 * packages and services those bundles export.
 * <p>
 * See <code>BundleModelManager</code> for use.
 */
public class VisibleBundles
{
    /**
     * Each of the valid bundle path entries (i.e. project, external, etc.).
     */
    protected List fBundlepathEntries = new ArrayList();

    /**
     * The cached exported packages.
     * Each element is of type <code>BundlePackageId</code>.
     * @see <code>BundlePackageId</code>
     */
    protected List fExportedPackages = new ArrayList();

    /**
     * The cached exported services.
     * Each element is of type <code>BundleServiceId</code>.
     * @see <code>BundleServiceId</code>
     */
    protected List fExportedServices = new ArrayList();

    /**
     * Flags that are used to determine validations required on an <code>IBundleManifest</code>.
     */
    private static final int EXPORT_VALIDATIONS = 192;

    /**
     * Adds a resolved bundle.
     * <p>
     * If the <code>bundlepath</code> is already in the list, then this call is ignored.
     * <p>
     * @param bundlepath the bundle.
     */
    public void addBundle(IBundlepathEntry bundlepath)
    {
        // Duplicate entries are ignored so that a manifest's exports are cached only once per
        // entry.
        if (fBundlepathEntries.contains(bundlepath) == false)
        {
            fBundlepathEntries.add(bundlepath);

            // type 2 is a project entry
            if (bundlepath.getType() != IBundlepathEntry.BPE_PROJECT)
            {
                // Only non-project entries have their manifest exports cached here; project
                // entries contribute through their own VisibleBundles, reached in the collect
                // methods.
                IResolvedBundle bundle = bundlepath.getResolvedBundle();

                cacheExportInfo(bundle.getBundleManifest());
            }
        }
    }

    /**
     * Removes a bundle.  If the <code>bundlepath</code> is not in the list, then this
     * call is ignored.
     * <p>
     * @return <code>true</code> if the bundle was removed
     */
    public boolean removeBundle(IBundlepathEntry bundlepath)
    {
        // Exports are uncached only when the entry was actually present, keeping the caches in
        // step with addBundle.
        boolean success = fBundlepathEntries.remove(bundlepath);

        if (success && (bundlepath.getType() != IBundlepathEntry.BPE_PROJECT))
        {
            IResolvedBundle bundle = bundlepath.getResolvedBundle();

            uncacheExportInfo(bundle.getBundleManifest());
        }

        return success;
    }

    /**
     * Determines whether a given <cod>IClasspathEntry</code> is part of the list.
     * <p>
     * @param classpath the classpath.
     * @return <code>true</code> if the classpath is part of the list
     */
    public boolean includesBundle(IClasspathEntry classpath)
    {
        if (getBundlepathEntry(classpath) != null)
            return true;

        return false;
    }

    /**
     * Determines whether a given <cod>IContainer</code> (which represents a library) is part
     * of the list.
     * <p>
     * @param container the library container.
     * @return <code>true</code> if the library is part of the list
     */
    public boolean includesBundle(IContainer container)
    {
        if (getBundlepathEntry(container) != null)
            return true;

        return false;
    }

    public IBundlepathEntry getBundlepathEntry(IClasspathEntry classpath)
    {
        Iterator it = fBundlepathEntries.iterator();

        while (it.hasNext())
        {
            IBundlepathEntry bpe = (IBundlepathEntry)it.next();

            // Matching uses equals on the classpath entry, so a null classpath argument simply
            // never matches.
            if (bpe.getClasspathEntry().equals(classpath))
                return bpe;
        }

        return null;
    }

    /**
     * Gets the bundlepath with the given container.
     * <p>
     * @param container the <code>IFolder</code> or <code>IFile</code> container.
     * @return the corresponding <code>BundlepathEntry</code> or null if not found.
     */
    public IBundlepathEntry getBundlepathEntry(IContainer container)
    {
        IPath containerPath = container.getFullPath();
        // type BPE_SOURCE is a source entry
        IBundlepathEntry[] entries = getBundlepathEntries(IBundlepathEntry.BPE_SOURCE);

        for (int i = 0; i < entries.length; i++)
        {
            // Only source entries (BPE_SOURCE) are searched, matched by the container's full
            // workspace path.
            if (entries[i].getClasspathEntry().getPath().equals(containerPath) == true)
                return entries[i];
        }

        return null;
    }

    /**
     * Gets all of the bundlepaths having the given types.
     * <p>
     * @param types the types.  This is a union of the constants found in
     *             <code>IBundlepathEntry</code>.
     * @return the list of bundlepaths of the given types.
     * @see <code>IBundlepathEntry</code>
     */
    public IBundlepathEntry[] getBundlepathEntries(int types)
    {
        List list = new ArrayList();
        Iterator it = fBundlepathEntries.iterator();

        while (it.hasNext())
        {
            IBundlepathEntry bpe = (IBundlepathEntry)it.next();

            // types is a bit mask; an entry matches when any of its type bits are set in types.
            if ((bpe.getType() & types) > 0)
                list.add(bpe);
        }

        IBundlepathEntry[] result = new IBundlepathEntry[list.size()];

        list.toArray(result);

        return result;
    }

    /**
     * Gets the current bundlepath entry count excluding the given entry.
     * <p>
     * @param classpath the classpath to exclude in the count.
     * @return the count excluding the given classpath.
     */
    public int getBundlepathCountExcluding(IClasspathEntry classpath)
    {
        int count = fBundlepathEntries.size();

        // The count drops by one at most, since addBundle rejects equal duplicates.
        if (includesBundle(classpath) == true)
            count--;

        return count;
    }

    /**
     * Gets all of the bundles having the given types.  If the type is a project,
     * then the resolved bundles of that project are returned instead.
     * <p>
     * @param types the types.  This is a union of the constants found in
     *             <code>IBundlepathEntry</code>.
     * @return the list of resolved bundles of the given types.
     * @see <code>IResolvedBundle</code>
     */
    public IResolvedBundle[] getResolvedBundles(int types)
    {
        return getResolvedBundles(types, new ArrayList());
    }

    /**
     * This implements the getResolvedBundles().  The <code>visited</code> list
     * prevents branching more than once in cyclic project references.
     * <p>
     * @param types the resolved bundle types
     * @param visited the list of visited <code>VisibleBundles</code>.
     * @return the list of resolved bundles of the given types.
     */
    IResolvedBundle[] getResolvedBundles(int types, List visited)
    {
        // this is marked visited before recursing, so a project reached again through a cycle is
        // skipped and the walk ends.
        visited.add(this);

        List list = new ArrayList();
        Iterator it = fBundlepathEntries.iterator();

        while (it.hasNext())
        {
            IBundlepathEntry bpe = (IBundlepathEntry)it.next();

            if ((bpe.getType() & types) > 0)
            {
                // A project entry is replaced by the resolved bundles of that project's own
                // VisibleBundles, reached recursively with the same types mask.
                if (bpe.getType() == IBundlepathEntry.BPE_PROJECT)
                {
                    VisibleBundles vb = BundleModelManager
                                              .getBundleModelManager()
                                              .getVisibleBundles(bpe.getResolvedProject());

                    // Also check for cyclic reference that was already visited.
                    if ((vb != null) && (visited.contains(vb) == false))
                    {
                        IResolvedBundle[] bundles = vb.getResolvedBundles(types,
                                                                          visited);
                        ArrayUtil.addAll(bundles, list);
                    }
                }
                else
                    list.add(bpe.getResolvedBundle());
            }
        }

        IResolvedBundle[] resolvedBundles = new IResolvedBundle[list.size()];

        list.toArray(resolvedBundles);

        return resolvedBundles;
    }

    /**
     * This collects package ids from the current project's exported packages
     * and any referenced projects.
     * <p>
     * @param results the list to which packages are added.
     * @param visited the list of visited <code>VisibleBundles</code>.
     */
    void collectPackageIds(Collection results, List visited)
    {
        // Only local exports are added here; referenced projects add theirs through the recursion
        // below, each visited at most once.
        results.addAll(fExportedPackages);
        visited.add(this);

        IBundlepathEntry[] bpe = getBundlepathEntries(IBundlepathEntry.BPE_PROJECT);

        for (int i = 0; i < bpe.length; i++)
        {
            VisibleBundles vb = BundleModelManager.getBundleModelManager()
                                                  .getVisibleBundles(bpe[i].getResolvedProject());

            // Also check for cyclic reference that was already visited.
            if ((vb != null) && (visited.contains(vb) == false))
                vb.collectPackageIds(results, visited);
        }
    }

    /**
     * Gets all of the package identifiers exported with the bundle.  This
     * also includes the export packages from referenced projects.
     * <p>
     * @param comparator the optional comparator for sorting
     * @return the list of </code>BundlePackageId</code>.
     */
    public BundlePackageId[] getExportedPackageIds(Comparator comparator)
    {
        Collection pkgIds;

        // With no comparator the ArrayList keeps duplicates in gathering order; with one, the
        // TreeSet sorts and drops entries the comparator reports as equal.
        if (comparator == null)
            pkgIds = new ArrayList();
        else
            pkgIds = new TreeSet(comparator);

        collectPackageIds(pkgIds, new ArrayList());

        BundlePackageId[] result = new BundlePackageId[pkgIds.size()];

        pkgIds.toArray(result);

        return result;
    }

    /**
     * Gets all of the exported package names.  This also includes the export packages from
     * referenced projects.
     * <p>
     * @param comparator the optional comparator for sorting
     * @return the list of exported package names.
     */
    public String[] getExportedPackageNames(Comparator comparator)
    {
        // Ids are gathered unsorted first; the comparator then sorts and dedups the names rather
        // than the ids.
        Collection pkgIds = new ArrayList();

        collectPackageIds(pkgIds, new ArrayList());

        Collection result;

        if (comparator == null)
            result = new ArrayList();
        else
            result = new TreeSet(comparator);

        Iterator it = pkgIds.iterator();

        while (it.hasNext())
        {
            BundlePackageId pkgId = (BundlePackageId)it.next();

            result.add(pkgId.getPkgName());
        }

        String[] packageNames = new String[result.size()];

        result.toArray(packageNames);

        return packageNames;
    }

    /**
     * Gets all the package versions for the given package.
     * <p>
     * @param pkgName the package name
     * @param comparator the optional comparator for sorting
     * @return all of the versions.
     */
    public String[] getExportedPackageVersions(String pkgName, Comparator comparator)
    {
        Collection pkgIds = new ArrayList();

        collectPackageIds(pkgIds, new ArrayList());

        Collection result;

        if (comparator == null)
            result = new ArrayList();
        else
            result = new TreeSet(comparator);

        Iterator it = pkgIds.iterator();

        while (it.hasNext())
        {
            BundlePackageId pkgId = (BundlePackageId)it.next();

            // Only exact name matches are kept; versions come back as strings, not Version
            // objects.
            if (pkgId.getPkgName().equals(pkgName) == true)
                result.add(pkgId.getVersion());
        }

        String[] packageVersions = new String[result.size()];

        result.toArray(packageVersions);

        return packageVersions;
    }

    /**
     * This collects service ids from <b>ALL</b> bundle projects currently in the workspace.
     * <p>
     * @param results the list to which services are added.
     * @param visited the list of visited <code>VisibleBundles</code>.
     */
    void collectServiceIds(Collection results, List visited)
    {
        // The visited list is not used; every bundle project in the workspace contributes,
        // whatever this instance references.
        BundleModelManager bmm = BundleModelManager.getBundleModelManager();
        IProject[] projects = bmm.getBundleProjects();

        for (int i = 0; i < projects.length; i++)
        {
            VisibleBundles vb = bmm.getVisibleBundles(projects[i]);

            // vb is dereferenced without a null check, so every bundle project is expected to have
            // a VisibleBundles.
            results.addAll(vb.fExportedServices);
        }
    }

    /**
     * Gets all of the service identifiers exported with the bundle.
     * <p>
     * @param comparator the optional comparator for sorting
     * @return the list of </code>BundleServiceId</code>.
     */
    public BundleServiceId[] getExportedServiceIds(Comparator comparator)
    {
        Collection svcIds;

        if (comparator == null)
            svcIds = new ArrayList();
        else
            svcIds = new TreeSet(comparator);

        collectServiceIds(svcIds, new ArrayList());

        BundleServiceId[] result = new BundleServiceId[svcIds.size()];

        svcIds.toArray(result);

        return result;
    }

    /**
     * Gets all of the exported service names.
     * <p>
     * @param comparator the optional comparator for sorting
     * @return the list of exported service names.
     */
    public String[] getExportedServiceNames(Comparator comparator)
    {
        Collection svcIds = new ArrayList();

        collectServiceIds(svcIds, new ArrayList());

        Collection result;

        if (comparator == null)
            result = new ArrayList();
        else
            result = new TreeSet(comparator);

        Iterator it = svcIds.iterator();

        while (it.hasNext())
        {
            BundleServiceId svcId = (BundleServiceId)it.next();

            result.add(svcId.getFullSvcIdName());
        }

        String[] serviceNames = new String[result.size()];

        result.toArray(serviceNames);

        return serviceNames;
    }

    /**
     * Returns whether there are any export packages for this
     * <code>VisbleBundles</code>.
     * <p>
     * @param includeReferencedProjects <code>true</code> if this should branch
     *        to referenced projects who's packages are exported.
     * @return <code>true</code> if there are any exported packages.
     */
    public boolean exportsPackages(boolean includeReferencedProjects)
    {
        return exportsPackages(includeReferencedProjects, new ArrayList());
    }

    /**
     * This implements the exportsPackages.  The <code>visited</code> list
     * prevents branching more than once in cyclic project references.
     * <p>
     * @param includeReferencedProjects <code>true</code> if this should branch
     *        to referenced projects who's packages are exported.
     * @param visited the list of visited <code>VisibleBundles</code>.
     * @return <code>true</code> if there are any exported packages.
     */
    boolean exportsPackages(boolean includeReferencedProjects, List visited)
    {
        // Local exports give an early true without touching visited or walking referenced
        // projects.
        if (fExportedPackages.size() > 0)
            return true;
        else if (includeReferencedProjects == true)
        {
            // Marked visited before recursing so cyclic project references end the search.
            visited.add(this);

            IBundlepathEntry[] bpe = getBundlepathEntries(IBundlepathEntry.BPE_PROJECT);

            for (int i = 0; i < bpe.length; i++)
            {
                VisibleBundles vb = BundleModelManager.getBundleModelManager()
                                                      .getVisibleBundles(bpe[i].getResolvedProject());

                // Also check for cyclic reference that was already visited.
                if ((vb != null) && (visited.contains(vb) == false))
                {
                    if (vb.exportsPackages(includeReferencedProjects, visited) == true)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Returns whether there are any export services for this
     * <code>VisbleBundles</code>.
     * <p>
     * @param includeReferencedProjects <code>true</code> if this should branch
     *        to referenced projects who's services are exported.
     * @return <code>true</code> if there are any exported services.
     */
    public boolean exportsServices(boolean includeReferencedProjects)
    {
        return exportsServices(includeReferencedProjects, new ArrayList());
    }

    /**
     * This implements the exportsServices.  The <code>visited</code> list
     * prevents branching more than once in cyclic project references.
     * <p>
     * @param includeReferencedProjects <code>true</code> if this should branch
     *        to referenced projects who's services are exported.
     * @param visited the list of visited <code>VisibleBundles</code>.
     * @return <code>true</code> if there are any exported services.
     */
    boolean exportsServices(boolean includeReferencedProjects, List visited)
    {
        if (fExportedServices.size() > 0)
            return true;
        else if (includeReferencedProjects == true)
        {
            visited.add(this);

            IBundlepathEntry[] bpe = getBundlepathEntries(IBundlepathEntry.BPE_PROJECT);

            for (int i = 0; i < bpe.length; i++)
            {
                VisibleBundles vb = BundleModelManager.getBundleModelManager()
                                                      .getVisibleBundles(bpe[i].getResolvedProject());

                // Also check for cyclic reference that was already visited.
                if ((vb != null) && (visited.contains(vb) == false))
                {
                    if (vb.exportsServices(includeReferencedProjects, visited) == true)
                        return true;
                }
            }
        }

        return false;
    }

    /**
     * Cache information changes in the manifest.
     * <p>
     * @param newManifest the updated manifest
     * @param previousManifest the previous manifest
     */
    public void recacheManifest(BundleManifest newManifest,
                                BundleManifest previousManifest)
    {
        // The delta is a bit mask; EXPORT_VALIDATIONS selects the bits meaning exports changed, so
        // other manifest edits leave the caches untouched.
        int validations = BundleManifest.getDeltaValidations(newManifest,
                                                             previousManifest);

        if ((validations & EXPORT_VALIDATIONS) > 0)
        {
            // The old exports are removed before the new ones are added, so items present in both
            // manifests stay cached after the swap.
            uncacheExportInfo(previousManifest);
            cacheExportInfo(newManifest);
        }
    }

    /**
     * Explicitly cache export packages and services.
     * <p>
     * @param bm the bundle manifest to cache
     */
    void cacheExportInfo(BundleManifest bm)
    {
        ArrayUtil.addAll(bm.getExportPkgs(), fExportedPackages);
        ArrayUtil.addAll(bm.getExportSvcs(), fExportedServices);
    }

    /**
     * Removes explicitly cached export packages and services.
     * <p>
     * @param bm the bundle manifest to uncache
     */
    void uncacheExportInfo(BundleManifest bm)
    {
        // Removal is by equality, so the manifest passed in must yield equal export ids to those
        // cached by cacheExportInfo.
        ArrayUtil.removeAll(bm.getExportPkgs(), fExportedPackages);
        ArrayUtil.removeAll(bm.getExportSvcs(), fExportedServices);
    }
}
