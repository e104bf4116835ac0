/*
 * Converts Sms objects to and from an <sms> XML element. toXml builds the element tree through
 * createXML. On the way back, the SAX callbacks collect child-element values into the fields, and
 * endElement assembles a new Sms into m_data once </sms> closes. The fields are the parse state
 * shared by startElement, characters and endElement; a new <sms> start resets them, so one handler
 * can parse several documents in turn. The valid and receive dates are written and parsed with the
 * same DATE_FORMAT formatter, so dates written by toXml parse back.
 */
package zenrerel.sms.gateway.adaptor.xml;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.ecs.xml.XML;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import zenrerel.sms.Sms;

public class SmsXmlHandler extends XmlHandler implements XmlConverter {
    protected String           m_from;
    protected String           m_to;
    protected StringBuffer     m_message;
    protected boolean          m_recording_message;
    protected boolean          m_notify;
    protected Date             m_valid;
    protected Date             m_receive;
    
    protected SimpleDateFormat m_date_format = new SimpleDateFormat(DATE_FORMAT);

    public SmsXmlHandler() {
        super("sms");
        m_from              = null;
        m_to                = null;
        m_message           = null;
        m_notify            = false;
        m_valid             = null;
        m_receive           = null;
        m_recording_message = false;
    }

    public XML toXml(Object object) throws ClassCastException {
        XML  sms_xml = createXML("sms");
        XML  xml     = null;
        // The cast throws ClassCastException for anything other than an Sms, as the interface
        // declares.
        Sms  sms     = (Sms)object;

        // Null or empty addresses are left out entirely, so parsing that output leaves the
        // matching field null.
        if(sms.getTo()!=null && !"".equals(sms.getTo())) {
            xml = createXML("to");
            xml.addAttribute("address", sms.getTo());
            sms_xml.addElement(xml);
        }

        if(sms.getFrom()!=null && !"".equals(sms.getFrom())) {
            xml = createXML("from");
            xml.addAttribute("address", sms.getFrom());
            sms_xml.addElement(xml);
        }

        // statusreports is written in both cases, as true or false, so a false flag is stated
        // explicitly rather than implied by absence.
        if(sms.getNotify()) {
            xml = createXML("statusreports");
            xml.addAttribute("value", "true");
            sms_xml.addElement(xml);
        } else {
            xml = createXML("statusreports");
            xml.addAttribute("value", "false");
            sms_xml.addElement(xml);
        }
            
        if(sms.getExpire()!=null) {
            xml = createXML("valid");
            xml.addAttribute("date",m_date_format.format(sms.getExpire()));
            sms_xml.addElement(xml);
        }
                
        if(sms.getTime()!=null) {
            xml = createXML("receive");
            xml.addAttribute("date",m_date_format.format(sms.getTime()));
            sms_xml.addElement(xml);
        }
        
        if(sms.getMessage()!=null) {
            xml = createXML("message");
            // The message is carried as the text content of <message>, not as an attribute;
            // characters collects it back when parsing.
            xml.addElement(sms.getMessage());
            sms_xml.addElement(xml);
        }

        return(sms_xml);
    }

    public void startElement(String uri, String name, String raw, Attributes attributes) throws SAXException {

        // Any element name not handled here reaches the final else and aborts the parse, including
        // elements nested inside <message>.
        if(name.equals("sms")) {
            /* Retreive information from sms-element. */
            m_from              = null;
            m_to                = null;
            m_notify            = false;
            m_valid             = null;
            m_receive           = null;
            m_recording_message = false;
            m_message           = new StringBuffer();
        } else if (name.equals("to")) {
            m_to                = attributes.getValue("address");
        } else if (name.equals("from")) {
            m_from              = attributes.getValue("address");
        } else if (name.equals("statusreports")) {
            // The value is compared after upper-casing, so true, TRUE and True all set the flag; a
            // missing or empty value means false, and anything else aborts the parse.
            String val          = attributes.getValue("value");
            if(val!=null && !val.equals("")) {
                if(val.toUpperCase().equals("TRUE")) {
                    m_notify        = true; 
                } else if(val.toUpperCase().equals("FALSE")) {
                    m_notify        = false; 
                } else {
                    throw(new SAXException("Illeagl value for statusreports:"+val));
                }
            } else {
                m_notify        = false; 
            }
        } else if (name.equals("valid")) {
            String val = attributes.getValue("date");
            // A missing or empty date leaves the field null; an unparsable one aborts with the
            // expected pattern in the error text.
            if(val!=null && !"".equals(val)) {
                try {
                    m_valid = m_date_format.parse(val);
                } catch (Exception e) {
                    throw(new SAXException("Invalid date-format for 'valid-to', use:"+DATE_FORMAT));
                } 
            } else {
                m_valid = null;
            }
        } else if (name.equals("receive")) {
            String val = attributes.getValue("date");
            if(val!=null && !"".equals(val)) {
                try {
                    m_receive = m_date_format.parse(val);
                } catch (Exception e) {
                    throw(new SAXException("Invalid date-format for 'receive-time', use:"+DATE_FORMAT));
                } 
            } else {
                m_receive = null;
            }
        } else if (name.equals("message")) {
            /* Retreive information from message-element. */
            m_recording_message = true;
            // A second <message> inside the same sms replaces the first one's text instead of
            // appending to it.
            m_message           = new StringBuffer();
        } else {
            throw(new SAXException("Unknown tag:"+name));
        }
    }

                      
    public void characters (char[] input, int start, int length) throws SAXException {
        // Only text inside <message> is kept, so whitespace between the other elements is ignored;
        // appending matters because SAX may split one text run over several calls.
        if(m_recording_message) {
            m_message.append(input, start, length);
        }
    }

    public void endElement(String uri, String name, String raw) throws SAXException {
        if (name.equals("sms")) {
            /* Build sms */
            String message = null;
            // An empty message, such as <message/> or no message element at all, becomes null
            // rather than an empty string.
            if(m_message.length()>0) {
                message = m_message.toString();
            }
            // The parsed receive date goes to the constructor; recipient, expiry and notify flag
            // are set afterwards, and the result is published through m_data for getObject.
            Sms  sms = new Sms(m_from, message, m_receive);
            sms.setTo(m_to);
            sms.setExpire(m_valid);
            sms.setNotify(m_notify);
            m_data = sms;
        } else if (name.equals("message")) {
            /* End recording. */
            m_recording_message = false;
        }
    }
}
