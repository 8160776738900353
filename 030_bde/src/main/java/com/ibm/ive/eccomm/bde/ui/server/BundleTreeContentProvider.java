/*
 * Supplies a JFace tree. The roots are the servers of a BundleServerCore input, and a connectable
 * server yields four folder placeholders filled from that server. Placeholders, snapshot names and
 * bundle list providers supply their own children. Server failures are logged and show as no
 * children.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.base.BundleException;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.IBundleListProvider;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.server.ISnapshotName;
import com.ibm.ive.eccomm.bde.ui.common.Placeholder;

import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

/**
 * The tree of the bundle server view: the servers of BundleServerCore; under a
 * server the folders Bundles (bundle names, then their bundles), Users, Stations
 * and Snapshots (snapshot names, then their snapshots), read from the server when
 * the server is expanded.
 */
public class BundleTreeContentProvider implements ITreeContentProvider {

	private static final Object[] NO_CHILDREN = new Object[0];

	protected Control fControl;

	public BundleTreeContentProvider(Control control) {
		fControl = control;
	}

	public Object[] getElements(Object input) {
		if (input instanceof BundleServerCore)
			return ((BundleServerCore) input).getBundleServers();
		return NO_CHILDREN;
	}

	/**
	 * Each expansion of a server lists the bundle names, users, stations and snapshot names from
	 * the server at that moment; a server that reports it cannot connect shows no folders.
	 */
	public Object[] getChildren(Object parent) {
		try {
			if (parent instanceof IBundleServer) {
				IBundleServer server = (IBundleServer) parent;
				if (!server.safeIsConnectable())
					return NO_CHILDREN;
				return new Object[] {
					new Placeholder(BundleServerView.FOLDER_BUNDLES, folderImage(), server, server.listBundleNames()),
					new Placeholder(BundleServerView.FOLDER_USERS, folderImage(), server, server.listUsers()),
					new Placeholder(BundleServerView.FOLDER_STATIONS, folderImage(), server, server.listStations()),
					new Placeholder(BundleServerView.FOLDER_SNAPSHOTS, folderImage(), server, server.listSnapshotNames())};
			}
			if (parent instanceof Placeholder)
				return ((Placeholder) parent).getChildren();
			if (parent instanceof ISnapshotName)
				return ((ISnapshotName) parent).getSnapshots();
			if (parent instanceof IBundleListProvider)
				return ((IBundleListProvider) parent).getBundles();
		} catch (BundleException e) {
			CDSPlugin.log(e.getStatus());
		}
		// Reached for unknown elements and after a logged BundleException.
		return NO_CHILDREN;
	}

	static org.eclipse.jface.resource.ImageDescriptor folderImage() {
		return PlatformUI.getWorkbench().getSharedImages().getImageDescriptor(ISharedImages.IMG_OBJ_FOLDER);
	}

	/**
	 * Only placeholders report a parent; every other element returns null, servers at the root
	 * included.
	 */
	public Object getParent(Object element) {
		if (element instanceof Placeholder)
			return ((Placeholder) element).getParent();
		return null;
	}

	/**
	 * Servers, snapshot names and bundle list providers claim children without asking the server,
	 * so they show an expand arrow even if the list turns out empty. A placeholder is asked for
	 * its children.
	 */
	public boolean hasChildren(Object element) {
		return element instanceof IBundleServer || element instanceof Placeholder && ((Placeholder) element).getChildren().length > 0
			|| element instanceof ISnapshotName || (element instanceof IBundleListProvider);
	}

	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
	}

	public void dispose() {
	}
}
