/*
 * Stand-in for the SMS gateway's RMI adaptor factory, which is not part of
 * this code. Its sockets work on the post-boxes of the stand-in Gateway.
 */
package zenrerel.sms.gateway.adaptor.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import zenrerel.sms.gateway.Gateway;
import zenrerel.sms.gateway.adaptor.rmi.client.Factory;
import zenrerel.sms.gateway.adaptor.rmi.client.ReceiveSocket;
import zenrerel.sms.gateway.adaptor.rmi.client.SendSocket;

public class FactoryImpl extends UnicastRemoteObject implements Factory
{
    protected Gateway m_gateway;

    public FactoryImpl(Gateway gateway) throws RemoteException
    {
        m_gateway = gateway;
    }

    public ReceiveSocket createReceiveSocket() throws RemoteException
    {
        return new ReceiveSocketImpl(m_gateway.box(Gateway.DEFAULT_BOX));
    }

    public ReceiveSocket createReceiveSocket(String box) throws RemoteException
    {
        return new ReceiveSocketImpl(m_gateway.box(box));
    }

    public SendSocket createSendSocket() throws RemoteException
    {
        return new SendSocketImpl(m_gateway);
    }
}
