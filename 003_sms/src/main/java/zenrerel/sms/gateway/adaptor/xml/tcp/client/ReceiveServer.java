/*
 * Answers each request given to service: only deliver requests whose data object is an Sms or a
 * Notification are forwarded to the iReceiveClient. A successful client call gets an Ack. A client
 * exception, missing data or an unsupported type or request gets a Nak. exit is forwarded to the
 * client.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp.client;

import java.net.Socket;

import org.apache.log4j.Category;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.xml.Ack;
import zenrerel.sms.gateway.adaptor.xml.Nak;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.Response;
import zenrerel.sms.gateway.adaptor.xml.tcp.RequestServer;

public class ReceiveServer extends RequestServer
{
	protected iReceiveClient m_client;
	
	public ReceiveServer(iReceiveClient client, Socket s, Category log)
	{
		super(s,log);
		m_client=client;
	}

	protected Response service(Request rq) throws InterruptedException
	{
		Response rp = new Response(rq);
		
		// The request type is matched case-insensitively by uppercasing both sides.
		if(rq.getType().toUpperCase().equals(Request.REQ_DELIVER.toUpperCase()))
		{
			Object msg=rq.getDataObject();
			if(msg==null) rp.setDataObject(new Nak(Nak.ERR_UNSPECIFIED, "No contained data object"));
			else
			{
				if(msg instanceof Sms)
				{
					try
					{
						m_client.receive((Sms)msg);
						rp.setDataObject(new Ack());
					}
					catch(Exception e)
					{
						m_log.error("Error delivering Sms", e);
						rp.setDataObject(new Nak(Nak.ERR_UNSPECIFIED, "Client exception"));
					}
				}
				else if(msg instanceof Notification)
				{
					try
					{
						m_client.receive((Notification)msg);
						rp.setDataObject(new Ack());
					}
					catch(Exception e)
					{
						m_log.error("Error delivering Notification", e);
						rp.setDataObject(new Nak(Nak.ERR_UNSPECIFIED, "Client exception"));
					}
				}
				else rp.setDataObject(new Nak(Nak.ERR_UNSPECIFIED, "Unsupported contained data object"));
			}
		}
		else rp.setDataObject(new Nak(Nak.ERR_UNSPECIFIED, "Unsupported request"));
		
		return rp;
	}
	
	protected void exit()
	{
		m_client.exit();
	}
}
