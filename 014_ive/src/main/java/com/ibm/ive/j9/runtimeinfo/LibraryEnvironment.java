package com.ibm.ive.j9.runtimeinfo;

import com.ibm.ive.j9.J9Plugin;

import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.launching.IVMInstall;

/**
 *  This data class "filters" the possible realizations of a library. Users select
 * 1 realization of a library category, given a number of implementations and their
 * compatibility with the current environment and preferences.
 * 
 */
public class LibraryEnvironment implements IRealizationFilter, IRealizationSorter
{
	/**
	 * allowAnyVM and allowAnyPlatform start false here but the no-argument constructor sets both
	 * true, so every instance begins as "accept anything" until requireVM or requirePlatform is
	 * called.
	 */
	private boolean allowAnyVM;
	private boolean allowAnyPlatform;
	private IVMInstall vm;
	private PlatformSpecification platform;
	private boolean requireBuildable = false;
	private LibraryList libsOnClasspath;
	/**
	 * An empty string means any windowing system is acceptable; requireWindowingSystem maps null
	 * to this value so the equals calls below never see null.
	 */
	private String fRequiredWindowingSystem = ""; //$NON-NLS-1$
	
	/**
	 * Create a LibraryEnvironment which represents "don't care what you give me".
	 */
	public LibraryEnvironment() {
		vm = null;
		allowAnyPlatform = true;
		allowAnyVM = true;
		platform = null;
		libsOnClasspath = null;
	}

	/**
	 * @return whether the windowing system of the library realization we're
	 * testing is compatible with the required windowing system.
	 */
	public boolean acceptWS(ILibraryRealization libraryCandidate) {
		// Only a specific requirement is checked; an empty or "common" requirement accepts every
		// candidate.
		if (!fRequiredWindowingSystem.equals("") && !fRequiredWindowingSystem.equals("common")) { //$NON-NLS-1$ //$NON-NLS-2$
			// The cast assumes every realization's platform filter is a PlatformDisjunctionFilter;
			// any other filter type throws ClassCastException here.
			PlatformDisjunctionFilter pdf = (PlatformDisjunctionFilter) libraryCandidate.getPlatformFilter();
			List list = pdf.getChildren();
			if (!list.isEmpty()) {
				// Only the first child of the disjunction is consulted; later children are ignored
				// for the windowing-system test.
				PlatformFilter pf = (PlatformFilter) list.get(0);
				// A candidate built for "common" windowing systems fits any required one.
				if (pf.getWindowingSystem().equals("common")) { //$NON-NLS-1$
					return true;
				} else if (!fRequiredWindowingSystem.equals(pf.getWindowingSystem())){
					return false;
				}
			}
		}
		return true;
	}
	/**
	 * @return false if the library realization we're testing is specific to the
	 * required windowing system (and to the target OS, if one is set), true otherwise.
	 */
	public boolean acceptBetterWS(ILibraryRealization libraryCandidate) {
		// Unlike acceptWS, this runs even when no windowing system is required, so with an empty
		// requirement only a first child whose windowing system is the empty string returns false.
		PlatformDisjunctionFilter pdf = (PlatformDisjunctionFilter) libraryCandidate.getPlatformFilter();
		List list = pdf.getChildren();
		if (!list.isEmpty()){
			PlatformFilter pf = (PlatformFilter) list.get(0);
			if (pf.getWindowingSystem().equals("common")) { //$NON-NLS-1$
				return true;
			} else if (platform != null){
				// With a target platform both OS and windowing system must match for the candidate
				// to count as specific; without one, the windowing system alone decides.
				if (platform.getOsName().equals(pf.getOs()) && fRequiredWindowingSystem.equals(pf.getWindowingSystem()))
					return false;
			} else {
				if (fRequiredWindowingSystem.equals(pf.getWindowingSystem()))
					return false;
			}
		}
		return true;
	}

    /**
     * Analogous to accept(), but this gives a hint as to whether the
     * LibraryRealization beingTested is definitely a better match for
     * the LibraryEnvironment's preferences than benchmark.
     */
    public boolean isBetter(ILibraryRealization benchmark, ILibraryRealization beingTested) {
    	// Each test below returns true only when beingTested meets a requirement that benchmark
    	// misses, so the earlier requirements take priority over the later ones.
    	if (!this.acceptsAnyVM() && !benchmark.supportsVM(vm) && beingTested.supportsVM(vm))
    		return true;
    	if (!this.acceptsAnyPlatform() && !benchmark.supportsPlatform(platform, fRequiredWindowingSystem) && beingTested.supportsPlatform(platform,fRequiredWindowingSystem))
    		return true;
    	if (!this.acceptsAnyDependencies() && !benchmark.hasAllDependencies(libsOnClasspath) && beingTested.hasAllDependencies(libsOnClasspath))
    		return true;
		// When buildable realizations are required, a non-buildable candidate is preferred over a
		// buildable benchmark; otherwise buildable candidates win.
		if (this.requireBuildable) {
			if (!beingTested.isBuildable() && benchmark.isBuildable())
	    		return true;
		} else
		if (beingTested.isBuildable() && !benchmark.isBuildable())
    		return true;

		// Platform specificity is compared only when a target platform is set, since "more
		// specific" means nothing without a target.
		if (!acceptsAnyPlatform()) {
			IPlatformFilter testFilter = beingTested.getPlatformFilter();
			IPlatformFilter benchFilter = benchmark.getPlatformFilter();
			if (testFilter.isMoreSpecificThan(benchFilter))
	    		return true;
		}

		// A candidate specific to the required windowing system (and OS) counts as better
		// regardless of what the benchmark is.
		if (!acceptBetterWS(beingTested)){
			return true;
		}
    	
    	
    	return false;
    }

	/**
	 * A candidate passes only if it meets every active requirement: platform, VM, dependencies,
	 * buildability and windowing system; each "accepts any" short-circuits its own test.
	 */
	public boolean accept(ILibraryRealization libraryCandidate) {
		// Passing null as the windowing system when none is required lets supportsPlatform skip
		// the windowing-system check.
		if (acceptsAnyPlatform() || libraryCandidate.supportsPlatform(platform, acceptsAnyWindowingSystem() ? null : fRequiredWindowingSystem)) {
			if (acceptsAnyVM() || libraryCandidate.supportsVM(vm)) {
				if (acceptsAnyDependencies() || libraryCandidate.hasAllDependencies(libsOnClasspath)) {
					if (!(requireBuildable && !libraryCandidate.isBuildable())) {
						if (acceptWS(libraryCandidate)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}

    /**
	 * This method builds a fresh LibraryEnvironment, adds the requirements of
	 * `this` one step by step and attempts to determine which global requirement
	 * is not being met.  It returns a localized string describing the missing
	 * requirement, or null if no requirements are unmet.
     * @param cat
     * @return An error message describing this failure.
     */
    public String explainFailure(ILibraryCategory cat) {
		// The fresh environment starts unconstrained; the requirements of this one are added in a
		// fixed order so the first step that leaves no realization names the cause.
		LibraryEnvironment filter = new LibraryEnvironment();
		
		ILibraryRealization realization = cat.getRealization(filter,null);
		
		if (realization == null) {
			return MessageFormat.format(Messages.getString("The_library_{0}_does_not_have_any_implementations_2"), new String[] {cat.toString()}); //$NON-NLS-1$
		}
		
		// The steps are cumulative: filter keeps each added requirement, so later messages assume
		// the earlier requirements were met.
		if (this.requireBuildable) {
			filter.requireBuildable(true);
			realization = cat.getRealization(filter,null);
			if (realization == null) {
				return MessageFormat.format(Messages.getString("No_JAR_files_can_be_found_for_the_library_{0}_3"), new String[] { cat.toString() }); //$NON-NLS-1$
			}
		}
		
		if (!this.acceptsAnyVM()) {
			filter.requireVM(vm);
			realization = cat.getRealization(filter, null);
			if (realization == null) {
				// requireVM(null) still counts as a requirement, meaning a VM-independent
				// realization is wanted.
				if (vm == null) {
					return MessageFormat.format(Messages.getString("No_VM-independent_implementation_of_library_{0}_can_be_found_5"), new String[] {cat.toString()}); //$NON-NLS-1$
				} else {
					return MessageFormat.format(J9Plugin.getString("ClasspathContainer.Library_{0}_is_not_available_on_VM_{1}_4"), new String[] { cat.toString(), vm.getName()}); //$NON-NLS-1$
				}
			}
		}
		
		// A null target platform counts as acceptsAnyPlatform, so the null branch below is reached
		// only if getTargetPlatform changes in meaning.
		if (!this.acceptsAnyPlatform()) {
			filter.requirePlatform(this.getTargetPlatform());
			realization = cat.getRealization(filter,null);
			if (realization == null) {
				if (getTargetPlatform() == null) {
					return MessageFormat.format(Messages.getString("Cannot_find_a_platform-independent_implementation_of_{0}_6"), new String[] {cat.toString()}); //$NON-NLS-1$
				} else {
					return MessageFormat.format(J9Plugin.getString("ClasspathContainer.Could_not_find_implementation_for_{0}_on_platform_{1}_6"), new String[] { cat.toString(), getTargetPlatform().getPlatformName()}); //$NON-NLS-1$
				}
			}
		}
		
		// realization here is the last non-null result from an earlier step, used to report which
		// dependencies are missing from the list.
		if (this.libsOnClasspath != null) {
			filter.checkDependencies(this.libsOnClasspath);
			// the realization found in the previous step tells which dependencies are missing
			if (cat.getRealization(filter, null) == null) {
				ILibraryDependency missing = realization.findMissingDependencies(this.libsOnClasspath);
				return MessageFormat.format(J9Plugin.getString("ClasspathVerifier.The_use_of_library_{0}_requires_(one_of)_the_following_librarie(s)__{1}_2"), new String[]  { cat.toString() , missing.toString()}); //$NON-NLS-1$
			}
		}
		
    	// null means every requirement can be met on its own, even if the caller's combined lookup
    	// failed.
    	return null;
    }
	
    /**
     * Specifies an acceptable check library dependencies.
     * @param libsOnClasspath
     */
    public LibraryEnvironment checkDependencies(LibraryList libsOnClasspath) {
        this.libsOnClasspath = libsOnClasspath;
        return this;
    }

    /**
     * Specifies that library dependencies are not to be checked.
     */
    public LibraryEnvironment ignoreDependencies() {
        // A null list is what acceptsAnyDependencies tests for.
        this.libsOnClasspath = null;
        return this;
    }
    
    /**
     * Require that any libraries accepted using this filter are buildable
     * (that is, they can be compiled against).
     * @param required Whether the library is buildable.
     */
    public LibraryEnvironment requireBuildable(boolean required) {
		this.requireBuildable = required;
    	return this;
    }

    /**
     * Require that any libraries accepted be for a compatible WS.
     * @param ws
     */
    public LibraryEnvironment requireWindowingSystem(String ws) {
		if (ws == null)
			ws = ""; //$NON-NLS-1$
		fRequiredWindowingSystem = ws;
		return this;
    }

    /**
     * Require that any libraries accepted be available for the specified
     * build platform and target platform.
     * @param platform PlatformSpecification to match
     */
    public LibraryEnvironment requirePlatform(PlatformSpecification platform) {
		// A null platform here still leaves acceptsAnyPlatform true.
		allowAnyPlatform = false;
		this.platform = platform;
		return this;
    }

    /**
     * Require that any libraries accepted be available for the specified
     * build VM and target VM.
     * @param requiredVm VM to match
     */
    public LibraryEnvironment requireVM(IVMInstall requiredVm) {
	    vm = requiredVm;
		allowAnyVM = false;
		return this;
    }

    /**
     * @see LibraryEnvironment#requireVM(IVMInstall)
     */
    public LibraryEnvironment ignoreVM() {
    	// The stored VM is kept, so getTargetVM still returns it after this call.
    	allowAnyVM = true;
		return this;
    }
    
    /**
     * @see LibraryEnvironment#requirePlatform(PlatformSpecification)
     */
    public LibraryEnvironment ignorePlatform() {
    	allowAnyPlatform = true;
		return this;
    }
    
    /**
     * @return whether only buildable libraries (JARs) will be accepted.
     */
    public boolean requiresBuildable() {
		return this.requireBuildable;
    }

    /**
     * @return Whether all dependencies are to be ignored.
     */
    public boolean acceptsAnyDependencies() {
        if (this.libsOnClasspath == null) {
        	return true;
        } else 
        	return false;
    }
    
    /**
     * @return Whether all platforms are acceptable.
     */
    public boolean acceptsAnyPlatform() {
    	if (allowAnyPlatform)
    		return true;
    	// A required but null platform is treated the same as no platform requirement.
    	if (platform == null)
    		return true;
    	return false;
    }

    /**
     * @return whether any WS are acceptable.
     */
    public boolean acceptsAnyWindowingSystem() {
		return (fRequiredWindowingSystem.equals("")); //$NON-NLS-1$
    }

    /**
     * @return whether any VM is acceptable.
     */
    public boolean acceptsAnyVM() {
    	return allowAnyVM;
    }

    /**
     * @return the target VM.
     */
    public IVMInstall getTargetVM() {
	    return vm;
    }
    
    /**
     * @return the target platform.
     */
    public PlatformSpecification getTargetPlatform() {
	    return platform;
    }

    /**
     * @return the list of libraries on the current classpath.
     */
    public LibraryList getAvailableDependencies() {
    	return this.libsOnClasspath;
    }
}
