package zenrerel.sms.gateway.adaptor.rmi.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

import zenrerel.sms.Sms;

/**
 * Send-socket interface
 * This interface declares the send-methods available
 */
public interface SendSocket extends Remote
{
    /**
     * Sends a sms.
     *
     * @return Id of the sent message
     */
    public Long send(Sms sms) throws RemoteException, InterruptedException;
 
    /**
     * Close connection.
     * Will release all allocated resources on the server-side.
     */
	public void close() throws RemoteException;   
}
