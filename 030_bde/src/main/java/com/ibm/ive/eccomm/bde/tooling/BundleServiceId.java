/*
 * Names a service by package and simple type name, either parsed from a dotted id or taken from a
 * JDT IType, and ties it to a bundle manifest. Equality, hashing and the comparator use only the
 * two names, so ids made either way match. The IType is looked up on the bundle project's
 * classpath on the first getSvc call and then kept.
 */
package com.ibm.ive.eccomm.bde.tooling;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.util.Assert;

import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.util.Comparator;

import org.eclipse.jdt.core.IType;

public class BundleServiceId implements IBundleDependency, Cloneable {   
    protected BundleManifest fManifest;
    
    class KeyValue implements IKeyValue {
        public String getKey() {
            return fSvcName;
        }

        public String getValue() {
            return fPkgName;
        }
    }
    
	protected IType fSvc = null;
    protected String fSvcName;
	protected String fPkgName;
    
    /**
     * Orders ids by their full dotted name with String.compareTo; both arguments must be
     * BundleServiceId or the casts throw ClassCastException.
     */
    public static final Comparator SERVICEID_COMPARATOR = new ServiceIdComparator();
    private static class ServiceIdComparator implements Comparator {
    	ServiceIdComparator(){}
    	public int compare(Object object1, Object object2) {
    		BundleServiceId bundleService1 = (BundleServiceId)object1;
    		BundleServiceId bundleService2 = (BundleServiceId)object2;
    		return bundleService1.getFullSvcIdName().compareTo(bundleService2.getFullSvcIdName());
    	}
    }      
    
	/**
	 * Used only by clone, which skips the constructors' assertions and copies all four fields as
	 * references, so the copy shares the manifest and type.
	 */
	private BundleServiceId(){}
    public BundleServiceId(BundleManifest manifest, String id) {
        Assert.isNotNull(manifest);
        Assert.isNotNull(id);
        fManifest = manifest;
		fromString(id);
        checkValidity();      
    }
    
    public BundleServiceId(BundleManifest manifest, IType svc) {
        Assert.isNotNull(manifest);
        Assert.isNotNull(svc);
        fManifest = manifest;
        fSvc = svc;
        fSvcName = svc.getElementName();
        fPkgName = svc.getPackageFragment().getElementName();
    	checkValidity();
	}
    
    void checkValidity() {
    	Assert.isTrue(fSvc != null || fSvcName != null);
    }
	
	public Object clone() {
		BundleServiceId other = new BundleServiceId();
		other.fManifest = fManifest;
		other.fSvc = fSvc;
		other.fSvcName = fSvcName;
		other.fPkgName = fPkgName;
		return other;
	}		

    public boolean equals(Object o) {
        if (o instanceof BundleServiceId) {
            BundleServiceId entry = (BundleServiceId) o;            
            return (fPkgName.equals(entry.fPkgName) && fSvcName.equals(entry.fSvcName));   
                           
        }
        return false;
    }
    
    public int hashCode(){
    	return fPkgName.hashCode() * 17 + fSvcName.hashCode();
    } 
	
    /**
     * Splits at the last dot: "com.a.ISvc" gives package "com.a" and name "ISvc", while "ISvc"
     * gives an empty package and name "ISvc".
     */
    void fromString(String id) {
		int index = id.lastIndexOf('.');
		if (index != -1) {
		    fPkgName = id.substring(0, index);
		    fSvcName = id.substring(index + 1);
		} else {
			fPkgName = ""; //$NON-NLS-1$
		    fSvcName = id;
		}
    }

	public String getPkgName() {
		return fPkgName;
	}	
	
	public IType getSvc() {
		if (fSvc == null && fManifest != null) {
			// lazily resolve the service type on the bundle project's classpath
			fSvc = JavaModelInterface.getJavaModelInterface().findTypeOnClasspath(getFullSvcIdName(), fManifest.getBundle().getResolvedProject(), JavaModelInterface.SEARCHPATH_FULL);
		}
		return fSvc;
	}    
	
	/**
	 * With an empty package the result starts with a dot, such as ".ISvc", and fromString parses
	 * that back to an empty package, because a dot at index 0 leaves nothing before it.
	 */
	public String getFullSvcIdName() {
		StringBuffer buffer = new StringBuffer(String.valueOf(fPkgName));
		buffer.append("."); //$NON-NLS-1$
        buffer.append(fSvcName);
		return buffer.toString();
	}
	
	public String getSvcName() {
		return fSvcName;
	}	
	
	IKeyValue getKeyValue() {
		return new KeyValue();
	}
	
	/**
	 * Writes the full name as UTF-8 bytes with no line end; UnsupportedEncodingException must be
	 * caught first because it is a subclass of IOException, and any other write failure is logged.
	 */
	public void outputTo(PrintStream out) {
		try {
			out.write(getFullSvcIdName().getBytes("UTF-8")); //$NON-NLS-1$
		} catch (UnsupportedEncodingException e) {
			// Shouldn't happen
		} catch (IOException e) {
			CDSPlugin.log(e);
		}
	}
}
