package zenrerel.sms.provider.client;

import zenrerel.sms.Sms;

/**
 * The client interface should be implemented 
 * by the client of the API that
 * want to receive incoming sms messages
 * <p>
 * Should be implemented by the client of the API
 */
public interface iReceiver {
    
    /**
     * Called when a message is received
     * @param sms the received message
     */
    void receive (Sms sms) ;

}
