/*
 * Opens a new TCP socket to the configured host and port on each call and reads exactly one
 * request through a ServerConnection. It answers that request with an Ack and returns the
 * request's data object to the caller. The connection is closed in every case, whether the read
 * succeeds or fails. receive waits without limit, while receivenb takes an idle timeout and
 * returns null when it expires.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp.client;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;

import org.apache.log4j.Category;
import org.xml.sax.SAXException;

import zenrerel.sms.gateway.adaptor.xml.Ack;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.Response;
import zenrerel.sms.gateway.adaptor.xml.tcp.ConnectionTimeoutException;
import zenrerel.sms.gateway.adaptor.xml.tcp.FrameDelayException;
import zenrerel.sms.gateway.adaptor.xml.tcp.ServerConnection;

public class ReceiveConnection 
{
	protected String 	m_host;
	protected int 		m_port;
	/**
	 * Frame delay applied to every connection; the two-argument constructor sets it to 0.
	 */
	protected int 		m_framedelay;
	/**
	 * Holds the most recent connection. Each call replaces it and closes it in its finally block.
	 */
	protected ServerConnection 		m_con;
	protected Category m_log; 
			
	public ReceiveConnection(String host, int port)
	{
		m_host=host;
		m_port=port;
		m_framedelay=0;
		m_con=null;
		m_log = Category.getInstance(getClass());
	}
	
	public ReceiveConnection(String host, int port, int framedelay)
	{
		m_host=host;
		m_port=port;
		m_framedelay=framedelay;
		m_con=null;
		m_log = Category.getInstance(getClass());
	}

	/**
	 * Blocks until one request arrives. Parse, idle-timeout and frame-delay failures become
	 * RequestException, while socket errors pass through as IOException.
	 */
	public Object receive() throws RequestException, IOException, UnknownHostException
	{
		Socket 	s;
		Request	rq;
		Response rp;
		Object 	msg=null;

		try
		{
			s = new Socket(m_host, m_port); 
			
			m_con = new ServerConnection(s, m_log);
			m_con.open();
			// Under SO_TIMEOUT, a value of 0 means no limit, so the read waits for the peer
			// indefinitely.
			m_con.setConnectionIdle(0); // Socket-SO_TIMEOUT
			m_con.setFrameDelay(m_framedelay);
		
			rq = m_con.read();
			msg = rq.getDataObject();
		
			rp = new Response(rq);
			// The Ack goes back to the peer before the caller has seen or processed the message.
			rp.setDataObject(new Ack()); // just say Ack before doing processing(?)
			m_con.write(rp);		
		}
		catch(SAXException e)
		{
			throw new RequestException("Malformed request");
		}
		catch(ConnectionTimeoutException e)
		{
			throw new RequestException("Connection-timeout");
		}
		catch(FrameDelayException e)
		{
			throw new RequestException("FrameDelay-timeout");
		}
		finally
		{
			if(m_con!=null) m_con.close();
		}

		return msg;		
	}

	/**
	 * A null result means either that nothing arrived within timeout or that the request carried
	 * no data object.
	 */
	public Object receivenb(int timeout) throws RequestException, IOException, UnknownHostException
	{
		Socket 	s;
		Request	rq;
		Response rp;
		Object 	msg=null;

		try
		{
			s = new Socket(m_host, m_port); 
			
			m_con = new ServerConnection(s, m_log);
			m_con.open();
			m_con.setConnectionIdle(timeout); // Socket-SO_TIMEOUT
			m_con.setFrameDelay(m_framedelay);
		
			rq = m_con.read();
			msg = rq.getDataObject();
		
			rp = new Response(rq);
			rp.setDataObject(new Ack()); // just say Ack before doing processing(?)
			m_con.write(rp);		
		}
		catch(SAXException e)
		{
			throw new RequestException("Malformed request");
		}
		catch(ConnectionTimeoutException e)
		{
			// An idle timeout counts as "nothing received" rather than as an error.
			msg=null;
		}
		catch(FrameDelayException e)
		{
			throw new RequestException("FrameDelay-timeout");
		}
		finally
		{
			if(m_con!=null) m_con.close();
		}

		return msg;		
	}
}
