/*
 * Models one package entry of a bundle manifest. It is built either by parsing an entry string
 * such as "a.b; specification-version=1.0" or from a Java package fragment, and it writes itself
 * back in that same text form. Equality, hashing and PACKAGEID_COMPARATOR depend only on the
 * package name and the optional version. The fragment is found lazily in getPkg, first in the
 * bundle's scope and then on the project classpath, and is cached. Both public constructors need a
 * manifest and end with checkValidity.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;
import java.util.StringTokenizer;

import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.search.IJavaSearchScope;

public class BundlePackageId implements IBundleDependency, Cloneable {

	protected BundleManifest fManifest;
	/**
	 * Non-static inner class, so each call reads the enclosing id's current name and version
	 * rather than a snapshot.
	 */
	class KeyValue implements IKeyValue {
		public String getKey() {
			return fPkgName;
		}
		public String getValue() {
			return fVersion;
		}
	}
	protected IPackageFragment fPkg=null;
	protected String fPkgName=null;
	protected String fVersion;
	
	protected static final String fgDelimiters = ";";
	
	public static final Comparator PACKAGEID_COMPARATOR = new PackageIdComparator();
	
	private static class PackageIdComparator implements Comparator {
		/*
		 * @see java.util.Comparator#compare(Object, Object)
		 */
		public int compare(Object o1, Object o2) {
			BundlePackageId id1 = (BundlePackageId) o1;
			BundlePackageId id2 = (BundlePackageId) o2;
			// Package name decides the order first. Versions, compared through Version rather than
			// as strings, only break ties.
			int result = id1.getPkgName().compareTo(id2.getPkgName());
			if (result==0) {
				Version v1 = new Version(id1.getVersion());
				Version v2 = new Version(id2.getVersion());
				result = v1.compareTo(v2);
			}
			return result;
		}
	}
	/**
	 * Used only by clone, which copies every field in afterwards, so checkValidity is skipped
	 * here.
	 */
	private BundlePackageId() {}
	public BundlePackageId(BundleManifest manifest, String packageString) {
		Assert.isNotNull(manifest);
		Assert.isNotNull(packageString);
		fManifest = manifest;
		// Fills fPkgName and fVersion. fPkg stays null until getPkg resolves it.
		fromString(packageString);
		
		// sanity checks
		checkValidity();
	}
	public BundlePackageId(BundleManifest manifest, IPackageFragment pkg) {
		Assert.isNotNull(manifest);
		Assert.isNotNull(pkg);
		fManifest = manifest;
		fPkg = pkg;
		fPkgName = pkg.getElementName();

		// sanity checks
		checkValidity();
	}
	
	void checkValidity() {		
		// package id must specify one of package name or the Package fragment itself
		Assert.isTrue(fPkg != null || fPkgName != null);
	}
	public Object clone() {
		// Shallow copy: the manifest and fragment objects are shared with this id.
		BundlePackageId id = new BundlePackageId();
		id.fManifest = fManifest;
		id.fPkg = fPkg;
		id.fPkgName = fPkgName;
		id.fVersion = fVersion;
		return id;
	}
	public boolean equals(Object o) {
		if (o == this) {return true;}
		if (!(o instanceof BundlePackageId)) {return false;}
		BundlePackageId otherId = (BundlePackageId)o;
		// Manifest and fragment are ignored, so ids from different manifests with the same name
		// and version are equal. Two versions match when both are non-null and equal as strings,
		// or when both are null.
		if (!otherId.fPkgName.equals(fPkgName)) {return false;}
		if (otherId.fVersion != null && fVersion != null) {
			return otherId.fVersion.equals(fVersion);	
		} else if (otherId.fVersion == fVersion) {
			return true;
		}
		return false;
	}
	public int hashCode() {
		int code = fPkgName.hashCode();
		if (fVersion != null) {
			// Version is mixed in only when present, matching equals. For example, name hash h and
			// version "1.0" give h*17 + "1.0".hashCode(), while no version gives just h.
			code = code * 17 + fVersion.hashCode();
		}
		return code;
	}
	/**
	 * Entry is split on ';' and each token is trimmed. A token without '=' becomes the package
	 * name, and the last such token wins. Only the key specification-version sets the version, and
	 * other attributes are ignored. For example, "a.b ; specification-version = 1.2 ; x=y" gives
	 * name "a.b" and version "1.2".
	 */
	void fromString(String manifestEntry) {		
		StringTokenizer tokenizer = new StringTokenizer(manifestEntry, fgDelimiters, false);
		while (tokenizer.hasMoreTokens()) {
			String token = tokenizer.nextToken().trim();
			
			int index = token.indexOf('=');
			if (index == -1) {
				fPkgName = token;
				continue;
			}
			String key = token.substring(0,index).trim();
			if ("specification-version".equals(key)) {
				fVersion = token.substring(index+1).trim();
			}
		}
	}

	public IPackageFragment getPkg() {		
		// Cached after the first hit. If the classpath search returns null, fPkg stays null and
		// the lookup runs again on the next call.
		if (fPkg == null) {
			if (fManifest != null) {
				// since packages may be inside of the project or on the buildpath, using the Java
				// model is not particularly effecitive.  However, we can check the bundle scope
				// to see if the package is there
				IPackageFragment[] fragments = fManifest.getBundle().getBundleScope().getPackageFragments();
				for (int i=0;i<fragments.length;i++) {
					if (fragments[i].getElementName().equals(fPkgName)) {
						fPkg = fragments[i];
						return fPkg;
					}
				}
				// we have to search the classpath here
				fPkg = JavaModelInterface.getJavaModelInterface().findPackageOnClasspath(fPkgName, fManifest.getBundle().getResolvedProject(), IJavaSearchScope.SOURCES | IJavaSearchScope.APPLICATION_LIBRARIES | IJavaSearchScope.SYSTEM_LIBRARIES);
			}
		}
		return fPkg;
	}

	public String getPkgName() {
		return fPkgName;
	}
	public String getVersion() {
		return fVersion;	
	}
	IKeyValue getKeyValue() {
		return new KeyValue();
	}

	void setVersion(String version) {
		// Blank or whitespace-only input becomes null, so equals, hashCode and outputTo treat it
		// as no version. A non-blank version is stored untrimmed.
		fVersion = (version == null || version.trim().length() == 0) ? null : version;
	}
	
	public void outputTo(PrintStream out) {
		// Produces the form fromString reads back, e.g. "a.b; specification-version=1.0", as UTF-8
		// bytes with no trailing line break.
		StringBuffer outputBuffer = new StringBuffer(getPkgName());
		if (fVersion != null) {
			outputBuffer.append("; ");
			outputBuffer.append("specification-version");
			outputBuffer.append("=");
			outputBuffer.append(fVersion);
		
		}
		try {
			out.write(outputBuffer.toString().getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Can't happen we know we support the UTF-8 charset
		} catch (IOException e) {
			// Write failures are logged, not rethrown.
			CDSPlugin.log(e);
		}
	}
}
