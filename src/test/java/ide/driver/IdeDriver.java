package ide.driver;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.launching.j9.J9VMInstallType;
import org.eclipse.jdt.launching.j9.J9Launching;
import org.eclipse.jdt.launching.IJavaLaunchConfigurationConstants;
import org.eclipse.jdt.launching.IVMInstall;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.jdt.launching.LibraryLocation;
import org.eclipse.jdt.launching.VMStandin;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IStartup;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWizard;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.jxe.build.BuildListScript;
import com.ibm.ive.jxe.build.BuildScriptReference;
import com.ibm.ive.jxe.builder.GenericJarBuildManager;
import com.ibm.ive.jxe.builder.GenericJarSettings;
import com.ibm.ive.midp.launchconfig.TemplateJadLaunchable;
import com.ibm.ive.nokia.NokiaPlugin;
import com.ibm.ive.nokia.builder.DeployRunner;
import com.ibm.ive.nokia.builder.IDeployEventListener;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import com.ibm.ive.j9.deviceconfig.DeviceFactory;
import com.ibm.ive.j9.forms.eclipse.YesNoConfirmationDialog;
import com.ibm.ive.j9.forms.wsdd.LaunchableControl;
import com.ibm.ive.j9.deviceconfig.IDeviceConfiguration;
import com.ibm.ive.j9.deviceconfig.LocalHostType;
import com.ibm.ive.j9.launchconfig.AntTarget;
import com.ibm.ive.j9.runtimeinfo.PlatformSpecification;
import com.ibm.ive.jxe.build.MasterBuildAction;
import com.ibm.ive.jxe.buildfile.BuildFile;
import com.ibm.ive.jxe.buildfile.JarPlatformSpecificBuild;
import com.ibm.ive.jxe.buildfile.PackageOptionsSetter;
import com.ibm.ive.jxe.buildfile.PlatformSpecificBuild;
import com.ibm.ive.jxe.options.ui.OptionWidgetInfo;
import com.ibm.ive.j9.runtimeinfo.LibraryEnvironment;
import com.ibm.ive.j9.runtimeinfo.ui.PrereqWizardPage;
import com.ibm.ive.j9.runtimeinfo.ui.LibrarySelectionState;
import com.ibm.ive.jxe.buildfile.ProjectPackageInfo;
import com.ibm.ive.jxe.buildfile.RunnableAction;
import com.ibm.ive.jxe.buildfile.TargetEditor;
import com.ibm.ive.jxe.newwizards.ProjectCreationAction;
import com.ibm.ive.jxe.options.IEnvVarProvider;
import com.ibm.ive.jxe.options.OptionAccess;

/**
 * Runs the IDE jobs in the running IDE through the plug-ins' own classes (started by the
 * IDE as an org.eclipse.ui.startup of the test-only plug-in ide.driver) and writes one line a job,
 * "name: dialogs=[the dialogs it opened] what happened (or FAILED and the stack trace)", to the file named by ide.driver.out;
 * then closes the workbench. ide.driver.devicevm names the device VM folder, ide.driver.jcl the
 * class library jar of this machine's Java VM, ide.driver.server.port the port of the project's
 * server on 127.0.0.1.
 */
public class IdeDriver implements IStartup {

	interface Job {
		Object run() throws Exception;
	}

	private PrintWriter fOut;
	private final List fDialogs= java.util.Collections.synchronizedList(new ArrayList());
	private Display fDisplay;

	public void earlyStartup() {
		fDisplay= PlatformUI.getWorkbench().getDisplay();
		try {
			fOut= new PrintWriter(new FileWriter(System.getProperty("ide.driver.out")), true); //$NON-NLS-1$
		} catch (Exception e) {
			return;
		}
		fDisplay.asyncExec(() -> watch());
		final IProject project= ResourcesPlugin.getWorkspace().getRoot().getProject("demo"); //$NON-NLS-1$
		job("vm", () -> { //$NON-NLS-1$
			// the device VM (stubs/devicevm with a class library: its metadata gives the device projects their J2ME
			// library, its smart linker builds them, its local device runs them), and this machine's Java VM as the
			// default VM with its Java 8 API as class library (for plain Java projects)
			VMStandin device= new VMStandin(JavaRuntime.getVMInstallType(J9VMInstallType.ID), "ide.driver.devicevm"); //$NON-NLS-1$
			device.setName("devicevm"); //$NON-NLS-1$
			device.setInstallLocation(new File(System.getProperty("ide.driver.devicevm"))); //$NON-NLS-1$
			device.convertToRealVM();
			VMStandin api= new VMStandin(JavaRuntime.getVMInstallType("org.eclipse.jdt.internal.debug.ui.launcher.StandardVMType"), "ide.driver.jdkapi"); //$NON-NLS-1$ //$NON-NLS-2$
			api.setName("jdk api"); //$NON-NLS-1$
			api.setInstallLocation(new File(System.getProperty("java.home"))); //$NON-NLS-1$
			api.setLibraryLocations(new LibraryLocation[] {new LibraryLocation(new Path(System.getProperty("ide.driver.jcl")), Path.EMPTY, Path.EMPTY)}); //$NON-NLS-1$
			IVMInstall vm= api.convertToRealVM();
			JavaRuntime.setDefaultVMInstall(vm, null);
			return vm.getName() + " " + vm.getInstallLocation(); //$NON-NLS-1$
		});
		job("project", () -> { //$NON-NLS-1$
			// the device class library: the J2ME container's library jclMax of the device VM (its runtimes metadata)
			new ProjectCreationAction("demo", "jclMax", true, false, null).run(new NullProgressMonitor()); //$NON-NLS-1$ //$NON-NLS-2$
			project.getFolder("demo").create(true, true, null); //$NON-NLS-1$
			project.getFile("demo/Hello.java").create(new ByteArrayInputStream( //$NON-NLS-1$
					"package demo;\npublic class Hello {\n\tpublic static void main(String[] args) {\n\t\tSystem.out.println(\"hello from the device\");\n\t}\n}\n".getBytes()), true, null); //$NON-NLS-1$
			ResourcesPlugin.getWorkspace().build(IncrementalProjectBuilder.FULL_BUILD, new NullProgressMonitor());
			return Arrays.asList(project.getDescription().getNatureIds()) + " class=" + project.getFile("bin/demo/Hello.class").exists() //$NON-NLS-1$ //$NON-NLS-2$
				+ " classpath=" + Arrays.asList(JavaCore.create(project).getResolvedClasspath(true)).stream().map(e -> e.getPath().toString()).collect(java.util.stream.Collectors.toList()) //$NON-NLS-1$
				+ " problems=" + Arrays.asList(project.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)).stream().map(m -> m.getAttribute(IMarker.MESSAGE, "")).collect(java.util.stream.Collectors.toList()); //$NON-NLS-1$ //$NON-NLS-2$
		});
		job("build", () -> { //$NON-NLS-1$
			// a jar build of the project (its build file's jxelink target and options file), run by Ant
			IFile file= project.getFile("build.xml"); //$NON-NLS-1$
			file.create(new ByteArrayInputStream("<project name=\"demo\" default=\"compile\"><target name=\"compile\"/></project>".getBytes()), true, null); //$NON-NLS-1$
			BuildFile buildFile= new BuildFile(file);
			ProjectPackageInfo info= new ProjectPackageInfo(project);
			info.setPlatformInfo(new PlatformSpecification("Linux x86", "linux", "none", false, false, "linux", "x86", "2.0")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$
			info.setMainClassFullyQualifiedName("demo.Hello"); //$NON-NLS-1$
			info.setBuildName(info.getUnqualifiedMainClass());
			JarPlatformSpecificBuild build= new JarPlatformSpecificBuild();
			build.init(new OptionAccess(null, new IEnvVarProvider() {
				public String getEnvironment(String name) {
					return null;
				}
			}, false, null), buildFile, info);
			PackageOptionsSetter setter= new PackageOptionsSetter(info, build.getOptionAccess());
			setter.addNoLogoOption();
			setter.addOutputNameOption();
			setter.addMainClassOption();
			// the class path as the Add Build wizard sets it (LibImplSelectionWizard)
			setter.setClassPath(new LibrarySelectionState(JavaCore.create(project), build, null, info.getPlatformInfo()), J9Launching.getDefaultIveDir());
			org.w3c.dom.Element[] targets= build.getTargets(null);
			for (int i= 0; i < targets.length; i++)
				buildFile.addTarget(i == targets.length - 1, targets[i], null);
			String main= build.getMainTargetName(null);
			buildFile.setBuildEndTarget(buildFile.findTarget(main), info.getPlatformInfo(), "javamain"); //$NON-NLS-1$
			buildFile.save(null);
			RunnableAction[] actions= build.getActions();
			for (int i= 0; i < actions.length; i++)
				actions[i].getRunnable().run(new NullProgressMonitor());
			new AntTarget(file, main, null).run(new NullProgressMonitor());
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			IFile jar= project.getFile("linux/Hello.jar"); //$NON-NLS-1$
			try (java.util.zip.ZipFile zip= new java.util.zip.ZipFile(jar.getLocation().toFile())) {
				return main + " jar=" + jar.exists() + " hello=" + (zip.getEntry("demo/Hello.class") != null) + " cp=" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
					+ java.nio.file.Files.readAllLines(project.getFile("linux/Hello.jxeLinkOptions").getLocation().toFile().toPath()).stream().filter(l -> l.startsWith("-cp")).collect(java.util.stream.Collectors.toList()); //$NON-NLS-1$ //$NON-NLS-2$
			}
		});
		job("optionsPage", () -> ui(() -> { //$NON-NLS-1$
			// the Jxelink Options page of the Add Build wizard with the build's options
			Shell shell= new Shell(fDisplay);
			new PrereqWizardPage(new ArrayList(), new ArrayList(), new OptionWidgetInfo(JavaCore.create(project), new OptionAccess(null, name -> null, false, null)),
					Arrays.asList(PlatformSpecificBuild.JXELINK_OPTIONS), new LibraryEnvironment()).createControl(shell);
			List texts= new ArrayList();
			addTexts(texts, shell.getChildren());
			shell.dispose();
			return texts;
		}));
		job("confirmButtons", () -> ui(() -> { //$NON-NLS-1$
			// the buttons of the overwrite prompt for a mask of Yes and Cancel, of Cancel alone, and by default
			List shown= new ArrayList();
			int[] masks= {1 | 2, 1, -1};
			for (int i= 0; i < masks.length; i++) {
				Shell shell= new Shell(fDisplay);
				YesNoConfirmationDialog dialog= masks[i] < 0 ? new YesNoConfirmationDialog(shell, "t", "m") : new YesNoConfirmationDialog(shell, "t", "m", masks[i]); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
				dialog.create();
				List texts= new ArrayList();
				addTexts(texts, dialog.getShell().getChildren());
				shown.add(texts);
				dialog.close();
				shell.dispose();
			}
			return shown;
		}));
		job("addBuild", () -> ui(() -> { //$NON-NLS-1$
			// the build-file editor's Add Build: the build target wizard adds its targets unsaved when a wizard follows it
			IFile file= project.getFile("build.xml"); //$NON-NLS-1$
			new TargetEditor(null, null, project, new Shell(fDisplay), new BuildFile(file), (buildFile, prj, shell) -> {
				buildFile.addTarget(false, buildFile.createTarget("added", null), shell); //$NON-NLS-1$
				return new RunnableAction[] {new RunnableAction(monitor -> {}, "options", 1)}; //$NON-NLS-1$
			}) {
				{
					addPressed();
				}
			};
			return "saved=" + new String(java.nio.file.Files.readAllBytes(file.getLocation().toFile().toPath())).contains("name=\"added\""); //$NON-NLS-1$ //$NON-NLS-2$
		}));
		job("analyzerTab", new AnalyzerTabJob()); //$NON-NLS-1$
		job("launch", () -> launch("run")); //$NON-NLS-1$ //$NON-NLS-2$
		// in debug mode the debugger attaches to the device VM, which then runs the program to its end
		job("debugLaunch", () -> launch("debug")); //$NON-NLS-1$ //$NON-NLS-2$
		job("serverView", () -> { //$NON-NLS-1$
			BundleServerCore.getInstance().addBundleServer("127.0.0.1", Integer.getInteger("ide.driver.server.port").intValue(), "admin", "admin", "/servlet"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			return ui(() -> {
				IViewPart view= page().showView("com.ibm.ive.eccomm.bde.ui.server.BundleServerView"); //$NON-NLS-1$
				Field f= view.getClass().getDeclaredField("mainTree"); //$NON-NLS-1$
				f.setAccessible(true);
				TreeViewer tree= (TreeViewer) f.get(view);
				tree.expandAll();
				List items= new ArrayList();
				addItems(items, tree.getTree().getItems());
				return view.getClass().getName() + " " + items; //$NON-NLS-1$
			});
		});
		job("markupEditor", () -> { //$NON-NLS-1$
			IFile page= project.getFile("page.p3ml"); //$NON-NLS-1$
			page.create(new ByteArrayInputStream("<?xml version=\"1.0\"?>\n<p3ml>\n <body>\n  <textfield id=\"g1\" x=\"2\" y=\"2\" width=\"60\" height=\"20\"/>\n </body>\n</p3ml>\n".getBytes()), true, null); //$NON-NLS-1$
			return ui(() -> {
				IEditorPart editor= IDE.openEditor(page(), page, true);
				return editor.getSite().getId() + " " + editor.getClass().getName() + " " + editor.getEditorInput().getName(); //$NON-NLS-1$ //$NON-NLS-2$
			});
		});
		job("midletModel", new MidletModelJob()); //$NON-NLS-1$
		job("midletDefaultScreen", MidletSourceJobs.defaultScreen()); //$NON-NLS-1$
		job("midletDefaultScreenCalls", MidletSourceJobs.defaultScreenCalls()); //$NON-NLS-1$
		job("midletNotAMidlet", MidletSourceJobs.notAMidlet()); //$NON-NLS-1$
		job("imageCache", new ImageCacheJob()); //$NON-NLS-1$
		job("midp2Launch", new MidpLaunchJob()); //$NON-NLS-1$
		job("nativePaths", new NativePathsJob()); //$NON-NLS-1$
		job("linkerTree", () -> ui(() -> { //$NON-NLS-1$
			// the smart-linker viewer's tree of two resources in folders of one name under different folders
			com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput output= new com.ibm.ive.smartlinker.viewer.model.SmartLinkerOutput(project.getFile("app.reftree")); //$NON-NLS-1$
			output.addResource("a/x/one.txt"); //$NON-NLS-1$
			output.addResource("b/x/two.txt"); //$NON-NLS-1$
			Shell shell= new Shell(fDisplay);
			org.eclipse.swt.widgets.Tree tree= new org.eclipse.swt.widgets.Tree(shell, 0);
			new com.ibm.ive.smartlinker.viewer.ui.TreeBuilder(output).build(tree, com.ibm.ive.smartlinker.viewer.ui.TreeBuilder.NONE);
			String shown= tree(tree.getItems());
			shell.dispose();
			return shown;
		}));
		job("traceRulesDrawing", () -> ui(() -> { //$NON-NLS-1$
			// the trace rules' advanced drawing, made in the IDE's working folder
			Shell shell= new Shell(fDisplay);
			new com.ibm.ive.analyzer.ui.tracerules.presentation.AdvancedDrawingPolicy(shell);
			shell.dispose();
			return "made"; //$NON-NLS-1$
		}));
		job("masterBuildEditor", () -> { //$NON-NLS-1$
			IFile list= project.getFile("wsddbuild.xml"); //$NON-NLS-1$
			list.create(new ByteArrayInputStream("<builds/>".getBytes()), true, null); //$NON-NLS-1$
			return ui(() -> IDE.openEditor(page(), list, true).getClass().getName());
		});
		job("launchableAdd", () -> ui(() -> { //$NON-NLS-1$
			// the Add button of the launchables list: enabled with no project, then with the Java project (and its build list)
			Shell shell= new Shell(fDisplay);
			LaunchableControl control= new LaunchableControl(1L);
			control.createControl(shell);
			Field f= LaunchableControl.class.getDeclaredField("_addButton"); //$NON-NLS-1$
			f.setAccessible(true);
			control.setEnabled(true);
			boolean noProject= ((org.eclipse.swt.widgets.Button) f.get(control)).getEnabled();
			control.setProjectInput(project);
			boolean javaProject= ((org.eclipse.swt.widgets.Button) f.get(control)).getEnabled();
			shell.dispose();
			return "noProject=" + noProject + " javaProject=" + javaProject; //$NON-NLS-1$ //$NON-NLS-2$
		}));
		job("jadEditor", () -> { //$NON-NLS-1$
			IFile jad= project.getFile("Game.jad"); //$NON-NLS-1$
			jad.create(new ByteArrayInputStream(("MIDlet-1: Hello, , demo.Hello\nMIDlet-Name: Game\nMIDlet-Vendor: Tester\nMIDlet-Version: 1.0\n" //$NON-NLS-1$
					+ "MIDlet-Jar-URL: Game.jar\nMicroEdition-Configuration: CLDC-1.0\nMicroEdition-Profile: MIDP-2.0\n").getBytes()), true, null); //$NON-NLS-1$
			return ui(() -> IDE.openEditor(page(), jad, true).getClass().getName());
		});
		job("jadEditorOtherProjectDeleted", () -> { //$NON-NLS-1$
			// a project deleted while the JAD editor is open: the errors of the editor's classes that the platform logs
			final List logged= java.util.Collections.synchronizedList(new ArrayList());
			ILogListener listener= (status, plugin) -> {
				Throwable e= status.getException();
				if (e != null && e.getStackTrace().length > 0 && e.getStackTrace()[0].getClassName().startsWith("com.ibm.ive.midp.editor.")) //$NON-NLS-1$
					logged.add(e + " at " + e.getStackTrace()[0]); //$NON-NLS-1$
			};
			Platform.addLogListener(listener);
			try {
				IProject other= ResourcesPlugin.getWorkspace().getRoot().getProject("other"); //$NON-NLS-1$
				other.create(null);
				other.delete(true, null);
			} finally {
				Platform.removeLogListener(listener);
			}
			return "logged=" + logged; //$NON-NLS-1$
		});
		job("clientLogView", () -> ui(() -> page().showView("com.ibm.ive.eccomm.bde.ui.client.ClientLogView").getClass().getName())); //$NON-NLS-1$
		job("bundleEditors", () -> { //$NON-NLS-1$
			List ids= new ArrayList();
			String[] names= {"MANIFEST.MF", "IVEATTRS.XML", "IVERES.XML"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			for (int i= 0; i < names.length; i++) {
				IFile file= project.getFile(names[i]);
				file.create(new ByteArrayInputStream(new byte[0]), true, null);
				ids.add(IDE.getDefaultEditor(file).getId());
			}
			return ids;
		});
		job("nokiaDeploy", () -> { //$NON-NLS-1$
			// the suite's generic jar build (its JAD and jar stages, preverified), deployed to a phone of the Nokia suite stand-in
			BuildListScript builds= BuildListScript.getNewBuildFile(project);
			builds.save(null);
			BuildScriptReference build= new BuildScriptReference(builds, "Game", "generic"); //$NON-NLS-1$ //$NON-NLS-2$
			build.setId(GenericJarBuildManager.ID);
			new GenericJarBuildManager().createNewInstance(build, new GenericJarSettings(false, false, new TemplateJadLaunchable(project.getFile("Game.jad"), null), "Game")); //$NON-NLS-1$ //$NON-NLS-2$
			((AbstractUIPlugin) NokiaPlugin.getPlugin()).getPreferenceStore().setValue("ndsPath", System.getProperty("ide.driver.nds")); //$NON-NLS-1$ //$NON-NLS-2$
			final List events= java.util.Collections.synchronizedList(new ArrayList());
			// the build as the build list reads it back (its stages are parsed from its build file)
			DeployRunner runner= new DeployRunner(BuildListScript.getBuildScriptForContainer(build.getFolder()));
			runner.addDeployEventListener(new IDeployEventListener() {
				public void evAbort(String message) { events.add("abort " + message); } //$NON-NLS-1$
				public void evDeviceRefresh(List devices) { events.add("devices " + devices); } //$NON-NLS-1$
				public void evDeploymentStatus(String message) { events.add(message); }
				public void evBuildFailed() { events.add("build failed"); } //$NON-NLS-1$
				public void evDeployFailed() { events.add("FAILED"); } //$NON-NLS-1$
				public void evDeploySucceeded() { events.add("SUCCEEDED"); } //$NON-NLS-1$
			});
			String phone= System.getProperty("ide.driver.phone"); //$NON-NLS-1$
			runner.start();
			for (int t= 0; t < 200 && !events.toString().contains(phone) && !events.toString().contains("abort"); t++) //$NON-NLS-1$
				Thread.sleep(100);
			if (events.toString().contains(phone))
				runner.deploy(phone);
			for (int t= 0; t < 600 && !events.contains("SUCCEEDED") && !events.contains("FAILED"); t++) //$NON-NLS-1$ //$NON-NLS-2$
				Thread.sleep(100);
			runner.stop();
			return events + " jar=" + new File(new File(System.getProperty("java.io.tmpdir"), "obex-devices/" + phone), "Game.jar").isFile(); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		});
		// the licence-guarded actions: each shows the licence notice (a dialog) and stops
		job("licence MasterBuildAction", () -> ui(() -> { //$NON-NLS-1$
			// the action of its plugin.xml action set
			MasterBuildAction action= (MasterBuildAction) element("org.eclipse.ui.actionSets", "id", "com.ibm.ive.jxe.build.MasterBuildActionSet").getChildren("action")[0].createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			action.init(PlatformUI.getWorkbench().getWorkbenchWindows()[0]);
			action.run(null);
			return "ran"; //$NON-NLS-1$
		}));
		String[] wizards= {"com.ibm.ive.midp.wizard.MIDletSuiteWizard", "com.ibm.ive.midp.rad.wizards.NewMIDPAlertWizard", //$NON-NLS-1$ //$NON-NLS-2$
				"com.ibm.ive.midp.rad.wizards.NewMIDPCanvasWizard", "com.ibm.ive.midp.rad.wizards.NewMIDPFormWizard", //$NON-NLS-1$ //$NON-NLS-2$
				"com.ibm.ive.midp.rad.wizards.NewMIDPListWizard", "com.ibm.ive.midp.rad.wizards.NewMIDPTextBoxWizard"}; //$NON-NLS-1$ //$NON-NLS-2$
		for (int i= 0; i < wizards.length; i++) {
			final String id= wizards[i];
			job("licence " + id, () -> ui(() -> { //$NON-NLS-1$
				IWorkbenchWizard wizard= (IWorkbenchWizard) element("org.eclipse.ui.newWizards", "id", id).createExecutableExtension("class"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				wizard.init(PlatformUI.getWorkbench(), StructuredSelection.EMPTY);
				wizard.addPages();
				return "pages=" + wizard.getPageCount(); //$NON-NLS-1$
			}));
		}
		fOut.println("done"); //$NON-NLS-1$
		fOut.close();
		fOut= null;
		fDisplay.asyncExec(() -> PlatformUI.getWorkbench().close());
	}

	/** The demo project's class demo.Hello launched in the mode on the local device of the device VM. */
	private Object launch(String mode) throws Exception {
		ILaunchConfigurationType type= DebugPlugin.getDefault().getLaunchManager().getLaunchConfigurationType("com.ibm.ive.j9.launchconfig.JavaDeviceApplication"); //$NON-NLS-1$
		ILaunchConfigurationWorkingCopy config= type.newInstance(null, "demo"); //$NON-NLS-1$
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_PROJECT_NAME, "demo"); //$NON-NLS-1$
		config.setAttribute(IJavaLaunchConfigurationConstants.ATTR_MAIN_TYPE_NAME, "demo.Hello"); //$NON-NLS-1$
		config.setAttribute("com.ibm.ive.j9.LAUNCHELEMENT", "demo.Hello"); //$NON-NLS-1$ //$NON-NLS-2$
		config.setAttribute("com.ibm.ive.j9.FINDER", "com.ibm.ive.j9.javaApplicationFinder"); //$NON-NLS-1$ //$NON-NLS-2$
		// the local device of the device VM
		IDeviceConfiguration[] devices= DeviceFactory.getInstance().getDeviceConfigurations();
		for (int i= 0; i < devices.length; i++)
			if (devices[i].getType() instanceof LocalHostType && "devicevm".equals(devices[i].getIVMInstall(null).getName())) //$NON-NLS-1$
				config.setAttribute("com.ibm.ive.j9.DEVICE", devices[i].getName()); //$NON-NLS-1$
		// the console copies the program's output to a file
		File output= File.createTempFile("ide-driver-launch", ".txt"); //$NON-NLS-1$ //$NON-NLS-2$
		config.setAttribute("org.eclipse.debug.ui.ATTR_CAPTURE_IN_FILE", output.getPath()); //$NON-NLS-1$
		ILaunch launch= config.doSave().launch(mode, new NullProgressMonitor());
		StringBuffer b= new StringBuffer();
		IProcess[] processes= launch.getProcesses();
		for (int i= 0; i < processes.length; i++) {
			for (int t= 0; t < 300 && !processes[i].isTerminated(); t++)
				Thread.sleep(100);
			b.append(processes[i].getAttribute(IProcess.ATTR_CMDLINE))
				.append(" exit=").append(processes[i].getExitValue()); //$NON-NLS-1$
		}
		for (int t= 0; t < 50 && output.length() == 0; t++)
			Thread.sleep(100);
		b.append(" output=").append(new String(java.nio.file.Files.readAllBytes(output.toPath())).trim().replace('\n', '|')); //$NON-NLS-1$
		return config.getAttribute("com.ibm.ive.j9.DEVICE", "") + ": " + processes.length + " process(es): " + b + " targets=" + launch.getDebugTargets().length; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private void job(String name, Job job) {
		fDialogs.clear();
		Object result;
		try {
			result= job.run();
		} catch (Throwable e) {
			StringWriter w= new StringWriter();
			e.printStackTrace(new PrintWriter(w));
			result= "FAILED " + w.toString().replace('\n', '|'); //$NON-NLS-1$
		}
		fOut.println(name + ": dialogs=" + fDialogs + " " + result); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/** Runs the job on the UI thread. */
	static Object ui(final Job job) throws Exception {
		final Object[] result= new Object[2];
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				result[0]= job.run();
			} catch (Throwable e) {
				result[1]= e;
			}
		});
		if (result[1] instanceof Exception)
			throw (Exception) result[1];
		if (result[1] != null)
			throw new RuntimeException((Throwable) result[1]);
		return result[0];
	}

	/** Notes and closes every dialog that opens but progress dialogs (every 200 ms, till the driver ends). */
	private void watch() {
		Shell main= PlatformUI.getWorkbench().getWorkbenchWindows()[0].getShell();
		Shell[] shells= fDisplay.getShells();
		for (int i= 0; i < shells.length; i++) {
			if (shells[i] != main && shells[i].isVisible() && !(shells[i].getData() instanceof org.eclipse.jface.dialogs.ProgressMonitorDialog)) {
				List texts= new ArrayList();
				addLabels(texts, shells[i].getChildren());
				fDialogs.add(shells[i].getText() + " " + texts); //$NON-NLS-1$
				shells[i].close();
			}
		}
		if (fOut != null)
			fDisplay.timerExec(200, () -> watch());
	}

	private static IWorkbenchPage page() {
		IWorkbenchWindow window= PlatformUI.getWorkbench().getWorkbenchWindows()[0];
		return window.getActivePage();
	}

	private static IConfigurationElement element(String point, String attribute, String value) {
		IConfigurationElement[] elements= Platform.getExtensionRegistry().getConfigurationElementsFor(point);
		for (int i= 0; i < elements.length; i++)
			if (value.equals(elements[i].getAttribute(attribute)))
				return elements[i];
		throw new IllegalArgumentException(point + " " + value); //$NON-NLS-1$
	}

	/** The items as text[children] */
	private static String tree(TreeItem[] items) {
		StringBuffer b= new StringBuffer();
		for (int i= 0; i < items.length; i++)
			b.append(i == 0 ? "" : " ").append(items[i].getText()).append(items[i].getItemCount() == 0 ? "" : "[" + tree(items[i].getItems()) + "]"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		return b.toString();
	}

	private static void addItems(List texts, TreeItem[] items) {
		for (int i= 0; i < items.length; i++) {
			texts.add(items[i].getText());
			addItems(texts, items[i].getItems());
		}
	}

	private static void addTexts(List texts, Control[] controls) {
		for (int i= 0; i < controls.length; i++) {
			if (controls[i] instanceof org.eclipse.swt.widgets.Button || controls[i] instanceof org.eclipse.swt.widgets.Group)
				texts.add(controls[i] instanceof org.eclipse.swt.widgets.Button ? ((org.eclipse.swt.widgets.Button) controls[i]).getText() : ((org.eclipse.swt.widgets.Group) controls[i]).getText());
			if (controls[i] instanceof org.eclipse.swt.widgets.Composite)
				addTexts(texts, ((org.eclipse.swt.widgets.Composite) controls[i]).getChildren());
		}
	}

	private static void addLabels(List texts, Control[] controls) {
		for (int i= 0; i < controls.length; i++) {
			if (controls[i] instanceof Label)
				texts.add(((Label) controls[i]).getText());
			if (controls[i] instanceof org.eclipse.swt.widgets.Composite)
				addLabels(texts, ((org.eclipse.swt.widgets.Composite) controls[i]).getChildren());
		}
	}
}
