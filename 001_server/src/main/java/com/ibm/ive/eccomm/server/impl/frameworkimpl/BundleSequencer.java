package com.ibm.ive.eccomm.server.impl.frameworkimpl;

import com.ibm.ive.eccomm.server.impl.common.PackageSpecification;
import com.ibm.ive.eccomm.server.impl.common.ServiceSpecification;

import java.util.Vector;

/**
 * Orders bundles so that each exporter comes before the bundles that import from it.
 */
public class BundleSequencer
{
    private void bubbleSort(BundleInfoImpl[] pStack) throws Exception
    {
        int bottom=0;
        int top=pStack.length-1;
        
        for (int i=top; i>bottom; i--) 
        {   
            for (int j=bottom; j<i; j++)
            {
                if (this.compare(pStack[j], pStack[j+1]) > 0)
                {
                    this.swap(pStack, j, j+1);
                }
            }
        }
    }

    /**
     * Negative when bundle1 imports a package or service name that bundle2 exports, positive for
     * the reverse, 0 otherwise. Only names are compared, not versions. Package imports are checked
     * first, so with a two-way dependency the result is -1.
     */
    private int compare(BundleInfoImpl bundle1, BundleInfoImpl bundle2) throws Exception
    {
				
	//first check for package dependencies
	Vector v1Imports = bundle1.getPackageImports();
	Vector v1Exports = null;
	
	v1Exports        = bundle2.getPackageExports();
		
	for (int i = 0; i < v1Imports.size(); i++)
	{
	    PackageSpecification import1 = (PackageSpecification)v1Imports.elementAt(i);
	    
	    for (int j =0 ; j< v1Exports.size(); j++)
	    {
		PackageSpecification export1 = (PackageSpecification)v1Exports.elementAt(j);
		//if the names match,
		if (import1.getName().equals(export1.getName()))
		    return -1;
				
	    }
	}

	//Now check service dependencies
	v1Imports = bundle1.getServiceImports();
	v1Exports = bundle2.getServiceExports();
		
	for (int i = 0; i < v1Imports.size(); i++)
	{
	    ServiceSpecification import1 = (ServiceSpecification)v1Imports.elementAt(i);
	    for (int j =0 ; j< v1Exports.size(); j++)
	    {
		ServiceSpecification export1 = (ServiceSpecification)v1Exports.elementAt(j);
		if (import1.getName().equals(export1.getName()))
		    return -1;
	    }
	}

	//reverse the use of the bundles and check			
	v1Imports = bundle2.getPackageImports();
	v1Exports = bundle1.getPackageExports();
		
	for (int i = 0; i < v1Imports.size(); i++)
	{
	    PackageSpecification import1 = (PackageSpecification)v1Imports.elementAt(i);
	    
	    for (int j =0 ; j< v1Exports.size(); j++)
	    {
		PackageSpecification export1 = (PackageSpecification)v1Exports.elementAt(j);
		//if the names match,
		if (import1.getName().equals(export1.getName()))
		    return 1;
	    }
	}
	
	//Now check service dependencies
	v1Imports = bundle2.getServiceImports();
	v1Exports = bundle1.getServiceExports();
		
	for (int i = 0; i < v1Imports.size(); i++)
	{
	    ServiceSpecification import1 = (ServiceSpecification)v1Imports.elementAt(i);
	    for (int j =0 ; j< v1Exports.size(); j++)
	    {
		ServiceSpecification export1 = (ServiceSpecification)v1Exports.elementAt(j);
				
		if (import1.getName().equals(export1.getName()))
		    return 1;
	    }
	}

	return 0;//equal priority
    }
		
    //after a swap the same position is checked again; it only advances when nothing had to move
    //or when a dependency cycle has kept it moving for as many swaps as bundles remain
    private void comparisonSort(BundleInfoImpl[] pStack) throws Exception
	{
	    boolean swapped = false;
	    int i = 0, j = 3;
	    int bottom;
	    int top;
	    int swaps = 0;
	    
	    bottom = 0;
	    top = pStack.length;
	    
	    for (i=bottom; i < top; ) 
	    {   
	        swapped = false;
		
		// Swaps as soon as a later bundle must come first, then rechecks position i. Bundles whose
		// imports form a cycle would swap forever, so the swaps at one position are limited.
		for (j = i + 1; j < top; j++) 
		{
		    if (compare(pStack[i], pStack[j]) > 0)            
		    {
		        swap(pStack, i, j);
		        swapped = true;
		        
		        break;
		    }
		}
		if (!swapped || ++swaps >= top - i)
		{
		    i++;
		    swaps = 0;
		}
	    }
	}

    /**
     * Fewer than two bundles return the same Vector; otherwise a new ordered Vector is built and
     * the input is left unchanged.
     */
    public Vector getInstallationOrder(Vector toBeSequenced) throws Exception
    {	
    		int size = toBeSequenced.size();
    	
    		if (size < 2)
    			return toBeSequenced;
    	
	    BundleInfoImpl[] bundleInfoPtrs = new BundleInfoImpl[size];
							
	   for (int i = 0; i < size; i ++)
	    	bundleInfoPtrs[i] = (BundleInfoImpl)toBeSequenced.elementAt(i);
	
	    comparisonSort(bundleInfoPtrs);
	 
	    Vector finalSet = new Vector();
	    for (int i = 0 ; i < size; i++)
	    	finalSet.addElement(bundleInfoPtrs[i]);
	
	    return finalSet;
    		
    }

    /**
     * A simple adjacent comparison like this one misses orders a pairwise scan finds, because
     * compare is not transitive.
     */
    private void insertionSort(BundleInfoImpl[] pStack) throws Exception
    {
        int bottom=0;                          
        int top=pStack.length-1;
        BundleInfoImpl temp = null;
        int j;
        for (int i=bottom+1; i<=top; i++) 
        {   
            temp=pStack[i]; 
            j=i;
            while ( (j>bottom) && (this.compare(pStack[j-1], temp) > 0) )
            {
	        pStack[j] = pStack[j-1];
	        j--;
	    }
            pStack[j]=temp;
        }
    }

    private void swap(BundleInfoImpl[] pStack, int k, int j)
    {
        BundleInfoImpl temp;
        temp = pStack[k]; 
        pStack[k] = pStack[j];
        pStack[j] = temp;  
    }
}
