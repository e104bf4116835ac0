/*
 * Stand-in for the SMS gateway, which is not part of this code. It serves the
 * RMI adaptor (a Factory bound as "rmi-adaptor") and the XML/TCP adaptor
 * (SubmitServer on the send port, deliver requests on the receive port).
 * Delivery to a phone is a line on its console; each line typed at its
 * console is an SMS from a phone.
 */
package zenrerel.sms.gateway;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;
import zenrerel.sms.gateway.adaptor.rmi.FactoryImpl;
import zenrerel.sms.gateway.adaptor.xml.Ack;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.RequestBuilder;
import zenrerel.sms.gateway.adaptor.xml.tcp.ClientConnection;
import zenrerel.sms.gateway.adaptor.xml.tcp.Connection;
import zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer;

/**
 * The stand-in gateway: post-boxes, the send path and the adaptors.
 * <p>
 * Usage: Gateway [rmi-port] [send-port] [receive-port]
 */
public class Gateway
{
    public static final String DEFAULT_BOX = "default";
    public static final int DEFAULT_RMI_PORT = 1099;
    public static final int DEFAULT_SEND_PORT = 3000;
    public static final int DEFAULT_RECEIVE_PORT = 3001;

    /**
     * Objects waiting for receivers, by post-box name
     */
    protected Map<String, LinkedBlockingDeque<Object>> m_boxes = new ConcurrentHashMap<>();

    protected AtomicLong m_ids = new AtomicLong();
    protected AtomicLong m_trns = new AtomicLong();
    protected Category m_log = Category.getInstance(getClass());
    protected Registry m_registry;
    protected FactoryImpl m_factory;

    /**
     * Gets the post-box of that name, the default one for null.
     */
    public LinkedBlockingDeque<Object> box(String name)
    {
        return m_boxes.computeIfAbsent(name == null ? DEFAULT_BOX : name, n -> new LinkedBlockingDeque<>());
    }

    /**
     * Sends a sms to its phone (a line on the console) and, when asked,
     * puts its delivery notification into the default post-box.
     *
     * @return Id of the sent message
     */
    public Long send(Sms sms)
    {
        long id = m_ids.incrementAndGet();
        System.out.println("SMS " + id + " to " + sms.getTo() + ": " + sms.getMessage());
        if (sms.getNotify())
        {
            Date now = new Date();
            box(DEFAULT_BOX).add(new Notification(Notification.DELIVERED, now, now, now, String.valueOf(id)));
        }
        return id;
    }

    /**
     * Takes a sms from a phone, typed as "[box:]from message".
     */
    public void incoming(String line)
    {
        String[] words = line.trim().split("\\s+", 2);
        if (words[0].isEmpty())
            return;
        int colon = words[0].indexOf(':');
        String box = colon < 0 ? DEFAULT_BOX : words[0].substring(0, colon);
        String from = words[0].substring(colon + 1);
        box(box).add(new Sms(from, words.length > 1 ? words[1] : "", new Date()));
    }

    /**
     * Starts the RMI adaptor and the XML/TCP adaptor.
     */
    public void start(int rmi_port, int send_port, int receive_port) throws IOException
    {
        if (System.getProperty("java.rmi.server.hostname") == null)
            System.setProperty("java.rmi.server.hostname", "localhost");
        m_factory = new FactoryImpl(this);
        m_registry = LocateRegistry.createRegistry(rmi_port);
        m_registry.rebind("rmi-adaptor", m_factory);
        listen(new ServerSocket(send_port), true);
        listen(new ServerSocket(receive_port), false);
    }

    /**
     * Accepts connections: a SubmitServer serves each one on the send port,
     * deliveries from the default post-box go over each one on the receive port.
     */
    protected void listen(ServerSocket server, boolean submit)
    {
        new Thread(() -> {
            while (true)
            {
                try
                {
                    Socket socket = server.accept();
                    if (submit)
                        new SubmitServer(socket, m_log, this).start();
                    else
                        new Thread(() -> deliver(socket)).start();
                }
                catch (IOException e)
                {
                    m_log.error("Error accepting connection", e);
                }
            }
        }).start();
    }

    /**
     * Sends the objects of the default post-box as deliver requests while the
     * receiver acks them; the object in hand goes back to the head of the box.
     */
    protected void deliver(Socket socket)
    {
        LinkedBlockingDeque<Object> box = box(DEFAULT_BOX);
        Object next = null;
        try
        {
            ClientConnection con = new ClientConnection(socket, m_log);
            while (true)
            {
                next = box.take();
                Request request = RequestBuilder.create(Request.REQ_DELIVER, Connection.DEFAULT_VERSION, "" + m_trns.incrementAndGet());
                request.setDataObject(next);
                if (!(con.request(request).getDataObject() instanceof Ack))
                    break;
                next = null;
            }
        }
        catch (Exception e)
        {
            m_log.debug("Receive connection ended: " + e);
        }
        finally
        {
            if (next != null)
                box.addFirst(next);
            try
            {
                socket.close();
            }
            catch (IOException e)
            {
                m_log.error("Exception when closing", e);
            }
        }
    }

    public static void main(String[] args) throws IOException
    {
        BasicConfigurator.configure();
        Gateway gateway = new Gateway();
        gateway.start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_RMI_PORT,
                      args.length > 1 ? Integer.parseInt(args[1]) : DEFAULT_SEND_PORT,
                      args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_RECEIVE_PORT);
        System.out.println("Gateway ready, type incoming sms as: [box:]from message");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine())
            gateway.incoming(line);
    }
}
