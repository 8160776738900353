/*
 * Gives bundle-server model objects a label and an icon in workbench views through a single
 * IWorkbenchAdapter. getAdapter ignores both of its arguments and returns a new ServerAdapter on
 * every call, while getAdapterList advertises only IWorkbenchAdapter. The adapter reports no
 * children and no parent, so each adapted object is a leaf.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.server.IBundleName;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.IServerBundle;
import com.ibm.ive.eccomm.bde.server.ISnapshot;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.server.IStation;
import com.ibm.ive.eccomm.bde.server.IUser;

import org.eclipse.core.runtime.IAdapterFactory;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.model.IWorkbenchAdapter;

public class ServerAdapterFactory implements IAdapterFactory {

	/**
	 * The only adapter type this factory declares it can supply.
	 */
	private static Class[] PROPERTIES = new Class[] {IWorkbenchAdapter.class};
	/**
	 * Shared empty result for getChildren, so no array is allocated per call.
	 */
	private static Object[] NO_CHILDREN= new Object[0];

	protected class ServerAdapter implements IWorkbenchAdapter {
        public ServerAdapter() {
		}
        public Object[] getChildren(Object parentElement) {
			return NO_CHILDREN;
        }

/**
 * Checks run in order and the first match wins. A server bundle whose type is none of the three
 * known values falls through to the later checks and gets null, meaning no icon, unless it also
 * implements one of the later interfaces. Snapshots and snapshot names share one icon.
 */
public ImageDescriptor getImageDescriptor(Object obj) {
	if (obj instanceof IBundleServer)
		return BundleServerImages.DESC_OBJS_SERVER;
	if (obj instanceof IServerBundle) {
		IServerBundle bundle = (IServerBundle) obj;
		// bundle types: 0 = jar, 1 = system, 2 = jxe
		if (bundle.getBundleType() == 0)
			return BundleServerImages.DESC_OBJS_JAR_BUNDLE;
		else if (bundle.getBundleType() == 1)
			return BundleServerImages.DESC_OBJS_SYSTEM_BUNDLE;
		else if (bundle.getBundleType() == 2)
			return BundleServerImages.DESC_OBJS_JXE_BUNDLE;
	}
	if (obj instanceof IUser)
		return BundleServerImages.DESC_OBJS_USER;
	if (obj instanceof IStation)
		return BundleServerImages.DESC_OBJS_STATION;
	if (obj instanceof IBundleName)
		return BundleServerImages.DESC_OBJS_BUNDLE;
	if (obj instanceof ISnapshot)
		return BundleServerImages.DESC_OBJS_SNAPSHOT;
	if (obj instanceof ISnapshotName)
		return BundleServerImages.DESC_OBJS_SNAPSHOT;
	return null;	
}

/**
 * IBundleName is tested before IServerBundle, so an object implementing both shows only its name.
 * Server bundles show name, a space and version, for example "util 1.0". Users and stations show
 * their ID, servers their toString, and anything else an empty string.
 */
public String getLabel(Object obj) {
	if (obj instanceof IBundleName)
	    return ((IBundleName) obj).getName();
   	if (obj instanceof IServerBundle)
   	    return ((IServerBundle) obj).getName() + " " + ((IServerBundle) obj).getVersion();
   	if (obj instanceof ISnapshot)
   	    return ((ISnapshot) obj).getName();
	if (obj instanceof ISnapshotName)
	    return ((ISnapshotName) obj).getName();
	if (obj instanceof IUser)
	    return ((IUser) obj).getID();
	if (obj instanceof IStation)
	    return ((IStation) obj).getID();
	if (obj instanceof IBundleServer) {
	    IBundleServer server = (IBundleServer) obj;
	    return server.toString();
	}
	    
	return "";
		
}
        public Object getParent(Object parentElement) {
			return null;
        }

	}

	public ServerAdapterFactory() {
	}
	/**
	 * A new adapter is created per request even though it holds no state.
	 */
	public Object getAdapter(Object adaptableObject, Class adapterType) {
		return new ServerAdapter();
	}
	/**
	 * @see IAdapterFactory
	 */
	public Class[] getAdapterList() {
		return PROPERTIES;	
	}
}
