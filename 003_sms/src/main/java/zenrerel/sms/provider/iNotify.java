package zenrerel.sms.provider;

import zenrerel.sms.provider.client.iNotifier;

/**
 * Used to indicate that this provider supports
 * returning notification to the client.
 */
public interface iNotify {

        /**
         * Sets the iNotifier to use for delivery of
         * notification to client
         * <p>
         * Can only be called during provider initialization
         * @param notifier the notifier to use
         * @throws IllegalStateException if not in valid state to
         * set the notifier
         */
        void setNotifier(iNotifier notifier) throws IllegalStateException;
}
