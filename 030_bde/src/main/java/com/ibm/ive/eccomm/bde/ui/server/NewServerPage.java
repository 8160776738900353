/*
 * Wizard page that collects the host, port, servlet path, user name and password for a new bundle
 * server and registers the server. Each edit of any field reruns checkCompleteState, which clears
 * the messages and enables the page only when all fields validate. Leaving any field runs
 * checkBundleServerExists, which marks the page incomplete with an error when a known server
 * resolves to the same address and port. doAddServer reads the fields and passes them to
 * BundleServerCore.
 */
package com.ibm.ive.eccomm.bde.ui.server;

import com.ibm.ive.eccomm.bde.CDSPlugin;
import com.ibm.ive.eccomm.bde.server.BundleServerCore;
import com.ibm.ive.eccomm.bde.server.IBundleServer;
import com.ibm.ive.eccomm.bde.util.ValidationUtil;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.help.WorkbenchHelp;

class NewServerPage extends WizardPage implements FocusListener {
	/**
	 * Created in createControl and read by the checks and by doAddServer, so none of those may run
	 * before createControl.
	 */
	protected Text usernameText;
	protected Text passwordText;
	protected Text hostText;
	protected Text portText;
	protected Text webAppText;

	public NewServerPage() {
		super(CDSServerMessages.getString("NewServerWizard.CDS_Server_2"), CDSServerMessages.getString("NewServerWizard.CDS_Server_3"), null); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void createControl(Composite parent) {
		Composite panel = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		gl.numColumns = 2;
		panel.setLayout(gl);

		Label label = new Label(panel, SWT.LEFT);
		label.setText(CDSServerMessages.getString("NewServerWizard.Host_4")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		hostText = new Text(panel, SWT.SINGLE | SWT.BORDER);
		hostText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hostText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkCompleteState();
			}
		});
		hostText.addFocusListener(this);
	
		// The host field gets the first focus, so leaving it is the first thing that triggers the
		// duplicate check.
		hostText.setFocus();
		
		label = new Label(panel, SWT.LEFT);
		label.setText(CDSServerMessages.getString("NewServerWizard.Port_5")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));

		portText = new Text(panel, SWT.SINGLE | SWT.BORDER);
		portText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// Default port offered for a new server.
		portText.setText("8080");
		portText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkCompleteState();
			}
		});
		portText.addFocusListener(this);

		label = new Label(panel, SWT.LEFT);
		label.setText(CDSServerMessages.getString("NewServerWizard.label.url")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		webAppText = new Text(panel, SWT.SINGLE | SWT.BORDER);
		webAppText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The servlet path starts from the value stored in the plug-in preferences.
		webAppText.setText(CDSPlugin.getDefault().getPreferenceStore().getString("com.ibm.ive.eccomm.server.webapp")); //$NON-NLS-1$
		webAppText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkCompleteState();
			}
		});
		webAppText.addFocusListener(this);

		label = new Label(panel, SWT.LEFT);
		label.setText(CDSServerMessages.getString("NewServerWizard.User_6")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
			
		usernameText = new Text(panel, SWT.SINGLE | SWT.BORDER);
		usernameText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		usernameText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkCompleteState();
			}
		});
		usernameText.addFocusListener(this);

		label = new Label(panel, SWT.LEFT);
		label.setText(CDSServerMessages.getString("NewServerWizard.Password_7")); //$NON-NLS-1$
		label.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		
		passwordText = new Text(panel, SWT.SINGLE | SWT.BORDER);
		// Masks the typed characters. The password is not checked by checkCompleteState, so it may
		// be left empty.
		passwordText.setEchoChar('*');
		passwordText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		passwordText.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				checkCompleteState();
			}
		});
		passwordText.addFocusListener(this);
		
		// The first run prompts for the empty host field and leaves the page incomplete.
		checkCompleteState();
		
		setControl(panel);

		WorkbenchHelp.setHelp(panel, "com.ibm.ive.eccomm.bde.Server_New_Server");  //$NON-NLS-1$
	}

	/**
	 * check if the BundleServer with the specified host & port already exists
	 */
	private void checkBundleServerExists() {
		// The error this check sets lasts only until the next edit, because checkCompleteState
		// clears all messages and can mark the page complete again.
		boolean exist = false;
		
		// check whether the server with the specified host & port already exists
		String serverHost = hostText.getText();
		String serverPort = portText.getText();
		
		// An empty host or port only marks the page incomplete, with no message of its own.
		if (serverHost != null && serverHost.length() > 0 && serverPort != null && serverPort.length() > 0) {
			IBundleServer[] servers = BundleServerCore.getInstance().getBundleServers();
			if (servers != null && servers.length > 0) {
				for (int j = 0; j < servers.length; j++) {
					try {
						// Both host names are resolved to all their addresses. The same machine
						// under two names, or a name and its literal IP, therefore counts as a
						// duplicate when the port also matches. Each known server is resolved
						// again on every focus change.
						InetAddress[] serverAddr = InetAddress.getAllByName(servers[j].getHost());
						InetAddress[] specAddr = InetAddress.getAllByName(serverHost);
						outer:
						for (int i = 0; i < serverAddr.length; i++) {
							InetAddress aServerAddr = serverAddr[i]; 
							for (int k = 0; k < specAddr.length; k++) {
								// parseInt throws NumberFormatException for a non-numeric port.
								// focusLost absorbs it, and the page keeps the state that
								// checkCompleteState set.
								if (aServerAddr.equals(specAddr[k]) && Integer.parseInt(serverPort) == servers[j].getPort()) {
									exist = true;
								}
								// When the entered host is the loopback address, an existing
								// server that resolves to this machine's local host address also
								// counts as a match.
								if (specAddr[k].equals(InetAddress.getByName("localhost"))) {//$NON-NLS-1$
									if (aServerAddr.equals(InetAddress.getLocalHost()) && Integer.parseInt(serverPort) == servers[j].getPort()) {
										exist = true;
									}									
								}								
							}
							// The labelled break leaves both address loops at the first match, and
							// the check after the catch then stops scanning the remaining servers.
							if (exist)
								break outer;
						}
					} catch (UnknownHostException e) {
						// When either name cannot be resolved, the check falls back to an exact,
						// case-sensitive comparison of the host strings plus the port.
						if (servers[j].getHost().equals(serverHost) && Integer.parseInt(serverPort) == servers[j].getPort()) {
							exist = true;
						}
					}
					if (exist)
						break;
					}
				}
			
			if (exist) {
				setErrorMessage(CDSServerMessages.getFormattedString("NewServerWizard.Server_instance_exists", new String[] {serverHost, serverPort})); //$NON-NLS-1$
				setPageComplete(false);
			}
		} else {
			setPageComplete(false);
		}
		
	}
	
	/**
	 * check the complete page state each time after any modification 
	 */
	private void checkCompleteState() {
		String errorMessage;
		
		// Both are cleared first, so only the message from the first failing check below is shown.
		setMessage(null);
		setErrorMessage(null);
		
		// The checks run in this order: empty host, host syntax, empty user name, port, servlet
		// path. Empty fields get a prompt through setMessage, and invalid values get an error
		// through setErrorMessage.
		if (hostText.getText().length() == 0) {
			setMessage(CDSServerMessages.getString("NewServerWizard.Enter_the_server__s_hostname_8")); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}

		if ((errorMessage = ValidationUtil.validateHost(hostText.getText())) != null) {
			setErrorMessage(errorMessage); 
			setPageComplete(false);
			return;
		}
		
		if (usernameText.getText().length() == 0) {
			setMessage(CDSServerMessages.getString("NewServerWizard.Enter_an_username_9")); //$NON-NLS-1$
			setPageComplete(false);
			return;
		}

        if ((errorMessage = ValidationUtil.validatePort(portText.getText())) != null) {
			setErrorMessage(errorMessage); 
			setPageComplete(false);
			return;
		}
		
        if ((errorMessage = ValidationUtil.validateWebapp(webAppText.getText())) != null) {
			setErrorMessage(errorMessage); 
			setPageComplete(false);
			return;
		}

		setPageComplete(true);
}
	
	public void doAddServer() {
		String serverHost = hostText.getText();
		String serverUsername = usernameText.getText();
		String serverPassword = passwordText.getText();
		// Integer.parseInt throws NumberFormatException for a non-numeric port. This line is
		// before the try, so that exception reaches the caller.
		int serverPort = Integer.parseInt(portText.getText());
		String servletPath = webAppText.getText();

  		try {
  			BundleServerCore.getInstance().addBundleServer(serverHost, serverPort, serverUsername, serverPassword, servletPath);
		} catch (Exception e) {
		}
	}
	
	public void focusGained(FocusEvent e) {
	}
	
	/**
	 * This listener is attached to all five fields, so the duplicate check runs whenever focus
	 * leaves any of them.
	 */
	public void focusLost(FocusEvent e) {
		try {
			checkBundleServerExists();
		} catch (NumberFormatException ex) {
			// a non-numeric port cannot match an existing server
		}
	}

}
