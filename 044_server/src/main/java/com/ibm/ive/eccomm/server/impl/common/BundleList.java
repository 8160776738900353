/*
 * Keeps an ordered, doubly linked chain of entries, each pairing a BundleInfoImpl with node, level
 * and score numbers, and answers lookups over that chain. Entries go in at the tail through add
 * and come out through remove, which relinks the neighbours and moves the first and last pointers.
 * Each query walks the chain from first and collects matching BundleInfoImpl objects into a new
 * Vector. Most queries then pass a result of two or more entries through sortBundlesByVersion, an
 * insertion sort into descending Version order. The two display methods print the chain front to
 * back or back to front in fixed-width columns.
 */
package com.ibm.ive.eccomm.server.impl.common;

import com.ibm.ive.eccomm.server.framework.services.Config;
import com.ibm.ive.eccomm.server.impl.frameworkimpl.BundleInfoImpl;

import java.util.Hashtable;
import java.util.Vector;

public class BundleList {
	/**
	 * Head and tail of the chain. Both are null only while the list is empty, and every traversal
	 * starts from one of them, so add and remove must keep them in step with the prev and next
	 * links.
	 */
	public BundleElement first = null;
	public BundleElement last = null;
		
	/**
	 * Sort directions for compare and sort. Every call in this class passes DESCENDING.
	 */
	private static final int ASCENDING	= 1;
	private static final int DESCENDING	= 2;
	

	public BundleList() {
		super();
	}
	
	

	/**
	 * Appends a new element at the tail, so chain order is insertion order. Adding the same bundle
	 * twice creates two elements; nothing here checks for duplicates.
	 */
	public void add(BundleInfoImpl b,int node,int level,int score) {
		BundleElement e = new BundleElement(b,node,level,score);
		
		// For the first element only first is set here. The shared assignment below then makes the
		// new element both head and tail.
		if (first == null) {
			first = e;
		} else { 
			if (last != null) {
				last.next = e;
				e.prev = last;
			}
		}

		last = e;
	}

	/*
	 * bundlesExportingPackage
	 *
	 *	Returns a list of the bundles that export the specified package
	 *		name and version
	*/
	public Vector bundlesExportingPackage(String pkgName,String v)
			throws Exception {
		
		Vector bVec = new Vector();
		Version requestedVersion = new Version(v);

		// 	Look for all the bundles that export this package name and 
		//		version. Return all bundles of the specified export package
		//		that are >= to the requested version
		//
		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			Vector pkgVec = bundleElement.bundleInfo.getPackageExports();
			for (int p = 0; p < pkgVec.size(); p++) {
				PackageSpecification ps = (PackageSpecification) pkgVec.elementAt(p);
				// The Version is built for every export before the name is checked, so a
				// non-matching export's version string is parsed as well.
				Version psVersion = new Version(ps.getVersion());
				if (ps.getName().equals(pkgName)) {				// export package found
					// Accepts any export at or above the requested version, not only exact
					// matches. If the request parses to A and a bundle exports the package at a
					// version B with B.compareTo(A) >= 0, that bundle qualifies.
					if (psVersion.compareTo(requestedVersion) >= 0) {			// ps version is >= to requested version
						bVec.addElement(bundleElement.bundleInfo);
						break;
					}
				}
			}
		}

		// With zero or one match, the Vector is returned in chain order without sorting.
		if (bVec.size() > 1) {
			bVec = sortBundlesByVersion(bVec,DESCENDING);
		}

		return bVec;
	}




	/*
	 * bundlesExportingService
	 *
	 *	Returns a list of the bundles that export the specified service
	 *		name and specdata string
	*/
	public Vector bundlesExportingService(String svcName,String sData)
			throws Exception {

		Vector bVec = new Vector();

		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			Vector svcVec = bundleElement.bundleInfo.getServiceExports();
			for (int s = 0;s < svcVec.size(); s++) {
				ServiceSpecification ss = (ServiceSpecification) svcVec.elementAt(s);
				if (ss.getName().equals(svcName)) {
					// A null or empty sData acts as a wildcard: the first export with the matching
					// service name admits the bundle, whatever its spec data is.
					if (sData == null || sData.length() == 0) {
						bVec.addElement(bundleElement.bundleInfo);
						break;
					} else {
						// Otherwise the spec data must equal sData exactly, and the comparison is
						// case-sensitive.
						if (ss.getSpecData().equals(sData)) {
							bVec.addElement(bundleElement.bundleInfo);
							break;
						}
					}
				}
			}
		}

		if (bVec.size() > 1) {
			bVec = sortBundlesByVersion(bVec,DESCENDING);
		}

		return bVec;
	}




	public Vector bundlesForName(String name) {
		Vector bVec = new Vector();

		// Returns every element whose name matches, in chain order, including repeated versions.
		// Unlike the other queries, this one does not sort its result.
		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			if (bundleElement.bundleInfo.getName().equals(name)) {
				bVec.addElement(bundleElement.bundleInfo);
			}
		}

		return bVec;
	}




	/**
	 * Matches on name and tests the requested version with Version.equals against the bundle's
	 * getVersion value. Two or more hits are sorted in descending order.
	 */
	public Vector bundlesForNameAndVersion(String name,String version) {
		Vector bVec = new Vector();
		Version v = new Version(version);

		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			if (bundleElement.bundleInfo.getName().equals(name)) {
				if (v.equals(bundleElement.bundleInfo.getVersion())) {
					bVec.addElement(bundleElement.bundleInfo);
				}
			}
		}

		if (bVec.size() > 1) {
			bVec = sortBundlesByVersion(bVec,DESCENDING);
		}

		return bVec;
	}




	public Vector bundlesForNameLaterThanVersion(String name,String fromVersion) {
		Vector bVec = new Vector();
		Version v = new Version(fromVersion);

		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			if (bundleElement.bundleInfo.getName().equals(name)) {
				// The comparison is strict: a bundle at exactly fromVersion is excluded, and only
				// versions that compareTo ranks above it are kept.
				if (new Version(bundleElement.bundleInfo.getVersion()).compareTo(v) > 0) {
					bVec.addElement(bundleElement.bundleInfo);
				}
			}
		}

		if (bVec.size() > 1) {
			bVec = sortBundlesByVersion(bVec,DESCENDING);
		}

		return bVec;
	}



	/**
	 * Returns true when v1 should move behind v2. For ASCENDING that is when v1 is greater, and
	 * for DESCENDING when v1 is smaller. Because the test is strict, equal versions never swap,
	 * which keeps the sort stable.
	 */
	private boolean compare(Version v1,Version v2,int ord) {

		if (ord == ASCENDING)
			return (v1.compareTo(v2) > 0);
		else
			return (v1.compareTo(v2) < 0);
	}




	public void display() {
		int ix = 0;
		String ic = "";
		String cn = "";
		String vn = "";
		String st = "";
		
		// Prints nothing unless the console print level is above zero. Config.console must
		// therefore be set before this is called.
		if (Config.console.getPrintLevel() <= 0)
			return;
			
		MsgUtil mu = new MsgUtil();

		System.out.println("\n*-*-*-*-*-*-*-*-*-*-* " + mu.getString("BUNDLE_LIST_1") + " *-*-*-*-*-*-*-*-*-*-*-*-*-*-*");
		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			ix++;
			// Right-aligns the running index to three characters: 7 becomes "  7", 42 becomes "
			// 42", and 100 or more is printed as is.
			if (ix < 10) {
				ic = "  " + ix;
			} else {
				if (ix < 100) {
					ic = " " + ix;
				} else {
					ic = "" + ix;
				}
			}

			// Zero-pads node and level to three digits after the letter. Node 5 prints as "N005",
			// 42 as "N042" and 123 as "N123". A negative value also takes the first branch, so -3
			// gives "N00-3".
			if (bundleElement.node < 10) {
				cn = "N00" + bundleElement.node;
			} else {
				if (bundleElement.node < 100) {
					cn = "N0" + bundleElement.node;
				} else {
					cn = "N" + bundleElement.node;
				}
			}

			if (bundleElement.level < 10) {
				vn = "L00" + bundleElement.level;
			} else {
				if (bundleElement.level < 100) {
					vn = "L0" + bundleElement.level;
				} else {
					vn = "L" + bundleElement.level;
				}
			}

			// The score gets four digits: 7 prints as "S0007", 42 as "S0042" and 1234 as "S1234".
			if (bundleElement.score < 10) {
				st = "S000" + bundleElement.score;
			} else {
				if (bundleElement.score < 100) {
					st = "S00" + bundleElement.score;
				} else {
					if (bundleElement.score < 1000) {
						st = "S0" + bundleElement.score;
					} else {
						st = "S" + bundleElement.score;
					}
				}
			}

			System.out.println("(" + ic + ")  [" + cn + "] [" + vn + "] {" + st + "}  " +  bundleElement.bundleInfo.getBundleURI() + "   " +  bundleElement.bundleInfo.getURL());
		}

		System.out.println("*-*-*-*-*-*-*-*-*-*-* " + mu.getString("BUNDLE_LIST_1") + " *-*-*-*-*-*-*-*-*-*-*-*-*-*-*");
		System.out.flush();			
	}




	/**
	 * Walks from last back along prev, so the index counts from the tail. Unlike display, this
	 * method prints without checking the console print level.
	 */
	public void displayrev() {
		int ix = 0;
		String ic = "";
		String cn = "";
		String vn = "";
		String st = "";

		MsgUtil mu = new MsgUtil();


		System.out.println("\n*=*=*=*=*=*=*=*=*=*=* " + mu.getString("BUNDLE_LIST_1") + " *=*=*=*=*=*=*=*=*=*=*=*=*=*=*");
		for (BundleElement bundleElement = last; bundleElement != null; bundleElement = bundleElement.prev) {
			ix++;
			if (ix < 10) {
				ic = "  " + ix;
			} else {
				if (ix < 100) {
					ic = " " + ix;
				} else {
					ic = "" + ix;
				}
			}

			if (bundleElement.node < 10) {
				cn = "N00" + bundleElement.node;
			} else {
				if (bundleElement.node < 100) {
					cn = "N0" + bundleElement.node;
				} else {
					cn = "N" + bundleElement.node;
				}
			}

			if (bundleElement.level < 10) {
				vn = "L00" + bundleElement.level;
			} else {
				if (bundleElement.level < 100) {
					vn = "L0" + bundleElement.level;
				} else {
					vn = "L" + bundleElement.level;
				}
			}

			if (bundleElement.score < 10) {
				st = "S000" + bundleElement.score;
			} else {
				if (bundleElement.score < 100) {
					st = "S00" + bundleElement.score;
				} else {
					if (bundleElement.score < 1000) {
						st = "S0" + bundleElement.score;
					} else {
						st = "S" + bundleElement.score;
					}
				}
			}

			System.out.println("(" + ic + ")  [" + cn + "] [" + vn + "] {" + st + "}  " +  bundleElement.bundleInfo.getBundleURI() + "   " +  bundleElement.bundleInfo.getURL());
		}

		System.out.println("*=*=*=*=*=*=*=*=*=*=* " + mu.getString("BUNDLE_LIST_1") + " *=*=*=*=*=*=*=*=*=*=*=*=*=*=*");
		System.out.flush();			
	}




	public boolean exists(BundleInfoImpl b) {
		if (find(b) != null) {
			return true;
		} else {
			return false;
		}
	}

	public boolean exists(String bundleURI) {
		if (find(bundleURI) != null) {
			return true;
		} else {
			return false;
		}
	}


	/**
	 * Identity is the bundle URI, so a different BundleInfoImpl object with the same URI finds the
	 * stored element. Only the first match in chain order is returned.
	 */
	public BundleElement find(BundleInfoImpl b) {
		return find(b.getBundleURI());
	}

	public BundleElement find(String bundleURI) {

		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			if (bundleElement.bundleInfo.getBundleURI().equals(bundleURI)) {
				return bundleElement;
			}
		}

		return null;
	}

	/**
	 * Builds a Hashtable keyed by bundle URI. When URIs repeat, the containsKey check keeps the
	 * element nearest the head.
	 */
	public Hashtable getBundleSet() {
		
		Hashtable bTable = new Hashtable();
		
		for (BundleElement bundleElement = first; bundleElement != null; bundleElement = bundleElement.next) {
			String bundleURI = bundleElement.bundleInfo.getBundleURI();
			if (!bTable.containsKey(bundleURI)) {
				bTable.put(bundleURI,bundleElement.bundleInfo);
			}
		}
		
		return bTable;
	}





	/**
	 * Unlinks the element by pointing its neighbours at each other and moves first or last when
	 * the element sat at either end. Removing the only element leaves both first and last null.
	 * The removed element's own prev and next fields are left unchanged.
	 */
	private void remove(BundleElement bundleElement) {

		if (bundleElement != null) {
			if (bundleElement == first) {
				first = bundleElement.next;
			}

			if (bundleElement == last) {
				last = bundleElement.prev;
			}

			if (bundleElement.prev != null) {
				bundleElement.prev.next = bundleElement.next;
			}

			if (bundleElement.next != null) {
				bundleElement.next.prev = bundleElement.prev;
			}
		}
	}



	/**
	 * Removes only the first element whose URI matches b's URI. Later duplicates stay in the
	 * chain.
	 */
	public void remove(BundleInfoImpl b) {
		BundleElement bundleElement = null;

		for (BundleElement be = first; be != null; be = be.next) {
			if (be.bundleInfo.getBundleURI().equals(b.getBundleURI())) {
				bundleElement = be;
				break;
			}
		}

		if (bundleElement != null) {
			remove(bundleElement);
		}
	}




	/**
	 * In-place insertion sort over parallel arrays. Each bundle in b moves together with its
	 * version in v, so index i always pairs a version with its bundle. With DESCENDING, if
	 * compareTo ranks A below B below C, the input A, C, B ends up as C, B, A.
	 */
	private void sort(Version[] v,Object[] b,int order) {
		int l = 0;
		int r = v.length - 1;

		for (int i = l+1; i <= r; i++) {
			Version x = v[i];
			Object vb = b[i];
			int k = i;

			// Shifts earlier entries one slot right while compare says they belong after x, then
			// drops x into the gap at k.
			while (k > l && compare(v[k-1],x,order)) {
				v[k] = v[k-1];
				b[k] = b[k-1];	
				k--; 
			} 

			v[k] = x;
			b[k] = vb;
		}
	}




	/**
	 * Copies the bundles and their parsed versions into parallel arrays, sorts them, and returns a
	 * new Vector. The Vector passed in is not reordered.
	 */
	private Vector sortBundlesByVersion(Vector bVec,int order) {
		int vSize = bVec.size();
		Version v[] = new Version[vSize];
		Object bndl[] = new Object[vSize];

		for (int i = 0; i < vSize; i++) {
			BundleInfoImpl bi = (BundleInfoImpl) bVec.elementAt(i);
			v[i] = new Version(bi.getVersion());
			bndl[i] = bi;
		}

		sort(v,bndl,order);

		Vector sortedBundles = new Vector();
		for (int i = 0; i < vSize; i++) {
			sortedBundles.addElement(bndl[i]);
		}

		return sortedBundles;
	}

}
