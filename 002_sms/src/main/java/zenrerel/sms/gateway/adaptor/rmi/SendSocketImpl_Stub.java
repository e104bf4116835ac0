/*
 * Client-side proxy for SendSocket: each method routes its call through the inherited RemoteRef
 * `ref`, naming the remote method by its index in the operations table together with the interface
 * hash. close sends no arguments and reads no result. send writes the Sms into the call and reads
 * back a Long. Runtime, remote and declared exceptions pass through unchanged, and any other
 * checked exception is wrapped in UnexpectedException.
 */
package zenrerel.sms.gateway.adaptor.rmi;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.rmi.MarshalException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.UnmarshalException;
import java.rmi.server.Operation;
import java.rmi.server.RemoteCall;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.rmi.client.SendSocket;

public final class SendSocketImpl_Stub
    extends RemoteStub
    implements SendSocket, Remote {

    /**
     * The array order fixes the indexes passed to newCall, 0 for close and 1 for send, so
     * reordering it changes which remote method a call invokes.
     */
    private static final Operation[] operations = new Operation[] {
	new Operation("void close()"),
	new Operation("java.lang.Long send(zenrerel.sms.Sms)")
    };
    
    /**
     * Passed with every call so the remote side can check that the call targets the matching
     * interface.
     */
    private static final long interfaceHash = 888139821865012322L;

    public SendSocketImpl_Stub() {
	super();
    }

    public SendSocketImpl_Stub(RemoteRef ref) {
	super(ref);
    }

    public void close()
	throws RemoteException
    {
	try {
	    RemoteCall call = ref.newCall(this, operations, 0, interfaceHash);
	    ref.invoke(call);
	    ref.done(call);
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }

    public Long send(Sms sms)
	throws InterruptedException, RemoteException
    {
	try {
	    RemoteCall call = ref.newCall(this, operations, 1, interfaceHash);
	    try {
		ObjectOutput out = call.getOutputStream();
		// The Sms is serialized into the call's output stream, so everything it holds must be
		// serializable.
		out.writeObject(sms);
	    } catch (IOException e) {
		throw new MarshalException("error marshalling arguments", e);
	    }
	    ref.invoke(call);
	    Long result;
	    try {
		ObjectInput in = call.getInputStream();
		result = (Long) in.readObject();
	    } catch (IOException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } catch (ClassNotFoundException e) {
		throw new UnmarshalException("error unmarshalling return", e);
	    } finally {
		// done runs in finally, so the call is released even when reading or casting the result
		// fails.
		ref.done(call);
	    }
	    return result;
	} catch (RuntimeException e) {
	    throw e;
	} catch (RemoteException e) {
	    throw e;
	} catch (InterruptedException e) {
	    // InterruptedException is declared by send, so it is rethrown as is rather than wrapped
	    // like other checked exceptions.
	    throw e;
	} catch (Exception e) {
	    throw new UnexpectedException("undeclared checked exception", e);
	}
    }
}
