package zenrerel.sms.provider;

import java.util.Properties;

/**
 * Basic Interface that must be implemented by all providers
 * Each provider can have differing properties for configuration
 */
public interface iProvider {

	/** Provider Stopped state */
	public static final int STOPPED = 1;
	/** Provider initialization state */
	public static final int INITIALIZING = 2;
	/** Provider running state */
	public static final int RUNNING = 3;
	/** Provider deinitialization state */
	public static final int DEINITIALIZING = 4;
	/** Provider error state */
	public static final int ERROR = 5;
	
	/**
	 * Sets the property with specified value
	 * The available properties depends on the provider type
	 * <p>
	 * Can only be called during provider initialization
	 * @param name the name of the property
	 * @param value the value of the property
	 * @throws IllegalArgumentException if either one of the
	 * arguments are null or
	 * if either the name or value is in wrong format for
	 * the property.
	 * @throws IllegalStateException if not in valid state to
	 * set property
	 */
	public void setProperty(String name, String value) throws IllegalArgumentException,
		IllegalStateException;

	/**
	 * Returns the current value of a property
	 * or null if property is not set
	 * @param name the name of the property
	 * @return the current value of the property
	 * or null if property is not set
	 */
	public String getProperty(String name);

	/**
	 * Returns all properties set for the provider
	 * @return all properties set for the provider
	 */
	public Properties getProperties();
	
	/**
	 * Starts the provider. To check the status of the provider,
	 * use the {@link #state()} method.
	 * 
	 * @exception Exception if starting fails
	 */
	void start() throws Exception;

	/**
	 * Stops the provider. To check the status of the provider,
	 * use the {@link #state()} method.
	 * 
	 * @exception Exception if stopping fails
	 */
	void stop() throws Exception;

	/**
	 * Queries the state of the provider.
	 * 
	 * @return the current state, one of the state constants
	 * @exception Exception if the state cannot be retrieved
	 */
	int state() throws Exception;
}
