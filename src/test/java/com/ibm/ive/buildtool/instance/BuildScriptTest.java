/*
 * Tests BuildScript against a build file held in memory. The file helper answers an IFile proxy
 * whose getContents and setContents read and replace a shared byte array, so a save followed by a
 * fresh load from the same array shows what was written. The first test reads the project name,
 * default target, tasks and dependencies, edits them and rereads. The second checks that a
 * property reference qualified with a target name reads back unqualified. The third sets the
 * output of a target that has none.
 */
package com.ibm.ive.buildtool.instance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import org.eclipse.core.resources.IFile;
import org.junit.Test;
import org.w3c.dom.DocumentFragment;
import org.w3c.dom.Element;

public class BuildScriptTest {

	/** A workspace file held in memory: contents, setContents and name. */
	private static IFile file(final byte[][] contents) {
		// Dispatches on method name only; any other IFile method throws
		// UnsupportedOperationException, so a BuildScript change that needs one fails here.
		return (IFile) Proxy.newProxyInstance(IFile.class.getClassLoader(), new Class[] {IFile.class}, new InvocationHandler() {
			public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
				String name= method.getName();
				if (name.equals("getContents")) { //$NON-NLS-1$
					// Each call opens a new stream over the current bytes, so a read after
					// setContents sees what was written.
					return new ByteArrayInputStream(contents[0]);
				}
				if (name.equals("setContents")) { //$NON-NLS-1$
					ByteArrayOutputStream out= new ByteArrayOutputStream();
					InputStream in= (InputStream) args[0];
					// Reads the given stream to its end byte by byte; the other arguments are
					// ignored.
					for (int c; (c= in.read()) != -1;) {
						out.write(c);
					}
					contents[0]= out.toByteArray();
					return null;
				}
				if (name.equals("getName")) { //$NON-NLS-1$
					return "build.xml"; //$NON-NLS-1$
				}
				// Identity-based hashCode and equals let the proxy sit in hash collections instead
				// of throwing.
				if (name.equals("hashCode")) { //$NON-NLS-1$
					return new Integer(System.identityHashCode(proxy));
				}
				if (name.equals("equals")) { //$NON-NLS-1$
					return Boolean.valueOf(proxy == args[0]);
				}
				throw new UnsupportedOperationException(name);
			}
		});
	}

	@Test
	public void buildFileIsReadChangedAndWrittenBack() throws Exception {
		String xml= "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" //$NON-NLS-1$
				+ "<project name=\"demo\" default=\"jar\" basedir=\".\">\n" //$NON-NLS-1$
				+ "  <target name=\"compile\"><javac srcdir=\"src\"/></target>\n" //$NON-NLS-1$
				+ "  <target name=\"jar\" depends=\"compile\"><jar destfile=\"a.jar\"/></target>\n" //$NON-NLS-1$
				+ "</project>\n"; //$NON-NLS-1$
		byte[][] contents= {xml.getBytes("UTF-8")}; //$NON-NLS-1$
		IFile file= file(contents);

		BuildScript script= BuildScript.loadFrom(file);
		assertEquals("demo", script.getProjectName()); //$NON-NLS-1$
		assertEquals("jar", script.getDefaultTarget()); //$NON-NLS-1$
		// The single javac task sits in the compile target.
		assertEquals(1, script.getBuildTargets("javac").size()); //$NON-NLS-1$
		Element jar= script.findTarget("jar"); //$NON-NLS-1$
		// The depends value "compile" comes back as a list of one name.
		assertEquals(Arrays.asList(new String[] {"compile"}), BuildScript.getDependencies(jar)); //$NON-NLS-1$
		assertNull(script.findTarget("deploy")); //$NON-NLS-1$
		assertEquals(0, script.getBuildStageInstances().length);

		jar.setAttribute("depends", "compile,clean"); //$NON-NLS-1$ //$NON-NLS-2$
		script.setDefaultTarget("compile"); //$NON-NLS-1$
		// save writes through setContents into contents[0].
		script.save(null);

		// A new proxy over the same array holds exactly what save wrote.
		BuildScript reread= BuildScript.loadFrom(file(contents));
		assertEquals("compile", reread.getDefaultTarget()); //$NON-NLS-1$
		assertNotNull(reread.findTarget("compile")); //$NON-NLS-1$
		// "compile,clean" comes back as two names, in their written order.
		assertEquals(Arrays.asList(new String[] {"compile", "clean"}), BuildScript.getDependencies(reread.findTarget("jar"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertEquals(1, reread.getBuildTargets("jar").size()); //$NON-NLS-1$
	}

	@Test
	public void qualifiedPropertyReferencesReadBackLocal() {
		// The transformer for target "jar" turns ${src} into ${jar|src}; the localizing
		// transformer strips that prefix again.
		String qualified= new QualifyingPropertyTransformer("jar").transform("${src}/a.jar"); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("${jar|src}/a.jar", qualified); //$NON-NLS-1$
		assertEquals("${src}/a.jar", new LocalizingPropertyTransformer().transform(qualified)); //$NON-NLS-1$
	}

	/** a target with tasks but no output yet: setting its output leaves the rest of the script */
	@Test
	public void outputOfATargetWithoutOutputGoesAfterItsTasks() throws Exception {
		String xml= "<project name=\"demo\" default=\"jar\">" //$NON-NLS-1$
				+ "<target name=\"compile\"><javac srcdir=\"src\"/></target>" //$NON-NLS-1$
				+ "<target name=\"jar\"><jar destfile=\"a.jar\"/></target></project>"; //$NON-NLS-1$
		BuildScript script= BuildScript.loadFrom(file(new byte[][] {xml.getBytes("UTF-8")})); //$NON-NLS-1$
		// The stage gets its target element set explicitly on the next line.
		BuildStageInstance stage= script.newBuildStageInstance(null);
		((TargetContext) stage.getTargetContext()).setTargetElement(script.findTarget("jar")); //$NON-NLS-1$
		DocumentFragment output= script.getDocument().createDocumentFragment();
		output.appendChild(script.getDocument().createElement("property")); //$NON-NLS-1$
		stage.getTargetContext().setOutputContainer(output);
		assertNotNull(script.findTarget("compile")); //$NON-NLS-1$
		Element jar= script.findTarget("jar"); //$NON-NLS-1$
		// The jar target keeps its jar task first, with the new property output after it: two
		// children in all.
		assertEquals(2, jar.getChildNodes().getLength());
		assertEquals("jar", jar.getFirstChild().getNodeName()); //$NON-NLS-1$
	}
}
