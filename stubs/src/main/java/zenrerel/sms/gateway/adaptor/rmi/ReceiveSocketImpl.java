/*
 * Stand-in for the SMS gateway's RMI receive socket, which is not part of
 * this code. It reads one post-box of the stand-in Gateway.
 */
package zenrerel.sms.gateway.adaptor.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.util.Deque;

import zenrerel.sms.gateway.adaptor.rmi.client.ReceiveSocket;

public class ReceiveSocketImpl extends UnicastRemoteObject implements ReceiveSocket
{
    protected Deque<Object> m_box;

    public ReceiveSocketImpl(Deque<Object> box) throws RemoteException
    {
        m_box = box;
    }

    public int size()
    {
        return m_box.size();
    }

    public Object receivenb()
    {
        return m_box.poll();
    }

    /**
     * Releases the socket; what is still waiting stays in the box.
     */
    public void close() throws RemoteException
    {
        unexportObject(this, true);
    }
}
