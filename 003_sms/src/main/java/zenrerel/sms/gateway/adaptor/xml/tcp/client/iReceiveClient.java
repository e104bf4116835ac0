/*
 * Callback contract for receiving delivered Sms and Notification objects and an exit signal.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp.client;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;

public interface iReceiveClient
{
	public void receive(Sms in) throws Exception;
	public void receive(Notification in) throws Exception;
	public void exit();
}
