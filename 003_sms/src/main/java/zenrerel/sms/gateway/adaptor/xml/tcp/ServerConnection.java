/*
 * Server side of the XML exchange, mirroring ClientConnection. read collects characters up to
 * </request> and builds a Request with RequestBuilder. write serialises a Response with
 * ResponseXmlHandler behind a UTF-8 XML declaration. open must run before read or write, because
 * the streams are null until then and again after close.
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
import zenrerel.sms.gateway.adaptor.xml.RequestBuilder;
import zenrerel.sms.gateway.adaptor.xml.Response;
import zenrerel.sms.gateway.adaptor.xml.ResponseXmlHandler;

public class ServerConnection extends Connection {
    protected RequestBuilder     m_builder;
    protected ResponseXmlHandler m_xml_handler;
    protected InputStreamReader  m_in;
    protected PrintWriter        m_out;

    public ServerConnection(Socket socket, Category log) {
        super(socket,log);
        m_socket      = socket;
        m_log         = log;
        m_builder     = new RequestBuilder();
        m_xml_handler = new ResponseXmlHandler();
    }

    public void open() throws IOException {
        m_in      = new InputStreamReader(m_socket.getInputStream(),DEFAULT_ENCODING);
        m_out     = new PrintWriter(new OutputStreamWriter(m_socket.getOutputStream(),DEFAULT_ENCODING));
    }

    /**
     * m_socket stays set, so repeated calls close it again, which Socket allows.
     */
    public void close() throws IOException {
        if(m_socket!=null) {
            m_socket.close();
            m_in     = null;
            m_out    = null;
        }
    }

    public Request read() throws IOException, ConnectionTimeoutException, FrameDelayException, SAXException {
        // The stop tag is matched case-insensitively, and the returned characters start at the
        // first '<'.
        char[]        data     = readUntil("</request>", m_in, false);
        CharArrayReader input = new CharArrayReader(data);
        
        return m_builder.fromXml(input);
    }

    public void write(Response response)  {
        // The flush after each response lets the client read it while the connection stays open
        // for the next request.
        XML xml = m_xml_handler.toXml(response);
        m_out.println("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");            
        xml.output(m_out);
        m_out.flush();
    }
}
