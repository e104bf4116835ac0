/*
 * Checked exception carrying only a text message for failed gateway requests.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp.client;

public class RequestException extends Exception
{
	public RequestException(String txt)
	{
		super(txt);
	}
}
