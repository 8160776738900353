/*
 * Models a Gauge item read from source. Its four constructor arguments go to handleArgument under
 * indices 3 through 6. The interactive flag, maximum and initial value are each backed by a
 * literal helper that is created on first use. setupProperties stores these helpers in the
 * property map under boxed keys 4, 6 and 5. Method calls on a gauge are never handled here.
 */
package com.ibm.ive.midp.gui.model;

import java.util.List;

import org.eclipse.jdt.core.IMethod;
import org.eclipse.jdt.core.dom.Expression;

public class GaugeModel extends ItemModel {
    /**
     * The same numbers are passed to handleArgument for the second, third and fourth constructor
     * arguments.
     */
    public static final int I_FIELD_INTERACTIVE = 4;
    public static final int I_FIELD_MAX = 5;
    public static final int I_FIELD_INIT = 6;
    
    /**
     * Boxed forms of the field indices, used as property map keys.
     */
    public static final Integer O_FIELD_INTERACTIVE = new Integer(I_FIELD_INTERACTIVE);
    public static final Integer O_FIELD_MAX = new Integer(I_FIELD_MAX);
    public static final Integer O_FIELD_INIT = new Integer(I_FIELD_INIT);
    
    public static final String S_SETVALUE = "setValue";
    public static final String S_SETMAXVALUE = "setMaxValue";
    protected BooleanLiteralHelper interactiveLiteral;
    protected NumberLiteralHelper initLiteral;
    protected NumberLiteralHelper maxLiteral;

    public GaugeModel() {
        super();
    }

    public GaugeModel(MIDletModel midlet, String identifier, IMethod method) {
        super(midlet, identifier, method);
    }
    
    protected void setupProperties() {
        super.setupProperties();
        getPropertyMap().put(O_FIELD_MAX, getMaxLiteral());
        getPropertyMap().put(O_FIELD_INIT, getInitLiteral());
        getPropertyMap().put(O_FIELD_INTERACTIVE, getInteractiveLiteral());
    }
    protected String[] getRequiredImports() {
        return new String[] {
                "javax.microedition.lcdui.Gauge"
        };
    }

    /**
     * Only the four-argument constructor is recognized. With four arguments the result is true
     * whatever handleArgument returns; any other count returns false without reading arguments.
     */
    public boolean handleConstructor(List args) {
        boolean handled = false;
        if (args.size() == 4) {
            handled = true;
            Expression arg1 = (Expression) args.get(0);
            handleArgument(3, arg1);
            arg1 = (Expression) args.get(1);
            handleArgument(4, arg1);
            arg1 = (Expression) args.get(2);
            handleArgument(5, arg1);
            arg1 = (Expression) args.get(3);
            handleArgument(6, arg1);
        }
        return handled;
    }

    /**
     * Reports every method call on a gauge as unhandled.
     */
    public boolean handleMethodInvocation(String methodName, List args) {
        return false;
    }

    
    public int getMaxValue() {
        return getMaxLiteral().getIntValue();
    }
    
    public int getValue() {
        return getInitLiteral().getIntValue();
    }
    
    public boolean getInteractive() {
        return getInteractiveLiteral().getValue();
    }

    public String getClassName() {
        return "Gauge";
    }

    public String getFQClassName() {
    
        return "javax.microedition.lcdui.Gauge";
    }

    
    /**
     * Default creation statement: an interactive gauge with a placeholder label, maximum 10 and
     * initial value 1, following the MIDP Gauge(label, interactive, maxValue, initialValue) order.
     */
    protected String generateCreationMethod(StringBuffer buffer) {
        buffer.append(identifier).append("= new Gauge(\"Label\", true, 10, 1);\n");
        return buffer.toString();
    }
    
    /**
     * Created on first use; the interactive flag defaults to true.
     */
    private BooleanLiteralHelper getInteractiveLiteral() {
        if (this.interactiveLiteral == null) {
            this.interactiveLiteral = new BooleanLiteralHelper(this,
                    O_FIELD_INTERACTIVE, "val.gaugeitem.interactive.label", "interactive", null, //$NON-NLS-1$//$NON-NLS-2$
                    new Boolean(true));
        }
        return interactiveLiteral;
    }
    /**
     * The initial value defaults to 0 and is tied to the setValue call.
     */
    private NumberLiteralHelper getInitLiteral() {
        if (this.initLiteral == null) {
            this.initLiteral = new NumberLiteralHelper(this, O_FIELD_INIT,
                    "val.gaugeitem.init.label", "initvalue", S_SETVALUE, new Integer(0)); //$NON-NLS-1$ //$NON-NLS-2$
        }
        return initLiteral;
    }
    /**
     * The maximum defaults to Integer.MAX_VALUE and is tied to setMaxValue; the helper also gets
     * the extra arguments 1 and Integer.MAX_VALUE.
     */
    private NumberLiteralHelper getMaxLiteral() {
        if (this.maxLiteral == null) {
            this.maxLiteral = new NumberLiteralHelper(this, O_FIELD_MAX,
                "val.gaugeitem.max.label", "maxValue", S_SETMAXVALUE, new Integer(Integer.MAX_VALUE), 1, Integer.MAX_VALUE);
        }
        return maxLiteral;
    }
}
