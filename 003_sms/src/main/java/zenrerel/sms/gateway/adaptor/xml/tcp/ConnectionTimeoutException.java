/*
 * Signals that no frame started within the connection-idle timeout.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp;

public class ConnectionTimeoutException extends Exception {
    public ConnectionTimeoutException (String msg) {
        super(msg);
    }
}
