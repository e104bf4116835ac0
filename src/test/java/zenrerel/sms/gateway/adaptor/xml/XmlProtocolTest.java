/*
 * Checks the XML protocol classes by round trips: each XmlHandler writes a Request or Response,
 * and its Builder reads it back from a StringReader with every field intact. Other tests wrap
 * hand-made bodies in a request so RequestBuilder must reject malformed input with SAXException.
 * They also check that create refuses an unknown type and that Sms shortens a long text.
 */
package zenrerel.sms.gateway.adaptor.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Date;

import org.junit.Test;
import org.xml.sax.SAXException;

import zenrerel.sms.Notification;
import zenrerel.sms.Sms;

public class XmlProtocolTest
{
    /**
     * The three instants are 61 seconds apart and have no milliseconds part, so a date read into
     * the wrong field shows up as a mismatch.
     */
    static final Date SMSC = new Date(1700000000000L);
    static final Date DISCHARGE = new Date(1700000061000L);
    static final Date PROVIDER = new Date(1700000122000L);

    Request roundTrip(Request request) throws Exception
    {
        return new RequestBuilder().fromXml(new StringReader(new RequestXmlHandler().toXml(request).toString()));
    }

    Response roundTrip(Response response) throws Exception
    {
        return new ResponseBuilder().fromXml(new StringReader(new ResponseXmlHandler().toXml(response).toString()));
    }

    /**
     * Puts a body inside a version 1.0 send request, so each malformed case differs only in its
     * body.
     */
    Request parse(String body) throws Exception
    {
        return new RequestBuilder().fromXml(new StringReader("<request type=\"send\" version=\"1.0\">" + body + "</request>"));
    }

    @Test
    public void requestsCarrySmsAndNotification() throws Exception
    {
        // The text holds <, >, & and double quotes, which XML must escape, so the round trip
        // proves they are escaped and restored.
        Sms sms = new Sms("+4670111", "Hi <all> & \"you\"", SMSC);
        sms.setTo("+4670222");
        sms.setNotify(true);
        sms.setExpire(PROVIDER);
        Request request = RequestBuilder.create(Request.REQ_SEND, "1.0", "42");
        request.setDataObject(sms);

        Request back = roundTrip(request);
        assertEquals("send", back.getType());
        assertEquals("1.0", back.getVersion());
        assertEquals("42", back.getTrn());
        Sms got = (Sms) back.getDataObject();
        assertEquals("+4670222", got.getTo());
        assertEquals("+4670111", got.getFrom());
        assertEquals("Hi <all> & \"you\"", got.getMessage());
        assertTrue(got.getNotify());
        assertEquals(PROVIDER, got.getExpire());
        assertEquals(SMSC, got.getTime());

        // This deliver request has a null transaction id and carries a Notification instead of an
        // Sms.
        request = RequestBuilder.create(Request.REQ_DELIVER, "1.0", null);
        request.setDataObject(new Notification(Notification.DELIVERED, SMSC, DISCHARGE, PROVIDER, "17"));
        Notification notification = (Notification) roundTrip(request).getDataObject();
        assertEquals("17", notification.getId());
        assertEquals(Notification.DELIVERED, notification.getType());
        assertEquals(SMSC, notification.getSMSCDate());
        assertEquals(DISCHARGE, notification.getDischargeDate());
        assertEquals(PROVIDER, notification.getProviderDate());
    }

    @Test
    public void responsesCarryAckAndNak() throws Exception
    {
        Response response = new Response("send", "1.0", "42");
        response.setDataObject(new Ack("99"));
        Response back = roundTrip(response);
        assertEquals("42", back.getTrn());
        assertEquals("99", ((Ack) back.getDataObject()).getMessageId());

        // The same response is reused with a Nak in place of the Ack; its message again holds <
        // and >.
        response.setDataObject(new Nak(Nak.ERR_INVALIDARGS, "No <sms>"));
        Nak nak = (Nak) roundTrip(response).getDataObject();
        assertEquals(Nak.ERR_INVALIDARGS, nak.getErrCode());
        assertEquals("No <sms>", nak.getErrMessage());
    }

    @Test
    public void createRefusesUnknownRequestTypes()
    {
        assertThrows(IllegalArgumentException.class, () -> RequestBuilder.create("fetch", "1.0", null));
    }

    @Test
    public void malformedRequestsEndInSAXException()
    {
        // The three cases are an unknown <fax/> body, a notification holding nothing but its type,
        // and an sms whose statusreports value is "maybe".
        assertThrows(SAXException.class, () -> parse("<fax/>"));
        assertThrows(SAXException.class, () -> parse("<notification><type value=\"1\"/></notification>"));
        assertThrows(SAXException.class, () -> parse("<sms><statusreports value=\"maybe\"/></sms>"));
    }

    @Test
    public void smsKeepsAtMost160Characters()
    {
        // Ten characters repeated 17 times gives 170, and the constructor keeps the first 160.
        String message = "0123456789".repeat(17);
        assertEquals(message.substring(0, 160), new Sms("+4670111", message).getMessage());
    }
}
