/*
 * Signals that a started frame stalled past the frame-delay timeout.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp;

public class FrameDelayException extends Exception {
    public FrameDelayException (String msg) {
        super(msg);
    }
}
