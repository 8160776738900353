/*
 * Draws a page kept in an in-memory workspace through URIonIFile. It then checks what is drawn and
 * which workspace files the URI counts as its own. Files and folders are dynamic proxies over one
 * Resource handler keyed by path. Their getContents reads text from the shared files map, so the
 * test fills the map before it builds the URI. The single test renders the page and its frame in
 * the headless MemoryMLView. It then checks resource tracking, the status, and a sibling URI that
 * names an absent file.
 */
package com.ibm.ive.p3mltools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

import com.ibm.ive.mlrf.DocumentListener;
import com.ibm.ive.mlrf.HyperlinkEvent;
import com.ibm.ive.mlrf.widgets.MemoryMLView;
import com.ibm.ive.mlrf.widgets.MemoryViewExample;

/**
 * The P3ML viewer hands the renderer its page as a URIonIFile: the page and the frame it names
 * (relative to the page's folder) are read from the workspace and drawn; the files read through it
 * are recognised as its resources (a change of one re-renders the page), a missing one leaves its
 * status. The workspace is a recording stand-in; the view is the renderer's headless test view.
 */
public class URIonIFileRenderingTest {

	/**
	 * Maps full path strings such as /p/pages/page.p3ml to page text. A path with no key counts as
	 * a file that does not exist.
	 */
	final Map files = new HashMap();

	/**
	 * Answers calls on both IFile and IContainer proxies by method name. Any method not listed
	 * returns null.
	 */
	class Resource implements InvocationHandler {
		final IPath path;

		Resource(IPath path) {
			this.path = path;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws CoreException {
			String name = method.getName();
			if (name.equals("getName")) return path.lastSegment();
			if (name.equals("getFullPath")) return path;
			// The file has no location on disk, so its text can come only through getContents.
			if (name.equals("getLocation")) return null;
			// Dropping the last segment turns /p/pages/page.p3ml into the container /p/pages.
			if (name.equals("getParent")) return container(path.removeLastSegments(1));
			// Appends the relative path: /p/pages with sub/inner.p3ml gives
			// /p/pages/sub/inner.p3ml, which is the map key of the frame's page.
			if (name.equals("getFile")) return file(path.append((IPath) args[0]));
			if (name.equals("getContents")) {
				String text = (String) files.get(path.toString());
				// A path with no text throws CoreException. The missing.p3ml check at the end
				// depends on this.
				if (text == null)
					throw new CoreException(new Status(IStatus.ERROR, "test", 0, "no file " + path, null));
				return new ByteArrayInputStream(text.getBytes());
			}
			// Two proxies are equal when both are backed by a Resource with equal paths. So a new
			// proxy made for a path matches one made earlier, and the referencesResource checks
			// below rely on that.
			if (name.equals("equals")) return Boolean.valueOf(args[0] != null && Proxy.isProxyClass(args[0].getClass())
					&& Proxy.getInvocationHandler(args[0]) instanceof Resource && ((Resource) Proxy.getInvocationHandler(args[0])).path.equals(path));
			// The hash comes from the path, so it agrees with equals.
			if (name.equals("hashCode")) return Integer.valueOf(path.hashCode());
			if (name.equals("toString")) return path.toString();
			return null;
		}
	}

	IFile file(IPath path) {
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new Resource(path));
	}

	IContainer container(IPath path) {
		return (IContainer) Proxy.newProxyInstance(IContainer.class.getClassLoader(), new Class[] {IContainer.class}, new Resource(path));
	}

	@Test
	public void pageAndItsFrameAreReadFromTheWorkspaceAndDrawn() throws Exception {
		// The frame's src is relative to the page's folder, not to the workspace root.
		files.put("/p/pages/page.p3ml", "<?xml version=\"1.0\"?><p3ml><body width=\"240\" height=\"320\">"
				+ "<label id=\"l\" x=\"5\" y=\"5\" width=\"200\" height=\"20\" text=\"Main page\"/>"
				+ "<frame id=\"f\" x=\"5\" y=\"40\" width=\"200\" height=\"60\" src=\"sub/inner.p3ml\"/></body></p3ml>");
		files.put("/p/pages/sub/inner.p3ml", "<?xml version=\"1.0\"?><p3ml><body>"
				+ "<label id=\"i\" x=\"2\" y=\"2\" width=\"150\" height=\"20\" text=\"Inner page\"/></body></p3ml>");
		IFile page = file(new Path("/p/pages/page.p3ml"));
		URIonIFile uri = new URIonIFile(page);
		// The listener does nothing, so any hyperlink event is dropped.
		MemoryMLView view = MemoryViewExample.show(uri, new DocumentListener() {
			public void handleEvent(HyperlinkEvent event) {
			}
		});
		try {
			// The view records what it draws, and label text appears in single quotes.
			String drawn = view.drawn.toString();
			assertTrue(drawn, drawn.indexOf("'Main page'") != -1);
			assertTrue(drawn, drawn.indexOf("'Inner page'") != -1);
			assertTrue(uri.referencesResource(page));
			assertTrue(uri.referencesResource(file(new Path("/p/pages/sub/inner.p3ml"))));
			assertFalse(uri.referencesResource(file(new Path("/p/pages/other.p3ml"))));
			assertNull(uri.getStatus());
			// newWith resolves against the page's folder, giving /p/pages/missing.p3ml. There is
			// no map entry for it, so getContents throws, openStream returns null, and the status
			// is set.
			URIonIFile missing = (URIonIFile) uri.newWith("missing.p3ml");
			assertNull(missing.openStream());
			assertNotNull(missing.getStatus());
		} finally {
			MemoryViewExample.close(view);
		}
	}
}
