/*
 * Exception that wraps another exception, which callers get back through getException. Its string
 * form appends the wrapped exception's own string after a colon.
 */
package java.security;

public class PrivilegedActionException extends Exception {
    /**
     * @serial
     */
    static final long serialVersionUID = 4724086851538908602L;

    /**
     * @serial
     */
    private Exception exception;

    public PrivilegedActionException(Exception ex) {
	exception = ex;
    }

    public Exception getException() {
        return exception;
    }

    public void printStackTrace() {
        super.printStackTrace();
    }
    
    public String toString() {
    	return super.toString() + ": " + exception.toString();
    }

}
