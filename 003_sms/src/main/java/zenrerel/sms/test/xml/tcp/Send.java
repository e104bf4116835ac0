package zenrerel.sms.test.xml.tcp;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.Date;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.RequestException;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.SendConnection;

/**
 * Utility class to send a message to a SMSC or other service
 * listening for messages via the 
 * {@link zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer}
 * <p>
 * Usage: TestSend to-number message [port] [host]
 * to-number - Number to send the message to
 * message - the message to send
 * port - port number of the TcpServer. Default is 3000
 * host - host of the TcpServer. Default is localhost
 * 
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.client.SendConnection
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer
 */
public class Send {
	
	/** The default host property value. Value = 'localhost' */
	public static final String DEFAULT_HOST = "localhost";

	/** The default port property value. Value = '3000' */
	public static final int DEFAULT_PORT = 3000;
	
    /** The logging target */
    protected Category m_log;
	
   
    protected String m_host;
    protected int m_port;
	
    /**
     * Creates a new Send object
     */
    public Send(int port, String host) {
        BasicConfigurator.configure();
	    m_log = Category.getInstance(this.getClass());
	    
        // Zero or negative means no port was given; main passes -1 for that.
        if (port < 1) {
        	m_port = DEFAULT_PORT;
        } else {
        	m_port = port;
        }
        
        // A null or empty host falls back to localhost.
        if (host == null || ("".equals(host))) {
        	m_host = DEFAULT_HOST;
        } else {
        	m_host = host;
        }        
    }

    /**
     * Sends a message to the provider and prints the id for the sms
     */
    public void send(String to, String message) {
        // Built outside the try so the finally block can reach it. Disconnect runs even when
        // connect() itself fails.
        SendConnection conn = new SendConnection(m_host, m_port);
        String id = null;
        
        try
        {
	        conn.connect();
	        Sms sms = new Sms(to, message);
	        // Requests a delivery notification. The expiry below is 10 × 3,600,000 ms = 36,000,000
	        // ms from now, which fits in an int.
	        sms.setNotify(true);
	        // message expires after 10 hours
	        sms.setExpire(new Date(System.currentTimeMillis() + (10 * 3600000)));
	        id = conn.send(sms);
	        m_log.info("Message succesfully sent, id:" + id);
        } catch (RequestException e) {
        	m_log.error("Error sending message", e);
	    } catch (UnknownHostException e) {
        	m_log.error("Error sending message", e);
        } catch (IOException e) {
        	m_log.error("Error sending message", e);
        } finally {
        	// A disconnect failure is logged here so it never escapes from the finally block.
        	try {
        		conn.disconnect();
        	} catch (IOException e) {
        		m_log.error("Error disconnecting", e);
        	}
        }
    }


	/**
	 * Creates a new instance of Send and sends the message
	 * @param args arguments
	 */
	public static void main(String[] args) {
		Send send = null;
		// Recipient and message come first, followed by an optional port and host. Any other
		// argument count only prints usage.
		if (args.length == 2) {
			send = new Send(-1, null);
			send.send(args[0], args[1]);
		} else if (args.length == 3) {
			// A non-numeric port makes Integer.parseInt throw before any connection is attempted.
			send = new Send(Integer.parseInt(args[2]), null);
			send.send(args[0], args[1]);
		} else if (args.length == 4) {
			send = new Send(Integer.parseInt(args[2]), args[3]);
			send.send(args[0], args[1]);
		} else {
			System.out.println("Usage: TestSend to-number message [port] [host]");
		}
	}
}
