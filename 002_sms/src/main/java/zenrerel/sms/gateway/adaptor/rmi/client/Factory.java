package zenrerel.sms.gateway.adaptor.rmi.client;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Interface to Factory on gateway side.
 */
public interface Factory extends Remote
{

	/**
	 * Creates a ReceiveSocket-object for RMI.
	 * On a Thread-level it should be used as follows:
	 * 
	 * 1. Create socket by calling Factory.createReceiveSocket()
	 * 2. Call size() to check if there is objects waiting
	 * 3. Call receivenb() to get the objects.
	 * 4. Call close() to close you connection
	 * 
	 * If close() is not called the server-side won't clean
	 * it's resources correctly.  
	 * 
	 * This function has no parameters and will thus bind to the
	 * default post-box.
	 */
	public ReceiveSocket createReceiveSocket() throws RemoteException;
	
	/**
	 * Creates a ReceiveSocket-object for RMI.
	 * On a Thread-level it should be used as follows:
	 * 
	 * 1. Create socket by calling Factory.createReceiveSocket()
	 * 2. Call size() to check if there is objects waiting
	 * 3. Call receivenb() to get the objects.
	 * 4. Call close() to close you connection
	 * 
	 * If close() is not called the server-side won't clean
	 * it's resources correctly.  
	 * 
	 * This function takes the box-name as an argument, making it
	 * possible to bind post-box dynamically.
	 * 
	 * @param box Name of box you want to bind to.
	 */
	public ReceiveSocket createReceiveSocket(String box) throws RemoteException;

	/**
	 * Creates a SendSocket-object for RMI.
	 * On a Thread-level it should be used as follows:
	 * 
	 * 1. Create socket by calling Factory.createSendSocket()
	 * 2. Call send(Sms) to send messages.
	 * 3. When all messages are sent call close() to close 
	 * your socket.
	 * 
	 * If close() is not called the server-side won't clean
	 * it's resources correctly.  
	 */
	public SendSocket createSendSocket() throws RemoteException;

}
