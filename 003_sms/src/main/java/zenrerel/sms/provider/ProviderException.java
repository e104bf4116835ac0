package zenrerel.sms.provider;

/**
 * Is thrown when an error occurs within a provider
 * for example the provider is not running or the
 * message is in the wrong format
 */
public class ProviderException extends Exception {

    /**
     * Creates a new exception
     * @param message the error message
     */
    public ProviderException(String message) {
        // Only a message is kept; this exception never carries a cause.
        super(message);
    }
}
