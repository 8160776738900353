// Stand-in for the Java tools of the device VM installation, preverify (stubs/wbrt/bin/preverify, where
// the preverify Ant task looks: <device VM>/../wbrt/bin) and javah (stubs/devicevm/bin/javah, which the
// JNI header builder runs), handing the work on to this machine's JDK:
// preverify [-classpath path] [-d folder] [-nonative] [-nofinalize] [-nofp] [-cldc...] folder...
//   loads every class of the folders (with the class path) and has the Java VM verify it, checks the
//   options' restrictions (-nofp: float or double in a field or method signature), and writes the
//   classes to the -d folder (default "output") unchanged: the stack maps of CLDC are not added.
// javah [-d folder] [-classpath path] [-bootclasspath path] class...
//   writes the JNI header <binary name, . as _ and $ as _00024>.h of each class into the -d folder with
//   the JDK's own header writer (that of javac -h; the script opens it with --add-exports).
// Errors are printed as "Error: ..." with exit value 1.
package devicetools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.StringTokenizer;

import javax.lang.model.element.TypeElement;
import javax.tools.JavaCompiler;
import javax.tools.StandardJavaFileManager;
import javax.tools.StandardLocation;
import javax.tools.ToolProvider;

public class JavaTools {

	private int errors;

	public static void main(String[] args) throws Exception {
		String[] rest= new String[args.length - 1];
		System.arraycopy(args, 1, rest, 0, rest.length);
		JavaTools tools= new JavaTools();
		if (args[0].equals("preverify")) { //$NON-NLS-1$
			tools.preverify(rest);
		} else {
			tools.javah(rest);
		}
		System.exit(tools.errors == 0 ? 0 : 1);
	}

	private void error(String message) {
		System.out.println("Error: " + message); //$NON-NLS-1$
		errors++;
	}

	private static List path(String path) {
		List result= new ArrayList();
		for (StringTokenizer t= new StringTokenizer(path, File.pathSeparator + ";"); t.hasMoreTokens();) { //$NON-NLS-1$
			result.add(t.nextToken());
		}
		return result;
	}

	void preverify(String[] args) throws IOException {
		String dest= "output"; //$NON-NLS-1$
		List classpath= new ArrayList(), inputs= new ArrayList(), options= new ArrayList();
		for (int i= 0; i < args.length; i++) {
			if (args[i].equals("-classpath")) classpath.addAll(path(args[++i])); //$NON-NLS-1$
			else if (args[i].equals("-d")) dest= args[++i]; //$NON-NLS-1$
			else if (args[i].startsWith("-")) options.add(args[i]); //$NON-NLS-1$
			else inputs.add(args[i]);
		}
		List urls= new ArrayList();
		List all= new ArrayList(inputs);
		all.addAll(classpath);
		for (int i= 0; i < all.size(); i++) {
			urls.add(new File((String) all.get(i)).toURI().toURL());
		}
		ClassLoader loader= new URLClassLoader((URL[]) urls.toArray(new URL[urls.size()]));
		for (int i= 0; i < inputs.size(); i++) {
			List files= new ArrayList();
			classFiles(new File((String) inputs.get(i)), "", files); //$NON-NLS-1$
			for (int j= 0; j < files.size(); j++) {
				String name= (String) files.get(j);
				File in= new File((String) inputs.get(i), name);
				if (check(name.substring(0, name.length() - 6).replace('/', '.'), loader, options)) {
					copy(in, new File(dest, name));
				}
			}
		}
	}

	private static void classFiles(File folder, String prefix, List result) {
		File[] files= folder.listFiles();
		for (int i= 0; files != null && i < files.length; i++) {
			if (files[i].isDirectory()) classFiles(files[i], prefix + files[i].getName() + "/", result); //$NON-NLS-1$
			else if (files[i].getName().endsWith(".class")) result.add(prefix + files[i].getName()); //$NON-NLS-1$
		}
	}

	/** Loads and links the class (the Java VM verifies it then) and checks the options' restrictions. */
	private boolean check(String name, ClassLoader loader, List options) {
		try {
			Class c= Class.forName(name, false, loader);
			Method[] methods= c.getDeclaredMethods();
			for (int i= 0; i < methods.length; i++) {
				if (options.contains("-nonative") && Modifier.isNative(methods[i].getModifiers())) //$NON-NLS-1$
					error(name + "." + methods[i].getName() + ": native method"); //$NON-NLS-1$ //$NON-NLS-2$
				if (options.contains("-nofinalize") && methods[i].getName().equals("finalize") && methods[i].getParameterTypes().length == 0) //$NON-NLS-1$ //$NON-NLS-2$
					error(name + ": finalize method"); //$NON-NLS-1$
				List types= new ArrayList(java.util.Arrays.asList(methods[i].getParameterTypes()));
				types.add(methods[i].getReturnType());
				if (options.contains("-nofp") && (types.contains(float.class) || types.contains(double.class))) //$NON-NLS-1$
					error(name + "." + methods[i].getName() + ": floating point"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			Field[] fields= c.getDeclaredFields();
			for (int i= 0; i < fields.length; i++) {
				if (options.contains("-nofp") && (fields[i].getType() == float.class || fields[i].getType() == double.class)) //$NON-NLS-1$
					error(name + "." + fields[i].getName() + ": floating point"); //$NON-NLS-1$ //$NON-NLS-2$
			}
			return true;
		} catch (ClassNotFoundException e) {
			error(name + ": " + e); //$NON-NLS-1$
		} catch (LinkageError e) {
			error(name + ": " + e); //$NON-NLS-1$
		}
		return false;
	}

	private static void copy(File from, File to) throws IOException {
		if (from.getCanonicalFile().equals(to.getCanonicalFile())) return;
		to.getParentFile().mkdirs();
		InputStream in= new FileInputStream(from);
		OutputStream out= new FileOutputStream(to);
		byte[] buffer= new byte[8192];
		for (int n; (n= in.read(buffer)) > 0;) {
			out.write(buffer, 0, n);
		}
		in.close();
		out.close();
	}

	void javah(String[] args) throws Exception {
		String dest= "."; //$NON-NLS-1$
		String classpath= ""; //$NON-NLS-1$
		List names= new ArrayList();
		for (int i= 0; i < args.length; i++) {
			// Unlike javah, where -bootclasspath replaces the boot class path, this stub appends
			// it to the class path, so a class the JDK also has is taken from the JDK.
			if (args[i].equals("-d")) dest= args[++i]; //$NON-NLS-1$
			else if (args[i].equals("-classpath") || args[i].equals("-bootclasspath")) classpath+= File.pathSeparator + args[++i]; //$NON-NLS-1$ //$NON-NLS-2$
			else names.add(args[i]);
		}
		JavaCompiler javac= ToolProvider.getSystemJavaCompiler();
		StandardJavaFileManager files= javac.getStandardFileManager(null, null, null);
		new File(dest).mkdirs();
		files.setLocation(StandardLocation.NATIVE_HEADER_OUTPUT, Collections.singletonList(new File(dest)));
		// the device library's classes (after the classes) where the JDK has none
		List options= new ArrayList();
		options.add("-classpath"); //$NON-NLS-1$
		options.add(join(path(classpath)));
		Object task= javac.getTask(null, files, null, options, null, null);
		Object elements= Class.forName("com.sun.source.util.JavacTask").getMethod("getElements", new Class[0]).invoke(task, new Object[0]); //$NON-NLS-1$ //$NON-NLS-2$
		Class context= Class.forName("com.sun.tools.javac.util.Context"); //$NON-NLS-1$
		Class writer= Class.forName("com.sun.tools.javac.jvm.JNIWriter"); //$NON-NLS-1$
		Object jni= writer.getMethod("instance", new Class[] {context}).invoke(null, new Object[] {task.getClass().getMethod("getContext", new Class[0]).invoke(task, new Object[0])}); //$NON-NLS-1$ //$NON-NLS-2$
		Method write= writer.getMethod("write", new Class[] {Class.forName("com.sun.tools.javac.code.Symbol$ClassSymbol")}); //$NON-NLS-1$ //$NON-NLS-2$
		for (int i= 0; i < names.size(); i++) {
			String name= ((String) names.get(i)).replace('$', '.');
			TypeElement type= ((javax.lang.model.util.Elements) elements).getTypeElement(name);
			if (type == null) {
				error(name + ": class not found"); //$NON-NLS-1$
			} else {
				write.invoke(jni, new Object[] {type});
				// javah names a nested class's header by its binary name ($ as _00024), where the JNI header builder looks
				String binary= ((javax.lang.model.util.Elements) elements).getBinaryName(type).toString();
				new File(dest, binary.replaceAll("[.$]", "_") + ".h").renameTo(new File(dest, binary.replace('.', '_').replaceAll("\\$", "_00024") + ".h")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
			}
		}
	}

	private static String join(List path) {
		StringBuffer result= new StringBuffer();
		for (int i= 0; i < path.size(); i++) {
			if (i > 0) result.append(File.pathSeparatorChar);
			result.append(path.get(i));
		}
		return result.toString();
	}
}
