/*
 * Stand-in for the VISA library: no VISA library or instrument exists on this machine.
 */
package jvisa;

/**
 * Raised when a VISA call fails: an unknown resource, a closed session, a query that gets no
 * answer, or a malformed instrument setting.
 */
public class JVisaException extends Exception {

    public JVisaException(String message) {
        super(message);
    }
}
