package com.ibm.ive.wsdd.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.junit.Test;

/**
 * The startup migration: projects of the old natures without the current version stamp are
 * migrated and get the stamp; other projects are left alone. The workspace is not running here,
 * so the per-project steps of earlyStartup are called on projects held in memory.
 */
public class MigrationStartupTest {

	/** A project in memory: its nature ids and its persistent properties (null: a closed project). */
	private static IProject project(final String[] natureIds, final Map properties) {
		// The description answers only getNatureIds. Anything else throws, so an unexpected call
		// shows as a failure.
		final IProjectDescription description = (IProjectDescription) Proxy.newProxyInstance(
				IProjectDescription.class.getClassLoader(), new Class[] { IProjectDescription.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) {
						if (m.getName().equals("getNatureIds"))
							return natureIds;
						throw new UnsupportedOperationException(m.getName());
					}
				});
		return (IProject) Proxy.newProxyInstance(IProject.class.getClassLoader(), new Class[] { IProject.class },
				new InvocationHandler() {
					public Object invoke(Object proxy, Method m, Object[] args) throws CoreException {
						String name = m.getName();
						// isOpen is answered before the closed check, because it is the one call a
						// closed project allows.
						if (name.equals("isOpen"))
							return Boolean.valueOf(properties != null);
						if (properties == null) // as the workspace answers for a closed project
							throw new CoreException(new Status(IStatus.ERROR, "org.eclipse.core.resources", 372, "Resource is not open.", null));
						if (name.equals("getDescription"))
							return description;
						if (name.equals("getPersistentProperty"))
							return properties.get(args[0]);
						// Writes go to the given map, so the test can read and alter the stored
						// stamp.
						if (name.equals("setPersistentProperty"))
							return properties.put(args[0], args[1]);
						// Both answer null, so migration has to work without a nature object or a
						// project name.
						if (name.equals("getNature") || name.equals("getName"))
							return null;
						throw new UnsupportedOperationException(name);
					}
				});
	}

	/**
	 * Invoked by reflection with a null target, so both methods must be static and take one
	 * IProject. setAccessible reaches them even though they are not accessible from here. Any
	 * result other than Boolean.TRUE, including a void return, counts as false.
	 */
	private static boolean call(String method, IProject project) throws Exception {
		Method m = MigrationStartup.class.getDeclaredMethod(method, new Class[] { IProject.class });
		m.setAccessible(true);
		return Boolean.TRUE.equals(m.invoke(null, new Object[] { project }));
	}

	@Test
	public void oldNatureProjectsGetTheVersionStamp() throws Exception {
		IProject j2me = project(new String[] { "org.eclipse.jdt.core.javanature", "com.ibm.ive.j9.J2MENature" }, new HashMap());
		assertNull(MigrationStartup.getWSDDProjectVersion(j2me));
		assertTrue(call("needsMigration", j2me));
		call("migrateProject", j2me);
		// "5.7" is the current stamp, so a second check finds nothing to do.
		assertEquals("5.7", MigrationStartup.getWSDDProjectVersion(j2me));
		assertFalse(call("needsMigration", j2me));

		// a stamp of an older version migrates again
		Map older = new HashMap();
		IProject custom = project(new String[] { "com.ibm.ive.j9.CustomNature" }, older);
		call("migrateProject", custom);
		// migrateProject leaves the stamp as the map's only entry. Rewriting that entry to "5"
		// gives an older version.
		older.put(older.keySet().iterator().next(), "5");
		assertTrue(call("needsMigration", custom));

		// projects without the old natures are never migrated
		assertFalse(call("needsMigration", project(new String[] { "org.eclipse.jdt.core.javanature" }, new HashMap())));
	}

	@Test
	public void closedProjectsAreLeftUntilOpened() throws Exception {
		// needsMigration must answer false, not throw, on a closed project, since every call but
		// isOpen throws here.
		assertFalse(call("needsMigration", project(new String[] { "com.ibm.ive.j9.J2MENature" }, null)));
	}
}
