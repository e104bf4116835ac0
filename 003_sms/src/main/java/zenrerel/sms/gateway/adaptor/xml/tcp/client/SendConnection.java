/*
 * Sends an Sms as a send request over a ClientConnection and returns the message id carried by the
 * Ack. The connection can be opened with connect and kept across several sends, or opened by send
 * itself. connect_internal reports whether it created the connection, and send then closes only
 * connections it opened. A framing, parse, timeout or I/O failure drops any connection. A Nak
 * becomes a RequestException with text "code:message".
 */
package zenrerel.sms.gateway.adaptor.xml.tcp.client;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.xml.Ack;
import zenrerel.sms.gateway.adaptor.xml.Nak;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.Response;
import zenrerel.sms.gateway.adaptor.xml.tcp.ClientConnection;
import zenrerel.sms.gateway.adaptor.xml.tcp.Connection;
import zenrerel.sms.gateway.adaptor.xml.tcp.ConnectionTimeoutException;
import zenrerel.sms.gateway.adaptor.xml.tcp.FrameDelayException;

public class SendConnection 
{
	/**
	 * Used as the connection idle timeout (SO_TIMEOUT) and frame delay when the two-argument
	 * constructor is used.
	 */
	public static final int DEFAULT_CONNECTION_TIMEOUT=5000;
	public static final int DEFAULT_FRAMEDELAY=1000;
	
	protected String 	m_host;
	protected int 		m_port;
	protected int		m_connection_timeout;
	protected int		m_framedelay;
	
	protected ClientConnection m_cc; //Persistent between requests
	protected Category m_log;
	
	public SendConnection(String host, int port)
	{
		m_host=host;
		m_port=port;
		m_cc=null;
		m_log = Category.getInstance(getClass());
		
		m_connection_timeout=DEFAULT_CONNECTION_TIMEOUT;
		m_framedelay=DEFAULT_FRAMEDELAY;
	}

	public SendConnection(String host, int port, int connection_timeout, int framedelay)
	{
		m_host=host;
		m_port=port;
		m_cc=null;
		m_log = Category.getInstance(getClass());

		m_connection_timeout=connection_timeout;
		m_framedelay=framedelay;
	}

	public void connect() throws IOException, UnknownHostException
	{
		connect_internal();
	}
	
	public void disconnect() throws IOException
	{
		disconnect_internal();
	}
	
	/**
	 * If connect was called first, a successful send or a Nak leaves the connection open for the
	 * next call. Otherwise a connection is opened and closed around this single request.
	 */
	public String send(Sms m) throws RequestException, IOException, UnknownHostException
	{
		Request 	rq;
		Response 	rp;
		String		msg_id=null;

		boolean conn_suc=connect_internal();
		try
		{
			rq = new Request(Request.REQ_SEND, Connection.DEFAULT_VERSION, null);
			rq.setDataObject(m);
			
			rp=m_cc.request(rq);
			
			Object obj=rp.getDataObject();
			if(obj instanceof Ack) msg_id=((Ack)obj).getMessageId();
			else if(obj instanceof Nak)
			{
				Nak nak 	=(Nak)obj; 
				// For example, a Nak with code 3 and message "x" yields "3:x".
				throw new RequestException(""+ nak.getErrCode()+":"+nak.getErrMessage());
			}
			else // Neither Ack nor Nak -> serious
				throw new RequestException("ProtocolError, no Ack or Nak");
		}
		catch(FrameDelayException e)
		{
			// Forces the finally block to close the connection even if this call did not open it,
			// since its framing state is unknown.
			conn_suc=true;
			m_log.error("Framing error waiting for response", e);
			throw new RequestException("FrameDelay-error");
		}
		catch(SAXException e)
		{
			conn_suc=true;
			m_log.error("ParseException reading response", e);
			throw new RequestException("Malformed XML-response");
		}
		catch(ConnectionTimeoutException e)
		{
			conn_suc=true;
			m_log.error("Connection timed out waiting for response", e);
			throw new RequestException("ConnectionTimeout-error");
		}
		catch(IOException e)
		{
			conn_suc=true;
			throw e;
		}
		finally
		{
			if(conn_suc) disconnect_internal();
		}
		
		return msg_id;
	}

	/**
	 * Returns true only when a new socket was opened here, which tells send that it owns the
	 * connection.
	 */
	protected boolean connect_internal() throws IOException, UnknownHostException
	{
		if(m_cc==null)
		{
			Socket s = new Socket(m_host, m_port);
			m_cc = new ClientConnection(s, m_log);
			m_cc.setConnectionIdle(m_connection_timeout); // Socket-SO_TIMEOUT
			m_cc.setFrameDelay(m_framedelay);
			
			return true;
		}	
		else return false;	
	}
	
	protected void disconnect_internal() throws IOException
	{
		if(m_cc!=null)
		{
			try { m_cc.close(); }
			finally { m_cc=null; }
		}
	}
}
