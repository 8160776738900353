/*
 * Orders sibling bundles by descending bundle number and treats every other pair as equal.
 */
package com.ibm.ive.eccomm.bde.ui.client;

import com.ibm.ive.eccomm.bde.client.IClientBundle;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

class BundleSorter extends ViewerSorter {
	public BundleSorter() {
		
	}
	
	public int compare(Viewer viewer, Object obj1, Object obj2) {
		if (obj1 instanceof IClientBundle && obj2 instanceof IClientBundle) {
			IClientBundle bundle1= (IClientBundle) obj1;
			IClientBundle bundle2= (IClientBundle) obj2;			
			long numB=bundle2.getNumber();
			long numA=bundle1.getNumber();
			// Example: numbers 3 and 7 give 7 − 3 = 4, which is positive, so bundle 7 sorts before
			// bundle 3.
			return (int)(numB - numA);
		}
		return 0;
	}
}
