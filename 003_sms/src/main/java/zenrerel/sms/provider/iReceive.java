package zenrerel.sms.provider;

import zenrerel.sms.provider.client.iReceiver;

/**
 * Used to indicate that this provider supports
 * delivery of received messages
 */
public interface iReceive {

    /**
     * Sets the receiver to use for delivery of messages
     * <p>
     * Can only be called during provider initialization
     * @param receiver the receiver to use for messages
     * @throws IllegalStateException if not in valid state to
     * set the receiver
     */
    void setReceiver(iReceiver receiver) throws IllegalStateException;
}
