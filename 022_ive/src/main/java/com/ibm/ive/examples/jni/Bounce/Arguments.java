/*
 * Parses the command line into a client or server setup: a switch starting with "-" or "/" whose
 * rest is q in any case turns on quiet mode, PARTNER=host:port makes the role CLIENT, and
 * LOCALPORT=port makes it SERVER. parseArgs walks the arguments and calls parseString, which
 * splits a string into the static tokens array and the numTokens count and overwrites the previous
 * call's result. Empty or incomplete input prints the usage text and throws.
 */
package com.ibm.ive.examples.jni.Bounce;

class Arguments implements SamplesConstants {

	String partner = null;
	int partnerPort = 0;
	int localPort = 0;
	int role = 0;
	private static boolean quiet = false;

	private static int numTokens = 0;

	private static String tokens[] = new String[10];

	public Arguments() {
	}

	public int getLocalPort() {
		return localPort;
	}

	public String getPartner() {
		return partner;
	}

	public int getPartnerPort() {
		return partnerPort;
	}

	public int getRole() {
		return role;
	}

	public boolean isQuiet() {
		return quiet;
	}

	public boolean parseArgs(String[] args) throws Exception {
		int numArgs = args.length;

		if (numArgs == 0) {
			System.out.println("Required Arguments:");
			System.out.println("   (Role is Client)  PARTNER=hostname:port");
			System.out.println("   (Role is Server)  LOCALPORT=port");
			System.out.flush();
			throw new Exception("Insufficient Number of Arguments");
		}

		try {

			for (int i = 0; i < numArgs; i++) {

				// A lone "-" or "/" has length 1, so it falls through to keyword parsing. Other
				// switches, such as "-x", are ignored.
				if (args[i].length() > 1
						&& (args[i].substring(0, 1).equals("-") || args[i]
								.substring(0, 1).equals("/"))) {
					String s = args[i].substring(1);
					if (s.equalsIgnoreCase("q")) {
						quiet = true;
					}
				} else {

					String keyword = null;
					String value = null;

					parseString(args[i], '=');
					if (numTokens != 2) {
						throw new Exception("Invalid Argument: " + args[i]);
					}
					keyword = tokens[0].toUpperCase();
					value = tokens[1];

					// The role == 0 test accepts only one role argument, so a second PARTNER or
					// LOCALPORT, even a repeat, is an "Unexpected Argument".
					if (role == 0 && keyword.equals("PARTNER")) {
						parseString(value, ':');
						if (numTokens != 2) {
							throw new Exception("Invalid Argument: " + args[i]);
						}
						partner = tokens[0];
						partnerPort = Integer.parseInt(tokens[1]);
						role = CLIENT;
					} else if (role == 0 && keyword.equals("LOCALPORT")) {
						localPort = Integer.parseInt(value);
						role = SERVER;
					} else {
						throw new Exception("Unexpected Argument: " + args[i]);
					}
				}
			}
		} catch (Exception e) {
			System.out.println(e.getMessage());
			throw e;
		}

		// This check also rejects a port of 0, as in PARTNER=host:0, and a command line that holds
		// only "-q".
		if (role == 0 || (role == CLIENT && (partner == null || partnerPort == 0))
				|| (role == SERVER && localPort == 0)) {
			System.out.println("Required Arguments:");
			System.out.println("   (Role is Client)  PARTNER=hostname:port");
			System.out.println("   (Role is Server)  LOCALPORT=port");
			System.out.flush();
			throw new Exception("Invalid or Missing Arguments");
		}

		return true;
	}

	/**
	 * Empty pieces are dropped, so "host::4000" still gives the two tokens "host" and "4000".
	 * "a=b=c" gives three tokens and fails the caller's count check.
	 */
	private void parseString(String req, char separator) {
		int len = req.length();
		String s = "";

		numTokens = 0;

		for (int i = 0; i < len; i++) {
			char ch = req.charAt(i);
			if (ch == separator || i + 1 == len) {
				if (ch != separator)
					s += ch;

				if (s.length() > 0) {
					tokens[numTokens] = new String(s);
					numTokens++;
				}
				s = "";
			} else {
				s += ch;
			}
		}
	}

}
