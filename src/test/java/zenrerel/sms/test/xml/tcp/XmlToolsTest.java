/*
 * Tests the XML/TCP client tools against a gateway that each test starts in its own JVM on three
 * free ports and stops afterwards. The Send and Receive tools run as programs. The other tests
 * drive the connection classes directly on the send port (index 1) or the receive port (index 2).
 * For reconnecting, a bare ServerSocket plays the gateway.
 */
package zenrerel.sms.test.xml.tcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;

import org.apache.log4j.Category;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import zenrerel.sms.Program;
import zenrerel.sms.Sms;
import zenrerel.sms.gateway.Gateway;
import zenrerel.sms.gateway.adaptor.xml.Nak;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.RequestBuilder;
import zenrerel.sms.gateway.adaptor.xml.ResponseBuilder;
import zenrerel.sms.gateway.adaptor.xml.tcp.ClientConnection;
import zenrerel.sms.gateway.adaptor.xml.tcp.SubmitServer;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveConnection;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.ReceiveServer;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.RequestException;
import zenrerel.sms.gateway.adaptor.xml.tcp.client.SendConnection;

public class XmlToolsTest
{
    int[] m_ports;
    Program m_gateway;

    @Before
    public void startGateway() throws Exception
    {
        m_ports = Program.freePorts();
        m_gateway = Program.gateway(m_ports);
    }

    @After
    public void stopGateway()
    {
        m_gateway.close();
    }

    void send(String to, String message) throws Exception
    {
        try (Program send = new Program(Send.class, to, message, "" + m_ports[1]))
        {
            // The id is 1 because each test starts a new gateway whose id counter begins at zero.
            send.expect("Message succesfully sent, id:1");
        }
    }

    /**
     * The notification of the sent sms (id 1) and then the two typed sms wait in the default box,
     * and the receiving tool must log all three.
     */
    void receives(Class<?> tool) throws Exception
    {
        send("+4670111", "Hello");
        m_gateway.type("+4670222 First");
        m_gateway.type("+4670333 Second");
        try (Program receive = new Program(tool, "" + m_ports[2]))
        {
            String log = receive.expect("From:+4670333");
            assertTrue(log.contains("ID:1\n"));
            assertTrue(log.contains("Type:1\n"));
            assertTrue(log.contains("Event-Date:"));
            assertTrue(log.contains("From:+4670222"));
            assertTrue(receive.expect("Message:Second").contains("Message:First"));
        }
    }

    @Test
    public void sendIsDeliveredAtTheGateway() throws Exception
    {
        send("+4670111", "Hello");
        m_gateway.expect("SMS 1 to +4670111: Hello");
    }

    @Test
    public void receiveLogsSmsAndNotifications() throws Exception
    {
        receives(Receive.class);
    }

    @Test
    public void receive2LogsSmsAndNotifications() throws Exception
    {
        receives(Receive2.class);
    }

    @Test
    public void receivenbWaitsOnlyItsTimeAndLosesNothing() throws Exception
    {
        ReceiveConnection con = new ReceiveConnection("localhost", m_ports[2]);
        // Nothing is waiting yet, so receivenb gives null once its 300 ms are up.
        assertNull(con.receivenb(300));
        m_gateway.type("+4670222 Late");
        Thread.sleep(1000); // the gateway's side of the closed connection takes it first
        // The sms typed after the empty wait still arrives on the same connection.
        assertEquals("Late", ((Sms) con.receivenb(10000)).getMessage());
    }

    @Test
    public void sendPortNaksWhatItCannotSend() throws Exception
    {
        try (Socket socket = new Socket("localhost", m_ports[1]))
        {
            Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
            // A send request with an unknown body; the port answers it with a Nak of
            // ERR_MALFORMED_XML.
            out.write("<request type=\"send\" version=\"1.0\"><fax/></request>");
            out.flush();
            // Half-closes the socket so the request stream ends while the answer can still be
            // read.
            socket.shutdownOutput();
            Object nak = new ResponseBuilder().fromXml(new InputStreamReader(socket.getInputStream(), "UTF-8")).getDataObject();
            assertEquals(Nak.ERR_MALFORMED_XML, ((Nak) nak).getErrCode());
        }

        ClientConnection con = new ClientConnection(new Socket("localhost", m_ports[1]), Category.getInstance(getClass()));
        Request deliver = RequestBuilder.create(Request.REQ_DELIVER, "1.0", "7");
        deliver.setDataObject(new Sms("+4670111", "Hello"));
        // A deliver request on the send port gets a Nak, since SubmitServer answers only send
        // requests with an Ack.
        assertTrue(con.request(deliver).getDataObject() instanceof Nak);
        con.close();

        // A null sms ends in RequestException.
        assertThrows(RequestException.class, () -> new SendConnection("localhost", m_ports[1]).send(null));
    }

    /**
     * The timeout fails the test if stop blocks while the connection waits for a deliver request.
     * The default box is empty, so no such request ever comes.
     */
    @Test(timeout = 10000)
    public void receiveServerStopsWhileItsConnectionIsIdle() throws Exception
    {
        ReceiveServer server = new ReceiveServer(new Receive2(-1, null), new Socket("localhost", m_ports[2]), Category.getInstance(getClass()));
        server.start();
        server.stop();
    }

    @Test
    public void sendConnectsAgainAfterItsConnectionDropped() throws Exception
    {
        try (ServerSocket gateway = new ServerSocket(0))
        {
            SendConnection con = new SendConnection("localhost", gateway.getLocalPort());
            con.connect();
            // Accepting and closing at once drops the connection, so the next send fails with
            // IOException.
            gateway.accept().close();
            assertThrows(IOException.class, () -> con.send(new Sms("+4670111", "Lost")));
            // A second accept serves the reconnection with a SubmitServer over a new in-process
            // Gateway, whose first id is 1.
            new Thread(() -> {
                try
                {
                    new SubmitServer(gateway.accept(), Category.getInstance(getClass()), new Gateway()).start();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }
            }).start();
            assertEquals("1", con.send(new Sms("+4670111", "Hello")));
        }
    }
}
