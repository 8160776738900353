/*
 * Entry point: parses the arguments, prints the error and exits with status 0 if that fails,
 * echoes the settings, then runs a BounceClient or a BounceServer depending on the parsed role.
 */
package com.ibm.ive.examples.jni.Bounce;

import com.ibm.ive.examples.jni.vio.VioConstants;

public class Bounce implements VioConstants, SamplesConstants {

	public static void main(String[] args) {

		Arguments arguments = new Arguments();

		try {
			arguments.parseArgs(args);
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
			System.exit(0);
		}

		System.out.println("PARTNER    : " + arguments.getPartner());
		System.out.println("PARTNERPORT: " + arguments.getPartnerPort());
		System.out.println("LOCALPORT  : " + arguments.getLocalPort());
		// A successful parse always sets the role to CLIENT or SERVER, so the else branch is the
		// server.
		if (arguments.getRole() == Bounce.CLIENT) {
			System.out.println("ROLE       : CLIENT");
		} else {
			System.out.println("ROLE       : SERVER");
		}

		if (arguments.getRole() == Bounce.CLIENT) {
			BounceClient client = new BounceClient(arguments);
			client.go();
		} else {
			BounceServer server = new BounceServer(arguments);
			server.go();
		}

	}

}
