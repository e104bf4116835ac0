/*
 * Stand-in for the SMS gateway's XML/TCP submit server, which is not part of
 * this code. It serves one connection of the send port and sends through the
 * stand-in Gateway.
 */
package zenrerel.sms.gateway.adaptor.xml.tcp;

import java.net.Socket;

import org.apache.log4j.Category;

import zenrerel.sms.Sms;
import zenrerel.sms.gateway.Gateway;
import zenrerel.sms.gateway.adaptor.xml.Ack;
import zenrerel.sms.gateway.adaptor.xml.Nak;
import zenrerel.sms.gateway.adaptor.xml.Request;
import zenrerel.sms.gateway.adaptor.xml.Response;

public class SubmitServer extends RequestServer {
    protected Gateway m_gateway;

    public SubmitServer(Socket socket, Category log, Gateway gateway) {
        super(socket, log);
        m_gateway = gateway;
    }

    /**
     * Answers a send request holding a sms with an Ack carrying its id.
     */
    protected Response service(Request request) {
        Response response = new Response(request);
        if (!Request.REQ_SEND.equals(request.getType())) {
            response.setDataObject(new Nak(Nak.ERR_UNSUPPORTED_OPERATION, "Unsupported request:" + request.getType()));
        } else if (!(request.getDataObject() instanceof Sms)) {
            response.setDataObject(new Nak(Nak.ERR_INVALIDARGS, "No sms in request"));
        } else {
            response.setDataObject(new Ack(m_gateway.send((Sms) request.getDataObject()).toString()));
        }
        return response;
    }

    protected void exit() {
    }
}
