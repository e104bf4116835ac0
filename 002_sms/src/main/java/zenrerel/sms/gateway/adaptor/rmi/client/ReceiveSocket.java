package zenrerel.sms.gateway.adaptor.rmi.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to ReceiveSocket-object on gateway-side.
 */
public interface ReceiveSocket extends Remote
{

    /**
     * Returns the number of objects waiting on the socket.
     */
    public int size() throws RemoteException;
    
    /**
     * Returns next object available on the socket..
     * Does not block if none is available..
     * If no more objects are available, it returns null.
     * 
     */
    public Object receivenb() throws RemoteException;
    
    /**
     * Close connection.
     * Will release all allocated resources on the server-side.
     */
    public void close() throws RemoteException;
    
}
