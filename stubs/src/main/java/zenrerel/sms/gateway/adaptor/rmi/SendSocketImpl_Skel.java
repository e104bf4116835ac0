/*
 * Stand-in for the SMS gateway's skeleton of SendSocketImpl, which is not
 * part of this code: the server side of the stub protocol that
 * SendSocketImpl_Stub speaks.
 */
package zenrerel.sms.gateway.adaptor.rmi;

import java.io.IOException;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.Skeleton;
import java.rmi.server.SkeletonMismatchException;

import zenrerel.sms.Sms;

public final class SendSocketImpl_Skel implements Skeleton
{
    private static final Operation[] operations = new Operation[] {
        new Operation("void close()"),
        new Operation("java.lang.Long send(zenrerel.sms.Sms)")
    };

    private static final long interfaceHash = 888139821865012322L;

    public Operation[] getOperations()
    {
        return operations.clone();
    }

    public void dispatch(Remote obj, RemoteCall call, int opnum, long hash) throws Exception
    {
        if (hash != interfaceHash)
            throw new SkeletonMismatchException("interface hash mismatch");
        SendSocketImpl server = (SendSocketImpl) obj;
        if (opnum == 0)
        {
            call.releaseInputStream();
            server.close();
            call.getResultStream(true);
        }
        else if (opnum == 1)
        {
            Sms sms;
            try
            {
                sms = (Sms) call.getInputStream().readObject();
            }
            catch (IOException | ClassNotFoundException e)
            {
                throw new UnmarshalException("error unmarshalling arguments", e);
            }
            finally
            {
                call.releaseInputStream();
            }
            Long id = server.send(sms);
            try
            {
                call.getResultStream(true).writeObject(id);
            }
            catch (IOException e)
            {
                throw new MarshalException("error marshalling return", e);
            }
        }
        else
            throw new UnmarshalException("invalid method number");
    }
}
