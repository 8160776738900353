/*
 * Gives one shared instance, created lazily on the first request, that answers every environment
 * variable lookup with an empty string whatever the name.
 */
package com.ibm.ive.jxe;

import com.ibm.ive.jxe.options.IEnvVarProvider;

public class EnvVarProvider
	implements IEnvVarProvider{
	private static IEnvVarProvider fInstance;
	
	private EnvVarProvider(){
		super();
	}
	
	public static IEnvVarProvider getInstance(){
		if(fInstance == null)
			fInstance = new EnvVarProvider();
		return fInstance;
	}
	
	public String getEnvironment(String varName){
		return "";
	}

}
