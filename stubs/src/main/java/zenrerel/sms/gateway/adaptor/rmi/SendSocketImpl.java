/*
 * Stand-in for the SMS gateway's RMI send socket, which is not part of this
 * code. RMI hands its clients SendSocketImpl_Stub, which calls it through
 * SendSocketImpl_Skel.
 */
package zenrerel.sms.gateway.adaptor.rmi;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.Gateway;
import zenrerel.sms.gateway.adaptor.rmi.client.SendSocket;

public class SendSocketImpl extends UnicastRemoteObject implements SendSocket
{
    protected Gateway m_gateway;

    public SendSocketImpl(Gateway gateway) throws RemoteException
    {
        m_gateway = gateway;
    }

    public Long send(Sms sms)
    {
        return m_gateway.send(sms);
    }

    public void close() throws RemoteException
    {
        unexportObject(this, true);
    }
}
