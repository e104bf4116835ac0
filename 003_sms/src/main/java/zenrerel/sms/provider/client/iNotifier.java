package zenrerel.sms.provider.client;

import zenrerel.sms.Notification;

/**
 * The client interface should be implemented
 * by the client of the API that want to receive
 * delivery notifications
 * <p>
 * Should be implemented by the client of the API
 */
public interface iNotifier {

	/**
	 * Called when a delivery notification is received
	 * @param notification the notification
	 */
	void notification(Notification notification);
}
