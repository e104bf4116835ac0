package zenrerel.sms.test.xml.tcp;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveServer;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.iReceiveClient;

/**
 * Utility class to receive messages that are sent
 * from a SMSC or other service through the
 * {@link zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer}
 * <p>
 * Starts a asynchronous server that implements the {@link iReceiveClient}
 * and receives messages from the gateway through the asynchronous
 * callback interface.
 * For synchronous use the {@link Receive} version instead.
 * <p>
 * Usage: Receive2 [port] [host] 
 * port - port number of the TcpServer. Default is 3001
 * host - host of the TcpServer. Default is localhost
 *
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveServer
 * @see zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer
 * @see zenrerel.sms.test.xml.tcp.Receive
 * @see iReceiveClient
 */
public class Receive2 implements iReceiveClient {

    /** The default host property value. Value = 'localhost' */
    public static final String DEFAULT_HOST = "localhost";

    /** The default port property value. Value = '3001' */
    public static final int DEFAULT_PORT = 3001;

    /** The logging target */
    protected Category m_log;

    protected String m_host;
    protected int m_port;

    /**
     * SimpleDateFormat is not thread-safe, and both receive callbacks share this one instance.
     */
    SimpleDateFormat m_sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Creates a new Receive2 object
     */
    public Receive2(int port, String host) {
        // BasicConfigurator adds a console appender on every call, so a second instance in one JVM
        // duplicates each log line.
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
     * Starts listening for Sms messages
     */
    public void run() throws IOException, UnknownHostException {
        // The socket is opened before the server exists. This object is the callback target. Host
        // lookup and connect failures propagate to main.
        ReceiveServer server = new ReceiveServer(this, new Socket(m_host, m_port), m_log);
        server.setConnectionIdle(0);
        server.setFrameDelay(5000);
        m_log.info("Waiting for messages");
        // Runs on the calling thread, so run() returns only when the server's run does.
        server.run();
    }

    // ************************************************************************
    //                      iReceiveClient interface methods
    // ************************************************************************

    /**
     * Called when a SMS is received from other subscriber
     * @param sms the SMS
     */
    public void receive(Sms sms) throws Exception {
        m_log.info("-==SMS-Start==-");
        m_log.info("From:" + sms.getFrom());
        String to = sms.getTo();
        // A null or empty recipient is logged as a bare "To:", so the text null never reaches the
        // log.
        if (to == null || "".equals(to)) {
            m_log.info("To:");
        } else {
            m_log.info("To:" + to);
        }
        m_log.info("Message:" + sms.getMessage());
        m_log.info("At:" + m_sdf.format(sms.getTime()));
        m_log.info("-==SMS-End==-");
    }

    /**
     * Called when a async notification is received from the subscriber
     * @param n the notification
     */
    public void receive(Notification n) throws Exception {
        m_log.info("-==Notification-Start==-");
        m_log.info("ID:" + n.getId());
        m_log.info("Type:" + n.getType());
        // Each notification date is optional; absent ones are skipped rather than formatted.
        if (n.getSMSCDate() != null) m_log.info("SMSC-Date:" + m_sdf.format(n.getSMSCDate()));
        if (n.getProviderDate() != null) m_log.info("Provider-Date:" + m_sdf.format(n.getProviderDate()));
        if (n.getDischargeDate() != null) m_log.info("Event-Date:" + m_sdf.format(n.getDischargeDate()));
        m_log.info("-==Notification-End==-");
    }

    /**
     * Called when the client is requested to exit
     */
    public void exit() {
        // Only logs; it neither closes the socket nor stops the server.
        m_log.info("Terminating");
    }

    /**
     * Creates a new instance of Receive2 and starts receiving
     * @param args arguments
     */
    public static void main(String[] args) {
        // Every failure is printed to stderr rather than the log. This includes
        // NumberFormatException from a bad port and I/O errors from run().
        try {
            Receive2 receive2 = null;
            if (args.length == 0) {
                // Port -1 and a null host select the defaults.
                receive2 = new Receive2(-1, null);
                receive2.run();
            } else if (args.length == 1) {
                receive2 = new Receive2(Integer.parseInt(args[0]), null);
                receive2.run();
            } else if (args.length == 2) {
                receive2 = new Receive2(Integer.parseInt(args[0]), args[1]);
                receive2.run();
            } else {
                System.out.println("Usage: [port] [host]");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
