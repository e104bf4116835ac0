/*
 * Client side of the XML exchange. request serialises a Request with RequestXmlHandler and sends
 * it behind a UTF-8 XML declaration. It then blocks in readUntil for the reply up to </response>
 * and parses it with ResponseBuilder. The streams are opened in the constructor, so the object is
 * usable at once. Calls must not overlap, since each one reads the reply to its own request.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp;

import java.io.CharArrayReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;

import org.apache.ecs.xml.XML;
import org.apache.log4j.Category;
import org.xml.sax.SAXException;

import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.RequestXmlHandler;
import zenrerel.sms.gateway.adaptor.xml.Response;
import zenrerel.sms.gateway.adaptor.xml.ResponseBuilder;

public class ClientConnection extends Connection {
    protected RequestXmlHandler  m_xml_handler;
    protected ResponseBuilder    m_builder;
    protected InputStreamReader  m_in;
    protected PrintWriter        m_out;

    public ClientConnection(Socket socket, Category category) throws IOException {
        super(socket, category);
        m_xml_handler   = new RequestXmlHandler(); 
        m_builder       = new ResponseBuilder();
        m_in            = new InputStreamReader(m_socket.getInputStream(), DEFAULT_ENCODING);
        m_out           = new PrintWriter(new OutputStreamWriter(m_socket.getOutputStream(), DEFAULT_ENCODING));
    }

    public Response request(Request request) throws SAXException, IOException, ConnectionTimeoutException, FrameDelayException {
        XML      xml              = m_xml_handler.toXml(request);
        // The declaration names UTF-8 to match the DEFAULT_ENCODING of the writer; the flush sends
        // the request before the wait for the reply begins.
        m_out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");            
        xml.output(m_out);
        m_out.flush();

        // The closing tag is matched case-insensitively; a reply that never starts or stalls comes
        // through as ConnectionTimeoutException or FrameDelayException.
        char[]    data            = readUntil("</response>", m_in, false);
        CharArrayReader input     = new CharArrayReader(data);
        return m_builder.fromXml(input);
    }

    public void close() throws IOException {
        if(m_socket!=null) {
            // Shutting down output first signals end of stream to the server; nulling the socket
            // makes a second close a no-op.
            m_socket.shutdownOutput();
            m_socket.close();
            m_socket = null;
        }
    }
}
