package com.ibm.ive.eccomm.bde.ui.client.actions;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.file.Files;

import org.eclipse.jdt.launching.IVMInstall;
import org.junit.Test;

/**
 * Creating a flash file (the client view's flash wizard): the VM's flash tool is run and its
 * outcome becomes the wizard's status.
 */
public class CreateFlashTest {

	/** A flash tool that writes more to standard output than a pipe holds, then a line to standard error */
	@Test(timeout = 30000)
	public void aToolWithMuchOutputEnds() throws Exception {
		final File vm = Files.createTempDirectory("flashvm").toFile();
		File tool = new File(vm, "bin/iveflash");
		tool.getParentFile().mkdirs();
		FileWriter w = new FileWriter(tool);
		// 20000 lines of 18 bytes, 360000 bytes in all, then one line to standard error; the run
		// only ends if the output is drained while the tool runs.
		w.write("#!/bin/sh\nyes 'flash tool output' | head -n 20000\necho done >&2\n");
		w.close();
		tool.setExecutable(true);
		IVMInstall install = (IVMInstall) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {IVMInstall.class},
				new InvocationHandler() {
					public Object invoke(Object proxy, Method method, Object[] args) {
						// Only getInstallLocation is answered, with the temp folder; every other
						// call returns null.
						return method.getName().equals("getInstallLocation") ? vm : null;
					}
				});
		CreateFlashRunnable runnable = new CreateFlashRunnable(install, new File(vm, "flash.bin").getPath(), 1024);
		runnable.run(null);
		// The status must be OK despite the line on standard error.
		assertTrue(runnable.getStatus().isOK());
	}
}
