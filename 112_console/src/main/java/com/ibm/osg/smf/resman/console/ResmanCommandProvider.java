/*
 * Adds memory-space commands to a console shell. The constructor registers the instance as a
 * CommandProvider service, and each public _xxx method handles one command, reading its arguments
 * from the CommandInterpreter. Commands turn names into MemorySpace objects through getMemorySpace
 * and getMemorySpaces, then pass each space to list helpers that print its classes, its objects or
 * the references that cross spaces. Multi-level reference tracing recurses with a cloned chain
 * vector, so each branch skips the objects already on its own path. The shared toString formats
 * any object and prints a bounded prefix of char, int, long and object arrays.
 */
package com.ibm.osg.smf.resman.console;

import com.ibm.osg.smf.SMF;
import com.ibm.osg.vmadmin.TestTools;
import com.ibm.osg.smf.console.CommandInterpreter;
import com.ibm.osg.smf.console.CommandProvider;
import com.ibm.oti.vm.MemorySpace;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Resource Manager shell commands.
 */
public class ResmanCommandProvider implements CommandProvider {
    /**
     * Returned by getHelp. Each command letter here matches a handler method of the same name with
     * a leading underscore, so renaming one without the other breaks the help.
     */
    static final String HELPTEXT =
        "\r\n---Memory Space related commands---\r\n" + 
        "\ta <msName> [<n> [<o>]] - allocate memory space (newSpace and oldSpace sizes)\r\n" +
        "\tc <msName> - set the memory space as current\r\n" +
        "\td <msName> [,<rmsName>] -  destroy memory space [with remnants space]\r\n" +
        "\tlc [<msName>] - display classes with instances in memory space\r\n" +
        "\tlo [<msName>] - display objects in memory space\r\n" +
        "\tlp [<msName>] - display references (pointers) from a memory space to others\r\n" +
        "\tlr <msName> [,<n>] - display references to a memory space (n levels deep)\r\n" +
        "\tmemory - display memory status";

    /**
     * Cached Class for the CommandProvider interface, loaded by name on the first constructor call
     * and reused afterwards; only its name is used, as the service name.
     */
    static Class commandProviderClass;
    /**
     * Cached MemorySpace Class, loaded lazily. It serves as the monitor for listReferencesFrom and
     * the two-argument listReferencesTo, so those two listings never run at the same time.
     */
    static Class memorySpaceClass;

    /**
     * Registers this object under the CommandProvider interface name, so the shell finds it
     * without further setup.
     */
    public ResmanCommandProvider(SMF smf) {
        Hashtable props = new Hashtable(7);

        // In OSGi a higher service.ranking is preferred, so this value puts the provider ahead of
        // any provider with a lower ranking.
        props.put("service.ranking", new Integer(Integer.MAX_VALUE - 1));

        smf.getBundleContext().registerService((commandProviderClass == null ?
                                                commandProviderClass = classForName("com.ibm.osg.smf.console.CommandProvider") :
                                                commandProviderClass).getName(),
                                               this, props);
    }

    /**
     * Takes a name, an optional NewSpace size n and an optional OldSpace size o. For example, "a
     * foo" gives (200000, 200000), "a foo 1000" gives (1000, 1000), and "a foo 1000 500" gives
     * (1000, 500).
     */
    public void _a(CommandInterpreter intp) throws Exception {
        String name = intp.nextArgument();
        if (name == null) {
            intp.println("No MemorySpace name provided");
            return;
        }
        int n, o;
        n = o = 200000;
        String arg = intp.nextArgument();
        // A non-numeric size returns before any space is created; arg still holds the text that
        // failed to parse.
        try {
            if (arg != null) {
                n = new Integer(arg).intValue();
            }
            arg = intp.nextArgument();
            if (arg != null) {
                o = new Integer(arg).intValue();
            } else {
                // OldSpace size defaults to the NewSpace size
                o = n;
            }

        } catch(NumberFormatException e) {
            intp.println("Illegal MemorySpace size argument: " + arg);
            return;
        }
        intp.println("Creating MemorySpace " + name + " (" + n + ", " + o + ")");
        MemorySpace ms = MemorySpace.createMemorySpace(name, n, o);
        intp.println("Created: " + ms);
        // Only valid spaces are checked. A size that differs from the request prints a note, and
        // the space is kept anyway.
        if (ms.isValid()) {
            if ((long)ms.getOldSpaceSize() != o) {
                intp.println("Size of OldSpace " + arg + " is not as expected (" + o + ")");
            }
            if ((long)ms.getNewSpaceSize() != n) {
                intp.println("Size of NewSpace " + arg + " is not as expected (" + n + ")");
            }
        }
    }

    /**
     * Makes the named space current. A missing argument gives null and prints the notice instead.
     */
    public void _c(CommandInterpreter intp) throws Exception {
        MemorySpace ms = getMemorySpace(intp.nextArgument());
        if (ms == null) {
            intp.println("No MemorySpace specified");
            return;
        }
        MemorySpace.setCurrentMemorySpace(ms);
    }

    public void _d(CommandInterpreter intp) throws Exception {
        MemorySpace ms = getMemorySpace(intp.nextArgument());
        if (ms == null) {
            intp.println("No MemorySpace specified");
            return;
        }
        // The remnants argument is optional. When it is absent, getMemorySpace returns null and
        // that null is passed on to removeMemorySpace.
        MemorySpace rms = getMemorySpace(intp.nextArgument());
        MemorySpace.removeMemorySpace(ms, rms);
    }

    public void _lc(CommandInterpreter intp) throws Exception {
        // Collect unreferenced objects before listing
        System.gc();
        // Two gc passes, finalization and a short sleep run before the objects are read; an
        // interrupted sleep is ignored and the listing goes on.
        System.gc();
        System.runFinalization();
        try {
            Thread.sleep(100);
        } catch(InterruptedException e) {
        }
        // A missing or empty argument selects every space. A named space that is not valid gives
        // an empty array, so nothing is printed.
        MemorySpace[] ml = getMemorySpaces(intp.nextArgument());
        TestTools.sort(ml);
        for(int i = 0; i < ml.length ; i++) {
            listClassesIn(ml[i], intp);
        }
    }

    /**
     * Prepares the heap the same way as _lc, but prints each object instead of class counts.
     */
    public void _lo(CommandInterpreter intp) throws Exception {
        // Collect unreferenced objects before listing
        System.gc();
        System.gc();
        System.runFinalization();
        try {
            Thread.sleep(100);
        } catch(InterruptedException e) {
        }
        MemorySpace[] ml = getMemorySpaces(intp.nextArgument());
        TestTools.sort(ml);
        for(int i = 0; i < ml.length ; i++) {
            listObjectsIn(ml[i], intp);
        }
    }

    /**
     * Runs no collection first. For each selected space it prints the references that point from
     * it into every other space.
     */
    public void _lp(CommandInterpreter intp) throws Exception {
        MemorySpace[] ml = getMemorySpaces(intp.nextArgument());
        TestTools.sort(ml);
        for(int i = 0; i < ml.length ; i++) {
            listReferencesFrom(ml[i], intp);
        }
    }

    /**
     * Depth 1 uses the synchronized single-level lister, and any other depth uses the recursive
     * one. For example, "lr foo 3" traces referrers three levels deep, while a depth of 0 takes
     * the recursive path but prints only direct referrers, because maxLevel > 1 is false there.
     */
    public void _lr(CommandInterpreter intp) throws Exception {
        String name = intp.nextArgument();
        if (name == null) {
            intp.println("No MemorySpace id provided");
            return;
        }
        int depth = 1;
        String s = intp.nextArgument();
        if (s != null) {
            depth = new Integer(s).intValue();
        }

        MemorySpace ms = getMemorySpace(name);
        if (ms.isValid()) {
            if (depth == 1) {
                listReferencesTo(ms, intp);
            } else {
                listReferencesTo(ms, depth, intp);
            }
        }
    }


    /**
     * Short alias for the memory command.
     */
    public void _m(CommandInterpreter intp) throws Exception {
        _memory(intp);
    }

    /**
     * Prints the NewSpace and OldSpace size, used and free bytes of each valid space, then the
     * totals and the Runtime figures.
     */
    public void _memory(CommandInterpreter intp) throws Exception {
        MemorySpace[] ml = MemorySpace.getMemorySpaces();
        // The notice does not return. With zero spaces the loop is skipped and every total prints
        // as 0.
        if (ml.length == 0) { // Implementation did not support memory spaces
            intp.println("Memory spaces are not supported.");
        }
        StringBuffer sb = new StringBuffer(80);
        MemorySpace active = MemorySpace.getCurrentMemorySpace();
        TestTools.sort(ml);
        long newSize = 0;
        // Keyed by NewSpace size, so equal sizes collapse into one entry. For sizes 1000, 1000 and
        // 2000, Total NewSpace is 4000 but Total SurvivorSpace is 3000.
        Hashtable survivors = new Hashtable();
        long oldSize = 0;
        intp.println("Memory spaces:");
        for(int i = 0; i < ml.length ; i++) {
            MemorySpace ms = ml[i];
            // Invalid spaces are reported and left out of all totals.
            if (!ms.isValid()) {
                intp.println(ms + " is invalid");
                intp.println();
                continue;
            }

            //MemorySpace
            intp.print(ms.toString());
            // Identity comparison with the space that is current for the calling thread.
            if (ms == active) {
                intp.print(" (active for thread " + Thread.currentThread().getName() + ")");
            }
            intp.println();

            //NewSpace
            sb.setLength(0);
            sb.append("NewSpace size: ");
            int nsz = ms.getNewSpaceSize();
            newSize += nsz;
            survivors.put(new Long(nsz), new Long(nsz));
            sb.append(nsz); sb.append(" used: ");
            int nfs = ms.getNewSpaceFreeSize();
            // Used bytes are the size minus the free bytes. For example, a size of 200000 with
            // 150000 free prints "used: 50000".
            sb.append(nsz - nfs); sb.append(" free: ");
            sb.append(nfs);
            intp.println(sb.toString());

            //OldSpace
            sb.setLength(0);
            sb.append("OldSpace size: ");
            int osz = ms.getOldSpaceSize();
            oldSize += osz;
            sb.append(osz); sb.append(" used: ");
            int ofs = ms.getOldSpaceFreeSize();
            sb.append(osz - ofs); sb.append(" free: ");
            sb.append(ofs);
            intp.println(sb.toString());
            intp.println();
        }
        sb.setLength(0);
        sb.append("Total NewSpace size:");
        // Totals are formatted by TestTools.toString with a width argument of 9; the free-memory
        // line uses 10.
        sb.append(TestTools.toString(new Long(newSize), 9));
        intp.println(sb.toString());

        long sSize = 0;
        for(Enumeration e = survivors.keys() ; e.hasMoreElements() ; ) {
            sSize += ((Long)e.nextElement()).longValue();
        }
        sb.setLength(0);
        sb.append("Total SurvivorSpace:");
        sb.append(TestTools.toString(new Long(sSize), 9));
        intp.println(sb.toString());

        sb.setLength(0);
        sb.append("Total OldSpace size:");
        sb.append(TestTools.toString(new Long(oldSize), 9));
        intp.println(sb.toString());

        // Runtime figures cover the whole VM, not any single space.
        long total = Runtime.getRuntime().totalMemory();
        sb.setLength(0);
        sb.append("Runtime.totalMemory:");
        sb.append(TestTools.toString(new Long(total), 9));
        intp.println(sb.toString());

        long free = Runtime.getRuntime().freeMemory();
        sb.setLength(0);
        sb.append("Runtime.freeMemory:");
        sb.append(TestTools.toString(new Long(free), 10));
        intp.println(sb.toString());
    }

    public String getHelp() {
        return HELPTEXT;
    }

    /**
     * A null id returns null without asking MemorySpace, so callers can treat null as "no argument
     * given".
     */
    protected MemorySpace getMemorySpace(String id) {
        if (id == null) {
            return null;
        } else {
            return MemorySpace.getMemorySpace(id);
        }
    }

    protected MemorySpace[] getMemorySpaces(String id) {
        MemorySpace[] ms;
        if ((id == null) || (id.length() == 0)) {
            // no id, return all
            ms = MemorySpace.getMemorySpaces();
        } else {
            // only return requested memory space
            MemorySpace requestedMS = getMemorySpace(id);
            // Only a valid named space is returned, wrapped in a one-element array.
            if (requestedMS.isValid()) {
                ms = new MemorySpace[1];
                ms[0] = requestedMS;
            } else {
                ms = new MemorySpace[0];
            }
        }
        return ms;
    }

    /**
     * Counts instances per Class in a Hashtable, prints a summary line, then prints each class
     * sorted with its count. For example, objects String, String and Integer give "2 classes have
     * instances (3)", with String (2) and Integer (1).
     */
    public void listClassesIn(MemorySpace ms, CommandInterpreter intp) {
        Object[] objects = ms.getObjects();
        Hashtable classes = new Hashtable();

        // Sort out the classes involved and compute the class instance count
        Class cl;
        for(int i = 0; i < objects.length ; i++) {
            cl = objects[i].getClass();
            Integer ins = (Integer)classes.get(cl);
            if (ins == null) {
                ins = new Integer(1);
            } else {
                ins = new Integer(ins.intValue() + 1);
            }
            classes.put(cl, ins);
        }

        // Print demographics
        int numClasses = classes.size();
        StringBuffer sb = new StringBuffer(80);
        sb.append("\n");
        sb.append(numClasses);
        sb.append(" class");
        // Chooses the grammar: a count of 1 gives "1 class has", any other count gives "N classes
        // have".
        sb.append((numClasses == 1 ? " has" : "es have"));
        sb.append(" instances (");
        sb.append(objects.length);
        sb.append(") in ");
        sb.append(ms);
        intp.println(sb.toString());

        // Print sorted class list with instances
        Class[] cl2 = new Class[numClasses];
        // The enumeration yields exactly numClasses keys, so it fills the array with no nulls.
        Enumeration en = classes.keys();
        for(int i = 0; i < cl2.length ; i++) {
            cl2[i] = (Class)en.nextElement();
        }

        TestTools.sort(cl2);
        for(int i = 0; i < cl2.length ; i++) {
            cl = cl2[i];
            sb.setLength(0);
            sb.append(" - ");
            sb.append(cl.getName());
            sb.append(" (");
            sb.append(classes.get(cl));
            sb.append(")");
            intp.println(sb.toString());
        }
    }

    /**
     * Sorts the objects and prints one per line. An object whose own space differs from ms is
     * marked with " lives in" and that space.
     */
    public void listObjectsIn(MemorySpace ms, CommandInterpreter intp) {
        Object[] objects = ms.getObjects();
        MemorySpace ms2;

        StringBuffer sb = new StringBuffer(80);
        sb.append("\r\n");
        sb.append(objects.length);
        sb.append(" objects in ");
        sb.append(ms);
        intp.println(sb.toString());

        TestTools.sort(objects);

        for(int i = 0; i < objects.length ; i++) {
            sb.setLength(0);
            sb.append(" - ");
            sb.append(toString(objects[i]));
            ms2 = MemorySpace.getMemorySpaceFor(objects[i]);
            if (ms2 != ms) {
                sb.append(" lives in ");
                sb.append(ms2);
            }
            intp.println(sb.toString());
        }
    }

    /**
     * For every other space, takes each of its objects and asks for the objects that refer to it,
     * keeping the referrers that live in from. Each hit prints as a "- referrer" line followed by
     * a " > target" line. The work grows with the object count of all the other spaces.
     */
    public void listReferencesFrom(MemorySpace from, CommandInterpreter intp) {
        synchronized (memorySpaceClass == null ?
                      memorySpaceClass = classForName("com.ibm.oti.vm.MemorySpace") :
                      memorySpaceClass)
        {
            MemorySpace[] mms = MemorySpace.getMemorySpaces();
            for(int to = 0; to < mms.length ; to++) {
                // Skipping from itself keeps the report to references that cross spaces.
                if (from == mms[to]) {
                    continue;
                }
                StringBuffer sb = new StringBuffer(80);
                sb.append("References from ");
                sb.append(from);
                sb.append(" to ");
                sb.append(mms[to]);
                intp.println(sb.toString());
                Object[] obs = mms[to].getObjects();
                for(int i = 0; i < obs.length ; i++) {
                    Object[] res = MemorySpace.getReferencesTo(obs[i]);
                    for(int j = 0; j < res.length ; j++) {
                        // The obs array itself holds every obs[i], so it is excluded from the
                        // referrers.
                        if ((res[j] != obs) && (from == MemorySpace.getMemorySpaceFor(res[j]))) {
                            sb.setLength(0);
                            sb.append("- ");
                            sb.append(toString(res[j]));
                            sb.append("\r\n > ");
                            sb.append(toString(obs[i]));
                            intp.println(sb.toString());
                        }
                    }
                }
            }
        }
    }

    /**
     * For each object in the space, counts the referrers that are neither in the same space nor
     * the objects array itself, then prints the count and each such referrer at indent 1. For
     * example, three referrers, one in the same space and one being the array, give "1 reference".
     */
    public void listReferencesTo(MemorySpace id, CommandInterpreter intp) {
        synchronized (memorySpaceClass == null ?
                      memorySpaceClass = classForName("com.ibm.oti.vm.MemorySpace") :
                      memorySpaceClass)
        {
            Object[] objects = id.getObjects();
            StringBuffer sb = new StringBuffer(80);
            sb.append(objects.length);
            sb.append(" objects in ");
            sb.append(id);
            intp.println(sb.toString());

            for(int i = 0; i < objects.length ; i++) {
                Object[] res = MemorySpace.getReferencesTo(objects[i]);
                // Count references not within same space
                int count = res.length;
                for(int j = 0; j < res.length ; j++) {
                    if ((res[j] == objects) || (id == MemorySpace.getMemorySpaceFor(res[j]))) {
                        count--;
                    }
                }
                if (count > 0) {
                    sb.setLength(0);
                    sb.append("\r\n- ");
                    sb.append(count);
                    sb.append(" reference");
                    sb.append((count == 1 ? "" : "s"));
                    sb.append(" to ");
                    sb.append(toString(objects[i]));
                    intp.println(sb.toString());
                    for(int j = 0; j < res.length ; j++) {
                        // This is the negation of the exclusion test, so exactly count referrer
                        // lines are printed.
                        if ((res[j] != objects) && (id != MemorySpace.getMemorySpaceFor(res[j]))) {
                            printReferenceObject(res[j], 1, intp);
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the single-level version, it takes no lock. An object found elsewhere is reported as
     * living there, and null referrers are kept and flagged. Non-Class referrers are followed down
     * to maxLevel.
     */
    public void listReferencesTo(MemorySpace id, int maxLevel, CommandInterpreter intp) {
        Object[] objects = id.getObjects();

        StringBuffer sb = new StringBuffer(255);
        int len = objects.length;
        sb.append(len);
        sb.append(" objects in ");
        sb.append(id);
        intp.println(sb.toString());

        // Objects already on the reference chain, not printed again
        Vector done = new Vector();
        // Seeded with the objects array, so deeper levels never print it as a referrer.
        done.addElement(objects);

        for(int i = 0; i < len ; i++) {
            if (MemorySpace.getMemorySpaceFor(objects[i]) == id) {
                Object[] res = MemorySpace.getReferencesTo(objects[i]);
                // Cloned per object, so one object's referrer array does not leak into the chain
                // of the next object.
                Vector resChain = (Vector)done.clone();
                resChain.addElement(res);
                // Count references not within same space
                int count = res.length;
                for(int j = 0; j < res.length ; j++) {
                    // Null entries are not subtracted, so they count toward the total and later
                    // print as a null marker.
                    if  ((res[j] != null) && ((res[j] == objects) || (id == MemorySpace.getMemorySpaceFor(res[j])))) {
                        count--;
                    }
                }
                if (count > 0) {
                    sb.setLength(0);
                    sb.append("- ");
                    sb.append(count);
                    sb.append(" reference");
                    sb.append((count == 1 ? "" : "s"));
                    sb.append(" to ");
                    sb.append(toString(objects[i]));
                    intp.println(sb.toString());
                    for(int j = 0; j < res.length ; j++) {
                        if (res[j] == null) {
                            intp.println(" < NULL reference!!!!!!!!!!!!!!!!!!");
                            continue;
                        }
                        if ((res[j] != objects) && (id != MemorySpace.getMemorySpaceFor(res[j]))) {
                            printReferenceObject(res[j], 1, intp);

                            // Do not follow the references of classes
                            if (!(res[j] instanceof Class) && (maxLevel > 1)) {
                                // Recursion starts at level 2. For example, maxLevel 3 prints
                                // levels 1, 2 and 3.
                                listReferencesTo(res[j], 2, maxLevel, resChain, intp);
                            }
                        }
                    }
                    intp.println();
                }
            } else {
                sb.setLength(0);
                sb.append(toString(objects[i]));
                sb.append(" lives in ");
                sb.append(MemorySpace.getMemorySpaceFor(objects[i]));
                intp.println(sb.toString());
            }
        }
    }

    /**
     * Prints the referrers of object, each indented by level, and recurses on the non-Class ones
     * while level is below maxLevel. A referrer already in done is skipped, which stops cycles
     * along a path, although the same object can still appear on other branches.
     */
    protected void listReferencesTo(Object object, int level, int maxLevel, Vector done, CommandInterpreter intp) {
        Object[] objects = MemorySpace.getReferencesTo(object);
        // The chain passed down is done plus this object and its referrer array, so the children
        // skip both.
        Vector callChain = (Vector)done.clone(); // Call chain depends on branch, hence clone it
        callChain.addElement(object);
        callChain.addElement(objects);

        for(int j = 0; j < objects.length ; j++) {
            if (objects[j] == null) {
                // Null referrers print at an indent of level spaces, matching
                // printReferenceObject.
                StringBuffer nbuf = new StringBuffer(level);
                for(int i = 0; i < level; i++) {
                    nbuf.append(' ');
                }
                intp.println(nbuf + "< Null reference!!!!!!!!!!!");
                continue;
            } else if (done.contains(objects[j])) {
                continue;
            }

            printReferenceObject(objects[j], level, intp);

            // Do not follow the references of classes
            if (!(objects[j] instanceof Class) && (level < maxLevel)) {
                listReferencesTo(objects[j], level + 1, maxLevel, callChain, intp);
            }
        }
    }

    /**
     * Prints indent spaces, then "< ", the space holding res, ": " and its text. For example, an
     * indent of 2 gives "  < space: text".
     */
    protected void printReferenceObject(Object res, int indent, CommandInterpreter intp) {
        StringBuffer sb = new StringBuffer(160);
        while (indent-- > 0) {
            sb.append(' ');
        }
        sb.append("< ");
        sb.append(MemorySpace.getMemorySpaceFor(res));
        sb.append(": ");
        sb.append(toString(res));
        intp.println(sb.toString());
    }

    /**
     * Adds the class name when the object's own text does not already contain it. Then, for
     * arrays, appends a prefix of the contents: up to 64 chars, stopping at a NUL, up to 16 ints
     * or longs, or up to 2 objects, each followed by ", ".
     */
    protected String toString(Object o) {
        StringBuffer sb = new StringBuffer(160);
        String className = o.getClass().getName();
        if (o.toString().indexOf(className) == -1) {
            sb.append(className);
            sb.append(": ");
        }
        sb.append(o);
        // Arrays are found by the built text starting with "[", since array class names, and the
        // default array text, begin with it.
        if (sb.toString().startsWith("[")) {
            int length = 0;
            int maxLength = 0;
            sb.append(": ");
            if (sb.toString().startsWith("[C")) {
                char[] chars = (char[])o;
                length = chars.length;
                maxLength = Math.min(length, 64);
                for(int i = 0; i < maxLength ; i++) {
                    // Stopping at the first NUL does not set the "..." marker; only the 64-char
                    // cap does.
                    if (chars[i] == '\0') {
                        break;
                    }
                    sb.append(chars[i]);
                }
            } else if (sb.toString().startsWith("[I")) {
                int[] ints = (int[])o;
                length = ints.length;
                maxLength = Math.min(length, 16);
                for(int i = 0; i < maxLength ; i++) {
                    sb.append(ints[i]);
                    sb.append(", ");
                }
            } else if (sb.toString().startsWith("[J")) {
                long[] longs = (long[])o;
                length = longs.length;
                maxLength = Math.min(length, 16);
                for(int i = 0; i < maxLength ; i++) {
                    sb.append(longs[i]);
                    sb.append(", ");
                }
            } else if (sb.toString().startsWith("[L")) {
                Object[] objs = (Object[])o;
                length = objs.length;
                maxLength = Math.min(length, 2);
                for(int i = 0; i < maxLength; i++) {
                    sb.append(objs[i]);
                    sb.append(", ");
                }
            }
            // Set only when the array is longer than the cap. For example, an int[20] shows 16
            // values and then "...". Array types with no branch, such as byte, keep length 0 and
            // get only ": ".
            if (length > maxLength) {
                sb.append("...");
            }
        }
        return sb.toString();
    }

    /**
     * Turns ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy field loads
     * inside expressions need no try block.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch(ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
