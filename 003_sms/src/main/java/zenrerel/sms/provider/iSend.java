package zenrerel.sms.provider;

import zenrerel.sms.Sms;

/**
 * Interface specifying that a provider supports
 * sending sms messages
 */
public interface iSend {

	/**
	 * Submits the SMS for delivery.
	 * @param sms the message to send
	 * @return a unique request id of the request. Or null if
	 * no request id.
	 * @throws ProviderException if an error occurs while sending the message
	 * @throws IllegalStateException if provider cannot send
	 */
	String send(Sms sms)
		throws ProviderException, IllegalStateException, InterruptedException;
}
