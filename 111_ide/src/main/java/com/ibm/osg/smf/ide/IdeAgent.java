/*
 * Exposes a running OSGi framework to a remote tool over a MessageServer. Requests arrive as XML
 * Node trees, and execute maps each Action name onto a do<Action> method by reflection; each
 * handler answers with an ActionReply whose data is hand-built XML. The agent also listens to
 * framework, bundle and service events and pushes them to the server as fired actions. The inner
 * LogAgent follows the OSGi log reader service and pushes its entries as LogEvent actions. The
 * append helpers share one StringBuffer per reply, and the serviceToKey/keyToService maps give
 * services numeric keys that later ServiceDetails requests resolve.
 */
package com.ibm.osg.smf.ide;

import com.ibm.osg.smf.SMF;
import com.ibm.osg.smf.platform.Platform;
import com.ibm.osg.smf.smfbd.SnapShotCommandProvider;
import com.ibm.pvc.messaging.Action;
import com.ibm.pvc.messaging.ActionReply;
import com.ibm.pvc.messaging.MessageServer;
import com.ibm.pvc.messaging.Node;
import com.ibm.pvc.nanoxml.XmlParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedExceptionAction;
import java.util.Dictionary;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.Hashtable;
import java.util.Vector;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.BundleEvent;
import org.osgi.framework.BundleException;
import org.osgi.framework.FrameworkEvent;
import org.osgi.framework.FrameworkListener;
import org.osgi.framework.InvalidSyntaxException;
import org.osgi.framework.ServiceEvent;
import org.osgi.framework.ServiceListener;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.SynchronousBundleListener;
import org.osgi.service.packageadmin.ExportedPackage;
import org.osgi.service.packageadmin.PackageAdmin;

/**
 * One instance serves as framework listener, synchronous bundle listener and service listener, and
 * as the single Action target for every registered request name.
 */
public class IdeAgent implements FrameworkListener, SynchronousBundleListener, ServiceListener, Action, IAgentConstants {
    private SMF smf;
    private MessageServer server;

    /**
     * Next key to hand out. It grows by one for each newly seen service and never decreases, so a
     * key is not reused after its service unregisters.
     */
    private long service_id = 0L;
    /**
     * serviceToKey and keyToService are kept as inverse maps: appendService adds to both, and
     * serviceChanged removes from both on UNREGISTERING.
     */
    private Hashtable serviceToKey = new Hashtable();
    private Hashtable keyToService = new Hashtable();

    private LogAgent logAgent;

    private BundleContext context;

    private SnapShotCommandProvider snapShotProvider;

    /**
     * Creates an instance of the IDE agent and attaches a listener to the Server that calls this
     * when Packets are received. Optionally redirects the output and err to the server also.
     */
    public IdeAgent(SMF framework, Platform platform, Integer port) {
        // The framework must be stored before getBundleContext is called below, since that call
        // reads the context from it.
        this.smf = framework;

        // setup the message server
        server = new MessageServer(port);
        // Only the exact value true turns redirection on; an absent property or any other value
        // leaves System.out and System.err unchanged. Redirected output goes through the server
        // tagged OUT or ERR.
        String outputKey = "com.ibm.ive.eccomm.osg.smf.piped.output";
        if (System.getProperty(outputKey, "false").equals("true")) {
            System.setOut(new PrintStream(new NetworkedOutputStream(server, "OUT")));
            System.setErr(new PrintStream(new NetworkedOutputStream(server, "ERR")));
        } // end if

        // The service listener is added without a filter, so every service event in the framework
        // reaches serviceChanged.
        this.context = getBundleContext();
        context.addBundleListener(this);
        context.addFrameworkListener(this);
        context.addServiceListener(this);

        // LogAgent is an inner class whose constructor uses getBundleContext and server, so it is
        // created only after both are set.
        logAgent = new LogAgent();

        snapShotProvider = new SnapShotCommandProvider(framework, platform, true);

        // Every action name is registered before server.start(), which is the last step of
        // construction.
        initServerActions(server);

        server.start();
    }

    // Action#execute
    public ActionReply execute(Node request) {
        // The Action attribute of the first Request element is prefixed with do, so
        // Action=ListBundles dispatches to doListBundles(Node). getDeclaredMethod is tried on the
        // runtime class and then on each superclass in turn, so a subclass can add or override
        // handlers. A missing method, an access failure or any exception thrown by the handler,
        // such as NumberFormatException from getBundle, all give the same 102 Unhandled Request
        // reply.
        String actionId = request.firstOccurrenceOf("Request").getAttributeValue("Action");
        Method m = null;

        Class clazz = getClass();
        while (clazz != null && m == null) {
            try {
                m = clazz.getDeclaredMethod("do" + actionId, new Class[] {Node.class});
            } catch (NoSuchMethodException nsme) {
                // super class is next
                clazz = clazz.getSuperclass();
            }
        }
        if (m != null) {
            try {
                return (ActionReply) m.invoke(this, new Object[] {request});
            } catch (IllegalAccessException iae) {
                // unexpected here
                iae.printStackTrace();
                return new ActionReply(102, "Unhandled Request", "");
            } catch (InvocationTargetException ite) {
                // method throws exception
                ite.printStackTrace();
                return new ActionReply(102, "Unhandled Request", "");
            } // end try
        } else {
            return new ActionReply(102, "Unhandled Request", "");
        } // end if
    }

    /**
     * Writes <name>data</name> with the data escaped by XmlParser.stringToPcdata. Null data yields
     * an empty element, for example <Name></Name>.
     */
    private void appendElement(String elementName, String data, StringBuffer requestBuffer) {
        requestBuffer.append('<');
        requestBuffer.append(elementName);
        requestBuffer.append('>');
        if (data != null) {
            requestBuffer.append(XmlParser.stringToPcdata(data));
        }
        requestBuffer.append("</");
        requestBuffer.append(elementName);
        requestBuffer.append('>');
    }

    /**
     * adds service reference information to the stringbuffer
     */
    private void appendService(final ServiceReference serviceRef, final StringBuffer requestBuffer) {
        // A reference seen for the first time gets the current counter value as its key: the first
        // service gets 0, the next gets 1, and so on. Later calls reuse the stored key.
        Long key = (Long) serviceToKey.get(serviceRef);
        if (key == null) {
            key = new Long(service_id++);
            serviceToKey.put(serviceRef, key);
            keyToService.put(key, serviceRef);
        } // end if

        requestBuffer.append("<Service>");
        appendElement("Key", key.toString(), requestBuffer);
        requestBuffer.append(key.toString());
        // service.id and objectclass are the standard OSGi registration properties, read here as a
        // Long and a String array.
        appendElement("ServiceId", ((Long) serviceRef.getProperty("service.id")).toString(), requestBuffer);
        requestBuffer.append("<Classes>");
        String[] strings = (String[]) serviceRef.getProperty("objectclass");
        for (int i = 0; i < strings.length; i++) {
            appendElement("Class", strings[i], requestBuffer);
        } // end for
        requestBuffer.append("</Classes>");

        // A ServiceReference returns a null bundle once its service is unregistered, and in that
        // case the Bundle element is left out.
        final Bundle bundle = serviceRef.getBundle();
        if (bundle != null) {
            appendBundle(bundle, requestBuffer);
        } // end if

        requestBuffer.append("</Service>");
    }

    private void appendBundle(final Bundle bundle, final StringBuffer buffer) {
        buffer.append("<Bundle>");
        try {
            // The header, id, state and location reads and the metadata lookup run inside
            // AccessController.doPrivileged. A permission check during them therefore stops at
            // this code's protection domain.
            PrivilegedExceptionAction pea = new PrivilegedExceptionAction() {
                public Object run() throws Exception {
                    appendElement("Name", (String) bundle.getHeaders().get("bundle-name"), buffer);
                    appendElement("Id", Long.toString(bundle.getBundleId()), buffer);
                    appendElement("State", Integer.toString(bundle.getState()), buffer);
                    appendElement("Location", bundle.getLocation(), buffer);

                    return com.ibm.osg.smf.Bundle.of(bundle).getMetadata();
                } // end run
            }; // end PrivilegedExceptionAction
            // Type follows the jxe metadata entry: "true" gives JXE, any other string gives JAR,
            // and an absent entry gives unknown. A failure anywhere, including inside run, also
            // gives unknown, but any elements run had already appended stay in the buffer.
            Dictionary metadata = (Dictionary) AccessController.doPrivileged(pea);
            String jxe = (String) metadata.get("jxe");
            if (null != jxe) {
                if (jxe.equals("true")) {
                    this.appendElement("Type", "JXE", buffer);
                } else {
                    this.appendElement("Type", "JAR", buffer);
                } // end if
            } else if (jxe == null) {
                this.appendElement("Type", "unknown", buffer);

            } // end if
        } catch (Exception e) {
            this.appendElement("Type", "unknown", buffer);
        } // end try
        buffer.append("</Bundle>");
    }

    /**
     * Keys and values are cast to String, so the dictionary must hold only strings. A null value
     * produces an empty Value element.
     */
    private void appendDictionary(final Dictionary props, final String tag, final StringBuffer requestBuffer) {
        requestBuffer.append("<");
        requestBuffer.append(tag);
        requestBuffer.append(">");

        for (Enumeration myEnum = props.keys(); myEnum.hasMoreElements();) {
            requestBuffer.append("<Entry>");
            String key = (String) myEnum.nextElement();

            appendElement("Key", key, requestBuffer);
            appendElement("Value", (String) props.get(key), requestBuffer);

            requestBuffer.append("</Entry>");
        } // end for

        requestBuffer.append("</");
        requestBuffer.append(tag);
        requestBuffer.append(">");
    }

    /**
     * Protected so a subclass can supply the context. Most lookups in this class go through here;
     * the install handlers use the context field instead.
     */
    protected BundleContext getBundleContext() {
        return smf.getBundleContext();
    }

    protected Bundle getBundle(Node request) {
        // The bundle id is read from the first Id element. Text that is not a long throws
        // NumberFormatException. An id with no installed bundle makes getBundle return null, which
        // the callers turn into an empty or OK reply.
        long id = Long.parseLong(request.firstOccurrenceOf("Id").getText());

        return getBundleContext().getBundle(id);
    }

    /**
     * Returns the Bundle-Name header, or an empty string when the header is absent. The lowercase
     * key works because OSGi header lookups ignore case.
     */
    private String getBundleName(final Bundle bundle) {
        final Dictionary headers = bundle.getHeaders();
        final Object object = headers.get("bundle-name");
        if (object != null) {
            return (String) object;
        } else {
            return "";
        } // end if
    }

    private void uninstallgc(final Bundle bundle) throws BundleException {
        // Without the dependency admin service a plain uninstall is done. Otherwise the service's
        // uninstallGarbageCollect(Bundle) is found and called by reflection. Any failure,
        // including an exception thrown by that call, is rethrown as a BundleException carrying
        // the cause.
        ServiceReference sr = getBundleContext().getServiceReference("com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService");
        if (sr == null) {
            bundle.uninstall();
            return;
        } // end if
        Object o = getBundleContext().getService(sr);

        try {
            Method m = o.getClass().getMethod("uninstallGarbageCollect", new Class[] {Bundle.class});
            m.invoke(o, new Object[] {bundle});
        } catch (Exception e) {
            throw new BundleException("Error uninstalling bundle (" + bundle + ")" + " with local bundle garabge collect", e);
        } // end try

    }

    /**
     * Dispatches framework errors as an <code>Action</code> called <b>BundleException </b> and framework start as
     * <b>FrameworkStateChanged </b>.
     */
    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.FrameworkListener#frameworkEvent(org.osgi.framework.FrameworkEvent)
     */
    public void frameworkEvent(FrameworkEvent event) {
        // Only ERROR and STARTED events are forwarded; other event types are ignored. For an
        // error, the bundle XML is followed by the reply data, which getBundleReply builds from
        // the nested exception when there is one.
        if (event.getType() == FrameworkEvent.ERROR) {
            ActionReply ar;
            if (event.getThrowable() instanceof BundleException) {
                ar = getBundleReply((BundleException) event.getThrowable());
            } else {
                ar = new ActionReply(event.getThrowable());
            } // end if

            StringBuffer sb = new StringBuffer(120);
            appendBundle(event.getBundle(), sb);
            server.fireAction("BundleException", sb.toString() + ar.getData());
        } // end if

        if (event.getType() == FrameworkEvent.STARTED) {
            fireFrameworkStateChanged();
        } // end if
    }

    /**
     * Reports Active or Inactive, while doFrameworkState answers the same question with Launched
     * or Shutdown.
     */
    private void fireFrameworkStateChanged() {
        server.fireAction("FrameworkStateChanged", new StringBuffer().append("<State>").append(smf.isActive() ? "Active" : "Inactive").append("</State>")
                .toString());
    }

    /**
     * Dispatches the BundleListener event as an <code>Action</code> called <b>BundleEvent </b>.
     */
    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.BundleListener#bundleChanged(org.osgi.framework.BundleEvent)
     */
    public void bundleChanged(BundleEvent event) {
        // Event types other than the five listed still fire a BundleEvent, but with an empty
        // EventType element. As a synchronous bundle listener, this runs on the thread that makes
        // the change.
        StringBuffer sb = new StringBuffer(80);
        sb.append("<EventType>");
        switch (event.getType()) {
            case BundleEvent.INSTALLED:
                sb.append("Installed");
                break;
            case BundleEvent.UPDATED:
                sb.append("Updated");
                break;
            case BundleEvent.UNINSTALLED:
                sb.append("Uninstalled");
                break;
            case BundleEvent.STARTED:
                sb.append("Started");
                break;
            case BundleEvent.STOPPED:
                sb.append("Stopped");
                break;

            default:
                break;
        } // end switch
        sb.append("</EventType>");
        appendBundle(event.getBundle(), sb);
        server.fireAction("BundleEvent", sb.toString());
    }

    /**
     * Dispatches the ServiceListener event as an <code>Action</code> called <b>ServiceEvent </b>.
     */
    /*
     * (non-Javadoc)
     * 
     * @see org.osgi.framework.ServiceListener#serviceChanged(org.osgi.framework.ServiceEvent)
     */
    public void serviceChanged(ServiceEvent event) {
        // The service is appended before the switch. An unregistering service that was never
        // listed is therefore given a key first and then removed from both maps in the same call,
        // and that key is never handed out again.
        StringBuffer sb = new StringBuffer(120);
        appendService(event.getServiceReference(), sb);
        sb.append("<EventType>");
        switch (event.getType()) {
            case ServiceEvent.REGISTERED:
                sb.append("Registered");
                break;
            case ServiceEvent.MODIFIED:
                sb.append("Modified");
                break;
            case ServiceEvent.UNREGISTERING:
                sb.append("Unregistering");
                // Once removed, a later ServiceDetails request carrying this key finds nothing in
                // keyToService.
                Long key = (Long) serviceToKey.get(event.getServiceReference());
                serviceToKey.remove(event.getServiceReference());
                keyToService.remove(key);
                break;
            default:
                break;
        } // end switch
        sb.append("</EventType>");
        server.fireAction("ServiceEvent", sb.toString());
    }

    /**
     * Serializes the current framework state to persistent storage.
     * 
     * @param request
     * @return ActionReply with empty contents
     */
    protected ActionReply doStoreSnapshot(Node request) {
        // The snapshot is overwritten only when the Replace text is exactly Yes; any other text,
        // such as yes or true, means no overwrite.
        String name = request.firstOccurrenceOf("Name").getText();
        String desc = request.firstOccurrenceOf("Description").getText();
        boolean overwrite = request.firstOccurrenceOf("Replace").getText().equals("Yes");
        try {
            snapShotProvider.storesnapshot(name, desc, overwrite);
            return ActionReply.OK;
        } catch (IOException e) {
            // I/O failures are reported from the exception itself. Bundle failures go through
            // getBundleReply, which prefers the nested cause.
            return new ActionReply(e);
        } catch (BundleException e) {
            return getBundleReply(e);
        } // end try
    }

    /**
     * Shuts down the Framework.
     * 
     * @param request
     * @return ActionReply with empty contents
     */
    protected ActionReply doShutdown(Node request) {
        // The state event is fired only after shutdown returns, and its State element reads
        // smf.isActive() at that moment.
        smf.shutdown();
        fireFrameworkStateChanged();
        return ActionReply.OK;
    }

    /**
     * Returns the services in use by and the services registered by the bundle selected in the <code>request</code>.
     * 
     * @param request
     * @return ActionReply with the services in use and the registered services
     */
    protected ActionReply doBundleDetails(Node request) {
        // An unknown id returns both containers empty, the same shape the reply has for a bundle
        // with no services.
        Bundle bundle = getBundle(request);
        if (bundle == null) {
            return new ActionReply("<ServicesInUse></ServicesInUse><RegisteredServices></RegisteredServices>");
        } // end if
        StringBuffer requestBuffer = new StringBuffer(120);

        requestBuffer.append("<ServicesInUse>");
        // getServicesInUse and getRegisteredServices return null, not an empty array, when there
        // are no services; hence the null checks.
        ServiceReference[] serviceRefs = bundle.getServicesInUse();
        if (serviceRefs != null) {
            for (int i = 0; i < serviceRefs.length; i++) {
                appendService(serviceRefs[i], requestBuffer);
            } // end for
        } // end if
        requestBuffer.append("</ServicesInUse>");

        requestBuffer.append("<RegisteredServices>");
        serviceRefs = bundle.getRegisteredServices();
        if (serviceRefs != null) {
            for (int i = 0; i < serviceRefs.length; i++) {
                appendService(serviceRefs[i], requestBuffer);
            } // end for
        } // end if
        requestBuffer.append("</RegisteredServices>");

        return new ActionReply(requestBuffer.toString());
    }

    /**
     * Restores the persisted framework state.
     * 
     * @param request
     * @return ActionReply with empty contents
     */
    protected ActionReply doRestoreSnapshot(Node request) {
        // Only the Name element is read. Failures are mapped the same way as in doStoreSnapshot.
        String name = request.firstOccurrenceOf("Name").getText();
        try {
            snapShotProvider.loadsnapshot(name);
            return ActionReply.OK;
        } catch (IOException e) {
            return new ActionReply(e);
        } catch (BundleException e) {
            return getBundleReply(e);
        } // end try
    }

    /**
     * Executes an action on a bundle according to <code>request</code>.
     * 
     * @param request
     * @return ActionReply with empty contents
     */
    protected ActionReply doBundleAction(Node request) {
        // An unknown bundle id is answered with OK and nothing is done.
        Bundle bundle = getBundle(request);
        if (bundle == null) {
            return ActionReply.OK;
        } // end if
        // Type codes are 0 start, 1 stop, 2 update, 3 uninstall, and 4 uninstall through
        // uninstallgc. Any other number does nothing and still answers OK.
        int type = Integer.parseInt(request.firstOccurrenceOf("Type").getText());
        try {
            switch (type) {
                case 0:
                    bundle.start();
                    break;
                case 1:
                    bundle.stop();
                    break;
                case 2:
                    bundle.update();
                    break;
                case 3:
                    bundle.uninstall();
                    break;
                case 4:
                    uninstallgc(bundle);
                    break;
            } // end switch
        } catch (BundleException be) {
            // bundle exceptions are not thrown back,
            // they are reported as a framework event
            frameworkEvent(new FrameworkEvent(FrameworkEvent.ERROR, bundle, be));
            // The client still receives OK. It learns of the failure only from the BundleException
            // action that frameworkEvent fires, and the local trace also prints nested exceptions.
            printStackTrace(be);
        } // end try
        return ActionReply.OK;
    }

    /**
     * Prints the throwable, then calls every public no-argument getter whose return type is a
     * Throwable, such as getCause, and recurses into each non-null result other than the throwable
     * itself. A getter that fails is skipped. A cause returned by two different getters is printed
     * once for each getter.
     */
    protected void printStackTrace(Throwable t) {
        t.printStackTrace();
        Class throwable = Throwable.class;
        for (Method getMeth : t.getClass().getMethods()) {
            if (Modifier.isPublic(getMeth.getModifiers()) && getMeth.getName().startsWith("get") && throwable.isAssignableFrom(getMeth.getReturnType()) && getMeth.getParameterTypes().length == 0) {
                try {
                    Throwable nested = (Throwable) getMeth.invoke(t, null);
                    if (nested != null && nested != t) {
                        System.err.println("Nested Exception:");
                        printStackTrace(nested);
                    }
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
    }

    /**
     * Returns the bundles using the service and the service's properties according to the values in <code>request</code>.
     * 
     * @param request
     * @return ActionReply with the using bundles and the property list
     */
    protected ActionReply doServiceDetails(Node request) {
        // The key is parsed from the Key element. It must be one handed out by appendService in an
        // earlier listing or event; these are the agent's own numbers, not service.id values.
        StringBuffer requestBuffer = new StringBuffer(512);
        Long key = new Long(request.firstOccurrenceOf("Key").getText());
        ServiceReference serviceRef = (ServiceReference) keyToService.get(key);

        requestBuffer.append("<ServiceDetails>");

        requestBuffer.append("<UsingBundles>");
        // getUsingBundles returns null when no bundle uses the service.
        Bundle[] bundles = serviceRef.getUsingBundles();
        if (bundles != null) {
            for (int i = 0; i < bundles.length; i++) {
                appendBundle(bundles[i], requestBuffer);
            } // end for
        } // end if
        requestBuffer.append("</UsingBundles>");

        requestBuffer.append("<PropertyList>");
        String[] propKeys = serviceRef.getPropertyKeys();
        for (int i = 0; i < propKeys.length; i++) {
            requestBuffer.append("<Property>");
            appendElement("Name", propKeys[i], requestBuffer);
            // Array values are flattened with a semicolon after each element, so {a, b} becomes
            // a;b; and an empty array becomes an empty string. Other values use toString.
            if (serviceRef.getProperty(propKeys[i]) instanceof Object[]) {
                Object[] objectsArray = (Object[]) serviceRef.getProperty(propKeys[i]);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < objectsArray.length; j++) {
                    sb.append(objectsArray[j].toString());
                    sb.append(";");
                }
                appendElement("Value", sb.toString(), requestBuffer);
            } else {
                appendElement("Value", serviceRef.getProperty(propKeys[i]).toString(), requestBuffer);
            }
            requestBuffer.append("</Property>");
        } // end for
        requestBuffer.append("</PropertyList>");

        requestBuffer.append("</ServiceDetails>");
        return new ActionReply(requestBuffer.toString());
    }

    /**
     * Returns a list of all installed Bundles.
     * 
     * @param request
     * @return ActionReply with the contents specifying a list bundles that are installed and their state.
     */
    protected ActionReply doListBundles(Node request) {
        // Lists every bundle the context reports, the system bundle among them, each in its own
        // Bundle element.
        StringBuffer requestBuffer = new StringBuffer(512);
        requestBuffer.append("<BundleList>");
        Bundle[] bundles = getBundleContext().getBundles();
        for (int i = 0; i < bundles.length; i++) {
            appendBundle(bundles[i], requestBuffer);
        } // end for
        requestBuffer.append("</BundleList>");

        return new ActionReply(requestBuffer.toString());
    }

    /**
     * Returns a list of all services that have been registered.
     * 
     * @param request
     * @return ActionReply with the contents specifying a list of services that are installed and the usage of the service.
     */
    protected ActionReply doListServices(Node request) {
        StringBuffer requestBuffer = new StringBuffer(512);

        requestBuffer.append("<ServicesList>");
        try {
            // A null class name with a null filter asks for every registered service. The result
            // is null when no service exists.
            ServiceReference[] serviceRefs = getBundleContext().getServiceReferences((String)null, null);
            if (serviceRefs != null) {
                for (int i = 0; i < serviceRefs.length; i++) {
                    appendService(serviceRefs[i], requestBuffer);
                } // end for
            } // end if
        } catch (InvalidSyntaxException e) {
            // Not using filter always specify a valid syntax
        } // end try
        requestBuffer.append("</ServicesList>");

        return new ActionReply(requestBuffer.toString());
    }

    /**
     * Returns the manifest for a bundle.
     * 
     * @param request
     * @return ActionReply with manifest in <code>request</code>'s bundle.
     */
    protected ActionReply doBundleManifest(Node request) {
        // The headers are written through appendDictionary as Entry elements with Key and Value
        // children inside a Manifest element.
        Bundle bundle = getBundle(request);
        if (bundle == null) {
            return new ActionReply("<Manifest></Manifest>");
        } // end if
        StringBuffer requestBuffer = new StringBuffer(512);
        appendDictionary(bundle.getHeaders(), "Manifest", requestBuffer);

        return new ActionReply(requestBuffer.toString());
    }

    protected ActionReply doFrameworkState(Node request) {
        // Answers Launched or Shutdown from smf.isActive(), with no other checks.
        return new ActionReply(new StringBuffer().append("<State>").append(smf.isActive() ? "Launched" : "Shutdown").append("</State>").toString());
    }

    /**
     * Returns a list of system properties found in the <code>Properties</code> class.
     * 
     * @param request
     * @return ActionReply with system properties.
     */
    protected ActionReply doProperties(Node request) {
        // Each system property becomes one Entry under a System element. appendDictionary casts
        // every key and value to String.
        StringBuffer requestBuffer = new StringBuffer(2048);

        requestBuffer.append("<Properties>");
        appendDictionary(System.getProperties(), "System", requestBuffer);
        requestBuffer.append("</Properties>");

        return new ActionReply(requestBuffer.toString());
    }

    /**
     * Installs a bundle from the location specified by <code>request</code>.
     * 
     * @param request
     * @return ActionReply with empty contents.
     */
    protected ActionReply doInstallBundle(Node request) {
        // The Name text is passed unchanged as the bundle location, so it must be a location the
        // framework can open.
        String filename = request.firstOccurrenceOf("Name").getText();
        try {
            context.installBundle(filename);
        } catch (BundleException be) {
            return getBundleReply(be);
        } // end try
        return ActionReply.OK;
    }

    /**
     * Installs a bundle from a ISMFBD file specified by <code>request</code>.
     * 
     * @param request
     * @return ActionReply with empty contents.
     */
    protected ActionReply doInstallBundleWithPrereqs(Node request) {
        String filename = request.firstOccurrenceOf("Name").getText();
        try {
            // Name foo becomes the location smfbd:/foo, which the framework resolves through
            // whatever handles the smfbd scheme.
            context.installBundle("smfbd:/" + filename);
        } catch (BundleException be) {
            return getBundleReply(be);
        } // end try
        return ActionReply.OK;
    }

    /**
     * Uninstalls all bundles.
     * 
     * @param request
     * @return ActionReply with empty contents.
     */
    protected ActionReply doInit(Node request) {
        // If the framework was active, it is shut down first and relaunched at the end. Every
        // bundle except id 0, the OSGi system bundle, is uninstalled. The first BundleException
        // ends the loop, which leaves later bundles installed and skips the relaunch.
        try {
            boolean active = smf.isActive();
            if (active) {
                smf.shutdown();
            } // end if
            Bundle[] bundles = getBundleContext().getBundles();
            for (int i = 0; i < bundles.length; i++) {
                if (bundles[i].getBundleId() != 0L) {
                    bundles[i].uninstall();
                } // end if
            } // end for
            if (active) {
                smf.launch();
            } // end if
        } catch (BundleException be) {
            return getBundleReply(be);
        } // end try
        return ActionReply.OK;
    }

    /**
     * Launches the framework.
     * 
     * @param request
     * @return ActionReply with empty contents.
     */
    protected ActionReply doLaunch(Node request) {
        // No state event is fired here directly; frameworkEvent fires one if a STARTED event
        // arrives.
        smf.launch();
        return ActionReply.OK;
    }

    /**
     * asks the dependency admin tool to do a bundle garbage collect
     */
    protected ActionReply doBundleGarbageCollect(Node request) {
        // Unlike uninstallgc, this answers with an error instead of a fallback when the dependency
        // admin service is missing. The global collect is invoked by reflection with no arguments,
        // and any failure is wrapped in a BundleException.
        ServiceReference sr = getBundleContext().getServiceReference("com.ibm.ive.eccomm.client.dependencyadmin.service.DependencyAdminService");
        if (sr == null) {
            return new ActionReply(new BundleException("Can not perform bundle garbage collect; DependencyAdmin bundle required"));
        } // end if
        Object o = getBundleContext().getService(sr);

        try {
            Method m = o.getClass().getMethod("globalBundleGarbageCollect", null);
            m.invoke(o, null);
        } catch (Exception e) {
            return new ActionReply(new BundleException("Error performing a global bundle garabge collect", e));
        } // end try

        return ActionReply.OK;

    }

    protected ActionReply doBundleIveAttrs(Node request) {
        Bundle bundle = getBundle(request);
        // An unknown bundle gives an empty IveAttrs element. A bundle that lacks the resource
        // gives an empty string, since getBundleResource returns only what it read.
        String theData = bundle == null ? "<IveAttrs/>" : getBundleResource(bundle, "META-INF/IVEATTRS.XML");

        return new ActionReply(theData);

    }

    protected ActionReply doBundleResources(Node request) {
        Bundle bundle = getBundle(request);
        // Same pattern as doBundleIveAttrs: an empty Resources element for an unknown bundle, and
        // the raw resource text otherwise.
        String theData = bundle == null ? "<Resources/>" : getBundleResource(bundle, "META-INF/IVERES.XML");

        return new ActionReply(theData);
    }

    /**
     * 
     * utilizes the Package Admin service to retrieve the list of packages currently available on the smf. Then takes its own
     * inventory of bundles and formats everything up and dumps it to the output buffer.
     */
    protected ActionReply doListPackages(Node request) {
        // Without a PackageAdmin service the reply is an empty PackageList. Otherwise packages are
        // gathered bundle by bundle, so each exported package appears once under its exporter.
        // Each entry carries the version (empty when none), the removal-pending flag, the exporter
        // and the importers.
        StringBuffer requestBuffer = new StringBuffer(1024);
        requestBuffer.append("<PackageList>");

        ServiceReference sr = getBundleContext().getServiceReference(PackageAdmin.class.getName());

        if (sr != null) {

            PackageAdmin pa = (PackageAdmin) getBundleContext().getService(sr);

            Bundle[] bundles = getBundleContext().getBundles();
            for (int i = 0; i < bundles.length; i++) {
                // getExportedPackages returns null for a bundle that exports nothing.
                ExportedPackage[] packages = pa.getExportedPackages(bundles[i]);
                if (packages != null) {
                    for (int p = 0; p < packages.length; p++) {

                        requestBuffer.append("<Package>");

                        appendElement("Name", packages[p].getName(), requestBuffer);

                        String version = packages[p].getSpecificationVersion();
                        appendElement("Version", version != null ? version : "", requestBuffer);

                        appendElement("RemovalPending", packages[p].isRemovalPending() ? "true" : "false", requestBuffer);

                        appendBundle(packages[p].getExportingBundle(), requestBuffer);

                        // add imports
                        Bundle[] imports = packages[p].getImportingBundles();
                        requestBuffer.append("<ImportingBundles>");
                        for (int k = 0; k < imports.length; k++) {
                            appendBundle(imports[k], requestBuffer);

                        } // end importing bundles
                        requestBuffer.append("</ImportingBundles>");
                        requestBuffer.append("</Package>");

                    } // end for packages
                } // end import

            } // end for bundles
            // Released once after the loop, balancing the single getService above.
            getBundleContext().ungetService(sr);
        } // end if

        requestBuffer.append("</PackageList>");

        return new ActionReply(requestBuffer.toString());
    }

    protected ActionReply doSetProperty(Node request) {

        String property = request.firstOccurrenceOf("Property").getText();
        String value = request.firstOccurrenceOf("Value").getText();

        // The pair goes straight into the live system properties, so every later
        // System.getProperty for that name in this VM sees the new value.
        System.getProperties().put(property, value);

        return ActionReply.OK;

    }

    /**
     * Returns the log.
     * 
     * @param request
     * @return ActionReply with log entries in XML.
     */
    protected ActionReply doGetLog(Node request) {
        // Delegates to LogAgent, which answers <Log/> while no log reader service is held.
        String log = logAgent.getLog();
        return new ActionReply(log);
    }

    /**
     * All requests for the Server are registered with this method
     * 
     * @param server
     */
    protected void initServerActions(MessageServer server) {
        // These ones return content to the requester
        server.registerAction("ListBundles", this, false);
        // Each name registered here must match a do<Name> method, or execute answers the request
        // with Unhandled Request.
        server.registerAction("ListServices", this, false);
        server.registerAction("ListPackages", this, false);

        server.registerAction("SetProperty", this, false);

        server.registerAction("BundleDetails", this, false);

        server.registerAction("ServiceDetails", this, false);

        server.registerAction("FrameworkState", this, false);

        server.registerAction("BundleManifest", this, false);

        server.registerAction("BundleIveAttrs", this, false);

        server.registerAction("BundleResources", this, false);

        server.registerAction("StoreSnapshot", this, true);
        server.registerAction("RestoreSnapshot", this, true);

        server.registerAction("Init", this, true);
        server.registerAction("Shutdown", this, true);
        server.registerAction("Launch", this, true);

        server.registerAction("Properties", this, false);

        server.registerAction("InstallBundle", this, true);
        server.registerAction("InstallBundleWithPrereqs", this, true);

        server.registerAction("BundleAction", this, true);
        server.registerAction("BundleGarbageCollect", this, true);

        server.registerAction("GetLog", this, false);
    }

    /**
     * Prefers the nested exception, so the client sees the underlying cause instead of the
     * wrapping BundleException.
     */
    private ActionReply getBundleReply(BundleException be) {
        if (be.getNestedException() != null) {
            return new ActionReply(be.getNestedException());
        } else {
            return new ActionReply(be);
        } // end if
    }

    /**
     * Reads the resource in chunks of up to 1024 bytes, turns each chunk into a String with the
     * platform default charset, and appends them. A missing resource gives an empty string. A read
     * error is reported on stderr and the text read so far is returned, and the stream is closed
     * in finally either way.
     */
    protected String getBundleResource(Bundle aBundle, String aResource) {

        StringBuffer requestBuffer = new StringBuffer(512);

        URL resource = aBundle.getResource(aResource);
        if (resource != null) {
            InputStream is = null;
            try {
                is = resource.openStream();

                byte[] buff = new byte[1024];
                int num = 0;
                while ((num = is.read(buff)) != -1) {
                    requestBuffer.append(new String(buff, 0, num));
                } // end while

            } catch (Exception e) {
                // report and return what was read
                System.err.println(new StringBuffer().append("Error reading ").append(aResource).toString());
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException ioe) {
                        // ignore
                    } // end try
                } // end if
            } // end try
        } // end if

        return requestBuffer.toString();
    }

    public MessageServer getServer() {
        return server;
    }

    /**
     * Reimplementation of the LogReader Service that uses proxies to allow ibm osgi clients to use the org.osgi.service.log.* packages
     */
    private static final String LOG_READER_SERVICE_NAME = "org.osgi.service.log.LogReaderService";

    /**
     * The interface of the given name that the class implements, whose methods can be called
     * reflectively even when the implementing class is not public; else the class itself.
     */
    static Class publicType(Class clazz, String name) {
        // Searches depth first: the interfaces of the class and then, recursively, their
        // superinterfaces, then the same for each superclass. The recursive call returns its own
        // argument when nothing matched, so found != interfaces[i] signals a deeper match. For
        // example, a non-public class implementing a package-private interface that extends
        // org.osgi.service.log.LogEntry yields LogEntry; with no match, the original class comes
        // back.
        for (Class c = clazz; c != null; c = c.getSuperclass()) {
            Class[] interfaces = c.getInterfaces();
            for (int i = 0; i < interfaces.length; i++) {
                if (interfaces[i].getName().equals(name))
                    return interfaces[i];
                Class found = publicType(interfaces[i], name);
                if (found != interfaces[i])
                    return found;
            }
        }
        return clazz;
    }

    /**
     * Mirrors the shape of an OSGi log entry; LogEntryWrapper fills it by reflection on a real
     * entry object.
     */
    interface IosgiLogEntry {
        public Bundle getBundle();

        public ServiceReference getServiceReference();

        public int getLevel();

        public String getMessage();

        public Throwable getException();

        public long getTime();

    }

    /**
     * Mirrors the OSGi log listener. The real service never sees this type, only a dynamic proxy
     * of its own listener interface.
     */
    interface IosgiLogListener extends EventListener {
        public void logged(IosgiLogEntry logEntry);

    }

    /**
     * Mirrors the OSGi log reader service and adds releaseService, which detaches the wrapper from
     * the service object.
     */
    interface IosgiLogReaderService {
        public void addLogListener(IosgiLogListener listener);

        public void removeLogListener(IosgiLogListener listener);

        public Enumeration getLog() throws ServiceException;

        public void releaseService();

    }

    /**
     * Each getter looks up its method by name on the LogEntry type found by publicType and invokes
     * it on the wrapped entry. A failure is printed and the getter returns its default: null, or 0
     * for level and time.
     */
    public class LogEntryWrapper implements IosgiLogEntry {
        private Object logEntry;
        private Class logEntryClass;

        public LogEntryWrapper(Object logEntry) {
            this.logEntry = logEntry;
            // Resolving through the interface lets the methods be invoked even when the entry's
            // own class is not public.
            this.logEntryClass = publicType(logEntry.getClass(), "org.osgi.service.log.LogEntry");

        }

        public Bundle getBundle() {
            Bundle result = null;
            try {
                Method method_getBundle = logEntryClass.getMethod("getBundle", null);
                result = (Bundle) method_getBundle.invoke(logEntry, null);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            return result;
        }

        public ServiceReference getServiceReference() {
            ServiceReference result = null;
            try {
                Method method_getServiceRef = logEntryClass.getMethod("getServiceReference", null);
                result = (ServiceReference) method_getServiceRef.invoke(logEntry, null);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            return result;
        }

        public int getLevel() {
            int result = 0;
            try {
                Method method_getLevel = logEntryClass.getMethod("getLevel", null);
                result = ((Integer) method_getLevel.invoke(logEntry, null)).intValue();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            return result;
        }

        public String getMessage() {
            String result = null;
            try {
                Method method_getMessage = logEntryClass.getMethod("getMessage", null);
                result = (String) method_getMessage.invoke(logEntry, null);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            return result;
        }

        public Throwable getException() {
            Throwable result = null;
            try {
                Method method_getException = logEntryClass.getMethod("getException", null);
                result = (Throwable) method_getException.invoke(logEntry, null);
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            return result;
        }

        public long getTime() {
            long result = 0;
            try {
                Method method_getTime = logEntryClass.getMethod("getTime", null);
                result = ((Long) method_getTime.invoke(logEntry, null)).longValue();
            } catch (Exception e) {
                e.printStackTrace(System.err);
            }
            return result;
        }

    }

    /**
     * Adapts a log reader service object to IosgiLogReaderService. At most one IosgiLogListener is
     * held at a time, bridged through one dynamic proxy. Once releaseService clears the service,
     * later calls only report and return.
     */
    public class LogReaderWrapper implements IosgiLogReaderService {
        private Object logReader;
        private Class logReaderClass;

        private Class[] parameterTypes_listener;

        private Method method_getLog;
        private Method method_addLogListener;
        private Method method_removeLogListener;
        /**
         * The listener proxy registered with the service. It is kept because removal must pass
         * that same object.
         */
        private Object proxy;
        private IosgiLogListener listener;

        public LogReaderWrapper(Object logReader) {

            this.logReader = logReader;
            this.logReaderClass = publicType(logReader.getClass(), LOG_READER_SERVICE_NAME);
            try {

                // Methods are matched by name and parameter count, not by exact types. A missing
                // addLogListener or any other failure is only printed, which leaves whatever
                // fields were found in place.
                Method[] methods_logReader = logReaderClass.getMethods();
                // look up the log reader methods reflectively
                for (int i = 0; i < methods_logReader.length; i++) {
                    String methodName = methods_logReader[i].getName();
                    if (methodName.equals("getLog") && methods_logReader[i].getParameterTypes().length == 0) {
                        this.method_getLog = methods_logReader[i];
                    } else if (methodName.equals("addLogListener") && methods_logReader[i].getParameterTypes().length == 1) {
                        this.method_addLogListener = methods_logReader[i];
                    } else if (methodName.equals("removeLogListener") && methods_logReader[i].getParameterTypes().length == 1) {
                        this.method_removeLogListener = methods_logReader[i];
                    }
                }
                if (this.method_addLogListener == null) {
                    throw new Exception("LogReaderService.addLogListener() method not found");
                }
                // The parameter type of addLogListener is the service's own listener interface,
                // which the proxy will implement.
                Class logReaderListenerClass = this.method_addLogListener.getParameterTypes()[0];
                this.parameterTypes_listener = new Class[] {logReaderListenerClass};
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        /**
         * Each raw entry from the proxy is wrapped before it reaches the registered listener; with
         * no listener registered, the entry is dropped.
         */
        protected void logged(Object logEntry) {
            if (listener != null) {
                listener.logged(new LogEntryWrapper(logEntry));
            }
        }

        public void addLogListener(IosgiLogListener listener) {
            if (logReader == null) {
                (new ServiceException("Can not add log reader listener: No LogReaderService")).printStackTrace();
                return;
            }
            // Only one listener is kept, and this assignment replaces any earlier one.
            this.listener = listener;
            try {
                Method[] methods_logReader = logReaderClass.getMethods();
                Method addLogListenerMethod = null;
                for (int i = 0; i < methods_logReader.length; i++) {
                    if (methods_logReader[i].getName().equals("addLogListener") && methods_logReader[i].getParameterTypes().length == 1) {
                        addLogListenerMethod = methods_logReader[i];
                        break;
                    }
                }
                if (addLogListenerMethod == null) {
                    throw new Exception("LogReaderService.addLogListener() method not found");
                }
                Class logReaderListenerClass = addLogListenerMethod.getParameterTypes()[0];
                // Handles every method of the listener interface. logged with a non-null entry is
                // forwarded. equals compares by identity and hashCode returns the identity hash,
                // so the service can find this same proxy again. Every other method, toString
                // included, returns null.
                InvocationHandler ih = new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {

                        String methodName = method.getName();
                        if (methodName.equals("logged") && args.length > 0 && args[0] != null) {
                            logged(args[0]);
                        }
                        // the log reader finds its listeners by equals/hashCode
                        if (methodName.equals("equals"))
                            return Boolean.valueOf(proxy == args[0]);
                        if (methodName.equals("hashCode"))
                            return new Integer(System.identityHashCode(proxy));
                        return null;
                    }
                };
                Class[] interfaceList = new Class[] {logReaderListenerClass};
                // The proxy is defined in the listener interface's own class loader, so the
                // interface it implements is the one the service's addLogListener accepts.
                proxy = Proxy.newProxyInstance(logReaderListenerClass.getClassLoader(), interfaceList, ih);
                addLogListenerMethod.invoke(logReader, proxy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public void removeLogListener(IosgiLogListener listener) {
            if (logReader == null) {
                (new ServiceException("Can not remove log reader listener: No LogReaderService")).printStackTrace();
                return;
            }
            // Only the listener that addLogListener stored may be removed; any other object
            // throws.
            if (this.listener != listener) {
                // blow: programmer error
                throw new RuntimeException("Trying to remove invalid listener");
            }

            // The service knows the stored proxy, not the caller's listener, so the proxy is what
            // gets removed.
            Object[] args = new Object[] {this.proxy};
            try {
                this.method_removeLogListener.invoke(logReader, args);
            } catch (Exception e) {
                // ignore: Dynamic Proxy will be removed at this point so
                // the proxy will no longer be called
            }
        }

        /**
         * After releaseService an empty enumeration is returned. Otherwise the reader's getLog is
         * called by reflection and each raw entry is wrapped into a new Vector, so callers always
         * receive IosgiLogEntry objects.
         */
        public Enumeration getLog() throws ServiceException {
            if (logReader == null) {
                (new ServiceException("Can not get log reader log: No LogReaderService")).printStackTrace();
                return (new Vector()).elements();
            }

            Enumeration oldEntries = null;
            try {

                Method getLogMethod = logReaderClass.getMethod("getLog", null);

                oldEntries = (Enumeration) getLogMethod.invoke(logReader, null);
            } catch (Exception e) {
                e.printStackTrace(System.err);
                // Any reflective failure becomes a ServiceException naming the service, which the
                // LogAgent callers catch and print.
                throw new ServiceException("Error reading log entires from service '" + LOG_READER_SERVICE_NAME + "'." + "  LogReaderService#getLog failed with exception: " + e);
            }
            Vector wrappedOldLogs = new Vector();
            while (oldEntries.hasMoreElements()) {
                wrappedOldLogs.addElement(new LogEntryWrapper(oldEntries.nextElement()));
            }
            return wrappedOldLogs.elements();
        }

        /**
         * Only the service object is dropped. ungetService on its reference is left to the caller,
         * as LogAgent.releaseLogReaderService does.
         */
        public void releaseService() {
            this.logReader = null;
        }

    }

    /**
     * Follows one log reader service at a time, and a non-null logReaderServiceRef means a reader
     * is held. When a reader is acquired, a Start event with the current log is sent and a
     * listener streams later entries as Entry events. When that reader unregisters, a Stop event
     * is sent and another reader is sought.
     */
    class LogAgent implements IAgentConstants {
        private ServiceReference logReaderServiceRef;
        private IosgiLogReaderService logReader;
        private IosgiLogListener logReaderListener;

        public LogAgent() {
            // The reader is looked up before the service listener is added, so a reader registered
            // earlier is picked up here and later registrations arrive through the listener.
            tryToGetLogReader();
            startLogReaderServiceChangeListener();
        }

        private ServiceReference getLogReaderServiceRef() throws ServiceException {
            if (logReaderServiceRef == null) {
                throw new ServiceException("Error acquiring Log Reader Service Reference: " + LOG_READER_SERVICE_NAME);
            } // end if
            return logReaderServiceRef;
        }

        private IosgiLogReaderService getLogReader() throws ServiceException {
            // A held reference means the wrapper is already built, so it is returned without
            // another lookup.
            if (logReaderServiceRef != null) {
                return logReader;
            }
            logReaderServiceRef = getBundleContext().getServiceReference(LOG_READER_SERVICE_NAME);
            if (logReaderServiceRef == null) {
                throw new ServiceException("Log Reader Service not available: " + LOG_READER_SERVICE_NAME);
            } // end if
            Object logReaderObj = getBundleContext().getService(logReaderServiceRef);
            // The reference is cleared again when getService yields nothing, so the next call
            // retries instead of treating the reader as held.
            if (logReaderObj == null) {
                logReaderServiceRef = null;
                throw new ServiceException("Error acquiring Log Reader Service: " + LOG_READER_SERVICE_NAME);
            } // end if
            logReader = new LogReaderWrapper(logReaderObj);
            return logReader;
        }

        /**
         * Returns false with no other effect when no reader is available. On success it also sends
         * the Start event and attaches the entry listener.
         */
        private boolean tryToGetLogReader() {
            try {
                getLogReader();
            } catch (ServiceException e) {
                return false;
            } // end try
            eventLogStart();
            return true;
        }

        /**
         * The reference is cleared and the wrapper released in finally, so the agent counts as
         * holding no reader even if ungetService throws.
         */
        private void releaseLogReaderService() {
            try {
                if (logReaderServiceRef != null) {
                    getBundleContext().ungetService(logReaderServiceRef);
                } // end if
            } finally {
                logReaderServiceRef = null;
                logReader.releaseService();
            } // end try
        }

        private boolean haveLogReaderService() {
            return logReaderServiceRef != null;
        }

        public String getLog() {
            StringBuffer sb;
            // If getLog fails, nothing has been appended yet, so the reply data is an empty string
            // rather than <Log/>.
            if (haveLogReaderService()) {
                sb = new StringBuffer(1024);
                try {

                    appendLog(getLogReader().getLog(), sb);

                } catch (ServiceException e) {
                    // bad stuff
                    e.printStackTrace();
                } // end try
                return sb.toString();
            } else {
                return "<Log/>";
            } // end if

        }

        /**
         * Sends the existing log as a Start event and only then adds the listener. If reading the
         * log fails, neither step happens.
         */
        private void eventLogStart() {
            StringBuffer sb = new StringBuffer(1024);
            try {

                appendLog(getLogReader().getLog(), sb);

            } catch (ServiceException e) {
                e.printStackTrace();
                return;
            } // end try
            sendLogEvent("Start", sb.toString());
            try {
                startLogReaderListener();
            } catch (ServiceException e) {
                e.printStackTrace();
            } // end try
        }

        /**
         * The listener is removed before the Stop event, which names the outgoing service by its
         * service.id.
         */
        private void eventLogStop(ServiceReference outService) {
            stopLogReaderListener();
            StringBuffer sb = new StringBuffer(80);
            appendServiceId(outService, sb);
            sendLogEvent("Stop", sb.toString());
        }

        /**
         * Synchronized on the LogAgent, like the service start and stop handlers, so entry events
         * are built and fired one at a time.
         */
        private synchronized void eventLogEntry(IosgiLogEntry logEntry) {
            StringBuffer sb = new StringBuffer(120);
            appendEntry(logEntry, sb);
            sendLogEvent("Entry", sb.toString());
        }

        /**
         * Acts only while no reader is held, so a second reader registering alongside the first is
         * ignored until the first goes away.
         */
        private synchronized void logReaderServiceStart(ServiceReference introService) {
            if (!haveLogReaderService()) {
                tryToGetLogReader();
            } // end if

        }

        private synchronized void logReaderServiceStop(ServiceReference outService) {
            // Readers other than the held one are ignored. After the held reader is released,
            // another is sought unless the system bundle (id 0) is STOPPING, which means the
            // framework itself is shutting down.
            if (outService.equals(logReaderServiceRef)) {
                eventLogStop(outService);
                releaseLogReaderService();
                if (smf.getBundleContext().getBundle(0L).getState() != Bundle.STOPPING) {
                    tryToGetLogReader();
                } // end if
            } // end if

        }

        /**
         * Wraps all entries in one Log element. The enumeration must hold IosgiLogEntry objects,
         * as LogReaderWrapper.getLog returns.
         */
        private void appendLog(Enumeration logEntries, StringBuffer sb) throws ServiceException {
            sb.append("<Log>");
            while (logEntries.hasMoreElements()) {
                appendLogEntry((IosgiLogEntry) logEntries.nextElement(), sb);
            } // end while
            sb.append("</Log>");
        }

        /**
         * A single-entry event wraps its LogEntry in an extra Entry element, unlike the Log
         * element used for whole listings.
         */
        private void appendEntry(IosgiLogEntry logEntry, StringBuffer sb) {
            sb.append("<Entry>");
            appendLogEntry(logEntry, sb);
            sb.append("</Entry>");
        }

        /**
         * Service and bundle are optional. appendService here goes through the outer agent, so
         * services that appear only in log entries also get keys.
         */
        private void appendLogEntry(IosgiLogEntry logEntry, StringBuffer sb) {
            sb.append("<LogEntry>");
            appendElement("Level", Integer.toString(logEntry.getLevel()), sb);
            appendElement("Message", logEntry.getMessage(), sb);
            appendElement("Time", Long.toString(logEntry.getTime()), sb);
            ServiceReference serviceRef = logEntry.getServiceReference();
            if (serviceRef != null) {
                IdeAgent.this.appendService(serviceRef, sb);
            } // end if
            Bundle bundle = logEntry.getBundle();
            if (bundle != null) {
                IdeAgent.this.appendBundle(bundle, sb);
            } // end if
            appendException(logEntry.getException(), sb);
            sb.append("</LogEntry>");
        }

        /**
         * Writes both the throwable's toString and its full stack trace captured as text. Nothing
         * is written for a null exception.
         */
        private void appendException(Throwable t, StringBuffer sb) {

            if (t == null) {
                return;
            }

            sb.append("<Exception>");
            appendElement("MessageDetails", t.toString(), sb);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // ByteArrayOutputStream.toString decodes the captured trace with the platform default
            // charset.
            t.printStackTrace(new PrintStream(baos));
            appendElement("Trace", baos.toString(), sb);
            sb.append("</Exception>");
        }

        private void appendServiceId(ServiceReference theServiceReference, StringBuffer sb) {
            Long id = (Long) theServiceReference.getProperty("service.id");
            appendElement("ServiceId", id.toString(), sb);
        }

        /**
         * Every log event begins with a Type element (Start, Stop or Entry), followed by the
         * content when there is any.
         */
        private void sendLogEvent(String type, String content) {
            StringBuffer sb = new StringBuffer(120);
            appendElement("Type", type, sb);
            if (content != null) {
                sb.append(content);
            } // end if
            server.fireAction("LogEvent", sb.toString());
        }

        /**
         * The anonymous listener forwards each entry to eventLogEntry. If the reader cannot be
         * obtained, the field is reset to null.
         */
        private void startLogReaderListener() throws ServiceException {
            logReaderListener = new IosgiLogListener() {
                public void logged(IosgiLogEntry logEntry) {
                    eventLogEntry(logEntry);
                }
            };
            try {
                getLogReader().addLogListener(logReaderListener);
            } catch (ServiceException e) {
                logReaderListener = null;
            } // end try
        }

        private void stopLogReaderListener() {
            try {
                // Removal goes through the held wrapper, which throws if logReaderListener is not
                // the one it stored.
                getLogReader().removeLogListener(logReaderListener);
            } catch (ServiceException e) {
                // I'll never get here since adding a listener already
                // worked
            } // end try
            logReaderListener = null;
        }

        /**
         * Only REGISTERED and UNREGISTERING matter; MODIFIED events are ignored. The LDAP filter
         * limits delivery to services registered under the log reader interface name.
         */
        private void startLogReaderServiceChangeListener() {
            ServiceListener logReaderListener = new ServiceListener() {
                public void serviceChanged(ServiceEvent ev) {
                    ServiceReference serviceRef = ev.getServiceReference();
                    switch (ev.getType()) {

                        case ServiceEvent.REGISTERED:
                            logReaderServiceStart(serviceRef);
                            break;

                        case ServiceEvent.UNREGISTERING:
                            logReaderServiceStop(serviceRef);
                            break;
                    }

                    return;
                } // end serviceChanged
            };
            String filter = "(objectclass=" + LOG_READER_SERVICE_NAME + ")";

            try {
                getBundleContext().addServiceListener(logReaderListener, filter);
            } catch (InvalidSyntaxException e) {
                // this should never happen
                e.printStackTrace();
            }

        }
    }

}
