package zenrerel.sms.test.xml.tcp;

import java.io.IOException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveConnection;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.RequestException;

/**
 * Utility class to receive messages and notifications that are sent
 * from a SMSC or other service through the
 * {@link zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer}
 * <p>
 * Receives synchronously through a {@link ReceiveConnection}.
 * For asynchronous use the {@link Receive2} 
 * version instead that implements the
 * {@link zenrerel.sms.gateway.adaptor.xml.tcp.client.iReceiveClient}
 * interface.
 * <p>
 * Usage: Receive [port] [host] 
 * port - port number of the TcpServer. Default is 3001
 * host - host of the TcpServer. Default is localhost
 * 
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveConnection
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer
 * @see zenrerel.sms.test.xml.tcp.Receive2
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveServer
 */
public class Receive {

    /** The default host property value. Value = 'localhost' */
    public static final String DEFAULT_HOST = "localhost";

    /** The default port property value. Value = '3001' */
    public static final int DEFAULT_PORT = 3001;

    /** The logging target */
    protected Category m_log;

    protected String m_host;
    protected int m_port;

    /**
     * SimpleDateFormat is not thread-safe; each instance owns its formatter and uses it only from
     * the receive loop.
     */
    SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Creates a new Receive object
     */
    public Receive(int port, String host) {
        // BasicConfigurator adds a console appender on every call, so creating a second instance
        // in one JVM duplicates each log line.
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
     * Receives messages and notifications and logs them
     */
    public void receive() {
        try {
            ReceiveConnection conn = new ReceiveConnection(m_host, m_port);
            Object obj;

            // This loop has no exit of its own; receive() returns only when an exception leaves
            // it.
            while (true) {
                m_log.info("Waiting for messages");
                obj = conn.receive();
                if (obj instanceof Sms) {
                    Sms sms = (Sms) obj;
                    m_log.info("-==SMS-Start==-");
                    m_log.info("From:" + sms.getFrom());
                    m_log.info("Message:" + sms.getMessage());
                    m_log.info("At:" + m_sdf.format(sms.getTime()));
                    m_log.info("-==SMS-End==-");
                } else {
                    // Every object that is not an Sms is handled as a Notification.
                    Notification n = (Notification) obj;
                    m_log.info("-==Notification-Start==-");
                    m_log.info("ID:" + n.getId());
                    m_log.info("Type:" + n.getType());
                    // Each notification date is optional; absent ones are left out of the log
                    // instead of being formatted.
                    if (n.getSMSCDate() != null) m_log.info("SMSC-Date:" + m_sdf.format(n.getSMSCDate()));
                    if (n.getProviderDate() != null) m_log.info("Provider-Date:" + m_sdf.format(n.getProviderDate()));
                    if (n.getDischargeDate() != null) m_log.info("Event-Date:" + m_sdf.format(n.getDischargeDate()));
                    m_log.info("-==Notification-End==-");
                }
            }
        } catch (RequestException e) {
            // Any of these ends the loop; the method logs and returns normally.
            m_log.error("Error receiving message", e);
        } catch (UnknownHostException e) {
            m_log.error("Error receiving message", e);
        } catch (IOException e) {
            m_log.error("Error receiving message", e);
        }
    }

    /**
     * Creates a new instance of Receive and starts receiving
     * @param args arguments
     */
    public static void main(String[] args) {
        Receive receive = null;
        // Arguments are positional: port first, then host. A non-numeric port makes
        // Integer.parseInt throw before any connection is made.
        if (args.length == 0) {
            receive = new Receive(-1, null);
            // receive() blocks until an error, so main does not return while messages keep
            // arriving.
            receive.receive();
        } else if (args.length == 1) {
            receive = new Receive(Integer.parseInt(args[0]), null);
            receive.receive();
        } else if (args.length == 2) {
            receive = new Receive(Integer.parseInt(args[0]), args[1]);
            receive.receive();
        } else {
            System.out.println("Usage: [port] [host]");
        }
    }
}
